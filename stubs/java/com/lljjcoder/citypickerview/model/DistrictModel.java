/* Stand-in for citypickerview's DistrictModel (not served): one district, by code and name. */
package com.lljjcoder.citypickerview.model;

public class DistrictModel {

    private String id;
    private String name;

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

    /** The name, as a wheel shows it. */
    @Override
    public String toString() {
        return name;
    }
}
