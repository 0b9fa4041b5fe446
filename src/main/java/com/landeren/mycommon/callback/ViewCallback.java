/*
 * Single-method callback that receives a Bundle. Its shape matches ActivityCallback and
 * FragmentCallback.
 */
package com.landeren.mycommon.callback;

import android.os.Bundle;

public interface ViewCallback {
     void call(Bundle bundle);
}
