package com.dordero.freezer.bean;

/**
 * One region of freezer/getRegionListByParentCode/. type is its level: "1" province, "2" city,
 * "3" district.
 */
public class RegionInfo {
    private String type;
    private String regioncode;
    private String regionname;

    public String getType() {
        return type == null ? "" : type;
    }

    public String getRegioncode() {
        return regioncode;
    }

    public String getRegionname() {
        return regionname;
    }
}
