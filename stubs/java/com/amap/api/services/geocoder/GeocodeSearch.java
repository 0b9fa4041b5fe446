/* Stand-in for AMap search's GeocodeSearch (not served): reverse geocodes with android.location.Geocoder, falling back
   to the coordinates as text, and answers on the main thread with AMap's success code 1000. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final int CODE_SUCCESS = 1000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(addressOf(query.getPoint())));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // AMap's search answers a failed lookup with an error code other than
                            // 1000. This stub always passes 1000, and when Geocoder gives nothing
                            // it uses the point itself as the address, so latitude 30 and
                            // longitude 120 give "30.000000,120.000000".
                            listener.onRegeocodeSearched(result, CODE_SUCCESS);
                        }
                    }
                });
            }
        }).start();
    }

    private String addressOf(LatLonPoint p) {
        try {
            List<Address> list = Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(p.getLatitude(), p.getLongitude(), 1) : null;
            if (list != null && !list.isEmpty()) {
                Address a = list.get(0);
                if (a.getMaxAddressLineIndex() >= 0) {
                    return a.getAddressLine(0);
                }
                StringBuilder sb = new StringBuilder();
                for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                        a.getThoroughfare(), a.getSubThoroughfare(), a.getFeatureName()}) {
                    if (part != null) {
                        sb.append(part);
                    }
                }
                if (sb.length() > 0) {
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // no geocoder answer: fall back to the coordinates
        }
        return String.format(Locale.US, "%.6f,%.6f", p.getLatitude(), p.getLongitude());
    }
}
