package com.dordero.freezer.response;

import com.dordero.freezer.bean.StoreInfo;

import java.util.List;

/**
 * One page of a list; total is the count of all items on the server.
 */
public class StoreInfoResponse {
    private int total;
    private List<StoreInfo> list;

    public int getTotal() {
        return total;
    }

    public List<StoreInfo> getList() {
        return list;
    }
}
