/*
 * Payload wrapping the list of ExchangeRecordInfo entries under the JSON key data.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.ExchangeRecordInfo;

import java.util.List;

public class ExchangeRecordResponse {
    private List<ExchangeRecordInfo> data;

    public List<ExchangeRecordInfo> getData() {
        return data;
    }
}
