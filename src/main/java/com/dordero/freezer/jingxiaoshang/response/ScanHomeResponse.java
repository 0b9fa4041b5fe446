package com.dordero.freezer.jingxiaoshang.response;

import com.dordero.freezer.jingxiaoshang.bean.ScanBean;

import java.util.List;

/**
 * One page of freezer/getRecycleSignAssetsRecordList/; total counts all records.
 */
public class ScanHomeResponse {
    private int total;
    private List<ScanBean> list;

    public int getTotal() {
        return total;
    }

    public List<ScanBean> getList() {
        return list;
    }
}
