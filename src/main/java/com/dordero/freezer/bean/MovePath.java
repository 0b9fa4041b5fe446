/*
 * One point of a freezer's movement track: coordinates as strings, address text and asset number,
 * all settable so a point can also be built by hand.
 */
package com.dordero.freezer.bean;

/**
 * One position of a freezer (freezer/positional/). reserve1 is the address text.
 */
public class MovePath {
    /**
     * The coordinate getters may return null; only reserve1 and assetsNum are mapped to "" when
     * missing.
     */
    private String latitude;
    private String longitude;
    private String reserve1;
    private String assetsNum;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getReserve1() {
        return reserve1 == null ? "" : reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getAssetsNum() {
        return assetsNum == null ? "" : assetsNum;
    }

    public void setAssetsNum(String assetsNum) {
        this.assetsNum = assetsNum;
    }
}
