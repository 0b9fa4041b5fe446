/*
 * Holds the request for creating or editing a dealer's procurement plan: the caller sets the user,
 * dealer company and market type, then attaches a list of Procurement rows. Each row names a sales
 * method, supplier, product model and quantity. The user fields, and a row's supplier and model,
 * have only setters, so within this class they are written and never read back.
 */
package com.dordero.freezer.bean;

import java.util.List;

/**
 * JSON body of procurement/addProcurementList/ and editProcurementList/: a dealer's plan rows.
 */
public class EditProcurementListBean {
    private String userId;
    private String userName;
    private String dealerCompanyId;
    private String marketType;
    /**
     * setList stores the caller's list itself, not a copy, so rows changed after the call still
     * change the request; the field stays null until setList is called.
     */
    private List<Procurement> list;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDealerCompanyId() {
        return dealerCompanyId;
    }

    public void setDealerCompanyId(String dealerCompanyId) {
        this.dealerCompanyId = dealerCompanyId;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public List<Procurement> getList() {
        return list;
    }

    public void setList(List<Procurement> list) {
        this.list = list;
    }

    /**
     * One plan row: sales method (attributes), supplier, product model and quantity.
     */
    public static class Procurement {
        private String attributes;
        private String manufacturer;
        private String productModel;
        /**
         * The quantity is kept as a String, so any numeric check or conversion falls to the code
         * that fills or reads it.
         */
        private String num;

        public String getAttributes() {
            return attributes;
        }

        public void setAttributes(String attributes) {
            this.attributes = attributes;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setProductModel(String productModel) {
            this.productModel = productModel;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
