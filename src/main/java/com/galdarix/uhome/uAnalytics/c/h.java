/*
 * Obtains one device location for a caller's callback. requestLocation checks location
 * permissions, picks a provider and hands over the last known fix at once if there is one.
 * Otherwise it registers locationListener for updates and posts delayed tasks to a Handler on the
 * calling thread: one after 120 seconds and, for gps when a further context check passes, one
 * after 90 seconds built with "network". deliverLocation passes a location to the callback and
 * then clears it, so each request delivers at most once.
 */
package com.galdarix.uhome.uAnalytics.c;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

public class h {

    static String emptyString = "";

    LocationManager locationManager;

    LocationListener locationListener = new k(this);

    l locationCallback;

    // Lets the listener and delayed tasks hand a location back to the owner
    static void deliverLocation(h owner, Location location) {
        owner.deliverLocation(location);
    }

    /**
     * Each early return happens before callback is stored, so the callback is never called. When
     * no last fix exists, this must run on a thread with a Looper, because requestLocationUpdates
     * without a Looper argument and new Handler() both bind to the calling thread's Looper.
     */
    public void requestLocation(Context context, l callback) {
        if (!hasLocationPermission(context)) {
            com.galdarix.library.common.b.a.a("no permissions to get location");
            return;
        }

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            com.galdarix.library.common.b.a.d("get location manager fail!!");
            return;
        }

        String provider = getProvider();

        if (provider == null) {
            com.galdarix.library.common.b.a.d("get provider for location fail!!");
            return;
        }

        locationCallback = callback;

        Location location = locationManager.getLastKnownLocation(provider);
        if (null != location) {
            com.galdarix.library.common.b.a.a("get last known location success");
            deliverLocation(location);
        } else {
            com.galdarix.library.common.b.a.a("get last known location fail");
            // Asks for updates at least 1000 ms apart and after at least 100 m of movement.
            locationManager.requestLocationUpdates(provider, 1000, 100, locationListener);
            if (provider.equals("gps") && com.galdarix.uhome.uAnalytics.d.a.b(context)) {
                scheduleProviderFallback("network", 90000);
            }
            scheduleTimeout(120000);
        }
    }

    private boolean hasLocationPermission(Context context) {
        return com.galdarix.library.common.util.permissions.c.a()
                .a(context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").a;
    }

    /**
     * Tries gps first, then network. With both disabled, getBestProvider with an empty Criteria
     * and enabledOnly true returns some enabled provider or null, which makes requestLocation
     * stop.
     */
    private String getProvider() {
        if (null == locationManager) {
            return null;
        }

        String provider;
        if (locationManager.isProviderEnabled("gps")) {
            provider = "gps";
        } else if (locationManager.isProviderEnabled("network")) {
            provider = "network";
        } else {
            Criteria criteria = new Criteria();
            provider = locationManager.getBestProvider(criteria, true);
        }

        return provider;
    }

    private void scheduleProviderFallback(final String provider, final long delayMillis) {
        if (null == locationManager) {
            return;
        }

        // The task is posted only if the named provider is enabled when this runs; otherwise
        // nothing is scheduled.
        if (locationManager.isProviderEnabled(provider)) {
            Handler handler = new Handler();
            handler.postDelayed(new i(this, provider), delayMillis);
        }
    }

    private void scheduleTimeout(final long timeoutMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new j(this), timeoutMillis);
    }

    /**
     * Clearing the callback after its first use means any later delivery, such as a further
     * listener update, reaches only the null branch.
     */
    private void deliverLocation(Location location) {
        if (null == locationCallback) {
            com.galdarix.library.common.b.a.b("request location back call is null!!");
        } else {
            locationCallback.a(location);
            locationCallback = null;
        }
    }
}
