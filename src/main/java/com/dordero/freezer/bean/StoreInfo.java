/*
 * Describes a shop both as loaded from the server and as a row of a local xUtils table named
 * storeinfo_model, so the same object can be saved and read back. Each annotated field maps to a
 * column of the same name. aid is the local key, generated by the database and separate from the
 * server's id.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A shop (store/stores/, SignedResponse.storeInfo). checked is a local mark of the shop picked
 * in the shop list.
 */
@Table(name = "storeinfo_model", onCreated = "")
public class StoreInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @Column(name = "aid", isId = true, autoGen = true, property = "NOT NULL")
    private int aid;
    @Column(name = "id")
    private String id;
    @Column(name = "storeName")
    private String storeName;
    @Column(name = "storeAddress")
    private String storeAddress;
    @Column(name = "phoneNumber")
    private String phoneNumber;
    @Column(name = "contacts")
    private String contacts;
    @Column(name = "area")
    private String area;
    @Column(name = "creator")
    private String creator;
    /**
     * remark can only be read; nothing in this class sets it.
     */
    @Column(name = "remark")
    private String remark;
    /**
     * checked has no Column annotation, so it is not stored in the table and reads false for every
     * shop loaded from it.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
