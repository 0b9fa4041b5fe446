package com.dordero.freezer.bean;

import java.io.Serializable;

/**
 * One role of a user; roleidentity is the group id ("salesMan", "dealer", ...).
 */
public class Roles implements Serializable {
    private static final long serialVersionUID = 1L;
    private String roleidentity;

    public String getRoleidentity() {
        return roleidentity;
    }
}
