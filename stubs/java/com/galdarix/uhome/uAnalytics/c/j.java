/* Stand-in for the uAnalytics SDK's timeout task j (not served): stops h's location updates. */
package com.galdarix.uhome.uAnalytics.c;

class j implements Runnable {

    private final h owner;

    j(h owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.locationManager.removeUpdates(owner.locationListener);
        com.galdarix.library.common.b.a.a("location request timed out, updates stopped");
    }
}
