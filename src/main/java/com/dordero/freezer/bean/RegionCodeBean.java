/*
 * Read-only result of looking up the region of a location: a name and code pair each for province,
 * city and district, plus the detailed address. Every getter returns its field unchanged, so any
 * of them may be null.
 */
package com.dordero.freezer.bean;

/**
 * Payload of store/getRegionCodeByLocation/: the region codes and address of a location.
 */
public class RegionCodeBean {
    private String province_name;
    private String province_code;
    private String city_name;
    private String city_code;
    private String district_name;
    private String district_code;
    private String detail_address;

    public String getProvince_name() {
        return province_name;
    }

    public String getProvince_code() {
        return province_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public String getDetail_address() {
        return detail_address;
    }
}
