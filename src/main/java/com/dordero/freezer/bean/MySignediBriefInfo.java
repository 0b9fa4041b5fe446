package com.dordero.freezer.bean;

/**
 * One patrol record of checkrecord/getCheckRecord/ and checkRecords/. status 1 marks a record
 * still to upload.
 */
public class MySignediBriefInfo {
    private String id;
    private int status;
    private String create_time;
    private String assets_num;
    private String shop;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAssets_num() {
        return assets_num;
    }

    public String getShop() {
        return shop;
    }
}
