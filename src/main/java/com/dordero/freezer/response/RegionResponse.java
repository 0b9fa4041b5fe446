package com.dordero.freezer.response;

import com.dordero.freezer.bean.RegionInfo;

import java.util.List;

/**
 * Regions of one level under a parent code.
 */
public class RegionResponse {
    private List<RegionInfo> data;

    public List<RegionInfo> getData() {
        return data;
    }
}
