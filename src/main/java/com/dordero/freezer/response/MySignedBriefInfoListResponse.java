package com.dordero.freezer.response;

import com.dordero.freezer.bean.MySignediBriefInfo;

import java.util.List;

/**
 * One page of a list; total is the count of all items on the server.
 */
public class MySignedBriefInfoListResponse {
    private int total;
    private List<MySignediBriefInfo> list;

    public int getTotal() {
        return total;
    }

    public List<MySignediBriefInfo> getList() {
        return list;
    }
}
