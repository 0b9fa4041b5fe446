/*
 * Holds a single CheckUpdateInfo in the field appInfo, which stays null until it is set.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.CheckUpdateInfo;

public class CheckUpdateResponse {
    private CheckUpdateInfo appInfo;

    public CheckUpdateInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(CheckUpdateInfo appInfo) {
        this.appInfo = appInfo;
    }
}
