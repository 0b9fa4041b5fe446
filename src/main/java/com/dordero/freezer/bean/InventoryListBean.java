/*
 * Models the inventory payload as a two-level tree: a list of warehouses, each with its own list
 * of per-model stock rows. Callers read it top-down through the two getList calls. The inner
 * getList creates an empty list when the payload had none, but the outer getList returns its field
 * unchanged, so that one may be null.
 */
package com.dordero.freezer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of inventoryResource/getInventoryList/: one entry per warehouse.
 */
public class InventoryListBean {
    private List<InventoryItemBean> list;

    public List<InventoryItemBean> getList() {
        return list;
    }

    /**
     * A warehouse and its stock per product model. getList returns an empty list for null.
     */
    public static class InventoryItemBean {
        private String updateTime;
        private String manufacturer;
        private String warehouse_name;
        private String warehouse_address;
        private List<InventoryBean> list;

        public String getUpdateTime() {
            return updateTime;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getWarehouse_name() {
            return warehouse_name;
        }

        public String getWarehouse_address() {
            return warehouse_address;
        }

        /**
         * A missing list is replaced by a new ArrayList kept in the field, so repeated calls
         * return the same list and anything added to it stays.
         */
        public List<InventoryBean> getList() {
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }

        public static class InventoryBean {
            private String productModel;
            private int inventoryNum;
            private String remark;

            public String getProductModel() {
                return productModel;
            }

            public int getInventoryNum() {
                return inventoryNum;
            }

            public String getRemark() {
                return remark;
            }
        }
    }
}
