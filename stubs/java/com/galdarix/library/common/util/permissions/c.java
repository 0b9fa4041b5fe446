/* Stand-in for the galdarix common library's permission helper c (not served): checks runtime permissions. */
package com.galdarix.library.common.util.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class c {

    private static final c INSTANCE = new c();

    private c() {
    }

    public static c a() {
        return INSTANCE;
    }

    /** Field a of the result is true when every one of the permissions is granted. */
    public Result a(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return new Result(false);
            }
        }
        return new Result(true);
    }

    public static final class Result {

        public final boolean a;

        Result(boolean granted) {
            a = granted;
        }
    }
}
