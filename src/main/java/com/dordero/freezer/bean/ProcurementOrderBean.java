/*
 * Wraps one page of procurement orders as a list of ListBean rows. The outer object is only a
 * holder, and no row field has a setter, so a row stays as loaded. getList returns the field
 * unchanged, so it is null when the payload has no list.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of procurement/getProcurementOrder/: one page of procurement orders.
 */
public class ProcurementOrderBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One order. It is handed to the order detail screen, so Serializable.
     */
    public static class ListBean implements Serializable {
        /**
         * A fixed version id lets a row put into a screen's arguments be read back by the same
         * class; change it only together with incompatible field changes.
         */
        private static final long serialVersionUID = 1L;
        private String id;
        private String dealerCompanyId;
        private int state;
        private String agencyId;
        private String agencyName;
        private String masterPorter;
        private String arrivalAddress;
        private String contact;
        private String orderDate;

        public String getId() {
            return id;
        }

        public String getDealerCompanyId() {
            return dealerCompanyId;
        }

        public int getState() {
            return state;
        }

        public String getAgencyId() {
            return agencyId;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public String getMasterPorter() {
            return masterPorter;
        }

        public String getArrivalAddress() {
            return arrivalAddress;
        }

        public String getContact() {
            return contact;
        }

        public String getOrderDate() {
            return orderDate;
        }
    }
}
