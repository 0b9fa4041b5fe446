/*
 * Small helpers for external storage state, dp and sp to px conversion, time formatting and short
 * toasts.
 */
package com.landeren.mycommon.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具类
 */
public class Utils {

    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest int: 10.5 dp at
        // density 1.5 is 15.75, giving 16.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        // scaledDensity also follows the user's font size setting.
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static String getTime(long time, String pattern) {
        // time is epoch milliseconds, formatted in the default time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 显示并返回短提示
     */
    public static Toast toastShow(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        // The caller can cancel the returned toast early.
        return toast;
    }
}
