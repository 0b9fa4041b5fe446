package com.dordero.freezer.bean;

/**
 * One points exchange (freezer/getProductExchangeRecordlist/). status "N" in progress, "Y" sent
 * and waiting for the receipt to be confirmed.
 */
public class ExchangeRecordInfo {
    private String id;
    private String productName;
    private String productImage;
    private String requiredPoints;
    private String marketValue;
    private String status;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getRequiredPoints() {
        return requiredPoints;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getCreateTime() {
        return createTime;
    }
}
