/*
 * Carries one alarm record from the alarm list to the freezer detail screen. Every field is
 * read-only except status, which alone can be changed after loading, such as to "1" once the alarm
 * is processed.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;

/**
 * One device alarm (alarmRecord/getAlarmRecord/). type "1" location, "2" scan, "3" freezer
 * alarm; status "0" unprocessed, "1" processed. Sent on to the freezer detail, so Serializable.
 */
public class MessageDevice implements Serializable {
    /**
     * A fixed version id lets serialized instances be read back while the class stays compatible;
     * changing it makes objects written earlier fail to read.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String assetsId;
    private String assets_num;
    private String store_name;
    private String description;
    private String created_time;
    private String type;
    private String status;

    public String getId() {
        return id;
    }

    public String getAssetsId() {
        return assetsId;
    }

    public String getAssets_num() {
        return assets_num;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
