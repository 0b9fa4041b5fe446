package com.dordero.freezer.response;

import com.dordero.freezer.bean.LowerLevel;

import java.util.List;

public class LowerLevelResponse {
    private List<LowerLevel> list;

    public List<LowerLevel> getList() {
        return list;
    }

    /**
     * The parameter is named userinfo, but it fills the list field.
     */
    public void setList(List<LowerLevel> userinfo) {
        this.list = userinfo;
    }
}
