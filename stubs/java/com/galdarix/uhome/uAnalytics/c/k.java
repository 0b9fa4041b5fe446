/* Stand-in for the uAnalytics SDK's listener k (not served): hands each location update to its h. */
package com.galdarix.uhome.uAnalytics.c;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class k implements LocationListener {

    private final h owner;

    k(h owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(Location location) {
        h.deliverLocation(owner, location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
