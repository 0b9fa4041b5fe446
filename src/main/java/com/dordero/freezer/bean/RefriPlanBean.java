/*
 * Holds one page of procurement plans, one ListBean per dealer, read by the plan screens after
 * loading. Each row carries an overall planned quantity and procured count, quantities and budgets
 * for each kind, and state and review flags. No row field has a setter, so a row changes only by
 * loading it again.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of procurement/getProcurementPlan/: one page of dealers' procurement plans.
 */
public class RefriPlanBean {
    /**
     * Returned unchanged, so it is null when the payload carries no list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * The plan of one dealer, with totals for both purchase kinds (Gt and Dg). review 1 means the
     * user may review it. Handed between the plan screens, so Serializable.
     */
    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String agencyId;
        private String agencyName;
        private String dealerCompanyId;
        /**
         * Purchase counts are whole numbers and budgets are floats; a value missing from the
         * payload reads as 0 in either.
         */
        private int totalPlanPurchase;
        private int procured;
        private String lastUpdateUser;
        private String lastUpdateTime;
        private int state;
        private int review;
        private int totalGtPlanPurchase;
        /**
         * A float keeps about seven significant digits: 123456.78 is held as 123456.78125.
         */
        private float totalGtBudget;
        private int gtProcured;
        private float availableGtBudget;
        private int totalDgPlanPurchase;
        private float totalDgBudget;
        private int dgProcured;
        private float availableDgBudget;

        public String getAgencyId() {
            return agencyId;
        }

        /**
         * Only agencyName is mapped to "" for null, so it can go straight into a text view; the
         * other strings may be null.
         */
        public String getAgencyName() {
            return agencyName == null ? "" : agencyName;
        }

        public String getDealerCompanyId() {
            return dealerCompanyId;
        }

        public int getTotalPlanPurchase() {
            return totalPlanPurchase;
        }

        public int getProcured() {
            return procured;
        }

        public String getLastUpdateUser() {
            return lastUpdateUser;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public int getState() {
            return state;
        }

        public int getReview() {
            return review;
        }

        public int getTotalGtPlanPurchase() {
            return totalGtPlanPurchase;
        }

        public float getTotalGtBudget() {
            return totalGtBudget;
        }

        public int getGtProcured() {
            return gtProcured;
        }

        public float getAvailableGtBudget() {
            return availableGtBudget;
        }

        public int getTotalDgPlanPurchase() {
            return totalDgPlanPurchase;
        }

        public float getTotalDgBudget() {
            return totalDgBudget;
        }

        public int getDgProcured() {
            return dgProcured;
        }

        public float getAvailableDgBudget() {
            return availableDgBudget;
        }
    }
}
