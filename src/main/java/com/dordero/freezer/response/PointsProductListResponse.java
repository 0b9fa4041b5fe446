/*
 * Payload wrapping the list of PointsProductListInfo entries under the JSON key data.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.PointsProductListInfo;

import java.util.List;

public class PointsProductListResponse {
    private List<PointsProductListInfo> data;

    public List<PointsProductListInfo> getData() {
        return data;
    }
}
