/*
 * One selectable fault option. checked holds the user's choice and starts false.
 */
package com.dordero.freezer.bean;

import java.io.Serializable;

/**
 * One fault option (checkBoxModellst of getMalfunctionByAssetsNum/): text shown, value sent.
 */
public class BreakDescribeInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean checked;
    private String text;
    private String value;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns "" for null, while getText may still return null.
     */
    public String getValue() {
        return value == null ? "" : value;
    }
}
