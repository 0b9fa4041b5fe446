/*
 * Holds the logged-in user's profile, roles and counters for the session. Fields from the login
 * payload, such as name, phone, company, agency and the two dealer pairs, are read-only. id,
 * password, groupId, planNum, total, unReadCount and bussId have setters so the app can fill or
 * update them, and total, unReadCount and bussId are write-only within this class.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user, as the login payload's "user" object; saved whole in SP, so Serializable.
 * groupId, password, total, unReadCount and bussId are filled in by the app after login.
 */
public class User implements Serializable {
    /**
     * With a fixed version id, a user saved earlier still loads after compatible field changes,
     * and any new field reads as its default.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String loginName;
    private String password;
    private String realName;
    private String mobilePhoneNo;
    private String groupId;
    private String companyId;
    private String agencyId;
    private String departmentFlag;
    private String dealerId1;
    private String dealerName1;
    private String dealerId2;
    private String dealerName2;
    private boolean binPing;
    private boolean isSSO;
    /**
     * getRoles returns the stored list itself, which may be null, not a copy.
     */
    private List<Roles> roles;
    private int total;
    private int unReadCount;
    private String bussId;
    /**
     * planNum has a getter and a setter, so the count can be refreshed in place without replacing
     * the user.
     */
    private int planNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getPlanNum() {
        return planNum;
    }

    public void setPlanNum(int planNum) {
        this.planNum = planNum;
    }

    public String getRealName() {
        return realName;
    }

    public String getMobilePhoneNo() {
        return mobilePhoneNo;
    }

    /** "" for a user with no role (a warehouse keeper), so callers' equals() checks just fail. */
    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public String getDepartmentFlag() {
        return departmentFlag;
    }

    public String getDealerId1() {
        return dealerId1;
    }

    public String getDealerName1() {
        return dealerName1;
    }

    public String getDealerId2() {
        return dealerId2;
    }

    public String getDealerName2() {
        return dealerName2;
    }

    public boolean isBinPing() {
        return binPing;
    }

    public boolean isSSO() {
        return isSSO;
    }

    public List<Roles> getRoles() {
        return roles;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setBussId(String bussId) {
        this.bussId = bussId;
    }
}
