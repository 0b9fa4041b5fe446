/*
 * Shows an AMap map with the user's location and, in pick mode, lets the user choose a point and
 * return it with its address. Pick mode is selected by an intent "type" extra of 1. In that mode
 * each location update and each map tap places a marker and starts a reverse geocode, and the
 * address that comes back in onRegeocodeSearched enables the confirm button. Confirming writes
 * lat, lon and address into the launching intent and returns it with result code type. In any
 * mode, freezers passed in the "data" extra are drawn as markers whenever the location changes.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.location.Location;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.FreezerBriefInfo;

import java.util.List;
import java.util.Locale;

public class MapActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener {
    private MapView mapV;
    private AMap aMap;
    private Button btnBack;

    private TextView tvTitle;
    /**
     * 保存地址的传递Intent
     */
    private Intent intent;
    /**
     * Point last picked, from a location fix or a tap; it is what confirming returns.
     */
    private double latitude;
    private double longtitude;
    /**
     * Formatted address of the latest resolved point; it stays empty until a reverse geocode
     * succeeds.
     */
    private String addresFormart = "";
    Marker marker;
    private GeocodeSearch geocoderSearch;
    private TextView tvoperation;
    /**
     * 跳转的标识码
     */
    public static int type = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        mapV = (MapView) findViewById(R.id.mapView_personal);
        mapV.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapV.getMap();
        }
        intent = getIntent();
        btnBack = (Button) findViewById(R.id.title_btn_back);
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        tvoperation = (TextView) findViewById(R.id.title_tv_operation);
        btnBack.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.string196);
        btnBack.setOnClickListener(this);
        tvoperation.setOnClickListener(this);
        // 展示当前位置
        // 初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // LOCATION_TYPE_LOCATE locates once and moves the camera to the user's position.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);
        // 初始化@link UiSettings对象，用于控制地图上的UI控件
        UiSettings uiSettings = aMap.getUiSettings();
        // 设置显示定位按钮，即地图上的"我"按钮
        uiSettings.setMyLocationButtonEnabled(true);
        // 设置显示指南针
        uiSettings.setCompassEnabled(true);
        /** 设置定位蓝点的Style **/
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        // Map labels follow the device language code, for example "en" or "zh".
        aMap.setMapLanguage(Locale.getDefault().getLanguage());
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // In pick mode, each fix sets the picked point to the user's position and adds a
                // marker there.
                if (getIntent() != null && getIntent().getIntExtra("type", 0) == 1) {
                    //刚进来以自己的位置为中心写入一个Marker图标
                    latitude = location.getLatitude();
                    longtitude = location.getLongitude();
                    LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
                    marker = aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longtitude)));
                    // geocoderSearch is assigned further down in onCreate, so the listener depends
                    // on that having happened before the first fix arrives.
                    geocoderSearch.getFromLocationAsyn(query);
                }
                // Uses the intent saved in onCreate; the cast expects the extra to be a list of
                // FreezerBriefInfo.
                List<FreezerBriefInfo> listdata = (List<FreezerBriefInfo>) intent.getSerializableExtra("data");
                if (listdata != null) {
                    for (FreezerBriefInfo info : listdata) {
                        // A zero latitude or longitude is treated as no position, and that freezer
                        // gets no marker.
                        if (info.getLatitude() != 0.0 && info.getLongitude() != 0.0) {
                            LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
                            aMap.addMarker(new MarkerOptions().position(latLng)
                                    .title(info.getAssetsNum())
                                    .snippet(info.getStoreAddress()));
                        }
                    }
                }
            }
        });

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        aMap.setOnMapClickListener(this);
        // In pick mode the confirm button is shown but disabled until an address resolves.
        if (intent.getIntExtra("type", 0) == 1) {
            tvoperation.setVisibility(View.VISIBLE);
            tvoperation.setEnabled(false);
            tvoperation.setText(R.string.deleteorder_sure);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.title_tv_operation:
                // Writes into the launching intent itself and sends it back, so the caller also
                // receives its original extras.
                intent.putExtra("lat", latitude);
                intent.putExtra("lon", longtitude);
                intent.putExtra("address", addresFormart);
                // The result code is the static field type, which is 1001 unless changed
                // elsewhere.
                setResult(type, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must be given each activity lifecycle call so it can pause, resume and free
        // the map.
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
        mapV.onSaveInstanceState(outState);// 此方法必须重写
    }

    /**
     * 当点击屏幕时
     *
     * @param pointLL
     */
    @Override
    public void onMapClick(LatLng pointLL) {
        if (intent.getIntExtra("type", 0) == 1) {
            //清除地图
            aMap.clear();
            marker = aMap.addMarker(new MarkerOptions().position(pointLL));
            // 选中点击的位置, 地址解析回来后才能确定
            latitude = pointLL.latitude;
            longtitude = pointLL.longitude;
            // Disabled so that confirming cannot return the new coordinates with the previous
            // point's address.
            tvoperation.setEnabled(false);
            // Searches within a 200 metre radius; the answer arrives in onRegeocodeSearched.
            geocoderSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longtitude), 200, "autonavi"));
        }
    }

    /**
     * 从经纬度反解析为地址
     *
     * @param result
     * @param rCode
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the service's success code. On a failure the picked point has no address, and
        // confirming stays off until a point is resolved.
        if (rCode != 1000 || result == null || result.getRegeocodeAddress() == null) {
            return;
        }
        MarkerOptions mark = new MarkerOptions();
        mark.position(new LatLng(latitude, longtitude));
        //获取相应的地址
        addresFormart = result.getRegeocodeAddress().getFormatAddress();
        mark.snippet(getResources().getString(R.string.string195) + addresFormart);
        // marker is the last one placed by a tap or a fix, and its info window now shows the
        // address.
        if (marker != null) {
            marker.setSnippet(result.getRegeocodeAddress().getFormatAddress());
            marker.showInfoWindow();
        }
        // Only pick mode enables confirming; in other modes the button stays hidden.
        if (intent.getIntExtra("type", 0) == 1) {
            tvoperation.setEnabled(true);
        }
    }

    /**
     * 从地址编码为经纬度
     *
     * @param geocodeResult
     * @param rCode
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }


    @Override
    public boolean onMarkerClick(Marker clickMarker) {
        // Toggles the info window and returns true, so AMap's default marker handling does not
        // also run.
        if (clickMarker.isInfoWindowShown()) {
            clickMarker.hideInfoWindow();
        } else {
            clickMarker.showInfoWindow();
        }
        return true;
    }
}
