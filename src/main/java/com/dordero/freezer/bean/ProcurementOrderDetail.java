/*
 * Holds the detail lines of a purchase order for display: the outer class pairs a total with a
 * list of ListBean entries, and each entry carries labels, counts, prices, remittance data, a
 * voucher image path and a modify flag. String fields start as "" (paymentVoucher through the
 * constructor) and their getters map null back to "".
 */
package com.dordero.freezer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示进货单详情数据bean
 */

public class ProcurementOrderDetail {

    private int total;
    private List<ListBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A null list yields a fresh empty ArrayList that is not kept, so items added to it are
     * dropped.
     */
    public List<ListBean> getList() {
        return list == null ? new ArrayList<ListBean>() : list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so instances can be made with new ProcurementOrderDetail.ListBean() and need
     * no outer object.
     */
    public static class ListBean {

        private String attributesLabel = "";
        private String manufacturerLabel = ""; //生产厂家label
        private String productModelLabel = ""; //产品label

        private int id;
        private String rebateLabel = "";//返点label
        private float purchasingAmount;//实际进货款
        private String remark = ""; //备注
        private String channelTypeLabel = ""; //门店、生态label
        private String secondChannelTypeLabel = ""; //一级label
        private String thirdChannelTypeLabel = ""; //二级label
        /**
         * unitPrice is an int while purchasingAmount is a float, and nothing here derives the
         * amount from unitPrice times num; each is stored as set.
         */
        private int unitPrice;//进货单价
        /**
         * Two counts sit side by side: amount is a String and num below is an int; the class keeps
         * them independent, so a caller must set both if both are read.
         */
        private String amount; //进货台数
        private String review = "";
        private String remitter = ""; //汇款人
        private String marketLabel = ""; //类型label
        private String purchaseFormLabel = ""; //方式
        private int num; //台数
        private String paymentDate = ""; //汇款日期
        private String paymentVoucher; //图片凭证
        /**
         * Defaults to false when never set.
         */
        private boolean modify;

        /**
         * remark already starts as "", so the assignment here matters only for paymentVoucher,
         * which has no initializer and would otherwise start as null.
         */
        public ListBean() {
            remark = "";
            paymentVoucher = "";
        }

        /**
         * Unlike getReview below, this returns the raw field and so gives null once null is
         * stored; both accessor pairs read and write the same review field.
         */
        public String getReView() {
            return review;
        }

        public void setReView(String reView) {
            this.review = reView;
        }

        public boolean isModify() {
            return modify;
        }

        public void setModify(boolean modify) {
            this.modify = modify;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getAttributesLabel() {
            return attributesLabel == null ? "" : attributesLabel;
        }

        public void setAttributesLabel(String attributesLabel) {
            this.attributesLabel = attributesLabel;
        }

        public String getManufacturerLabel() {
            return manufacturerLabel == null ? "" : manufacturerLabel;
        }

        public void setManufacturerLabel(String manufacturerLabel) {
            this.manufacturerLabel = manufacturerLabel;
        }

        public String getProductModelLabel() {
            return productModelLabel == null ? "" : productModelLabel;
        }

        public void setProductModelLabel(String productModelLabel) {
            this.productModelLabel = productModelLabel;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getRebateLabel() {
            return rebateLabel == null ? "" : rebateLabel;
        }

        public void setRebateLabel(String rebateLabel) {
            this.rebateLabel = rebateLabel;
        }

        public int getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public String getChannelTypeLabel() {
            return channelTypeLabel == null ? "" : channelTypeLabel;
        }

        public void setChannelTypeLabel(String channelTypeLabel) {
            this.channelTypeLabel = channelTypeLabel;
        }

        public String getSecondChannelTypeLabel() {
            return secondChannelTypeLabel == null ? "" : secondChannelTypeLabel;
        }

        public void setSecondChannelTypeLabel(String secondChannelTypeLabel) {
            this.secondChannelTypeLabel = secondChannelTypeLabel;
        }

        public String getThirdChannelTypeLabel() {
            return thirdChannelTypeLabel == null ? "" : thirdChannelTypeLabel;
        }

        public void setThirdChannelTypeLabel(String thirdChannelTypeLabel) {
            this.thirdChannelTypeLabel = thirdChannelTypeLabel;
        }

        public String getMarketLabel() {
            return marketLabel == null ? "" : marketLabel;
        }

        public void setMarketLabel(String marketLabel) {
            this.marketLabel = marketLabel;
        }

        public float getPurchasingAmount() {
            return purchasingAmount;
        }

        public void setPurchasingAmount(float purchasingAmount) {
            this.purchasingAmount = purchasingAmount;
        }

        public String getPurchaseFormLabel() {
            return purchaseFormLabel == null ? "" : purchaseFormLabel;
        }

        public void setPurchaseFormLabel(String purchaseFormLabel) {
            this.purchaseFormLabel = purchaseFormLabel;
        }

        public String getAmount() {
            return amount == null ? "" : amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPaymentDate() {
            return paymentDate == null ? "" : paymentDate;
        }

        public void setPaymentDate(String paymentDate) {
            this.paymentDate = paymentDate;
        }

        public String getRemitter() {
            return remitter == null ? "" : remitter;
        }

        public void setRemitter(String remitter) {
            this.remitter = remitter;
        }

        public String getRemark() {
            return remark == null ? "" : remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getPaymentVoucher() {
            return paymentVoucher == null ? "" : paymentVoucher;
        }

        public void setPaymentVoucher(String paymentVoucher) {
            this.paymentVoucher = paymentVoucher;
        }

        /**
         * Same field as getReView, but maps null to "".
         */
        public String getReview() {
            return review == null ? "" : review;
        }

        public void setReview(String review) {
            this.review = review;
        }


    }
}
