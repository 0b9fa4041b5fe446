/*
 * Collects the fields of a new store and posts them to the add-store endpoint. It uses a
 * three-level province, city and district picker whose lists are loaded from the server one level
 * at a time. When the caller passes a nonzero latitude and longitude, the region and detail
 * address are first looked up from that location and used to preselect the picker. The shared
 * array mCitySelected holds the chosen region as name and code pairs, and the picker builder, the
 * submit checks and the request body all read it. The picker and both protocols exist only after
 * initData has run, which happens once the location lookup has ended either way.
 */
package com.dordero.freezer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.RegionCodeBean;
import com.dordero.freezer.bean.RegionInfo;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.RegionResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.Utils;
import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.ProvinceModel;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.functions.Action1;

public class MyShopAddActivity extends BaseActivity implements View.OnClickListener {
    private EditText etStoreName, etStoreNum, etArea, etLeader, etContractPhone, etComment;

    private TextView tv_local_city, tvStoreLocal;
    private ParseStringProtocol protocolAdd;
    private ParseObjectProtocol protocolGetProvinces;//获取城市省区域的协议
    private String assets_id;
    private IResponseCallback<DataSourceModel<String>> callbackAdd;
    private IResponseCallback<DataSourceModel<RegionResponse>> callbackGetProvinces;
    /**
     * Six slots in the order province name, province code, city name, city code, district name,
     * district code; the picker's array replaces it wholesale when a region is selected.
     */
    private String[] mCitySelected = new String[6];
    /**
     * The last city and province scrolled to in the picker, with the name at index 0 and the code
     * at index 1; they are used to discard late region replies and to place loaded lists.
     */
    private String[] mCityScrolled = new String[2];
    private String[] mProvinceScrolled = new String[2];
    CityPicker cityPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shop_add);

        // A missing extra becomes an empty string, so the add request always carries an assets_id
        // value.
        assets_id = getIntent().getStringExtra("assetsId");
        if (assets_id == null) assets_id = "";

        initView();

        initLocalCity();
    }

    private void initLocalCity() {

        // A zero in either coordinate is taken as no location, so the picker is built with nothing
        // preselected.
        Double locationLatitude = getIntent().getDoubleExtra("locationLatitude", 0.0d);
        Double locationLongitude = getIntent().getDoubleExtra("locationLongitude", 0.0d);
        if (locationLatitude == 0.0d || locationLongitude == 0.0d) {
            initData();
        } else {
            NetWorkManager.getAPIService()
                    .getRegionCodeByLocation(FreezerApplication.getSavedUser().getId(), locationLongitude,
                            locationLatitude)
                    .compose(SchedulerProvider.applySchedulers())
                    .compose(ResponseTransformer.handleResult())
                    .compose(ResponseTransformer.showNetProgress(MyShopAddActivity.this))
                    .subscribe(new Action1<RegionCodeBean>() {
                        @Override
                        public void call(RegionCodeBean regionCodeBean) {
                            // Fill the six region slots from the lookup so initData can preset the
                            // picker and the submit check passes without opening it.
                            mCitySelected[0] = regionCodeBean.getProvince_name();
                            mCitySelected[1] = regionCodeBean.getProvince_code();
                            mCitySelected[2] = regionCodeBean.getCity_name();
                            mCitySelected[3] = regionCodeBean.getCity_code();
                            mCitySelected[4] = regionCodeBean.getDistrict_name();
                            mCitySelected[5] = regionCodeBean.getDistrict_code();
                            tv_local_city.setText(String.format("%s-%s-%s", mCitySelected[0], mCitySelected[2], mCitySelected[4]));
                            tvStoreLocal.setText(regionCodeBean.getDetail_address());
                            initData();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // initData runs on both success and error, so the picker and protocols
                            // are built even when the lookup fails; the picker then simply starts
                            // with no preset.
                            showShortToast(throwable.getMessage());
                            initData();
                        }
                    });
        }
    }

    /**
     * Requests the child regions of parentid at the given level and forwards the outcome to
     * callbackGetProvinces. The levels are "1" for provinces with an empty parent, "2" for the
     * cities of a province and "3" for the districts of a city.
     */
    private void getData(final String parentid, final String type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("parentCode", parentid);    //父级的id号
        map.put("type", type);
        //3:区 2:市，1:省
        // Each reply reaches the callback of its own request: a late reply whose parent is no longer
        // the scrolled one is dropped instead of being attached under the current one.
        protocolGetProvinces.getData(map, new IResponseCallback<DataSourceModel<RegionResponse>>() {
            @Override
            public void onStart() {
                callbackGetProvinces.onStart();
            }

            @Override
            public void onSuccess(DataSourceModel<RegionResponse> data) {
                // Province lists always pass. A city list passes only if parentid still equals
                // mProvinceScrolled[1], and a district list only if it equals mCityScrolled[1].
                // For example, scrolling past province A to B sends two requests; if A's cities
                // arrive after B became current, A no longer matches and its list is dropped.
                if (type.equals("1") || parentid.equals((type.equals("2") ? mProvinceScrolled : mCityScrolled)[1])) {
                    callbackGetProvinces.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Failures are forwarded without the staleness check.
                callbackGetProvinces.onFailure(errorModel);
            }
        });
    }

    private void initData() {

        CityPicker.Builder builder = new CityPicker.Builder(this).textSize(Utils.sp2px(this, 4))
                .titleTextColor("#000000")
                .backgroundPop(0xA0000000)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10);
        // The picker is preset only when all six slots are filled, as after a successful location
        // lookup; a partly filled array leaves it unset.
        if (StringUtils.isNotEmpty(mCitySelected[0])
                && StringUtils.isNotEmpty(mCitySelected[1])
                && StringUtils.isNotEmpty(mCitySelected[2])
                && StringUtils.isNotEmpty(mCitySelected[3])
                && StringUtils.isNotEmpty(mCitySelected[4])
                && StringUtils.isNotEmpty(mCitySelected[5])) {
            builder.province(mCitySelected[0], mCitySelected[1])
                    .city(mCitySelected[2], mCitySelected[3])
                    .district(mCitySelected[4], mCitySelected[5]);
        }
        cityPicker = builder.build();

        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                Log.i("MyShopAddActivity", "onSelected:" + citySelected[1] + "_" + citySelected[3] + "_" + citySelected[5]);
                //省份,城市，地区
                mCitySelected = citySelected;
                tv_local_city.setText(String.format("%s-%s-%s", mCitySelected[0], mCitySelected[2], mCitySelected[4]));
                // A new region clears the detail address, since a value filled from the location
                // lookup belonged to the old region.
                tvStoreLocal.setText("");
            }

            @Override
            public void onCancel() {
            }
        });

        cityPicker.setOnScrollToCityListener(new CityPicker.OnScrollToCityListener() {
            @Override
            public void onScrolled(String[] cityScrolled) {
                // Stored before the request so the stale-reply check in getData compares against
                // this city.
                mCityScrolled = cityScrolled;
                getData(cityScrolled[1], "3");//这里传出的是区
                Log.i("MyShopAddActivity", "onScrolled:" + "city");
            }
        });
        cityPicker.setOnScrollToProvinceListener(new CityPicker.OnScrollToProvinceListener() {
            @Override
            public void onScrolled(String[] provinceScrolled) {
                mProvinceScrolled = provinceScrolled;
                getData(provinceScrolled[1], "2");//这里传出的是市
                Log.i("MyShopAddActivity", "onScrolled:" + "province");
            }
        });
        // Both protocols are built against the host returned by ChannelUtil.getHost.
        protocolAdd = new ParseStringProtocol(this, ChannelUtil.getHost(this) + "service/remoting/store/addStore/");
        callbackAdd = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                hidenDialog();
                showShortToast(getResources().getString(R.string.string339));
                // After a successful add, the screen closes and returns to the caller.
                finish();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                Log.v("==错误返回", errorModel.getMsg() + "");
                hidenDialog();
                showShortToast(errorModel.getMsg());
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        };

        protocolGetProvinces = new ParseObjectProtocol<>(this, ChannelUtil.getHost(this) + "service/remoting/freezer/getRegionListByParentCode/",
                RegionResponse.class);
        callbackGetProvinces = new IResponseCallback<DataSourceModel<RegionResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<RegionResponse> data) {
                // Re-enables the confirm button that onStart disabled.
                cityPicker.setOKEnable(true);
                hidenDialog();
                List<RegionInfo> listRegion = new ArrayList<>();
                // The level of the list is decided by the type of its first entry, so all entries
                // are treated as that level; an empty list changes no picker data.
                listRegion.addAll(data.temp.getData());
                if (listRegion.size() > 0) {
                    Log.i("MyShopAddActivity", "onSuccess:" + listRegion.get(0).getType());
                    if (listRegion.get(0).getType().equals("1")) {
                        List<ProvinceModel> listProvince = new ArrayList<>();
                        for (RegionInfo regionInfo : listRegion) {
                            ProvinceModel model = new ProvinceModel();
                            model.setId(regionInfo.getRegioncode());
                            model.setName(regionInfo.getRegionname());
                            listProvince.add(model);
                        }
                        cityPicker.initProvince(listProvince);
                    }
                    if (listRegion.get(0).getType().equals("2")) {
                        List<CityModel> listCity = new ArrayList<>();
                        for (RegionInfo regionInfo : listRegion) {
                            CityModel model = new CityModel();
                            model.setId(regionInfo.getRegioncode());
                            model.setName(regionInfo.getRegionname());
                            listCity.add(model);
                        }
                        // City and district lists are attached under the name of the last scrolled
                        // province or city, which the check in getData has matched against the
                        // request's parent code.
                        cityPicker.setCityData(mProvinceScrolled[0], listCity);
                    }
                    if (listRegion.get(0).getType().equals("3")) {
                        List<DistrictModel> listDistrict = new ArrayList<>();
                        for (RegionInfo regionInfo : listRegion) {
                            DistrictModel model = new DistrictModel();
                            model.setId(regionInfo.getRegioncode());
                            model.setName(regionInfo.getRegionname());
                            listDistrict.add(model);
                        }
                        cityPicker.setAreasData(mCityScrolled[0], listDistrict);
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                // Confirm stays disabled after a failed load, so a region whose child list never
                // arrived cannot be chosen.
                cityPicker.setOKEnable(false);
            }

            @Override
            public void onStart() {
                // Disabling confirm while a level loads stops the user from selecting a province
                // or city before its children reach the picker.
                cityPicker.setOKEnable(false);
                showLoadingDialog();
            }
        };
    }

    private void postData(String storeName, String storeAddress, String area, String contractPhone, String assets_id, String leader, String comment) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("store_name", storeName);
        // The three region names are prefixed to the trimmed detail text without separators; for
        // example, names P, C and D with detail "12 Main" give "PCD12 Main". The region codes are
        // sent separately below.
        map.put("store_address", mCitySelected[0] + mCitySelected[2] + mCitySelected[4] + storeAddress);
        map.put("assets_id", assets_id);
        map.put("area", area);
        map.put("phone_number", contractPhone);
        map.put("id", "");
        // The store number is read from its field here rather than passed in, and it is not
        // checked before submit.
        map.put("storeNum", etStoreNum.getText().toString());
        map.put("storeKeeper", leader);
        map.put("remark", comment);
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("provinceCode", mCitySelected[1]);
        map.put("cityCode", mCitySelected[3]);
        map.put("districtCode", mCitySelected[5]);

        protocolAdd.postData(map, callbackAdd);
    }


    private void initView() {
        TextView tvName = (TextView) findViewById(R.id.title_tv_name);
        tvName.setText(R.string.string340);
        findViewById(R.id.title_btn_back).setOnClickListener(this);

        tv_local_city = (TextView) findViewById(R.id.tv_local_city);
        tv_local_city.setOnClickListener(this);

        // The store-location view is looked up as an EditText, so the detail address can be typed
        // as well as filled from the location lookup.
        tvStoreLocal = (EditText) findViewById(R.id.tv_store_local);
        etArea = (EditText) findViewById(R.id.edt_area);
        etLeader = (EditText) findViewById(R.id.et_leader);
        etContractPhone = (EditText) findViewById(R.id.et_contract_phone);
        etComment = (EditText) findViewById(R.id.et_comment);
        etStoreName = (EditText) findViewById(R.id.et_store_name);
        etStoreNum = (EditText) findViewById(R.id.et_store_num);

        //电话号码输入过滤
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Input is kept if it is all digits or is a piece of "-/" such as "-" or "/".
                // Commons-lang isNumeric returns true for an empty string, so deletions pass. A
                // paste such as "12-3" fails both tests and is dropped whole with a toast.
                if (!StringUtils.isNumeric(source.toString()) && !"-/".contains(source)) {
                    showShortToast(getString(R.string.hite_number_err));
                    source = "";
                }
                return source;
            }
        };
        // The character filter runs first, then the 30-character length cap.
        InputFilter[] filters = {filter, new InputFilter.LengthFilter(30)};
        etContractPhone.setFilters(filters);

        Button mCommit = (Button) findViewById(R.id.btn_commit_my_shop);
        mCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_local_city:
                // The first tap loads the province list instead of showing the picker; later taps,
                // once provinces are present, open it.
                if (!cityPicker.hasProvince()) {
                    getData("", "1");//调用接口，获取省
                } else {
                    cityPicker.show();
                }
                break;
            case R.id.btn_commit_my_shop:
                String area = etArea.getText().toString();
                String leader = etLeader.getText().toString();
                String contractPhone = etContractPhone.getText().toString();
                String comment = etComment.getText().toString();
                String storeName = etStoreName.getText().toString();

                // Checks run in this order: store name, leader, phone, the six region slots, then
                // the detail address. The first failure shows its toast and stops the submit; area
                // and comment are not required.
                if (StringUtils.isEmpty(storeName)) {
                    showShortToast(getResources().getString(R.string.string341));
                    return;
                }
                if (StringUtils.isEmpty(leader)) {
                    showShortToast(getResources().getString(R.string.string344));
                    return;
                }
                if (StringUtils.isEmpty(contractPhone)) {
                    showShortToast(getResources().getString(R.string.string345));
                    return;
                }
                if (mCitySelected == null
                        || StringUtils.isEmpty(mCitySelected[0])
                        || StringUtils.isEmpty(mCitySelected[1])
                        || StringUtils.isEmpty(mCitySelected[2])
                        || StringUtils.isEmpty(mCitySelected[3])
                        || StringUtils.isEmpty(mCitySelected[4])
                        || StringUtils.isEmpty(mCitySelected[5])) {
                    showShortToast(getResources().getString(R.string.hint_edit_city_code));
                    return;
                }
                if (tvStoreLocal.getText().toString().trim().isEmpty()) {
                    showShortToast(getResources().getString(R.string.hint_edit_store_code));
                    return;
                }
                postData(storeName, tvStoreLocal.getText().toString().trim(), area, contractPhone, assets_id, leader, comment);
                break;
            case R.id.title_btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}
