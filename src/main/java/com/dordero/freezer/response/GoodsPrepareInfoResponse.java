package com.dordero.freezer.response;

import com.dordero.freezer.bean.GoodsPrepareInfo;

import java.util.List;

/**
 * One page of a list; total is the count of all items on the server.
 */
public class GoodsPrepareInfoResponse {
    private int total;
    private List<GoodsPrepareInfo> list;

    public int getTotal() {
        return total;
    }

    public List<GoodsPrepareInfo> getList() {
        return list;
    }
}
