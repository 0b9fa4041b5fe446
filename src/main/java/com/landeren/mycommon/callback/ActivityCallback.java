/*
 * Single-method callback that receives a Bundle. Its shape matches FragmentCallback and
 * ViewCallback.
 */
package com.landeren.mycommon.callback;

import android.os.Bundle;

public interface ActivityCallback {

    void call(Bundle bundle);
}
