/*
 * Payload wrapping a list of ReceiveHistoryBean records, or of the freezers inside one record.
 */
package com.dordero.freezer.jingxiaoshang.response;

import com.dordero.freezer.jingxiaoshang.bean.ReceiveHistoryBean;

import java.util.List;

public class ReceiveHistoryResponse {
    private List<ReceiveHistoryBean> list;

    public List<ReceiveHistoryBean> getList() {
        return list;
    }
}
