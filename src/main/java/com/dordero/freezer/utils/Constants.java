/*
 * Holds app-wide constants: the SharedPreferences key for the logged-in user, channel names, the
 * image host, the photo folder and the upload path. hostImage and FOLDER_IMAGE are computed when
 * the class first loads, so FreezerApplication.context must already be set by then.
 */
package com.dordero.freezer.utils;

import android.os.Environment;

import com.dordero.freezer.FreezerApplication;

import java.io.File;

public class Constants {

    /** SP 中保存登录用户的键 */
    public static final String sp_user_info = "sp_user_info";

    /** 渠道名, 与 ChannelUtil.getChannel 比较 */
    public static final String hostQuyu = "quyu";
    public static final String hostxuebao = "xuebao";
    public static final String hostQiuLin = "qiulin";
    public static final String hostnustle = "nustle";
    public static final String hostmengniu = "mengniu";
    public static final String hostCeshi = "ceshi";

    /** 图片前缀: 服务器返回相对于服务器地址的图片路径 (首次使用时读取, Application 已创建) */
    public static final String hostImage = ChannelUtil.getHost(FreezerApplication.context);
    /**
     * Same string as hostImage, fixed at the same class initialisation.
     */
    public static final String mengniuIMG = hostImage;

    /** 拍照目录 (应用自己的外部图片目录, 以分隔符结尾) */
    public static final String FOLDER_IMAGE = FreezerApplication.context
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;

    /** 图片上传接口, 接在服务器地址后 */
    public static final String uploadImageHaiEr = "service/remoting/upload/uploadImage/";
}
