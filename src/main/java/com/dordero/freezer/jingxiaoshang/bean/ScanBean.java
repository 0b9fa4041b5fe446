/*
 * Holds the details of one scanned asset as plain strings, with a getter and setter for each field
 * and no logic between them. ScanResponse carries one of these as its result. Every field starts
 * as an empty string, so a getter returns "" rather than null for any field no setter has changed,
 * unless a setter was given null.
 */
package com.dordero.freezer.jingxiaoshang.bean;

import com.dordero.freezer.bean.BaseBean;

public class ScanBean extends BaseBean {
    /**
     * Identity fields for the asset. Like every field here they are kept as text, so any numeric
     * comparison or parsing is left to whoever reads them.
     */
    private String id = "";
    private String assetsNum = "";
    private String serialNum = "";
    private String rfid = "";
    private String productModel = "";
    /**
     * Status, type, attributes and category are stored as given, with no check against a fixed set
     * of values.
     */
    private String status = "";
    private String assetType = "";
    private String attributes = "";
    private String category = "";
    /**
     * Production time is raw text; nothing here checks or converts its format.
     */
    private String productionTime = "";

    private String signTime = "";//  出入记录：出、入时间

    private String recycleTime = "";// 出入记录：提机时间
    /**
     * Kept as unparsed text like the other time fields, with no link enforced between it and the
     * put user name.
     */
    private String putTime = "";

    private String putUserName = "";// 出入记录：接机人
    private String recycleName = "";// 出入记录：回收商
    /**
     * Name of the person tied to the sign time, held as free text.
     */
    private String signUserName = "";


    /**
     * The accessors below only read and write their field. They do no trimming or null checks, so
     * a setter given null makes the matching getter return null from then on.
     */
    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(String recycleTime) {
        this.recycleTime = recycleTime;
    }

    public String getPutTime() {
        return putTime;
    }

    public void setPutTime(String putTime) {
        this.putTime = putTime;
    }

    public String getPutUserName() {
        return putUserName;
    }

    public void setPutUserName(String putUserName) {
        this.putUserName = putUserName;
    }

    public String getRecycleName() {
        return recycleName;
    }

    public void setRecycleName(String recycleName) {
        this.recycleName = recycleName;
    }

    public String getSignUserName() {
        return signUserName;
    }

    public void setSignUserName(String signUserName) {
        this.signUserName = signUserName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAssetsNum() {
        return assetsNum;
    }

    public void setAssetsNum(String assetsNum) {
        this.assetsNum = assetsNum;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProductionTime() {
        return productionTime;
    }

    public void setProductionTime(String productionTime) {
        this.productionTime = productionTime;
    }

}
