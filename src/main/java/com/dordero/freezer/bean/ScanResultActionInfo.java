/*
 * Holds one scan outcome as an int action type, a description and a freezer id; the String getters
 * return "" in place of null.
 */
package com.dordero.freezer.bean;

public class ScanResultActionInfo {

   private int actionType;
   private String actionDes;
   private String freezerId;

    /**
     * An action type that was never set reads as 0.
     */
    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionDes() {
        return actionDes==null?"":actionDes;
    }

    public void setActionDes(String actionDes) {
        this.actionDes = actionDes;
    }

    public String getFreezerId() {
        return freezerId==null?"":freezerId;
    }

    public void setFreezerId(String freezerId) {
        this.freezerId = freezerId;
    }
}
