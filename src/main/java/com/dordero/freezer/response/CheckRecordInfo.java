package com.dordero.freezer.response;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The visit part of a sign-in record (SignedResponse.checkRecordInfo). Coordinates are kept as
 * text.
 */
@Table(name = "checkrecord_model", onCreated = "")
public class CheckRecordInfo implements Serializable {
    /**
     * Kept constant so that serialized copies still read back while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    @Column(name = "aid", isId = true, autoGen = true, property = "NOT NULL")
    private int aid;
    @Column(name = "detailAddress")
    private String detailAddress;
    @Column(name = "latitude")
    private String latitude;
    @Column(name = "longitude")
    private String longitude;
    @Column(name = "remark")
    private String remark;
    @Column(name = "createTime")
    private String createTime;

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
