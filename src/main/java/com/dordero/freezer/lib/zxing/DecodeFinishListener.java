package com.dordero.freezer.lib.zxing;

/**
 * Single-method interface, so the decode result can be received through a lambda.
 */
public interface DecodeFinishListener {
    /**
     * TODO: 解码完成的监听
     *
     * @param result 返回的二维码字符串
     */
    void finishListener(String result);
}
