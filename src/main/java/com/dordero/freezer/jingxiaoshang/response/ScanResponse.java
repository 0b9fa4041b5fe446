/*
 * Wraps a single ScanBean as a response's result; result stays null until setResult is called.
 */
package com.dordero.freezer.jingxiaoshang.response;

import com.dordero.freezer.bean.BaseBean;
import com.dordero.freezer.jingxiaoshang.bean.ScanBean;

public class ScanResponse extends BaseBean {
    private ScanBean result;

    public ScanBean getResult() {
        return result;
    }

    public void setResult(ScanBean result) {
        this.result = result;
    }
}
