/* Stand-in for citypickerview's CityModel (not served): one city, by code and name, with its districts once loaded. */
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class CityModel {

    private String id;
    private String name;
    private List<DistrictModel> districtList;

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

    /** Null until the city's districts are loaded. */
    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    /** The name, as a wheel shows it. */
    @Override
    public String toString() {
        return name;
    }
}
