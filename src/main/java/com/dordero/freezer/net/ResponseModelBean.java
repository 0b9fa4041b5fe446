/*
 * Generic response envelope: status code, server message, and the payload, which Gson reads from
 * the JSON key payload into data.
 */
package com.dordero.freezer.net;

import com.google.gson.annotations.SerializedName;

/**
 * 接口返回: {"code":1,"msg":"...","payload":...}, code 为 1 表示成功
 */
public class ResponseModelBean<T> {

    private int code;
    private String msg;
    @SerializedName("payload")
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
