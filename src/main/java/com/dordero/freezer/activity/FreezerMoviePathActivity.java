/*
 * Shows a freezer's positions on an AMap map as markers joined by a line. onCreate picks one of
 * two sources from the launching intent. With an "id" extra, initData builds the request and
 * callback, updateData sends them, and the server's list is appended to dataList. With coordinate
 * extras, onCreate builds a single MovePath from them instead. In both cases initViewData turns
 * dataList into markers and positionList into a geodesic polyline, and the MapView is handed the
 * activity's lifecycle calls so it can draw and release the map.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.MovePath;
import com.dordero.freezer.response.MovePathResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreezerMoviePathActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener {

    private String freezerId;
    private MapView mapView;
    private AMap aMap;
    /**
     * Points to draw, in server order or a single entry; filled by the fetch callback or by
     * onCreate before initViewData reads it.
     */
    List<MovePath> dataList = new ArrayList<MovePath>();
    /**
     * Coordinates parsed from dataList in the same order and used for the polyline; entries that
     * fail to parse are left out.
     */
    ArrayList<LatLng> positionList = new ArrayList<LatLng>();
    /**
     * Asset number passed in with a fetch; while it stays empty, each marker title uses the
     * entry's own asset number instead.
     */
    private String assetsNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freezer_movie_path);
        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        initMap();
        initView();

        Intent intent = getIntent();
        // The assignment inside the condition stores the id, so freezerId is set whenever this
        // branch runs.
        if(intent != null && (freezerId = intent.getStringExtra("id")) != null) {
            assetsNum = intent.getStringExtra("assetsNum");
            // initData must run first, because updateData sends through the protocol and callback
            // it creates.
            initData();
            updateData();
        } else if(intent != null && intent.getStringExtra("locationLatitude") != null) {
            MovePath movePath = new MovePath();
            movePath.setLongitude(intent.getStringExtra("locationLongitude"));
            movePath.setLatitude(intent.getStringExtra("locationLatitude"));
            String locationAddress = intent.getStringExtra("locationAddress");
            // Long addresses are broken after the eighteenth character so the snippet spans two
            // lines; a 25-character address becomes 18 characters, a newline, then 7.
            StringBuilder locAdress = new StringBuilder(locationAddress);
            if(locationAddress.length() > 18) {
                locAdress.insert(18, "\n");
            }
            movePath.setReserve1(locAdress.toString());
            movePath.setAssetsNum(intent.getStringExtra("assetsNum"));
            dataList.add(movePath);
            // This branch draws at once with assetsNum still empty, so the marker title takes the
            // asset number stored on the entry.
            initViewData();
        } else {
            // Neither an id nor coordinates were given, so only a message is shown and the map
            // stays empty.
            showShortToast(getResources().getString(R.string.string376));
        }
    }

    private void initView() {
        TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
        tvTitleName.setText(getResources().getString(R.string.string377));
        findViewById(R.id.title_btn_back).setOnClickListener(this);
    }

    private void initMap() {

    }

    private ParseObjectProtocol<MovePathResponse> protocolMovePath;
    private IResponseCallback<DataSourceModel<MovePathResponse>> callbackMovePath;
    private void initData() {
        // Builds the fetch for the positional endpoint under the channel's host, with results
        // parsed into MovePathResponse.
        protocolMovePath = new ParseObjectProtocol<>(this, ChannelUtil.getHost(this) +"service/remoting/freezer/positional/", MovePathResponse.class);
        callbackMovePath = new IResponseCallback<DataSourceModel<MovePathResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<MovePathResponse> responseInfo) {
                if(responseInfo.temp != null) {
                    MovePathResponse movePathResponse = responseInfo.temp;
                    if(movePathResponse != null) {
                        if(movePathResponse.getList() != null) {
                            // Appends to dataList; a response without a list still reaches
                            // initViewData, which then draws no markers.
                            dataList.addAll(movePathResponse.getList());
                        }
                        initViewData();
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Shows the server's message when there is one, otherwise a fixed error text.
                if(errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string290));
                }
            }

            @Override
            public void onStart() {

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    public void updateData() {
        // Sends the freezer id and the saved user's id as request parameters.
        Map<String, String> params = new HashMap<>();
        params.put("id", freezerId);
        params.put("userId", FreezerApplication.getSavedUser().getId());
        protocolMovePath.getData(params, callbackMovePath);
    }

    public void initViewData() {
        // Each entry is handled in its own try, so an entry with missing or unparseable
        // coordinates is skipped while the rest are still drawn; the outer try covers building the
        // polyline.
        try{
            for(int i = 0; i< dataList.size(); i++) {
                try {
                    MovePath movePath = dataList.get(i);
                    LatLng latLng = new LatLng(Double.parseDouble(movePath.getLatitude()), Double.parseDouble(movePath.getLongitude()));
                    // The camera is centred on the first entry only, and only if that entry
                    // parses; the zoom level is left unchanged.
                    if(i==0) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    }
                    positionList.add(latLng);
                    StringBuilder locAdress = new StringBuilder(movePath.getReserve1());
                    // A single given point arrives already broken at 18 (onCreate), so it is not broken twice.
                    if(locAdress.length() > 18 && locAdress.charAt(18) != '\n') {
                        locAdress.insert(18, "\n");
                    }
                    if(assetsNum.equals("")) { //从现在的位置过来，直接用实时的冰箱编号
                        aMap.addMarker(new MarkerOptions().position(latLng)
                                .title(getResources().getString(R.string.stringValue16)+ movePath.getAssetsNum())//资产号
                                .snippet(locAdress.toString()));
                    } else { //从冰箱详情，过去需要传冰箱编号
                        aMap.addMarker(new MarkerOptions().position(latLng)
                                .title(getResources().getString(R.string.stringValue16)+ assetsNum)//资产号
                                .snippet(locAdress.toString()));
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The line joins the points in list order and is drawn geodesic in the title colour.
            PolylineOptions polyLine = new PolylineOptions();
            polyLine.addAll(positionList);
            aMap.addPolyline(polyLine.geodesic(true).color(getResources().getColor(R.color.color_title)));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
