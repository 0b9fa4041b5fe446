/*
 * Turns request failures into ApiException values carrying a local code and a user-facing message,
 * and passes every other throwable through unchanged.
 */
package com.dordero.freezer.net;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public class CustomException {

    /**
     * 与 ResponseTransformer.handleResult 相同的错误映射
     */
    public static Throwable handleException(Throwable throwable) {
        // instanceof also matches subclasses, so a socket timeout, which is an IOException,
        // becomes code -2 as well.
        if (throwable instanceof IOException) {
            return new ApiException(-2, "连接异常");
        } else if (throwable instanceof JsonSyntaxException) {
            return new ApiException(-3, "服务器数据格式错误，请联系管理员");
        }
        return throwable;
    }

    /**
     * 服务器返回的错误, message 即服务器的 msg
     */
    public static class ApiException extends Exception {
        private final int code;

        public ApiException(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
