package com.dordero.freezer.kuguan.bean;

/**
 * A region, branch or dealer company of freezer/getDealerList/.
 */
public class DealerBean {
    private String id;
    private String companyName;

    public String getId() {
        return id;
    }

    public String getCompanyName() {
        return companyName;
    }
}
