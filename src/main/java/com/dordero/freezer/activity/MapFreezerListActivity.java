/*
 * Shows freezers near a coordinate on a map: it fetches a freezer list from the server and places
 * one marker for each freezer whose latitude and longitude are both nonzero. onCreate sets up the
 * MapView, the location layer and marker taps, then calls initData to start the request. The
 * lifecycle overrides pass each Activity callback on to the MapView. Tapping a marker toggles its
 * info window, which shows the asset number as the title and the store address as the snippet.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.FreezerBriefInfo;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseModelBean;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.FreezerBriefInfoListResponse;
import com.dordero.freezer.utils.ThreadPoolProxyFactory;

import java.util.Iterator;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class MapFreezerListActivity extends BaseMNActivity implements View.OnClickListener, AMap.OnMarkerClickListener {

    private MapView mapV;
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mapV = (MapView) findViewById(R.id.mapView_personal);
        // The MapView has to get onCreate with the saved state before getMap is used; onResume,
        // onPause, onDestroy and onSaveInstanceState below pass on the rest of the lifecycle.
        mapV.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapV.getMap();
        }

        Button btnBack = (Button) findViewById(R.id.title_btn_back);
        TextView tvTitle = (TextView) findViewById(R.id.title_tv_name);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.string196);

        btnBack.setOnClickListener(this);

        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();

        // The style only takes effect once it is passed to setMyLocationStyle and location is
        // switched on below.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);

        myLocationStyle.showMyLocation(true);

        UiSettings settings = aMap.getUiSettings();
        settings.setMyLocationButtonEnabled(true);
        settings.setCompassEnabled(true);

        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setMyLocationEnabled(true);

        // onMarkerClick returns true, so this class handles marker taps itself.
        aMap.setOnMarkerClickListener(this);

        // Map labels follow the device language code, for example "en" or "zh".
        aMap.setMapLanguage(Locale.getDefault().getLanguage());

        initData();
    }

    private void initData() {
        Observable<ResponseModelBean<FreezerBriefInfoListResponse>> responseObservable;
        // Users whose group id is "salesMan" get the freezer list; everyone else gets the
        // recycle-sign record list, which takes an extra "RK" argument. Both requests send page 1,
        // size 20, the user id, 20, and the Latitude and Longitude extras from the Intent, which
        // fall back to 0 when missing.
        if (FreezerApplication.getSavedUser().getGroupId().equals("salesMan")) {
            responseObservable = NetWorkManager.getAPIService().freezerlist("", 1, 20,
                    FreezerApplication.getSavedUser().getId(), 20, getIntent().getDoubleExtra("Latitude",
                            0), getIntent().getDoubleExtra("Longitude", 0));
        } else {
            responseObservable = NetWorkManager.getAPIService().getRecycleSignAssetsRecordList("", 1, 20
                    , FreezerApplication.getSavedUser().getId(), "RK", 20, getIntent().getDoubleExtra
                            ("Latitude",
                                    0), getIntent().getDoubleExtra("Longitude", 0));
        }
        // handleResult unwraps ResponseModelBean into the response body, and showNetProgress ties
        // a progress display to this activity; the Subscription is handed to addSubscription.
        Subscription subscription = responseObservable
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.<FreezerBriefInfoListResponse>handleResult())
                .compose(ResponseTransformer.<FreezerBriefInfoListResponse>showNetProgress(this))
                .subscribe(new Action1<FreezerBriefInfoListResponse>() {
                    @Override
                    public void call(final FreezerBriefInfoListResponse response) {
                        // Markers are added from a pooled thread, not from the subscriber callback
                        // itself.
                        ThreadPoolProxyFactory
                                .getNormalThreadPoolProxy().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Add a marker for each freezer with coordinates, drop the rest
                                Iterator<FreezerBriefInfo> it = response.getList().iterator();
                                while (it.hasNext()) {
                                    FreezerBriefInfo info = it.next();
                                    // A zero in either coordinate counts as no position: (31.2, 0)
                                    // is dropped, while (31.2, 121.5) gets a marker.
                                    if (info.getLongitude() != 0 && info.getLatitude() != 0) {
                                        LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
                                        aMap.addMarker(new MarkerOptions().position(latLng).title(info.getAssetsNum()).snippet(info.getStoreAddress()));
                                    } else {
                                        // Removing through the iterator avoids a
                                        // ConcurrentModificationException, and it changes the
                                        // response's own list, so afterwards that list holds only
                                        // the freezers that got a marker.
                                        it.remove();
                                    }
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request or an error from handleResult shows the throwable's
                        // message as a short toast.
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscription);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapV.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapV.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapV.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapV.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning true consumes the tap, so the info-window toggle above is the only reaction.
        return true;
    }

}
