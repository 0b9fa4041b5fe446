/*
 * Declares an Activity subclass that adds nothing to inherited behaviour.
 */
package com.telrara.pulltorefresh.ui;

import android.app.Activity;

public class TestActvity extends Activity {

}
