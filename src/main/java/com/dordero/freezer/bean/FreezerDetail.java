package com.dordero.freezer.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 冰柜详情实体类
 * @Table 指定类所对应的表
 * name 表名称(必须以字母开头，如果是字母和数字需要加单引号)，默认将类名称带入。(1字母开头，如果是字母和数字需要加单引号)
 */
@Table(name = "freezerdetail_model",onCreated = "")
public class FreezerDetail extends BaseBean {
    private static final long serialVersionUID = 1L;
    /**
     * Local primary key. xUtils generates it on insert (autoGen), and the column is declared NOT
     * NULL. It is separate from id, which holds the freezer's own identifier as text. No getter or
     * setter exposes it, so within this class only toString reads it.
     */
    @Column(name = "aid", isId = true, autoGen = true,property = "NOT NULL")
    private int aid;
    @Column(name = "agencyName")//网点名称
    private String agencyName;
    @Column(name = "attributesName")//冰柜属性
    private String attributesName;
    /**
     * Stored as a String column rather than a boolean. An unset flag comes back from its getter as
     * an empty string, not null, so comparisons against it never throw.
     */
    @Column(name = "isChecked")//本地标识，是否选中
    private String isChecked;
    @Column(name = "id")//冰柜id
    private String id;
    @Column(name = "storeName")//店铺名称
    private String storeName;
    @Column(name = "storeAddress")//店铺位置
    private String storeAddress;
    @Column(name = "status")//设备状态,正常或异常
    private String status;
    /**
     * Longitude and latitude are kept as text, so any map or distance code has to parse them. An
     * unset coordinate is returned by its getter as "", and Double.parseDouble rejects "" with
     * NumberFormatException.
     */
    @Column(name = "longitude")//经度
    private String longitude;
    @Column(name = "latitude")//纬度
    private String latitude;
    @Column(name = "assetsNum")//资产编号
    private String assetsNum;
    @Column(name = "productModel")//产品型号
    private String productModel;
    @Column(name = "rfid")//RFID
    private String rfid;
    @Column(name = "contacts")//lianxiren
    private String contacts;
    @Column(name = "storePhoneNum")//lianxirenPhone
    private String storePhoneNum;
    @Column(name = "weekCheck")//maintainTime
    private String weekCheck;
    /**
     * Also kept as text, not as a number, so any comparison or arithmetic on the temperature needs
     * parsing first.
     */
    @Column(name = "currentTemperature")//设备温度
    private String currentTemperature;
    @Column(name = "shiyongstatus")//设备实用状态，是否正常使用
    private String shiyongstatus;
    @Column(name = "weizhistatus")//设备位置状态，此处指是否丢失
    private String weizhistatus;
    @Column(name = "automaticAddress")
    private String automaticAddress;
    @Column(name = "manufacturer")//制造商
    private String manufacturer;
    @Column(name = "assetTypeName")//资产类型
    private String assetTypeName;
    @Column(name = "productModelType")//型号类型
    private String productModelType;
    @Column(name = "putInYear")//投放年限
    private String putInYear;

    /**
     * Leaves every String field null and aid at 0 until the database assigns a key on insert.
     */
    public FreezerDetail() {

    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Follows the null-to-empty pattern shared by every getter here. For example, an unset
     * agencyName returns "" while the field itself stays null.
     */
    public String getAgencyName() {
        return agencyName==null?"":agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    public String getAttributesName() {
        return attributesName==null?"":attributesName;
    }

    public void setAttributesName(String attributesName) {
        this.attributesName = attributesName;
    }
    public String getIsChecked() {
        return isChecked==null?"":isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }
    public String getId() {
        return id==null?"":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName==null?"":storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress==null?"":storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getStatus() {
        return status==null?"":status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLongitude() {
        return longitude==null?"":longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude==null?"":latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAssetsNum() {
        return assetsNum==null?"":assetsNum;
    }

    public void setAssetsNum(String assetsNum) {
        this.assetsNum = assetsNum;
    }

    public String getProductModel() {
        return productModel==null?"":productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getRfid() {
        return rfid==null?"":rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getContacts() {
        return contacts==null?"":contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getStorePhoneNum() {
        return storePhoneNum==null?"":storePhoneNum;
    }

    public void setStorePhoneNum(String storePhoneNum) {
        this.storePhoneNum = storePhoneNum;
    }

    public String getWeekCheck() {
        return weekCheck==null?"":weekCheck;
    }

    public void setWeekCheck(String weekCheck) {
        this.weekCheck = weekCheck;
    }

    public String getCurrentTemperature() {
        return currentTemperature==null?"":currentTemperature;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public String getShiyongstatus() {
        return shiyongstatus==null?"":shiyongstatus;
    }

    public void setShiyongstatus(String shiyongstatus) {
        this.shiyongstatus = shiyongstatus;
    }

    public String getWeizhistatus() {
        return weizhistatus==null?"":weizhistatus;
    }

    public void setWeizhistatus(String weizhistatus) {
        this.weizhistatus = weizhistatus;
    }

    public String getAutomaticAddress() {
        return automaticAddress==null?"":automaticAddress;
    }

    public void setAutomaticAddress(String automaticAddress) {
        this.automaticAddress = automaticAddress;
    }

    public String getManufacturer() {
        return manufacturer==null?"":manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getAssetTypeName() {
        return assetTypeName==null?"":assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public String getProductModelType() {
        return productModelType==null?"":productModelType;
    }

    public void setProductModelType(String productModelType) {
        this.productModelType = productModelType;
    }

    public String getPutInYear() {
        return putInYear==null?"":putInYear;
    }

    public void setPutInYear(String putInYear) {
        this.putInYear = putInYear;
    }

    /**
     * Builds the text from the raw fields, so unset values appear as null rather than the empty
     * strings the getters return. It includes aid but leaves out agencyName, attributesName and
     * isChecked.
     */
    @Override
    public String toString() {
        return "FreezerDetail{" +
                "aid=" + aid +
                ", id='" + id + '\'' +
                ", storeName='" + storeName + '\'' +
                ", storeAddress='" + storeAddress + '\'' +
                ", status='" + status + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", assetsNum='" + assetsNum + '\'' +
                ", productModel='" + productModel + '\'' +
                ", rfid='" + rfid + '\'' +
                ", contacts='" + contacts + '\'' +
                ", storePhoneNum='" + storePhoneNum + '\'' +
                ", weekCheck='" + weekCheck + '\'' +
		        ", manufacturer='" + manufacturer + '\'' +
		        ", assetTypeName='" + assetTypeName + '\'' +
		        ", productModelType='" + productModelType + '\'' +
		        ", putInYear='" + putInYear + '\'' +
                ", currentTemperature='" + currentTemperature + '\'' +
                ", shiyongstatus='" + shiyongstatus + '\'' +
                ", weizhistatus='" + weizhistatus + '\'' +
                ", automaticAddress='" + automaticAddress + '\'' +
                '}';
    }
}
