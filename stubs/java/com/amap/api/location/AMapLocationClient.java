/* Stand-in for AMap's AMapLocationClient (not served): hands on Android's own LocationManager fix, with the address
   android.location.Geocoder gives, to the listener on the main thread. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    /** AMap's error codes: no location permission; no provider can give a fix. */
    private static final int ERROR_PERMISSION = 12, ERROR_NO_PROVIDER = 13;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
            LocationManager.PASSIVE_PROVIDER};
    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location, 0);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /** Hands on the newest last known fix, then (unless once-location is set and a fix was found) the updates. */
    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        Location last = null;
        boolean denied = false;
        for (String provider : PROVIDERS) {
            try {
                // These are Android's own WGS-84 coordinates, whereas AMap's client reports GCJ-02
                // coordinates inside mainland China, so the same spot can sit a few hundred metres
                // apart between this stub and AMap.
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            } catch (SecurityException e) {
                denied = true;
            } catch (IllegalArgumentException e) {
                // provider not on this device
            }
        }
        if (last != null) {
            deliver(last, 0);
            if (option.isOnceLocation()) {
                return;
            }
        }
        boolean requested = false;
        for (String provider : manager.getProviders(true)) {
            try {
                manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
                requested = true;
            } catch (SecurityException e) {
                denied = true;
            }
        }
        if (last == null && !requested) {
            deliver(new Location(LocationManager.PASSIVE_PROVIDER), denied ? ERROR_PERMISSION : ERROR_NO_PROVIDER);
        }
    }

    public void stopLocation() {
        started = false;
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Looks up the address off the main thread, then calls the listener on it (once-location stops after it). */
    private void deliver(final Location location, final int errorCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The address comes from Android's Geocoder and is empty whenever it is absent,
                // fails or finds nothing, while AMap's client fills it from its own location
                // service.
                final AMapLocation result = new AMapLocation(location, errorCode, errorCode == 0 ? addressOf(location) : "");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started || listener == null) {
                            return;
                        }
                        AMapLocationListener l = listener;
                        if (option.isOnceLocation()) {
                            stopLocation();
                        }
                        l.onLocationChanged(result);
                    }
                });
            }
        }).start();
    }

    private String addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return "";
        }
        try {
            List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list == null || list.isEmpty()) {
                return "";
            }
            Address a = list.get(0);
            if (a.getMaxAddressLineIndex() >= 0) {
                return a.getAddressLine(0);
            }
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(),
                    a.getSubThoroughfare(), a.getFeatureName()}) {
                if (part != null) {
                    sb.append(part);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
