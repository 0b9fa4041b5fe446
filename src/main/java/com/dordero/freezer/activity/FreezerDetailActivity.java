/*
 * Shows one freezer asset's details, with its location on an embedded AMap map and a fault
 * indicator. onCreate reads the "id" and "assetsNum" extras, then fires two independent requests.
 * The details request feeds updateView (store header, status icons, map marker) and
 * initFreezerDetailData (labelled fields), while the fault request shows or hides llError. The
 * loaded FreezerDetail is kept in freezer for the navigation menu. Tapping the fault row opens
 * BreakDescribeActivity with request code 100, and a RESULT_OK return repeats both requests.
 */
package com.dordero.freezer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.FreezerDetail;
import com.dordero.freezer.response.BreakDescribeResponse;
import com.dordero.freezer.response.FreezerDetailResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.view.BottomOptionView;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class FreezerDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvStoreName, tvStoreAddress, tvAssertNumber,
			tvProductModel, tvRfid, tvContacts, tvContactPhone,
			tvWeekSignedCount, tvStoreAddress2;
	private ImageView ivStateOnline, ivStateLocation;
	private TextView tvTmp;
	private LinearLayout btnShowSignedHistory, btnShowFreezerMoviePath;

	/**
	 * Asset id from the "id" extra; it is sent to the details request and passed on to the
	 * agreement list, signing history and movement path screens.
	 */
	private String freeezerDetailId = "";
	/**
	 * Asset number from the "assetsNum" extra; it keys the fault request and is passed to the
	 * fault and movement path screens.
	 */
	private String assetsNum;
	/**
	 * Set from the fault response id when that response carries remarks.
	 */
	private String errorId = "";
	private LinearLayout llError;
	private TextView toufangxieyi;// 投放协议

	private TextView manufacturer, productModelType, putInYearTv,
			assetTypeNameTv, agency_name, attributesTv, ischecktv;
	private ParseObjectProtocol protocolGetBreak;
	private IResponseCallback<DataSourceModel<BreakDescribeResponse>> callbackGetBreak;

	/**
	 * Detail object last passed to updateView; it is null until a details request succeeds, and
	 * the navigation menu reads its address and coordinates.
	 */
	FreezerDetail freezer;
	private Button btn_navigation;
	private MapView mapView;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freezer_detail);
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView must receive onCreate with the saved state before getMap is used; onResume,
		// onPause, onDestroy and onSaveInstanceState are forwarded the same way below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		// Views are bound before any request starts, so the callbacks can always write to them.
		initView();
		Intent intent = getIntent();
		if (intent != null) {
			freeezerDetailId = intent.getStringExtra("id");
			assetsNum = intent.getStringExtra("assetsNum");
		}
		// Both requests use the extras read above; a missing extra arrives as null from
		// getStringExtra and is sent as the parameter value.
		getFreezerDetailInfo();
		this.getBreakDescribe();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
	}

	// 获取报修说明
	private void getBreakDescribe() {
		// A new protocol and callback pair is built on each call, so a reload after the fault
		// screen replaces the previous pair.
		protocolGetBreak = new ParseObjectProtocol<BreakDescribeResponse>(
				FreezerDetailActivity.this, ChannelUtil
						.getHost(FreezerDetailActivity.this)
						+ "service/remoting/alarmRecord/getMalfunctionByAssetsNum/",
				BreakDescribeResponse.class);
		callbackGetBreak = new IResponseCallback<DataSourceModel<BreakDescribeResponse>>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(DataSourceModel<BreakDescribeResponse> data) {
				// Only a non-empty remark list shows the fault row and an empty or null list hides
				// it; a null payload leaves the row's visibility unchanged.
				if (data.temp != null) {
					BreakDescribeResponse response = data.temp;
					if (response.getRemarklst() != null
							&& response.getRemarklst().size() > 0) {
						errorId = response.getId();
						llError.setVisibility(View.VISIBLE);
					} else {
						llError.setVisibility(View.GONE);
					}
				}
			}

			// Failures are ignored, so the fault row keeps whatever state it had.
			@Override
			public void onFailure(ErrorModel errorModel) {
			}
		};
		// The fault lookup is keyed by asset number together with the signed-in user's id from
		// FreezerApplication.
		Map<String, String> map = new HashMap<String, String>();
		map.put("assetsNum", assetsNum);
		map.put("userId", FreezerApplication.getSavedUser().getId());
		protocolGetBreak.getData(map, callbackGetBreak);
	}

	private void initView() {
		btn_navigation = (Button) findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_tv_name);
		title.setText(R.string.string221);
		findViewById(R.id.title_btn_back).setOnClickListener(this);
		toufangxieyi = (TextView) findViewById(R.id.tv_toufangxieyi);
		tvStoreName = (TextView) findViewById(R.id.tv_store_name);
		tvStoreAddress = (TextView) findViewById(R.id.tv_store_address);
		ivStateOnline = (ImageView) findViewById(R.id.iv_state_online);
		ivStateLocation = (ImageView) findViewById(R.id.iv_state_location);
		tvTmp = (TextView) findViewById(R.id.tv_tmp);
		btnShowFreezerMoviePath = (LinearLayout) findViewById(R.id.btn_show_freezer_movie_path);
		btnShowSignedHistory = (LinearLayout) findViewById(R.id.btn_show_signed_history);

		tvAssertNumber = (TextView) findViewById(R.id.tv_assert_number);
		tvProductModel = (TextView) findViewById(R.id.tv_product_model);
		tvRfid = (TextView) findViewById(R.id.tv_rfid);
		tvContacts = (TextView) findViewById(R.id.tv_contacts);
		tvContactPhone = (TextView) findViewById(R.id.tv_contact_phone);
		tvWeekSignedCount = (TextView) findViewById(R.id.tv_week_signed_count);
		tvStoreAddress2 = (TextView) findViewById(R.id.tv_store_address2);
		llError = (LinearLayout) findViewById(R.id.ll_error);
		llError.setOnClickListener(this);
		btnShowFreezerMoviePath.setOnClickListener(this);
		btnShowSignedHistory.setOnClickListener(this);
		toufangxieyi.setOnClickListener(this);

		manufacturer = (TextView) findViewById(R.id.manufacturer);
		productModelType = (TextView) findViewById(R.id.productModelType);
		putInYearTv = (TextView) findViewById(R.id.putInYearTv);
		assetTypeNameTv = (TextView) findViewById(R.id.assetTypeNameTv);
		agency_name = (TextView) findViewById(R.id.agency_name);
		attributesTv = (TextView) findViewById(R.id.attributesTv);
		ischecktv = (TextView) findViewById(R.id.ischecktv);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.tv_toufangxieyi:
			intent = new Intent(this, AssetsAgreementListActivity.class);
			intent.putExtra(AssetsAgreementListActivity.assetsId_key,
					freeezerDetailId);
			intent.putExtra(AssetsAgreementListActivity.origin_key,
					AssetsAgreementListActivity.DETAILS_ORGIN);
			startActivity(intent);
			break;
		case R.id.btn_navigation:
			// Opens a bottom menu of three map apps; positions 0, 1 and 2 select the matching
			// CommonUtil launcher, and a toast follows when that launcher returns false.
			new BottomOptionView.Builder(this)
					.setDatas("高德地图", "百度地图", "腾讯地图")
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:
								// Coordinates are stored on freezer as strings and parsed here;
								// the button itself only becomes visible in mapAddPositionFlag
								// once both parse as non-zero.
								if (!CommonUtil.goByGaode(
										FreezerDetailActivity.this,
										freezer.getStoreAddress(),
										Double.parseDouble(freezer
												.getLatitude()),
										Double.parseDouble(freezer
												.getLongitude()), "0", "0")) {
									showShortToast(getString(R.string.no_gaode));
								}
								break;
							case 1:
								if (!CommonUtil.goBaidu(
										FreezerDetailActivity.this,
										freezer.getStoreAddress(),
										Double.parseDouble(freezer
												.getLatitude()),
										Double.parseDouble(freezer
												.getLongitude()))) {
									showShortToast(getString(R.string.no_baidu));
								}
								break;
							case 2:
								if (!CommonUtil.goByTencent(
										FreezerDetailActivity.this,
										freezer.getStoreAddress(),
										Double.parseDouble(freezer
												.getLatitude()),
										Double.parseDouble(freezer
												.getLongitude()))) {
									showShortToast(getString(R.string.no_tencent));
								}
								break;

							default:
								break;
							}
						}
					}).build().show();
			break;
		case R.id.btn_show_signed_history:
			Map<String, String> param = new HashMap<String, String>();
			param.put("id", freeezerDetailId);
			// Passes the asset id as the "id" parameter to the signing history screen.
			startActivity(MySignedHistroyListActivity.class, param);
			break;
		case R.id.btn_show_freezer_movie_path:
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", freeezerDetailId);
			map.put("assetsNum", assetsNum);
			startActivity(FreezerMoviePathActivity.class, map);
			break;
		case R.id.ll_error:
			intent = new Intent();
			intent.setClass(this, BreakDescribeActivity.class);
			intent.putExtra("assetsNum", assetsNum);
			intent.putExtra("type", "3");
			// Request code 100 is matched in onActivityResult, which reloads this screen when the
			// fault screen returns RESULT_OK.
			startActivityForResult(intent, 100);
			break;
		case R.id.title_btn_back:
			finish();
			break;
		}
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

	/**
	 * Fills the store header, status icons and map from one detail object and records it in
	 * freezer; any exception, such as from a null argument, is printed and the rest of the update
	 * is skipped.
	 */
	public void updateView(FreezerDetail freezerDetail) {
		try {
			freezer = freezerDetail;
			// An empty or null store name falls back to a fixed resource string; the address below
			// follows the same rule.
			tvStoreName
					.setText(StringUtils.isEmpty(freezerDetail.getStoreName()) ? this
							.getResources().getString(R.string.string222)
							: freezerDetail.getStoreName());
			tvStoreAddress
					.setText(StringUtils.isEmpty(freezerDetail
							.getStoreAddress()) ? this.getResources()
							.getString(R.string.string223) : freezerDetail
							.getStoreAddress());

			// Status "0" selects the online icon; any other value, including null, selects the off
			// icon.
			if ("0".equals(freezerDetail.getShiyongstatus())) {
				ivStateOnline.setImageResource(R.drawable.state_online);
			} else {
				ivStateOnline.setImageResource(R.drawable.state_online_off);
			}

			// A null or empty temperature shows a fixed placeholder instead of blank text.
			if (TextUtils.isEmpty(freezerDetail.getCurrentTemperature())) {
				tvTmp.setText("一");
			} else {
				tvTmp.setText(freezerDetail.getCurrentTemperature());
			}

			if ("0".equals(freezerDetail.getWeizhistatus())) {
				ivStateLocation.setImageResource(R.drawable.state_change);
			} else {
				ivStateLocation.setImageResource(R.drawable.state_change_off);
			}

			mapAddPositionFlag(freezerDetail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places a marker and centres the camera only when both coordinates parse to non-zero values;
	 * for example latitude "31.2" with longitude "0" fails the test, and an unparsable or null
	 * string throws into the catch below, so in both cases the map and navigation button stay
	 * unchanged.
	 */
	private void mapAddPositionFlag(FreezerDetail freezerDetail) {
		try {
			if (Double.parseDouble(freezerDetail.getLatitude()) != 0
					&& Double.parseDouble(freezerDetail.getLongitude()) != 0) {
				btn_navigation.setVisibility(View.VISIBLE);
				MarkerOptions markerOption = new MarkerOptions();
				LatLng latLng = new LatLng(Double.parseDouble(freezerDetail
						.getLatitude()), Double.parseDouble(freezerDetail
						.getLongitude()));
				markerOption.position(latLng);
				// The title carries the asset number; the snippet carries the store name and
				// address on two lines.
				markerOption.title(
						getString(R.string.stringValue16)
								+ freezerDetail.getAssetsNum()).snippet(
						getString(R.string.stringValue24)
								+ freezerDetail.getStoreName()
								+ "\n"
								+ getString(R.string.stringValue25)
								+ freezerDetail.getStoreAddress());
				markerOption.draggable(true);
				// A reload (after the fault screen) replaces the marker instead of adding a second one.
				aMap.clear();
				// showInfoWindow opens the title and snippet bubble right away, without a tap.
				Marker addMarker = aMap.addMarker(markerOption);
				addMarker.showInfoWindow();

				// Bounds built from a single point, with 10 pixels of padding, centre the camera
				// on the marker.
				LatLngBounds bounds = new LatLngBounds.Builder()
						.include(latLng).build();
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取冰柜详细信息
	 */
	public void getFreezerDetailInfo() {
		// Sends the asset id and user id to the details endpoint; the loading dialog opens in
		// onStart and is closed on both success and failure.
		ParseObjectProtocol protocol = new ParseObjectProtocol<FreezerDetailResponse>(
				FreezerDetailActivity.this, ChannelUtil
						.getHost(FreezerDetailActivity.this)
						+ "service/remoting/freezer/details/",
				FreezerDetailResponse.class);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", freeezerDetailId);
		map.put("userId", FreezerApplication.getSavedUser().getId());
		protocol.getData(map,
				new IResponseCallback<DataSourceModel<FreezerDetailResponse>>() {
					@Override
					public void onStart() {
						showLoadingDialog();
					}

					@Override
					public void onSuccess(
							DataSourceModel<FreezerDetailResponse> data) {
						if (data.temp != null) {
							FreezerDetailResponse freezerDetailResponse = data.temp;
							// The same assets object feeds both view updates; if it is null,
							// updateView's catch absorbs the error and initFreezerDetailData skips
							// its work.
							updateView(freezerDetailResponse.getAssets());
							initFreezerDetailData(freezerDetailResponse
									.getAssets());
						}
						hidenDialog();
					}

					@Override
					public void onFailure(ErrorModel errorModel) {
						// Shows the server message when an error model is supplied, otherwise a
						// fixed resource string.
						if (errorModel != null) {
							showShortToast(errorModel.getMsg());
						} else {
							showShortToast(getResources().getString(
									R.string.string231));
						}
						hidenDialog();
					}
				});
	}

	/**
	 * Writes the labelled detail fields; the first group passes values through
	 * CommonUtil.getDefaultStrContent, while the second group appends the getter results directly
	 * to their labels.
	 */
	public void initFreezerDetailData(FreezerDetail freezerDetail) {
		if (freezerDetail != null) {
			tvAssertNumber.setText(getResources().getString(R.string.string224)
					+ CommonUtil.getDefaultStrContent(freezerDetail
							.getAssetsNum()));
			tvProductModel.setText(getResources().getString(R.string.string225)
					+ CommonUtil.getDefaultStrContent(freezerDetail
							.getProductModel()));
			tvRfid.setText(getString(R.string.stringValue60)
					+ CommonUtil.getDefaultStrContent(freezerDetail.getRfid()));
			tvContacts.setText(getResources().getString(R.string.string227)
					+ CommonUtil.getDefaultStrContent(freezerDetail
							.getContacts()));
			tvContactPhone.setText(getResources().getString(
					R.string.stringValue64)
					+ CommonUtil.getDefaultStrContent(freezerDetail
							.getStorePhoneNum()));
			tvWeekSignedCount.setText(getResources().getString(
					R.string.string229)
					+ CommonUtil.getDefaultStrContent(freezerDetail
							.getWeekCheck()));
			tvStoreAddress2.setText(getResources().getString(R.string.string230)
					+ CommonUtil.getDefaultStrContent(freezerDetail
							.getAutomaticAddress()));

			manufacturer.setText(getString(R.string.manufacturer)
					+ freezerDetail.getManufacturer());
			productModelType.setText(getString(R.string.productModelType)
					+ freezerDetail.getProductModelType());
			putInYearTv.setText(getString(R.string.putInYearTv)
					+ freezerDetail.getPutInYear());
			assetTypeNameTv.setText(getString(R.string.stringValue18)
					+ freezerDetail.getAssetTypeName());
			agency_name.setText(getString(R.string.agency_name)
					+ freezerDetail.getAgencyName());
			attributesTv.setText(getString(R.string.attributes)
					+ freezerDetail.getAttributesName());
			ischecktv.setText(getString(R.string.ischeck)
					+ freezerDetail.getIsChecked());
			manufacturer.setText(getString(R.string.manufacturer)
					+ freezerDetail.getManufacturer());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return from request 100, the fault screen, reloads the details and
		// fault state; any other result is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				getFreezerDetailInfo();
				this.getBreakDescribe();
			}
		}
	}
}
