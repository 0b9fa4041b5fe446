/*
 * Forwards messages to android.util.Log only while the shared isTest flag is set. d(value) always
 * uses the fixed tag, while log() prefixes the message with its caller's class, line number and
 * method.
 */
package com.landeren.mycommon.utils;

import android.util.Log;

/**
 * 日志工具类, isTest 为 false 时不输出
 */
public class UtilsLog {
    private static final String TAG = "Ali";
    /**
     * Public and mutable, so any caller can switch output on or off for all methods at runtime; it
     * starts as true.
     */
    public static boolean isTest = true;

    public static void d(String value) {
        if (isTest) {
            Log.d(TAG, value);
        }
    }

    public static void d(String tag, String msg) {
        if (isTest) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isTest) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isTest) {
            Log.i(tag, msg);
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
        // The stack trace is built on every call, even when isTest is false and nothing is logged.
        StackTraceElement[] trace = (new Throwable()).getStackTrace();// 线程堆栈
        if (isTest) {
            // Index 0 is log itself, so index 1 is its direct caller; a helper that wraps log
            // would be reported instead of the helper's own caller.
            StackTraceElement temp = trace[1];// 调用者的堆栈信息
            String info = String.format("======[%s][%s][%s]=====%s",// 调用信息格式
                    temp.getClassName(), temp.getLineNumber(), temp.getMethodName(), msg);
            Log.e(tag, info);
        }
    }

    public static void w(String tag, String msg) {
        if (isTest) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isTest) {
            Log.w(tag, msg, tr);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (isTest) {
            Log.w(tag, tr);
        }
    }

}
