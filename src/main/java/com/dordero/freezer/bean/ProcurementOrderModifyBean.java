/*
 * Builds the request that saves edited remittances. The caller creates one ListBean per order line
 * with its id, sets amount, voucher, date, remark and remitter, and attaches the list with the
 * user's id and name. Only the list can be read back; every other field is write-only in this
 * code.
 */
package com.dordero.freezer.bean;

import java.util.List;

/**
 * JSON body of procurement/editRemittance/: the remittance rows edited by a user.
 */
public class ProcurementOrderModifyBean {
    private String userId;
    private String userName;
    private List<ListBean> list;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * The remittance of one order line, keyed by the line's id.
     */
    public static class ListBean {
        private int id;
        private String amount;
        private String paymentVoucher;
        private String paymentDate;
        private String remark;
        private String remitter;

        /**
         * The constructor takes the line id, so every row starts keyed; setId can still replace it
         * later.
         */
        public ListBean(int id) {
            this.id = id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setPaymentVoucher(String paymentVoucher) {
            this.paymentVoucher = paymentVoucher;
        }

        public void setPaymentDate(String paymentDate) {
            this.paymentDate = paymentDate;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setRemitter(String remitter) {
            this.remitter = remitter;
        }
    }
}
