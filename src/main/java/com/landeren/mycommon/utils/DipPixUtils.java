/*
 * Converts dp to pixels by multiplying by the screen density, unrounded: 10 dp at density 3.0 is
 * 30 px.
 */
package com.landeren.mycommon.utils;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DipPixUtils {

    public static float Dp2Px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
