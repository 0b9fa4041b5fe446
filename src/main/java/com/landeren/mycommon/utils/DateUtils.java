/*
 * Formats dates with SimpleDateFormat in the default time zone and locale.
 */
package com.landeren.mycommon.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class DateUtils {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /**
     * 毫秒时间戳字符串按 pattern 格式化
     */
    public static String getStrTime(String time, String pattern) {
        // time is epoch milliseconds as text; a non-numeric string throws NumberFormatException
        // from Long.parseLong.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time)));
    }
}
