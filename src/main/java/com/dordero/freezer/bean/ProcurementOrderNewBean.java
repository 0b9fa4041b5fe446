/*
 * Holds one distributor's order confirmation state with its Gt and Dg planned counts, procured
 * counts and budgets, as flat fields with plain accessors; only the two String getters change what
 * they return, turning null into "".
 */
package com.dordero.freezer.bean;

public class ProcurementOrderNewBean {

    private int state;//确认状态
    private String agencyId;//订单分销商ID
    private String agencyName;//订单分销商名称
    /**
     * Stored as an int but returned by getTotalGtPlanPurchase widened to float, so a count of 3
     * reads back as 3.0.
     */
    private int totalGtPlanPurchase;//订单进货台数
    private int gtProcured;//巳采台数
    private float totalGtBudget;//高返真实的补贴额度
    private float availableGtBudget;//高返可使用额度
    /**
     * Held as a float, though setTotalDgPlanPurchase accepts only an int, so any value set through
     * it is a whole number.
     */
    private float totalDgPlanPurchase;//商城氪金进货台数
    /**
     * dgProcured is a float with a float setter, while gtProcured above is an int; code comparing
     * the two groups must allow for that.
     */
    private float dgProcured;//商城氪金巳采购台数
    private float totalDgBudget;//商城氪金计划补贴额度
    private float availableDgBudget;//商城氪金可采购台数

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public float getTotalDgPlanPurchase() {
        return totalDgPlanPurchase;
    }

    public void setTotalDgPlanPurchase(int totalDgPlanPurchase) {
        this.totalDgPlanPurchase = totalDgPlanPurchase;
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

    public float getTotalGtPlanPurchase() {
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

    public float getDgProcured() {
        return dgProcured;
    }

    public void setDgProcured(float dgProcured) {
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
