/*
 * Holds one list of MovePath entries and nothing else. The list is null until set.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.MovePath;

import java.util.List;

/**
 * 冰柜搬动记录响应
 */
public class MovePathResponse {
    private List<MovePath> list;

    public List<MovePath> getList() {
        return list;
    }

    public void setList(List<MovePath> list) {
        this.list = list;
    }
}
