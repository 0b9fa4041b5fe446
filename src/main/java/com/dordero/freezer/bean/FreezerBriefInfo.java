/*
 * Serializable record of one freezer asset: id, model, store name and address, coordinates, asset
 * and status codes, times and the users tied to each stage. Every String getter turns null into an
 * empty string, and several fields also start as empty strings. Equality and hashing depend only
 * on id, so instances with the same id count as one asset in sets and maps whatever their other
 * fields. toString reads the raw fields, so unset values show there as null.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;

public class FreezerBriefInfo extends BaseBean implements Serializable {
    /**
     * Declared here too because static fields are not inherited; the value matches BaseBean's.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Sole key for equals and hashCode; 0 when never set.
     */
    private long id;
    private String productModel;
    private String storeAddress;
    private String storeName;
    /**
     * Stay 0.0 unless set by the longer constructor or a setter.
     */
    private double longitude, latitude;
    private int assetType;
    private String checkCount;
    private String crtimes;
    private String assetsNum;
    private String automaticAddress;
    /**
     * This field and those below through signUserName start as empty strings, but the setters
     * accept null, which the getters map back to an empty string.
     */
    private String serialNum = "";
    private String rfid = "";
    private String status = "";
    private String attributes = "";
    private String category = "";
    private String productionTime = "";
    private String signTime = "";
    private String recycleTime = "";
    private String putTime = "";
    private String putUserName = "";
    private String recycleName = "";
    private String signUserName = "";
    /**
     * Primitive int, so it reads 0 when never set, unlike the String fields.
     */
    private int shiyongstatus;
    private String agencyName;
    private String attributesName;
    /**
     * Kept as a String rather than a boolean; unset reads as an empty string.
     */
    private String isChecked;


    public String getIsChecked() {
        return isChecked == null ? "" : isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getAttributesName() {
        return attributesName == null ? "" : attributesName;
    }

    public void setAttributesName(String attributesName) {
        this.attributesName = attributesName;
    }

    public String getAgencyName() {
        return agencyName == null ? "" : agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public int getShiyongstatus() {
        return shiyongstatus;
    }

    public void setShiyongstatus(int shiyongstatus) {
        this.shiyongstatus = shiyongstatus;
    }

    /**
     * Leaves id and the numeric fields 0 and the strings without an initial value null.
     */
    public FreezerBriefInfo() {
        super();
    }

    /**
     * Sets eight fields; the rest keep their defaults, so storeName stays null and getStoreName
     * returns an empty string.
     */
    public FreezerBriefInfo(long id, String productModel, String storeAddress, double longitude, double latitude,
                            int assetType, String checkCount, String crtimes) {
        super();
        this.id = id;
        this.productModel = productModel;
        this.storeAddress = storeAddress;
        this.longitude = longitude;
        this.latitude = latitude;
        this.assetType = assetType;
        this.checkCount = checkCount;
        this.crtimes = crtimes;
    }

    /**
     * Exposes the class constant, which is 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProductModel() {
        return productModel == null ? "" : productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getStoreAddress() {
        return storeAddress == null ? "" : storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    /**
     * Coordinates are plain doubles with no range check; any value is stored as given.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getAssetType() {
        return assetType;
    }

    public void setAssetType(int assetType) {
        this.assetType = assetType;
    }

    public String getCheckCount() {
        return checkCount == null ? "" : checkCount;
    }

    public void setCheckCount(String checkCount) {
        this.checkCount = checkCount;
    }

    public String getCrtimes() {
        return crtimes == null ? "" : crtimes;
    }

    public void setCrtimes(String crtimes) {
        this.crtimes = crtimes;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only ids: two items with id 42 are equal even with different addresses. Other
        // types go to Object's identity check, since BaseBean defines no equals, and null gives
        // false.
        if (o instanceof FreezerBriefInfo) {
            FreezerBriefInfo item = (FreezerBriefInfo) o;
            try {
                return this.getId() == item.getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.equals(o);
    }

    /** Matches equals: equal ids give equal hash codes. */
    @Override
    public int hashCode() {
        // XOR folds the high 32 bits into the low ones: id 42 gives 42, while id 4294967297
        // (0x100000001) gives 0.
        return (int) (getId() ^ (getId() >>> 32));
    }

    public String getStoreName() {
        return storeName == null ? "" : storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getAssetsNum() {
        return assetsNum == null ? "" : assetsNum;
    }

    public void setAssetsNum(String assetsNum) {
        this.assetsNum = assetsNum;
    }

    public String getAutomaticAddress() {
        return automaticAddress == null ? "" : automaticAddress;
    }

    public void setAutomaticAddress(String automaticAddress) {
        this.automaticAddress = automaticAddress;
    }

    public String getSerialNum() {
        return serialNum == null ? "" : serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getRfid() {
        return rfid == null ? "" : rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    /**
     * The status code is a String here, unlike the int assetType and shiyongstatus.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAttributes() {
        return attributes == null ? "" : attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProductionTime() {
        return productionTime == null ? "" : productionTime;
    }

    public void setProductionTime(String productionTime) {
        this.productionTime = productionTime;
    }

    public String getSignTime() {
        return signTime == null ? "" : signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getRecycleTime() {
        return recycleTime == null ? "" : recycleTime;
    }

    public void setRecycleTime(String recycleTime) {
        this.recycleTime = recycleTime;
    }

    public String getPutTime() {
        return putTime == null ? "" : putTime;
    }

    public void setPutTime(String putTime) {
        this.putTime = putTime;
    }

    public String getPutUserName() {
        return putUserName == null ? "" : putUserName;
    }

    public void setPutUserName(String putUserName) {
        this.putUserName = putUserName;
    }

    public String getRecycleName() {
        return recycleName == null ? "" : recycleName;
    }

    public void setRecycleName(String recycleName) {
        this.recycleName = recycleName;
    }

    public String getSignUserName() {
        return signUserName == null ? "" : signUserName;
    }

    public void setSignUserName(String signUserName) {
        this.signUserName = signUserName;
    }

    @Override
    public String toString() {
        // Uses the fields, not the getters, so a null value prints as null; agencyName,
        // attributesName and isChecked are left out.
        return "FreezerBriefInfo{" +
                "id=" + id +
                ", productModel='" + productModel + '\'' +
                ", storeAddress='" + storeAddress + '\'' +
                ", storeName='" + storeName + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", assetType=" + assetType +
                ", checkCount='" + checkCount + '\'' +
                ", crtimes='" + crtimes + '\'' +
                ", assetsNum='" + assetsNum + '\'' +
                ", automaticAddress='" + automaticAddress + '\'' +
                ", serialNum='" + serialNum + '\'' +
                ", rfid='" + rfid + '\'' +
                ", status='" + status + '\'' +
                ", attributes='" + attributes + '\'' +
                ", category='" + category + '\'' +
                ", productionTime='" + productionTime + '\'' +
                ", signTime='" + signTime + '\'' +
                ", recycleTime='" + recycleTime + '\'' +
                ", putTime='" + putTime + '\'' +
                ", putUserName='" + putUserName + '\'' +
                ", recycleName='" + recycleName + '\'' +
                ", signUserName='" + signUserName + '\'' +
                ", shiyongstatus=" + shiyongstatus +
                '}';
    }
}
