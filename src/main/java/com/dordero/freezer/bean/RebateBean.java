package com.dordero.freezer.bean;

import java.util.List;

/**
 * Payload of common/getRebate/: the rebate options of an attribute and product model.
 */
public class RebateBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One rebate: label shown, value sent, returnMoney its amount. The field must be declared as
     * "label": BottomObjectOptionView reads it by reflection.
     */
    public static class DataBean {
        private String label;
        private String value;
        private String returnMoney;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }

        public String getReturnMoney() {
            return returnMoney;
        }
    }
}
