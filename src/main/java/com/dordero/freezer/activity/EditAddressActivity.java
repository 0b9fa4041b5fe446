/*
 * Collects a delivery address for a product exchange and posts it to the server. Tapping the
 * location field fills a three-level CityPicker lazily: the first tap fetches provinces, and each
 * scroll to a province or city fetches that level's children through getData. callbackGetProvinces
 * turns those replies into picker models according to the type of the first returned region. A
 * picker selection fills mCitySelected with names and codes, and the confirm button checks the
 * region and the text fields before postAdd sends everything through protocolAdd; callbackAdd
 * closes the screen on success and toasts a message on failure.
 */
package com.dordero.freezer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.RegionInfo;
import com.dordero.freezer.response.RegionResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.StringUtils;
import com.landeren.mycommon.utils.Utils;
import com.lljjcoder.citypickerview.model.CityModel;
import com.lljjcoder.citypickerview.model.DistrictModel;
import com.lljjcoder.citypickerview.model.ProvinceModel;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
    private String productId;
    private Button btnBack;
    private TextView tvTitle;
    private Button btnSure;
    private EditText etUser;
    private EditText etPhone;
    private TextView tvLocal;
    private EditText etMark;
    private EditText etLocalDetail;
    /**
     * Filled by the picker as name/code pairs: even indexes hold the province, city and district
     * names shown in tvLocal, and odd indexes hold the codes that postAdd sends. All six start
     * null, which the confirm check treats as no region chosen.
     */
    private String[] mCitySelected = new String[6];//省市区
    /**
     * Level of the latest region request, written by getData.
     */
    private String type = "1";
    private String parentid;
    /**
     * Last scrolled city and province reported by the picker. Index 1 is sent as the parent code
     * of the child request and checked against late replies; index 0 is passed back to the picker
     * along with the children.
     */
    private String[] mCityScrolled = new String[2];
    private String[] mProvinceScrolled = new String[2];

    private ParseStringProtocol protocolAdd;
    private IResponseCallback<DataSourceModel<String>> callbackAdd;

    private ParseObjectProtocol protocolGetProvinces;
    private IResponseCallback<DataSourceModel<RegionResponse>> callbackGetProvinces;
    private CityPicker cityPicker;
    private CityPicker.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        productId = getIntent().getStringExtra("productId");
        initView();
        initData();
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        tvTitle.setText(R.string.string323);
        btnBack = (Button) findViewById(R.id.title_btn_back);
        btnBack.setOnClickListener(this);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        tvLocal = (TextView) findViewById(R.id.tv_local);
        tvLocal.setOnClickListener(this);
        etUser = (EditText) findViewById(R.id.et_user_name);
        etPhone = (EditText) findViewById(R.id.et_phone_number);
        etMark = (EditText) findViewById(R.id.et_mark);
        etLocalDetail = (EditText) findViewById(R.id.et_local_detail);
        StringUtils.setProhibitEmoji(etUser);
        StringUtils.setProhibitEmoji(etPhone);
        StringUtils.setProhibitEmoji(etMark);
        StringUtils.setProhibitEmoji(etLocalDetail);
        builder = new CityPicker.Builder(EditAddressActivity.this);
        // The province wheel wraps around, while the city and district wheels stop at their ends.
        cityPicker = builder.textSize(20)
                .titleTextColor("#000000")
                .backgroundPop(0xa0000000)
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The picker passes six strings laid out as described for mCitySelected; the label
                // shows only the three names.
                mCitySelected = citySelected;
                tvLocal.setText(mCitySelected[0] + " " + mCitySelected[2] + " " + mCitySelected[4]);
            }

            @Override
            public void onCancel() {

            }
        });
        cityPicker.setOnScrollToCityListener(new CityPicker.OnScrollToCityListener() {
            @Override
            public void onScrolled(String[] cityScrolled) {
                mCityScrolled = cityScrolled;
                // Scrolling to a city requests its districts (type 3) using the city's code at
                // index 1; mCityScrolled is stored first because the reply is matched and attached
                // using it.
                getData(cityScrolled[1], "3");
            }
        });
        cityPicker.setOnScrollToProvinceListener(new CityPicker.OnScrollToProvinceListener() {
            @Override
            public void onScrolled(String[] provinceScrolled) {
                mProvinceScrolled = provinceScrolled;
                // Scrolling to a province requests its cities (type 2); mProvinceScrolled is
                // stored first because the reply is matched and attached using it.
                getData(provinceScrolled[1], "2");
            }
        });
    }

    private void setView(List<ProvinceModel> list) {
        cityPicker.initProvince(list);
    }

    private void initData() {
        protocolGetProvinces = new ParseObjectProtocol(this,
                ChannelUtil.getHost(this) + "service/remoting/freezer/getRegionListByParentCode/",
                RegionResponse.class);
        callbackGetProvinces = new IResponseCallback<DataSourceModel<RegionResponse>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(DataSourceModel<RegionResponse> data) {
                // The level is taken from the first region's type, not from the requested type,
                // and an empty list changes nothing. Type 1 builds province models and opens the
                // picker, which is how the first tap on tvLocal ends. Types 2 and 3 hand cities or
                // districts to the picker under the value at index 0 of the scrolled province or
                // city.
                List<RegionInfo> listRegion = new ArrayList<>();
                listRegion.addAll(data.temp.getData());
                if (listRegion.size() > 0) {
                    if (listRegion.get(0).getType().equals("1")) {
                        List<ProvinceModel> listProvince = new ArrayList<>();
                        for (RegionInfo regionInfo : listRegion) {
                            ProvinceModel provinceModel = new ProvinceModel();
                            provinceModel.setId(regionInfo.getRegioncode());
                            provinceModel.setName(regionInfo.getRegionname());
                            listProvince.add(provinceModel);
                        }
                        setView(listProvince);
                        cityPicker.show();
                    }
                    if (listRegion.get(0).getType().equals("2")) {
                        List<CityModel> listCity = new ArrayList<>();
                        for (RegionInfo regionInfo : listRegion) {
                            CityModel cityModel = new CityModel();
                            cityModel.setId(regionInfo.getRegioncode());
                            cityModel.setName(regionInfo.getRegionname());
                            listCity.add(cityModel);
                        }
                        cityPicker.setCityData(mProvinceScrolled[0], listCity);
                    }
                    if (listRegion.get(0).getType().equals("3")) {
                        List<DistrictModel> listDistrict = new ArrayList<>();
                        for (RegionInfo regionInfo : listRegion) {
                            DistrictModel districtModel = new DistrictModel();
                            districtModel.setId(regionInfo.getRegioncode());
                            districtModel.setName(regionInfo.getRegionname());
                            listDistrict.add(districtModel);
                        }
                        cityPicker.setAreasData(mCityScrolled[0], listDistrict);
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
            }
        };

        // Posts the exchange record; only the msg of the reply is used.
        protocolAdd = new ParseStringProtocol(this,
                ChannelUtil.getHost(this) + "service/remoting/freezer/addProductExchangeRecord/");
        callbackAdd = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(DataSourceModel<String> data) {
                hidenDialog();
                // The server message is shown only when present, and the screen closes either way.
                if (!TextUtils.isEmpty(data.msg)) {
                    Utils.toastShow(EditAddressActivity.this, data.msg);
                }
                finish();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                // Falls back to a fixed string resource when the server gives no message.
                if (TextUtils.isEmpty(errorModel.getMsg()))
                    Utils.toastShow(EditAddressActivity.this, getResources().getString(R.string.string217));
                else Utils.toastShow(EditAddressActivity.this, errorModel.getMsg());
            }
        };
    }

    /**
     * @param parentid 上级区域编码
     * @param type     1省2市3区
     */
    private void getData(final String parentid, final String type) {
        // Type "1" with an empty parent code asks for the provinces, and every call reads userId
        // from the saved user.
        this.type = type;
        Map<String, String> params = new HashMap<>();
        params.put("parentCode", parentid);
        params.put("type", type);
        params.put("userId", FreezerApplication.getSavedUser().getId());
        // Each reply reaches the callback of its own request: a late reply whose parent is no longer
        // the scrolled one is dropped instead of being attached under the current one.
        protocolGetProvinces.getData(params, new IResponseCallback<DataSourceModel<RegionResponse>>() {
            @Override
            public void onStart() {
                callbackGetProvinces.onStart();
            }

            @Override
            public void onSuccess(DataSourceModel<RegionResponse> data) {
                // Province replies are always delivered. For type 2 the parent is compared with
                // mProvinceScrolled[1], and for type 3 with mCityScrolled[1]. For example,
                // scrolling from province A to B before A's cities arrive leaves
                // mProvinceScrolled[1] at B's code, so A's reply fails the check. Failures are
                // passed on regardless of staleness.
                if (type.equals("1") || parentid.equals((type.equals("2") ? mProvinceScrolled : mCityScrolled)[1])) {
                    callbackGetProvinces.onSuccess(data);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                callbackGetProvinces.onFailure(errorModel);
            }
        });
    }

    /**
     * Sends the three region codes from the odd indexes of mCitySelected along with the typed
     * fields; onClick calls this only after all six region entries are non-null.
     */
    private void postAdd() {
        Map<String, String> params = new HashMap<>();
        params.put("productId", productId);
        params.put("receiver", etUser.getText().toString());
        params.put("receiverPhone", etPhone.getText().toString());
        params.put("provinceCode", mCitySelected[1]);
        params.put("cityCode", mCitySelected[3]);
        params.put("districtCode", mCitySelected[5]);
        params.put("address", etLocalDetail.getText().toString());
        params.put("remark", etMark.getText().toString());
        // Any exception while reading the saved user's id is swallowed, so the request is still
        // sent, just without userId.
        try {
            params.put("userId", FreezerApplication.getSavedUser().getId());
        } catch (Exception e) {
        }
        protocolAdd.postData(params, callbackAdd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_local:
                // The first tap has no provinces yet, so it requests them with an empty parent
                // code and the picker opens from the reply; later taps reopen the picker directly.
                if (!cityPicker.hasProvince()) getData("", "1");
                else cityPicker.show();
                break;
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.btn_sure:
                // Checks run in the order region, detail address, receiver name, phone. The first
                // one that fails shows its message and stops, so a tap shows at most one message.
                // The region counts as complete only after a picker selection has filled all six
                // entries.
                if (mCitySelected[0] == null || mCitySelected[1] == null || mCitySelected[2] == null
                        || mCitySelected[3] == null || mCitySelected[4] == null || mCitySelected[5] == null) {
                    Utils.toastShow(this, getResources().getString(R.string.string324));
                    break;
                }
                if (TextUtils.isEmpty(etLocalDetail.getText().toString())) {
                    Utils.toastShow(this, getResources().getString(R.string.string325));
                    break;
                }
                if (TextUtils.isEmpty(etUser.getText().toString())) {
                    Utils.toastShow(this, getResources().getString(R.string.string326));
                    break;
                }
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Utils.toastShow(this, getResources().getString(R.string.string327));
                    break;
                }
                postAdd();
                break;
        }
    }
}
