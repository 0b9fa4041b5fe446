/*
 * Pairs a total count with one list of FreezerBriefInfo entries, and prints both through toString.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.FreezerBriefInfo;

import java.util.List;

/**
 * 本地冰柜信息列表响应
 */
public class FreezerBriefInfoListResponse{

    /**
     * total is set independently of list, and nothing here keeps it equal to list.size().
     */
    private int total;//总的数量
    private List<FreezerBriefInfo> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<FreezerBriefInfo> getList() {
        return list;
    }

    public void setList(List<FreezerBriefInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "FreezerBriefInfoListResponse{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }
}
