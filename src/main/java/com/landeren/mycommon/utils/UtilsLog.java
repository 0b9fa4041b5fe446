package com.landeren.mycommon.utils;

import android.util.Log;

/**
 * 日志工具类, isTest 为 false 时不输出
 */
public class UtilsLog {
    private static final String TAG = "Ali";
    public static boolean isTest = true;

    public static void d(String value) {
        if (isTest) {
            Log.d(TAG, value);
        }
    }

    public static void d(String paramString1, String paramString2) {
        if (isTest) {
            Log.d(paramString1, paramString2);
        }
    }

    public static void e(String paramString1, String paramString2) {
        if (isTest) {
            Log.e(paramString1, paramString2);
        }
    }

    public static void i(String paramString1, String paramString2) {
        if (isTest) {
            Log.i(paramString1, paramString2);
        }
    }

    /*
	 * 带调用位置(类名、行号、方法名)的日志信息
	 * 
	 * @param tag
	 * 
	 * @param msg
	 */
    public static void log(String tag, String msg) {
        StackTraceElement[] trace = (new Throwable()).getStackTrace();// 线程堆栈
        if (isTest) {
            StackTraceElement temp = trace[1];// 调用者的堆栈信息
            String info = String.format("======[%s][%s][%s]=====%s",// 调用信息格式
                    temp.getClassName(), temp.getLineNumber(), temp.getMethodName(), msg);
            Log.e(tag, info);
        }
    }

    public static void w(String paramString1, String paramString2) {
        if (isTest) {
            Log.w(paramString1, paramString2);
        }
    }

    public static void w(String paramString1, String paramString2, Throwable paramThrowable) {
        if (isTest) {
            Log.w(paramString1, paramString2, paramThrowable);
        }
    }

    public static void w(String paramString, Throwable paramThrowable) {
        if (isTest) {
            Log.w(paramString, paramThrowable);
        }
    }

}
