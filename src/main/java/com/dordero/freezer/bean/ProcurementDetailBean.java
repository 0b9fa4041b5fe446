/*
 * Carries the detail records of a purchase order, each tying a distributor to its higher company
 * levels and a product line, with two groups of planned counts, procured counts and budgets. The
 * outer class holds a total and the record list; getList turns a null list into an empty one, and
 * each record's String getters turn null into "". Most String fields start as "" and num starts as
 * "0", so a record built with new reads sensibly before any setter runs. Both classes implement
 * Serializable, so instances can go through Java serialization.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 进货单详情数据实体类
 */

public class ProcurementDetailBean implements Serializable {

    /**
     * An int here, unlike the String total of OrderListBean; it is stored as given and not kept
     * equal to the list size.
     */
    private int total;
    private List<DetailItemBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns a new ArrayList on null without storing it, so additions to that result do not reach
     * the bean; use setList to attach a list.
     */
    public List<DetailItemBean> getList() {
        return list == null ? new ArrayList<DetailItemBean>() : list;
    }

    public void setList(List<DetailItemBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so instances need no enclosing ProcurementDetailBean. Neither class declares
     * a serialVersionUID, so the serial version is computed from the class shape, and adding or
     * removing a field makes earlier serialized copies unreadable.
     */
    public static class DetailItemBean implements Serializable{

        /**
         * Ints left unset read as 0, so 0 is what a record reports for an id it never received.
         */
        private int id; //节点Id
        private int businessCompanyId;   //电商公司/分销商 ID
        private String businessCompanyName = "";// 电商公司/分销商 名称
        private int areaCompanyId; //大区公司/省区  ID
        private String areaCompanyName = "";//大区公司/省区  名称
        private int provinceBranchCompanyId; //省区公司/大区  ID
        private String provinceBranchCompanyName = ""; // 省区公司/大区  名称
        /**
         * dealerCompanyId is an int while agencyId below is a String; they are independent fields
         * and nothing in this class keeps them in step.
         */
        private int dealerCompanyId; //渠道公司/经销商  ID
        private String agencyId; //渠道公司/经销商  ID
        private String agencyName = ""; //渠道公司/经销商  名称
        private String agencyType = ""; //渠道公司/经销商  类型
        private String marketType = ""; //市场类型
        private String attributes = ""; //机型属性
        private String manufacturer = ""; //生产厂家
        private String productModel = ""; //产品型号
        /**
         * The count is text with a default of "0", but getNum returns "" rather than "0" once null
         * has been stored, so code parsing it must handle both.
         */
        private String num = "0";
        private String remark = "";
        private String lastUpdateUser = "";
        private String lastUpdateTime = "";

        /**
         * The label fields are set separately from the raw fields such as manufacturer or
         * productModel; no method here derives one from the other.
         */
        private String agencyLabel = "";
        private String marketLabel = "";
        private String manufacturerLabel = "";
        private String productModelLabel = "";
        private String attributesLabel = "";

        /**
         * Planned and procured counts are stored as given; no method computes a remainder, so
         * callers do it themselves, e.g. 10 planned and 4 procured leaves 6.
         */
        private int totalPlanPurchase;//电商/分销进货台数
        private int procured;//电商/分销巳采台数
        /**
         * Budgets are floats, which keep about seven significant digits, so a value such as
         * 1234567.89 reads back as 1234567.9.
         */
        private float availableDgBudget; //商城氪金可用额度
        private float availableGtBudget; //高返可用额度

        /**
         * The Dg counts are ints beside the float totalDgBudget and availableDgBudget; as with the
         * Gt group, the available amount is a stored field and is not recomputed from the total
         * and procured values here.
         */
        private int dgProcured;//区域经理商城氪金巳采购台数
        private int totalDgPlanPurchase;//区域经理商城氪金计划购买台数
        private float totalDgBudget; //电商公司、办事处、省区经理持久还在的记录,商城氪金计划补贴额度

        private int gtProcured;//区域经理高返已使用台数
        private int totalGtPlanPurchase; //区域经理高返计划购买台数,高返计划购买台数
        private float totalGtBudget; //区域经理高返贴额度


        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBusinessCompanyId() {
            return businessCompanyId;
        }

        public void setBusinessCompanyId(int businessCompanyId) {
            this.businessCompanyId = businessCompanyId;
        }

        /**
         * String getters return "" only when the field is null; since most fields start at "",
         * that happens only after null is stored, except agencyId, which has no initial value and
         * reads as "" until set.
         */
        public String getBusinessCompanyName() {
            return businessCompanyName == null ? "" : businessCompanyName;
        }

        public void setBusinessCompanyName(String businessCompanyName) {
            this.businessCompanyName = businessCompanyName;
        }

        public int getAreaCompanyId() {
            return areaCompanyId;
        }

        public void setAreaCompanyId(int areaCompanyId) {
            this.areaCompanyId = areaCompanyId;
        }

        public String getAreaCompanyName() {
            return areaCompanyName == null ? "" : areaCompanyName;
        }

        public void setAreaCompanyName(String areaCompanyName) {
            this.areaCompanyName = areaCompanyName;
        }

        public int getProvinceBranchCompanyId() {
            return provinceBranchCompanyId;
        }

        public void setProvinceBranchCompanyId(int provinceBranchCompanyId) {
            this.provinceBranchCompanyId = provinceBranchCompanyId;
        }

        public String getProvinceBranchCompanyName() {
            return provinceBranchCompanyName == null ? "" : provinceBranchCompanyName;
        }

        public void setProvinceBranchCompanyName(String provinceBranchCompanyName) {
            this.provinceBranchCompanyName = provinceBranchCompanyName;
        }

        public int getDealerCompanyId() {
            return dealerCompanyId;
        }

        public void setDealerCompanyId(int dealerCompanyId) {
            this.dealerCompanyId = dealerCompanyId;
        }

        public String getAgencyId() {
            return agencyId == null ? "" : agencyId;
        }

        public void setAgencyId(String agencyId) {
            this.agencyId = agencyId;
        }

        public String getAgencyName() {
            return agencyName == null ? "" : agencyName;
        }

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }

        public String getAgencyType() {
            return agencyType == null ? "" : agencyType;
        }

        public void setAgencyType(String agencyType) {
            this.agencyType = agencyType;
        }

        public String getMarketType() {
            return marketType == null ? "" : marketType;
        }

        public void setMarketType(String marketType) {
            this.marketType = marketType;
        }

        public String getAttributes() {
            return attributes == null ? "" : attributes;
        }

        public void setAttributes(String attributes) {
            this.attributes = attributes;
        }

        public String getManufacturer() {
            return manufacturer == null ? "" : manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getProductModel() {
            return productModel == null ? "" : productModel;
        }

        public void setProductModel(String productModel) {
            this.productModel = productModel;
        }

        public String getNum() {
            return num == null ? "" : num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getRemark() {
            return remark == null ? "" : remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLastUpdateUser() {
            return lastUpdateUser == null ? "" : lastUpdateUser;
        }

        public void setLastUpdateUser(String lastUpdateUser) {
            this.lastUpdateUser = lastUpdateUser;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime == null ? "" : lastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getAgencyLabel() {
            return agencyLabel == null ? "" : agencyLabel;
        }

        public void setAgencyLabel(String agencyLabel) {
            this.agencyLabel = agencyLabel;
        }

        public String getMarketLabel() {
            return marketLabel == null ? "" : marketLabel;
        }

        public void setMarketLabel(String marketLabel) {
            this.marketLabel = marketLabel;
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

        public String getAttributesLabel() {
            return attributesLabel == null ? "" : attributesLabel;
        }

        public void setAttributesLabel(String attributesLabel) {
            this.attributesLabel = attributesLabel;
        }

        public int getTotalPlanPurchase() {
            return totalPlanPurchase;
        }

        public void setTotalPlanPurchase(int totalPlanPurchase) {
            this.totalPlanPurchase = totalPlanPurchase;
        }

        public int getProcured() {
            return procured;
        }

        public void setProcured(int procured) {
            this.procured = procured;
        }

        public int getTotalGtPlanPurchase() {
            return totalGtPlanPurchase;
        }

        public void setTotalGtPlanPurchase(int totalGtPlanPurchase) {
            this.totalGtPlanPurchase = totalGtPlanPurchase;
        }

        public int getGtProcured() {
            return gtProcured;
        }

        public void setGtProcured(int gtProcured) {
            this.gtProcured = gtProcured;
        }

        public float getTotalGtBudget() {
            return totalGtBudget;
        }

        public void setTotalGtBudget(float totalGtBudget) {
            this.totalGtBudget = totalGtBudget;
        }

        public float getAvailableGtBudget() {
            return availableGtBudget;
        }

        public void setAvailableGtBudget(float availableGtBudget) {
            this.availableGtBudget = availableGtBudget;
        }

        public int getTotalDgPlanPurchase() {
            return totalDgPlanPurchase;
        }

        public void setTotalDgPlanPurchase(int totalDgPlanPurchase) {
            this.totalDgPlanPurchase = totalDgPlanPurchase;
        }

        public int getDgProcured() {
            return dgProcured;
        }

        public void setDgProcured(int dgProcured) {
            this.dgProcured = dgProcured;
        }

        public float getTotalDgBudget() {
            return totalDgBudget;
        }

        public void setTotalDgBudget(float totalDgBudget) {
            this.totalDgBudget = totalDgBudget;
        }

        public float getAvailableDgBudget() {
            return availableDgBudget;
        }

        public void setAvailableDgBudget(float availableDgBudget) {
            this.availableDgBudget = availableDgBudget;
        }
    }
}
