package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of common/getSelectByType/: the dictionary entries of one type. Dealer lists are also
 * repacked into it (id, companyId and market type then set).
 */
public class SelectByTypeBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry: label shown, value sent. appFlag 0 hides it in the app. Text getters return "" for
     * null. The field must be declared as "label": BottomObjectOptionView reads it by reflection.
     */
    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String label;
        private String value;
        private int appFlag;
        private String description;
        private double price;
        private String id;
        private String companyId;
        private String marketType;
        private String marketTypeName;

        public String getLabel() {
            return label == null ? "" : label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value == null ? "" : value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public int getAppFlag() {
            return appFlag;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public double getPrice() {
            return price;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getMarketType() {
            return marketType;
        }

        public void setMarketType(String marketType) {
            this.marketType = marketType;
        }

        public String getMarketTypeName() {
            return marketTypeName;
        }

        public void setMarketTypeName(String marketTypeName) {
            this.marketTypeName = marketTypeName;
        }
    }
}
