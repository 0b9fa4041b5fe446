/*
 * Android Handler that stores a BaseActivity, a serial number and a scan type from its
 * constructor; its handleMessage takes no action on any message.
 */
package com.dordero.freezer.utils;

import android.os.Handler;
import android.os.Message;

import com.dordero.freezer.activity.BaseActivity;

public class DevcieScanHandler extends Handler {
    private String serNo;
    BaseActivity context;
    private String scanType;

    public DevcieScanHandler(BaseActivity context, String serNo, String scanType) {
        this.context = context;
        this.serNo = serNo;
        this.scanType = scanType;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
