/*
 * Wraps a single list of MessageDevice entries. The getter returns the same list object that was
 * passed to the setter, or null.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.MessageDevice;

import java.util.List;

/**
 * 消息此设备的响应列表
 */
public class MessageDeviceResponse {
    private List<MessageDevice> list;

    public List<MessageDevice> getList() {
        return list;
    }

    public void setList(List<MessageDevice> list) {
        this.list = list;
    }
}
