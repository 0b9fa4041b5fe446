/*
 * The outer bean only wraps one list. Each nested entry is Serializable with a fixed
 * serialVersionUID, and its text getters never return null. createName and createTime have no
 * setters, so code can only read them.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of assetsAgreement/getAssetsAgreementList/: one page of placement agreements.
 */
public class AssetsAgreementListBean {
    /**
     * Stays null if the payload has no list; getList returns it as is.
     */
    private List<AssetsAgreementBean> list;

    public List<AssetsAgreementBean> getList() {
        return list;
    }

    public void setList(List<AssetsAgreementBean> list) {
        this.list = list;
    }

    /**
     * One agreement. add marks an entry made on this screen and not saved yet. The text getters
     * return "" for null.
     */
    public static class AssetsAgreementBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * False unless setAdd(true) is called, so only entries flagged that way count as unsaved.
         */
        private boolean add;
        private String agreementImage;
        private String attributes;
        private String attributesLabel;
        private String agreementNum;
        private String createName;
        private String createTime;

        public boolean isAdd() {
            return add;
        }

        public void setAdd(boolean add) {
            this.add = add;
        }

        public String getAgreementImage() {
            // The null-to-"" getters let callers use length or concatenate without null checks.
            return agreementImage == null ? "" : agreementImage;
        }

        public void setAgreementImage(String agreementImage) {
            this.agreementImage = agreementImage;
        }

        public String getAttributes() {
            return attributes == null ? "" : attributes;
        }

        public void setAttributes(String attributes) {
            this.attributes = attributes;
        }

        public String getAttributesLabel() {
            return attributesLabel == null ? "" : attributesLabel;
        }

        public void setAttributesLabel(String attributesLabel) {
            this.attributesLabel = attributesLabel;
        }

        public String getAgreementNum() {
            return agreementNum == null ? "" : agreementNum;
        }

        public void setAgreementNum(String agreementNum) {
            this.agreementNum = agreementNum;
        }

        public String getCreateName() {
            return createName == null ? "" : createName;
        }

        public String getCreateTime() {
            return createTime == null ? "" : createTime;
        }
    }
}
