/*
 * The only state is one FreezerDetail in the field assets, which is null until set.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.FreezerDetail;

/**
 * 冰柜详情的信息响应
 */
public class FreezerDetailResponse {
    private FreezerDetail assets;

    public FreezerDetail getAssets() {
        return assets;
    }

    public void setAssets(FreezerDetail assets) {
        this.assets = assets;
    }
}
