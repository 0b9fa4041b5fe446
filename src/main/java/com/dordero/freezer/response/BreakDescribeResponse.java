/*
 * Carries one fault type: its id and name, a list of text choices for describing it, and the
 * options for a multi-select box as BreakDescribeInfo items. No field has a default, so a list
 * that was never set comes back as null. Java serialization of an instance also needs the stored
 * lists and their elements to be serializable.
 */
package com.dordero.freezer.response;

import com.dordero.freezer.bean.BreakDescribeInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 故障描述的响应
 */
public class BreakDescribeResponse implements Serializable{
    private String id;//故障类型id
    private String malfunction;//故障类型
    private List<String> remarklst;//故障类型描述的下拉信息


    private List<BreakDescribeInfo> checkBoxModellst;//多选框的选项集合

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMalfunction() {
        return malfunction;
    }

    public List<String> getRemarklst() {
        return remarklst;
    }

    public void setRemarklst(List<String> remarklst) {
        this.remarklst = remarklst;
    }

    public void setMalfunction(String malfunction) {
        this.malfunction = malfunction;
    }

    public List<BreakDescribeInfo> getCheckBoxModellst() {
        return checkBoxModellst;
    }

    public void setCheckBoxModellst(List<BreakDescribeInfo> checkBoxModellst) {
        this.checkBoxModellst = checkBoxModellst;
    }
}
