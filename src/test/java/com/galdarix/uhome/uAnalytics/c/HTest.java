/*
 * Calls requestLocation on a new h through Robolectric's shadow LocationManager with the GPS
 * provider enabled. Every Location passed to the callback is recorded in received. The three cases
 * cover a stored last-known location, live updates after the request, and denied location
 * permissions. Each asserts how many locations arrived and which latitude came first.
 */
package com.galdarix.uhome.uAnalytics.c;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** requestLocation hands one fix to its callback once, and nothing without permission. */
@RunWith(RobolectricTestRunner.class)
public class HTest {
    private Application app;
    private ShadowLocationManager shadowManager;
    /**
     * Starts empty in every test because JUnit builds a new test instance for each test method.
     */
    private final List<Location> received = new ArrayList<>();
    private final l callback = new l() {
        @Override
        public void a(Location location) {
            received.add(location);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Marks the GPS provider as enabled before any request is made.
        shadowManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private Location fix(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(116.4);
        // Both timestamps are set to the present, so the location carries a current time on the
        // wall clock and on the elapsed-realtime clock.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void lastKnownFixIsHandedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = fix(39.9);
        // The last-known location is stored before the request. The test expects exactly that one,
        // already delivered when requestLocation returns.
        shadowManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        new h().requestLocation(app, callback);
        assertEquals(1, received.size());
        assertEquals(39.9, received.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void firstUpdateIsHandedOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        new h().requestLocation(app, callback);
        // No last-known location is stored here, so nothing may arrive before an update is
        // simulated.
        assertEquals(0, received.size());
        shadowManager.simulateLocation(fix(31.2));
        // Spaces the two updates apart in time. The test expects only the first one, latitude
        // 31.2, to be delivered, and just once.
        SystemClock.sleep(2000);
        shadowManager.simulateLocation(fix(22.5));
        // Runs anything queued on the main looper, so a late delivery of the second update would
        // show before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(31.2, received.get(0).getLatitude(), 1e-9);
    }

    @Test
    public void nothingWithoutPermission() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(39.9));
        // Even with a last-known location stored, denied permissions must leave received empty.
        new h().requestLocation(app, callback);
        assertEquals(0, received.size());
    }
}
