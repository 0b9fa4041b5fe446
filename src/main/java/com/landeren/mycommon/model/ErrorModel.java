/*
 * Holds the code and message of a failed request, filled in through its setters.
 */
package com.landeren.mycommon.model;

/**
 * 请求失败信息
 */
public class ErrorModel {
    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
