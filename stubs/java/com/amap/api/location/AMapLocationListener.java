/* Stand-in for AMap's AMapLocationListener (not served): receives the location client's fixes. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}
