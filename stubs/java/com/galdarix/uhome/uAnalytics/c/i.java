/* Stand-in for the uAnalytics SDK's fallback task i (not served): if h still waits for a fix, takes the given
   provider's last known one, or asks that provider for updates too. */
package com.galdarix.uhome.uAnalytics.c;

import android.location.Location;

class i implements Runnable {

    private final h owner;
    private final String provider;

    i(h owner, String provider) {
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public void run() {
        if (owner.locationCallback == null) {
            return;
        }
        Location location = owner.locationManager.getLastKnownLocation(provider);
        if (location != null) {
            h.deliverLocation(owner, location);
        } else {
            owner.locationManager.requestLocationUpdates(provider, 1000, 100, owner.locationListener);
        }
    }
}
