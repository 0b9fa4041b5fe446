/*
 * Wraps one list of LowerLevel items. The getter hands back the stored reference, which is null
 * until set.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.LowerLevel;

import java.util.List;

public class LowerLevelResponse {
    private List<LowerLevel> list;

    public List<LowerLevel> getList() {
        return list;
    }

    public void setList(List<LowerLevel> list) {
        this.list = list;
    }
}
