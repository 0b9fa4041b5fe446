package com.dordero.freezer.bean;

/**
 * A subordinate of user/mySubordinates/: name, freezer count and phone.
 */
public class LowerLevel {
    private String userId;
    private String userName;
    private int count;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getCount() {
        return count;
    }

    public String getPhone() {
        return phone;
    }
}
