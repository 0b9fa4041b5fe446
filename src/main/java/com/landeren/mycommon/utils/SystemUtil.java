/*
 * Reads device details: the model, the IMEI, the wlan0 MAC address and the app's version name. It
 * also compares a server version string with that version name. The IMEI, MAC and version-name
 * readers return a fixed fallback instead of throwing.
 */
package com.landeren.mycommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息工具类
 */
public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 读不到 (无权限, API 29+) 时返回 ""
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission. A SecurityException, or a null tm on a
            // device without telephony, lands in the catch.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0 的 MAC, 读不到时返回系统的占位地址
     */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = ni.getHardwareAddress();
                // Only the interface named wlan0 that has a hardware address counts.
                if (!"wlan0".equals(ni.getName()) || bytes == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two upper-case hex digits, joined by ':'; bytes 0x0A and
                    // 0xFF give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned when no wlan0 is found or the lookup throws.
        return "02:00:00:00:00:00";
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With "" here, isNewerVersion compares against one empty segment, which
            // Integer.parseInt rejects.
            return "";
        }
    }

    /**
     * 服务器版本是否比本应用新: 去掉空格后逐段按数字比较, 如 "1.7.10" 比 "1.7.1.9" 新;
     * 某段不是数字时抛 NumberFormatException
     */
    public static boolean isNewerVersion(Context context, String serverVersion) {
        // Spaces are removed before splitting on dots. A missing segment counts as 0, so "1.7"
        // equals "1.7.0".
        String[] s = serverVersion.replace(" ", "").split("\\.");
        String[] c = getVersionName(context).replace(" ", "").split("\\.");
        for (int i = 0; i < Math.max(s.length, c.length); i++) {
            int version = i < s.length ? Integer.parseInt(s[i]) : 0;
            int cversion = i < c.length ? Integer.parseInt(c[i]) : 0;
            // The first differing segment decides: server 1.7.10 against app 1.7.9 matches on 1
            // and 7, then 10 > 9 gives true.
            if (version != cversion) {
                return version > cversion;
            }
        }
        // Equal versions are not newer.
        return false;
    }
}
