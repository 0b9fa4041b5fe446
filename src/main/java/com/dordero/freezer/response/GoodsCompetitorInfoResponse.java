package com.dordero.freezer.response;

import com.dordero.freezer.bean.GoodsCompetitorInfo;

import java.util.List;

/**
 * One page of a list; total is the count of all items on the server.
 */
public class GoodsCompetitorInfoResponse {
    private int total;
    private List<GoodsCompetitorInfo> list;

    public int getTotal() {
        return total;
    }

    public List<GoodsCompetitorInfo> getList() {
        return list;
    }
}
