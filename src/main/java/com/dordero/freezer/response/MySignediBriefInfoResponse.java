/*
 * Holds one list of MySignediBriefInfo entries. The getter returns exactly what was last set,
 * including null.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.MySignediBriefInfo;

import java.util.List;

/**
 * 我处理的列表信息响应
 */
public class MySignediBriefInfoResponse {
    private List<MySignediBriefInfo> list;

    public List<MySignediBriefInfo> getList() {
        return list;
    }

    public void setList(List<MySignediBriefInfo> list) {
        this.list = list;
    }
}
