/* Stand-in for Umeng analytics' MobclickAgent (the served jar needs Umeng's common SDK and fails to load here): records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
