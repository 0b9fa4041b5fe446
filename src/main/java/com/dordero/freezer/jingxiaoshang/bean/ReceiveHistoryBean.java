package com.dordero.freezer.jingxiaoshang.bean;

/**
 * A delivery, sign-for or intake record (freezer/getAssetsRecordlist/), or one freezer of such a
 * record (getAssetsRecordDetailsList/). reserve1..4 name the region, branch, dealer and shop of a
 * delivery; num is the count of freezers.
 */
public class ReceiveHistoryBean {
    private String recordNum;
    private int num;
    private String createTime;
    private String reserve1;
    private String reserve2;
    private String reserve3;
    private String reserve4;
    private String assetsNum;
    private String serialNum;
    private String productModel;
    private String rfid;

    public String getRecordNum() {
        return recordNum;
    }

    public int getNum() {
        return num;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReserve1() {
        return reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public String getReserve3() {
        return reserve3;
    }

    public String getReserve4() {
        return reserve4;
    }

    public String getAssetsNum() {
        return assetsNum;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getProductModel() {
        return productModel;
    }

    public String getRfid() {
        return rfid;
    }
}
