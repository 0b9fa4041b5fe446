/* Stand-in for citypickerview's ProvinceModel (not served): one province, by code and name, with its cities once loaded. */
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class ProvinceModel {

    private String id;
    private String name;
    private List<CityModel> cityList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Null until the province's cities are loaded. */
    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    /** The name, as a wheel shows it. */
    @Override
    public String toString() {
        return name;
    }
}
