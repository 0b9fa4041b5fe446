/*
 * Payload wrapping the list of DealerBean companies returned for a dealer lookup.
 */
package com.dordero.freezer.kuguan.response;

import com.dordero.freezer.kuguan.bean.DealerBean;

import java.util.List;

public class DealerListResponse {
    private List<DealerBean> list;

    public List<DealerBean> getList() {
        return list;
    }
}
