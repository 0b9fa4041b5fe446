/* Stand-in for brabeno common's GlobleResponse (not served): a reply's code, message and payload. */
package com.brabeno.common.bean.response;

import com.brabeno.common.net.JsonObjWrapper;

public class GlobleResponse {

    private int code;
    private String msg;
    private JsonObjWrapper payLoad;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonObjWrapper getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(JsonObjWrapper payLoad) {
        this.payLoad = payLoad;
    }
}
