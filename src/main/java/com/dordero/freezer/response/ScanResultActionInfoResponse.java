/*
 * Wraps a single list of ScanResultActionInfo entries. The list stays null until the setter is
 * called.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.ScanResultActionInfo;

import java.util.List;

/**
 * 二维码扫描结果
 */
public class ScanResultActionInfoResponse {
   private List<ScanResultActionInfo> list;

    public List<ScanResultActionInfo> getList() {
        return list;
    }

    public void setList(List<ScanResultActionInfo> list) {
        this.list = list;
    }
}
