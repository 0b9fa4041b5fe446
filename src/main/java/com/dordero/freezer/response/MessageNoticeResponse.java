/*
 * Payload wrapping the list of MessageNotice entries under the JSON key list.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.MessageNotice;

import java.util.List;

public class MessageNoticeResponse {
    private List<MessageNotice> list;

    public List<MessageNotice> getList() {
        return list;
    }
}
