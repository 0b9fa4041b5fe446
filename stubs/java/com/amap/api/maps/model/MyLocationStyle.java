/* Stand-in for AMap's MyLocationStyle (not served): how the map follows the device's own position. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** Locate once and move the camera there. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    private int myLocationType = LOCATION_TYPE_LOCATE;

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    /** No blue dot is drawn on this map: accepted and ignored. */
    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
