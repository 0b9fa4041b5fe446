/*
 * Shows a toast, passing the duration straight to Toast.makeText, e.g. Toast.LENGTH_LONG.
 */
package com.landeren.mycommon.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
