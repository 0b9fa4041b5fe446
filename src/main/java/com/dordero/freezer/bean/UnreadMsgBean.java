package com.dordero.freezer.bean;

/**
 * Payload of the badge counts (orderCount/, alarmCount/, countOrderNum/, countPlanNum/).
 */
public class UnreadMsgBean {
    private int total;

    public int getTotal() {
        return total;
    }
}
