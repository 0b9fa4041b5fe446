/*
 * Error code and message that BaseProtocol reports when response data can't be read.
 */
package com.landeren.mycommon;

/**
 * 错误码接口
 */
public interface ErrorConstants {

    public final static int JSONException = 1000;
    public final static String JSONException_MSG = "数据异常,请稍后重试!";
}
