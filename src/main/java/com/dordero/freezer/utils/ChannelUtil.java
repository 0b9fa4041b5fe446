/*
 * Reads string metadata from the app's own manifest; the server host and the channel both go
 * through getMetaData with their own key. When the package lookup fails the result is an empty
 * string. NetWorkManager uses the host as its Retrofit base URL, which Retrofit requires to end in
 * "/".
 */
package com.dordero.freezer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中的 meta-data: 服务器地址 SERVER_HOST (以 "/" 结尾) 与渠道 CHANNEL
 */
public class ChannelUtil {

    public static String getHost(Context context) {
        return getMetaData(context, "SERVER_HOST");
    }

    public static String getChannel(Context context) {
        return getMetaData(context, "CHANNEL");
    }

    private static String getMetaData(Context context, String key) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
