package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The freezer part of a sign-in record (SignedResponse.assetsInfo). agency is the id of the
 * person in charge, agencyName his name, agencylist the people who may be chosen. Channel and
 * market types are dictionary ids; 0 means none chosen.
 */
@Table(name = "assetsinfo_model", onCreated = "")
public class AssetsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Local primary key filled by the database on insert. It has no getter and is not part of the
     * server record.
     */
    @Column(name = "aid", isId = true, autoGen = true, property = "NOT NULL")
    private int aid;
    /**
     * A plain column rather than the key, so rows are not kept unique by it.
     */
    @Column(name = "id")
    private String id;
    @Column(name = "assetsNum")
    private String assetsNum;
    @Column(name = "assetTypeName")
    private String assetTypeName;
    @Column(name = "productModel")
    private String productModel;
    @Column(name = "rfid")
    private String rfid;
    @Column(name = "agency")
    private String agency;
    @Column(name = "agencyName")
    private String agencyName;
    @Column(name = "agencyPhone")
    private String agencyPhone;
    @Column(name = "bangency")
    private boolean bangency;
    /**
     * Not annotated, so xUtils does not persist it; a record read back from the table has it null.
     */
    private List<User> agencylist;
    /**
     * An int column, so 0 stands both for none chosen and for a value never set.
     */
    @Column(name = "channelType")
    private int channelType;
    @Column(name = "secondChannelType")
    private int secondChannelType;
    @Column(name = "thirdChannelType")
    private int thirdChannelType;
    @Column(name = "marketType")
    private int marketType;
    /**
     * Each label is stored next to its id, so the two must be changed together.
     */
    @Column(name = "channelTypeLabel")
    private String channelTypeLabel;
    @Column(name = "secondChannelTypeLabel")
    private String secondChannelTypeLabel;
    @Column(name = "thirdChannelTypeLabel")
    private String thirdChannelTypeLabel;
    @Column(name = "marketTypeLabel")
    private String marketTypeLabel;
    /**
     * No setter, so only the parsed response or the table fills it; 0 until then.
     */
    @Column(name = "switchDoor")
    private int switchDoor;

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

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getAgencyName() {
        return agencyName;
    }

    public void setAgencyName(String agencyName) {
        this.agencyName = agencyName;
    }

    /**
     * Read-only here, like agencylist and the type and label fields.
     */
    public String getAgencyPhone() {
        return agencyPhone;
    }

    public boolean isBangency() {
        return bangency;
    }

    public void setBangency(boolean bangency) {
        this.bangency = bangency;
    }

    public List<User> getAgencylist() {
        return agencylist;
    }

    public int getChannelType() {
        return channelType;
    }

    public int getSecondChannelType() {
        return secondChannelType;
    }

    public int getThirdChannelType() {
        return thirdChannelType;
    }

    public int getMarketType() {
        return marketType;
    }

    public String getChannelTypeLabel() {
        return channelTypeLabel;
    }

    public String getSecondChannelTypeLabel() {
        return secondChannelTypeLabel;
    }

    public String getThirdChannelTypeLabel() {
        return thirdChannelTypeLabel;
    }

    public String getMarketTypeLabel() {
        return marketTypeLabel;
    }

    public int getSwitchDoor() {
        return switchDoor;
    }
}
