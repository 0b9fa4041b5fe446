/*
 * Groups a dealer, user and market type with a list of manufacturer, model, attribute and count
 * entries, all package-private with no accessors.
 */
package com.dordero.freezer.bean;

import java.util.List;

public class ProcurementListBean {
    String dealerCompanyId;
    String userId;
    String userName;
    String marketType;
    List<ProcurementBean> procurementBeanList;

    class ProcurementBean {
        String manufacturer;
        String productModel;
        String attributes;
        int num;
    }
}
