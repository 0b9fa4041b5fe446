/* Stand-in for the galdarix common library's logger b.a (not served): writes to Android's log. */
package com.galdarix.library.common.b;

import android.util.Log;

public final class a {

    private static final String TAG = "galdarix";

    private a() {
    }

    public static void a(String msg) {
        Log.i(TAG, msg);
    }

    public static void b(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        Log.e(TAG, msg);
    }
}
