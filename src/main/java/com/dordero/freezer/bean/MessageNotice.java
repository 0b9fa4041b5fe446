/*
 * Holds one received message for the inbox list; only status can be changed after loading, so an
 * item can be marked read in place.
 */
package com.dordero.freezer.bean;

/**
 * One inbox message (messages/getReceiveMessage/). status "0" unread, "1" read; getStatus returns
 * "" for null.
 */
public class MessageNotice {
    private String id;
    private String sendUserName;
    private String content;
    private String createTime;
    private String status;

    public String getId() {
        return id;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        // Returning "" rather than null lets callers call equals on the result without a null
        // check.
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
