/*
 * Shows and edits the scan evidence record for one freezer asset. onCreate reads the launch extras
 * (type, actionType, id and an optional serialized SignedResponse) and builds the views in
 * initView and the request protocols in initData. It then either fills the page from the passed
 * response, or, in scan mode, starts a one-shot location fix and fetches the record through
 * getSignedInfo into setViewData. The user's picks for store, channel levels, market label, door
 * state, photos, break description, agreement and map position go into recordBean and fields.
 * Commit validates the picks, uploads photos one at a time through upLoadImg and MyHandler, posts
 * addCheckRecord and then may add an agreement, while save writes a local draft instead.
 */
package com.dordero.freezer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.DeviceSignedActionAdapter;
import com.dordero.freezer.bean.AddCheckRecordBean;
import com.dordero.freezer.bean.AssetsAgreementListBean;
import com.dordero.freezer.bean.AssetsInfo;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.bean.SelectByTypeBean;
import com.dordero.freezer.bean.SignedImageInfo;
import com.dordero.freezer.bean.StoreInfo;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.response.CheckRecordInfo;
import com.dordero.freezer.response.SignedResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.DbUtils;
import com.dordero.freezer.utils.ImageCaptureManager;
import com.dordero.freezer.utils.SPUtil;
import com.dordero.freezer.view.BottomObjectOptionView;
import com.dordero.freezer.view.BottomOptionView;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.FileUtils;
import com.landeren.mycommon.utils.SystemUtil;
import com.landeren.mycommon.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 扫码取证详情
 */
public class DeviceSignedScanActionActivity extends BaseActivity implements View.OnClickListener {

    public static final int SIGNED_SUCCESS = 100;//签收完成
    /**
     * Holds the most recently created instance of this screen; onCreate assigns it before using it
     * as the context for SPUtil.
     */
    public static Activity instance;
    /**
     * Read in setViewData: the server's store is shown while this is true or while no store has
     * been shown yet; otherwise the flag is set to false and the store already on screen is kept.
     */
    public static boolean isSetStoreData = true;
    private Button btn_save, btnCommit;
    private LinearLayout llLeader;
    /**
     * Page mode, overwritten in onCreate from the "type" extra: "0" (SCAN_TYPE) is a fresh scan,
     * DETAILS_TYPE is a stored record shown read-only, and SAVE_TYPE is a saved draft. Some checks
     * compare against the literal "0" rather than SCAN_TYPE.
     */
    private String type = "0";//0扫码进来1点击进来
    /**
     * Photo list shared by the grid adapter, the upload chain, the draft and the commit form. The
     * upload chain passes indexes into this list as message arg1, so the list must not be
     * reordered while uploads run.
     */
    List<DeviceSignedActionImage> dataList = new ArrayList<>();
    private GridView mGrid;
    private TextView tv_open_close, tv_channel_type, tv_second_channel_type, tv_third_channel_type, tv_market_label, tv_map_mode;
    private DeviceSignedActionAdapter adapter;
    /**
     * protocolGetDetail serves details mode and protocolScanDetail serves every other mode;
     * getSignedInfo picks one, and both deliver to callbackGetDetail.
     */
    private ParseObjectProtocol<SignedResponse> protocolGetDetail, protocolScanDetail;
    private IResponseCallback<DataSourceModel<SignedResponse>> callbackGetDetail;
    private IResponseCallback<DataSourceModel<String>> callbackAddCheck;
    private ParseStringProtocol protocolUpload, protocolAddCheck;
    private String id;
    private SPUtil sputil;
    private AssetsInfo assetsInfo;
    private TextView tvAsset, tvAssetModel, tvAssetRFID, tvAssetId, tvModel, tvShopName, tvShopPerson, tvPhone, tvAddress, tv_analy, tv_manager, tv_img, tv_time;
    private LinearLayout goodsCompetitor, goodsPrepare;
    private TextView tvLeaderName;
    protected CompositeSubscription msubscription;
    private ImageCaptureManager captureManager;
    private RelativeLayout llShop;
    /**
     * Stays "0" until setFreezerToView replaces it with the asset id. It is sent to the store
     * list, analysis, manager, agreement and movie path screens and with every photo upload.
     */
    private String assetsId = "0";
    /**
     * Both stay 0 until a location fix or a map pick arrives; commitDeviceSign treats a latitude
     * of 0 as having no location.
     */
    private double locationLatitude, locationLongitude;//纬度，经度
    private String locationAddress = "";
    private TextView tvCheckTime;
    /**
     * Request code for BreakDescribeActivity, matched in onActivityResult.
     */
    public static int request_code_break = 10;
    private TextView tvError;
    private TextView tv_remark;
    private String storeId = "";
    /**
     * mal_remark and malfunction come back from BreakDescribeActivity and go to both the commit
     * and the draft. remark is filled from the details data or by request 20004, and is appended
     * to edt_remark in setFreezerToView.
     */
    private String remark = "", mal_remark = "", malfunction = "";
    /**
     * Set only in scan mode, in initView. It is sent as scanCodeTime and stored with the draft.
     */
    private String createTime = "";
    private EditText edt_remark, edt_leader_phone;
    /**
     * Taken from the server response in setViewData, then passed to the manager list, the draft
     * and the commit form.
     */
    private String checkRecordUUID = "";
    /**
     * Launch extra that defaults to 0; it is forwarded unchanged to both the fetch and the commit.
     */
    private int actionType;
    private TextView tv_location_position;
    ImageView iv_show_flag1, iv_show_flag2, iv_show_flag3, iv_show_flag4;
    SignedResponse signedResponse;
    private StoreInfo storeInfo;
    private TextView tv_toufangxieyi;
    /**
     * Set from the agreement list result. When it is not null after a successful commit, addAssets
     * runs before the screen closes.
     */
    AssetsAgreementListBean.AssetsAgreementBean agreementBean;
    /**
     * Request codes for the map picker and the agreement list; REQUEST_CODE_MAP is answered with
     * MapActivity.type instead of RESULT_OK.
     */
    private int REQUEST_CODE_MAP = 14;
    private int REQUEST_CODE_ASSETS = 15;
    /**
     * 扫码取证的类型
     */
    public static final String SCAN_TYPE = "0";
    /**
     * 已经添加过扫码取证取证记录类型
     */
    public static final String DETAILS_TYPE = "1";
    /**
     * 保存扫码信息的类型
     */
    public static final String SAVE_TYPE = "2";

    /**
     * The order matters: handler must exist before any upload message can be sent, type must be
     * read before initView because initView branches on it, and recordBean must exist before
     * setViewData copies the asset's codes into it. A passed SignedResponse fills and locks the
     * page and skips both location and fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_scan_signed_action);
        handler = new MyHandler(DeviceSignedScanActionActivity.this);
        instance = this;
        sputil = SPUtil.getInstance(instance);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        actionType = intent.getIntExtra("actionType", 0);
        id = intent.getStringExtra("id");
        if (id != null) {
            // Each non-null id is stored in SPUtil under "scan_code_ok_id", replacing the previous
            // one.
            sputil.putString("scan_code_ok_id", id);
        }
        msubscription = new CompositeSubscription();
        recordBean = new AddCheckRecordBean();
        initView();//初始化View
        initData();//初始化协议
        // This extra is present only when the page is opened from an already signed record; its
        // presence decides between the read-only path and the fetch path.
        signedResponse = (SignedResponse) intent.getSerializableExtra("SignedResponse");
        if (signedResponse != null) {//如果signedResponse不为空说明是从已签收详情界面进来
            setViewData(signedResponse);
            // allFalse runs after setViewData, so the loaded data is shown first and interaction
            // is turned off afterwards.
            allFalse();
        } else {
            if (type.equals("0")) {
                // One-shot fix: the listener stops location after its first callback whatever the
                // outcome. After a failed fix, latitude stays 0 and the address stays empty until
                // the user picks a point through tv_map_mode, and commit stays blocked until then.
                CommonUtil.startLocation(getApplicationContext(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        if (amapLocation != null) {
                            if (amapLocation.getErrorCode() == 0) {
                                //定位成功回调信息，设置相关消息
                                showShortToast("定位成功");
                                locationAddress = amapLocation.getAddress();//获取详细地址
                                locationLatitude = amapLocation.getLatitude();//获取纬度
                                locationLongitude = amapLocation.getLongitude();//获取经度
                                tv_location_position.setText(getString(R.string.location_position) + locationAddress);
                            } else {
                                showShortToast("定位失败");
                            }
                        }
                        // Runs for null results and error codes too, so no second callback is
                        // expected.
                        CommonUtil.stopLocation();
                    }
                });
            }
            // With no id nothing is fetched and assetsInfo stays null, so commitDeviceSign stops
            // at the freezer data check.
            if (id != null) {//不为空可以判断有ID进入或者扫码进入
                getSignedInfo();//向服务器拉去数据
            }
        }
    }


    /**
     * Binds every view and wires click handlers to onClick. It locks the pickers in details mode,
     * sets the title, buttons and time line per mode, and defines how grid taps act in each mode.
     * It must run after type is read.
     */
    private void initView() {
        tv_open_close = (TextView) findViewById(R.id.tv_open_close);
        tv_channel_type = (TextView) findViewById(R.id.tv_channel_type);
        tv_second_channel_type = (TextView) findViewById(R.id.tv_second_channel_type);
        tv_third_channel_type = (TextView) findViewById(R.id.tv_third_channel_type);
        tv_market_label = (TextView) findViewById(R.id.tv_market_label);
        edt_remark = (EditText) findViewById(R.id.edt_remark);
        edt_leader_phone = (EditText) findViewById(R.id.edt_leader_phone);
        tv_location_position = (TextView) findViewById(R.id.location_position);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_map_mode = (TextView) findViewById(R.id.tv_map_mode);
        tv_toufangxieyi = (TextView) findViewById(R.id.tv_toufangxieyi);
        tv_open_close.setOnClickListener(this);
        tv_channel_type.setOnClickListener(this);
        tv_second_channel_type.setOnClickListener(this);
        tv_third_channel_type.setOnClickListener(this);
        tv_market_label.setOnClickListener(this);
        tv_map_mode.setOnClickListener(this);
        tv_toufangxieyi.setOnClickListener(this);
        // For isBinPing users the third channel picker is disabled and its arrow removed;
        // commitDeviceSign skips the third channel check and addCheckRecord leaves the field out
        // for these users.
        if (FreezerApplication.getSavedUser().isBinPing()) {
            tv_third_channel_type.setEnabled(false);
            tv_third_channel_type.setCompoundDrawables(null, null, null, null);
        }
        // Details mode is read-only: pickers and text fields are disabled and the map picker is
        // hidden but still takes up its space.
        if (type.equals(DETAILS_TYPE)) {
            tv_open_close.setEnabled(false);
            tv_channel_type.setEnabled(false);
            tv_second_channel_type.setEnabled(false);
            tv_third_channel_type.setEnabled(false);
            tv_market_label.setEnabled(false);
            edt_leader_phone.setEnabled(false);
            edt_remark.setEnabled(false);
            tv_map_mode.setVisibility(View.INVISIBLE);
        }
        tvLeaderName = (TextView) findViewById(R.id.tv_leader_name);
        TextView tvLeaderDes = (TextView) findViewById(R.id.tv_leader_des);
        llLeader = (LinearLayout) findViewById(R.id.ll_leader);
        TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
        tvError = (TextView) findViewById(R.id.tv_error);
        tvError.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tvCheckTime = (TextView) findViewById(R.id.tv_check_time);
        findViewById(R.id.title_btn_back).setOnClickListener(this);
        findViewById(R.id.btn_show_movie_path).setOnClickListener(this);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        iv_show_flag1 = (ImageView) findViewById(R.id.iv_show_flag1);
        iv_show_flag2 = (ImageView) findViewById(R.id.iv_show_flag2);
        iv_show_flag3 = (ImageView) findViewById(R.id.iv_show_flag3);
        tvAsset = (TextView) findViewById(R.id.tv_asset_num);
        tvAssetModel = (TextView) findViewById(R.id.tv_model_name);
        tvAssetRFID = (TextView) findViewById(R.id.tv_rfid);
        tvAssetId = (TextView) findViewById(R.id.tv_asset_id);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopPerson = (TextView) findViewById(R.id.tv_shop_person);
        tvPhone = (TextView) findViewById(R.id.tv_shop_person_phone);
        tvAddress = (TextView) findViewById(R.id.tv_shop_address);
        goodsCompetitor = (LinearLayout) findViewById(R.id.rl_goods_analy);
        goodsCompetitor.setOnClickListener(this);
        goodsPrepare = (LinearLayout) findViewById(R.id.rl_goods_manager);
        goodsPrepare.setOnClickListener(this);
        mGrid = (GridView) findViewById(R.id.grid_view_device_signed_action);
        adapter = new DeviceSignedActionAdapter(DeviceSignedScanActionActivity.this);
        // Scan mode passes false to the adapter and every other mode passes true, the same split
        // used for grid taps below.
        if (type.equals("0")) {
            adapter.setShow(false);
        } else {
            adapter.setShow(true);
        }
        mGrid.setAdapter(adapter);
        // The grid height is recomputed for 3 columns here and again after each change to the
        // list, in loadPictrue and setimage.
        CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
        tv_analy = (TextView) findViewById(R.id.tv_analy);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tv_img = (TextView) findViewById(R.id.tv_img);
        if (type.equals(DETAILS_TYPE)) {
            tvTitleName.setText(getResources().getString(R.string.string396));
            btn_save.setVisibility(View.GONE);
            iv_show_flag1.setVisibility(View.INVISIBLE);
            btnCommit.setVisibility(View.GONE);
            findViewById(R.id.ll_info).setOnClickListener(this);
            tv_analy.setText(getResources().getString(R.string.string397));
            tv_manager.setText(getResources().getString(R.string.string398));
        } else if (type.equals("0")) {
            tvTitleName.setText(getResources().getString(R.string.string400));
            // Store selection is offered only in scan mode. In details mode the row opens the
            // shop's detail.
            llShop = (RelativeLayout) findViewById(R.id.ll_info);
            llShop.setOnClickListener(this);
            // The current time in milliseconds is passed as text to CommonUtil.getStringDate; the
            // result becomes createTime.
            createTime = CommonUtil.getStringDate(new Date().getTime() + "");
            tvCheckTime.setText(String.format("%s%s", getResources().getString(R.string.string401), createTime));
        } else {
            tvTitleName.setText(getResources().getString(R.string.string402));
        }
        if (type.equals("0")) {
            CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
        }
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In scan mode only items whose type is 1 open the camera; images loaded from the
                // server get type 0 in setimage and do nothing here.
                if (type.equals("0")) {
                    if (adapter.getItem(position).getType() == 1) {
                        selectPictrue();
                    }
                } else {
                    // Outside scan mode, only positions 0 to 4 open the image viewer; taps from
                    // position 5 on are ignored.
                    if (position < 5) {
                        Intent intent = new Intent(DeviceSignedScanActionActivity.this, ImageViewShowActivity.class);
                        String url = "";
                        DeviceSignedActionImage itemData = dataList.get(position);
                        // A local path is preferred over the server path. Only the server path is
                        // prefixed with Constants.hostImage.
                        if (itemData.getLocalUrl() != null) {
                            url = itemData.getLocalUrl();
                        } else if (itemData.getHttpUrl() != null) {
                            url = Constants.hostImage + itemData.getHttpUrl();
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
            }
        });
        // Created once here; setPictrue creates a new one if this reference is null.
        captureManager = new ImageCaptureManager(DeviceSignedScanActionActivity.this);
    }

    /**
     * Used when a SignedResponse is passed in: it disables the leader row and the photo grid,
     * renames the save button and hides the first flag icon.
     */
    private void allFalse() {//不可相应点击事件
        llLeader.setEnabled(false);
        mGrid.setEnabled(false);
        btn_save.setText(getResources().getString(R.string.string415));
        iv_show_flag1.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds each endpoint from ChannelUtil.getHost. callbackGetDetail shows the loading dialog on
     * start, hides it on either result and ignores a response with a null temp. callbackAddCheck
     * disables commit while posting and enables it again only on failure.
     */
    private void initData() {
        protocolGetDetail = new ParseObjectProtocol<>(DeviceSignedScanActionActivity.this,
                ChannelUtil.getHost(this) + "service/remoting/checkrecord/checkRecordDetails/", SignedResponse.class);//已签收详情
        protocolScanDetail = new ParseObjectProtocol<>(DeviceSignedScanActionActivity.this,
                ChannelUtil.getHost(this) + "service/remoting/checkrecord/addCheckRecordIndex/", SignedResponse.class);//扫描详情
        callbackGetDetail = new IResponseCallback<DataSourceModel<SignedResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<SignedResponse> response) {
                hidenDialog();
                // A response without temp leaves the page as it is, with no message.
                if (response.temp != null) {
                    signedResponse = response.temp;
                    setViewData(signedResponse);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                if (errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string265));
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        };

        protocolAddCheck = new ParseStringProtocol(DeviceSignedScanActionActivity.this, ChannelUtil.getHost(this)
                + "service/remoting/checkrecord/addCheckRecord/");
        callbackAddCheck = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                hidenDialog();
                showShortToast(getResources().getString(R.string.string404));
                // An agreement picked earlier is posted only after the check record succeeds;
                // without one the screen closes right away.
                if (agreementBean != null) {
                    addAssets(agreementBean);
                } else {
                    finish();
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                // Commit is enabled again so the user can retry after a failed post.
                btnCommit.setEnabled(true);
                showShortToast(errorModel.getMsg());
            }

            @Override
            public void onStart() {
                btnCommit.setEnabled(false);
                showLoadingDialog();
            }
        };

        // Photo upload endpoint used by upLoadImg for each local photo.
        protocolUpload = new ParseStringProtocol(DeviceSignedScanActionActivity.this, ChannelUtil.getHost(this) + Constants.uploadImageHaiEr);

    }

    /**
     * Posts the picked agreement's number, image and attributes for assetsId and the current user.
     * The screen closes after both success and error, because the check record has already been
     * saved by then. The subscription joins msubscription so onDestroy can cancel it.
     */
    private void addAssets(AssetsAgreementListBean.AssetsAgreementBean bean) {
        Subscription subscribe = NetWorkManager.getAPIService()
                .addAssetsAgreement(assetsId, bean.getAgreementNum(),
                        bean.getAgreementImage(), bean.getAttributes(), FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .compose(ResponseTransformer.showNetProgress(this))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showShortToast(getString(R.string.string218));
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        finish();
                    }
                });
        msubscription.add(subscribe);
    }


    /**
     * Starts the camera with request code 20002, which onActivityResult passes to setPictrue. An
     * IOException from dispatchTakePictureIntent is only printed and the camera is not opened.
     */
    public void selectPictrue() {
        if (Utils.checkSDCard()) {
            try {
                startActivityForResult(captureManager.dispatchTakePictureIntent(), 20002);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Utils.toastShow(DeviceSignedScanActionActivity.this, getResources().getString(R.string.string407));
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // A fresh request map per click; only the picker cases fill it before handing it to
        // showOption.
        Map<String, Object> param = new HashMap<>();
        switch (v.getId()) {
            // The map picker returns through onActivityResult with MapActivity.type as its result
            // code.
            case R.id.tv_map_mode:
                Intent mapIntent = new Intent(this, MapActivity.class);
                mapIntent.putExtra("type", 1);
                startActivityForResult(mapIntent, REQUEST_CODE_MAP);

                break;
            case R.id.ll_info:
                // In details mode the store row opens the shop's detail; otherwise it falls
                // through to the store picker with the current asset, store and location.
                if (type.equals(DETAILS_TYPE)) {
                    startActivity(new Intent(this, MyShopDetailActivity.class).putExtra("storeInfo", storeInfo));
                    break;
                }
                Intent shopIntent = new Intent(this, MyShopListActivity.class);
                shopIntent.putExtra("assetsId", assetsId + "");
                shopIntent.putExtra("storeId", storeId + "");
                shopIntent.putExtra("locationLatitude", locationLatitude);
                shopIntent.putExtra("locationLongitude", locationLongitude);
                // The result comes back as request 20001, which sets storeInfo and storeId.
                startActivityForResult(shopIntent, 20001);
                break;
            case R.id.tv_channel_type:
                //渠道类型
                param.put("type", "channel_type");
                param.put("parentId", "");
                param.put("userId", FreezerApplication.getSavedUser().getId());
                showOption(param, new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(final SelectByTypeBean selectByTypeBean) {
                        final String[] optionStrings = new String[selectByTypeBean.getList().size()];
                        for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                            optionStrings[i] = selectByTypeBean.getList().get(i).getLabel();
                        }
                        new BottomOptionView.Builder(DeviceSignedScanActionActivity.this)
                                .setDatas(optionStrings)
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // A new first level clears the second and third codes and
                                        // resets their labels, since those lists depend on the
                                        // parent chosen here.
                                        recordBean.setChannelType(selectByTypeBean.getList().get(position).getValue());
                                        recordBean.setSecondChannelType("");
                                        recordBean.setThirdChannelType("");
                                        tv_channel_type.setText(getString(R.string.channel_type) + optionStrings[position]);
                                        tv_second_channel_type.setText(getString(R.string.second_channel_type));
                                        tv_third_channel_type.setText(getString(R.string.third_channel_type));
                                    }
                                })
                                .build().show();
                    }
                });

                break;
            case R.id.tv_second_channel_type:

                // The second level needs a first level code that is non-empty and not "0"; "0"
                // counts as unset, matching commitDeviceSign.
                if (recordBean.getChannelType().isEmpty() || recordBean.getChannelType().equals("0")) {
                    showShortToast(getString(R.string.hite_choice_qudao));
                } else {
                    //二级渠道类型
                    param.put("type", "secondary_channel_type");
                    param.put("parentId", recordBean.getChannelType());
                    param.put("userId", FreezerApplication.getSavedUser().getId());
                    showOption(param, new Action1<SelectByTypeBean>() {
                        @Override
                        public void call(final SelectByTypeBean selectByTypeBean) {
                            final String[] optionStrings = new String[selectByTypeBean.getList().size()];
                            for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                                optionStrings[i] = selectByTypeBean.getList().get(i).getLabel();
                            }
                            new BottomOptionView.Builder(DeviceSignedScanActionActivity.this)
                                    .setDatas(optionStrings)
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // A new second level clears only the third code and
                                            // label.
                                            recordBean.setSecondChannelType(selectByTypeBean.getList().get(position).getValue());
                                            recordBean.setThirdChannelType("");
                                            tv_second_channel_type.setText(getString(R.string.second_channel_type) + optionStrings[position]);
                                            tv_third_channel_type.setText(getString(R.string.third_channel_type));
                                        }
                                    })
                                    .build().show();
                        }
                    });
                }


                break;
            case R.id.tv_third_channel_type:

                // The third level needs a second level code that is non-empty and not "0".
                if (recordBean.getSecondChannelType().isEmpty() || recordBean.getSecondChannelType().equals("0")) {
                    showShortToast(getString(R.string.hite_choice_qudao_2));
                } else {
                    //三级渠道类型
                    param.put("type", "third_channel_type");
                    param.put("parentId", recordBean.getSecondChannelType());
                    param.put("userId", FreezerApplication.getSavedUser().getId());
                    showOption(param, new Action1<SelectByTypeBean>() {
                        @Override
                        public void call(final SelectByTypeBean selectByTypeBean) {
                            final String[] optionStrings = new String[selectByTypeBean.getList().size()];
                            for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                                optionStrings[i] = selectByTypeBean.getList().get(i).getLabel();
                            }
                            new BottomOptionView.Builder(DeviceSignedScanActionActivity.this)
                                    .setDatas(optionStrings)
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            recordBean.setThirdChannelType(selectByTypeBean.getList().get(position).getValue());
                                            tv_third_channel_type.setText(getString(R.string.third_channel_type) + optionStrings[position]);
                                        }
                                    })
                                    .build().show();
                        }
                    });
                }
                break;
            case R.id.tv_market_label:
                param.put("type", "market_type");
                param.put("parentId", "");
                param.put("userId", FreezerApplication.getSavedUser().getId());
                //市场标签
                showOption(param, new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(final SelectByTypeBean selectByTypeBean) {
                        // The option view shows each entry's "label" field, while the code in
                        // "value" is stored in recordBean.
                        new BottomObjectOptionView.Builder<SelectByTypeBean.ListBean>(DeviceSignedScanActionActivity.this)
                                .setDatas(selectByTypeBean.getList(), "label", SelectByTypeBean.ListBean.class)
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        recordBean.setMarketType(selectByTypeBean.getList().get(position).getValue());
                                        tv_market_label.setText(getString(R.string.market_label) + selectByTypeBean.getList().get(position).getLabel());
                                    }
                                })
                                .build().show();
                    }
                });
                break;
            case R.id.tv_open_close:

                final String[] datas = {"开", "关"};
                new BottomOptionView.Builder(DeviceSignedScanActionActivity.this)
                        .setDatas(datas)
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The stored value is the position plus one: "开" at position 0
                                // gives 1 and "关" at position 1 gives 2. setFreezerToView shows
                                // "开" only for 1.
                                recordBean.setSwitchDoor(position + 1);
                                tv_open_close.setText(getString(R.string.open_close) + datas[position]);
                            }
                        })
                        .build().show();

                break;
            case R.id.tv_toufangxieyi:

                // Both branches open the agreement list for assetsId and differ only in the origin
                // passed; the pick returns under REQUEST_CODE_ASSETS.
                if (type.equals(DETAILS_TYPE)) {
                    Intent agreementIntent = new Intent(this, AssetsAgreementListActivity.class);
                    agreementIntent.putExtra(AssetsAgreementListActivity.assetsId_key, assetsId);
                    agreementIntent.putExtra(AssetsAgreementListActivity.origin_key, AssetsAgreementListActivity.SCAN_DETAILS_ORGIN);
                    startActivityForResult(agreementIntent, REQUEST_CODE_ASSETS);
                } else {
                    Intent agreementIntent = new Intent(this, AssetsAgreementListActivity.class);
                    agreementIntent.putExtra(AssetsAgreementListActivity.assetsId_key, assetsId);
                    agreementIntent.putExtra(AssetsAgreementListActivity.origin_key, AssetsAgreementListActivity.SCAN_ORIGIN);
                    startActivityForResult(agreementIntent, REQUEST_CODE_ASSETS);
                }

                break;
            case R.id.tv_error://断机打点
                // The break screen needs the asset number, so it opens only after assetsInfo has
                // loaded.
                if (assetsInfo == null) {
                    showShortToast(getString(R.string.hite_freezer_data_err));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(DeviceSignedScanActionActivity.this, BreakDescribeActivity.class);
                    intent.putExtra("assetsNum", assetsInfo.getAssetsNum());
                    intent.putExtra("malfunction", malfunction);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, request_code_break);
                }
                break;
            case R.id.btn_show_movie_path:
                // Any exception in this block ends in the string416 toast. parseInt rejects a
                // non-numeric assetsId, and an exception raised while reading assetsInfo is caught
                // the same way.
                try {
                    // 资产ID必须是数字，否则进入异常提示
                    Integer.parseInt(assetsId);
                    Map<String, String> map = new HashMap<>();
                    map.put("locationLatitude", locationLatitude + "");
                    map.put("locationLongitude", locationLongitude + "");
                    map.put("locationAddress", locationAddress + "");
                    map.put("assetsNum", assetsInfo.getAssetsNum() + "");
                    startActivity(FreezerMoviePathActivity.class, map);
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToast(getResources().getString(R.string.string416));
                }
                break;
            // The analysis and manager screens get assetsId and the mode; the manager screen also
            // gets checkRecordUUID.
            case R.id.rl_goods_analy:
                Map<String, String> analyParam = new HashMap<>();
                analyParam.put("assetsId", assetsId + "");
                analyParam.put("type", type);
                startActivity(EditFreezerAnalyListActivity.class, analyParam);
                break;
            case R.id.rl_goods_manager:
                Map<String, String> managerParam = new HashMap<>();
                managerParam.put("assetsId", assetsId + "");
                managerParam.put("type", type);
                managerParam.put("checkRecordUUID", checkRecordUUID);
                startActivity(EditFreezerManagerListActivity.class, managerParam);
                break;
            case R.id.btn_commit:

                commitDeviceSign();

                break;
            case R.id.btn_save://保存草稿, 巡检记录中可再打开
                saveDraft();
                break;
            case R.id.title_btn_back:
                finish();
                break;
        }
    }

    /**
     * Fetches one option list with the given map and hands it to action1. An error is shown as
     * throwable.toString() in a toast. The subscription is kept in msubscription so onDestroy can
     * cancel it.
     */
    private void showOption(Map<String, Object> map, Action1<SelectByTypeBean> action1) {

        Subscription subscribe = NetWorkManager.getAPIService().getSelectByType(map)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .compose(ResponseTransformer.showNetProgress(this))
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.toString());
                    }
                });
        msubscription.add(subscribe);

    }

    /**
     * Holds the chosen channel, market and door codes. setViewData seeds it from the asset, the
     * pickers in onClick update it, and commitDeviceSign and addCheckRecord read it.
     */
    private AddCheckRecordBean recordBean;

    /**
     * Saves the page as a local draft keyed by createTime, as the older form does; the patrol history lists it.
     */
    private void saveDraft() {
        String image = "";
        for (DeviceSignedActionImage item : dataList) {
            image += (image.isEmpty() ? "" : ",") + item.getLocalUrl();
        }
        CheckRecordInfo checkRecordInfo = new CheckRecordInfo();
        checkRecordInfo.setDetailAddress(locationAddress);
        checkRecordInfo.setLatitude(locationLatitude + "");
        checkRecordInfo.setLongitude(locationLongitude + "");
        checkRecordInfo.setRemark(edt_remark.getText().toString());
        checkRecordInfo.setCreateTime(createTime);
        signedResponse.setCheckRecordInfo(checkRecordInfo);
        signedResponse.setStoreInfo(storeInfo);
        signedResponse.setCreateTime(createTime);
        signedResponse.setCheckRecordUUID(checkRecordUUID);
        DbUtils.savaSignedInfo(signedResponse, image, mal_remark, malfunction);
        Utils.toastShow(this, getResources().getString(R.string.string218)).show();
        finish();
    }

    /**
     * Checks run in this order: store, location (a latitude of 0 or an empty address), channel,
     * market label, second channel, third channel (only for users who are not isBinPing) and
     * freezer data. The first check that fails shows its toast and stops. After confirmation,
     * photos upload from index 0 and the record is posted after the last one; with no photos it is
     * posted at once.
     */
    private void commitDeviceSign() {
        if (TextUtils.isEmpty(storeId)) {
            showShortToast(getResources().getString(R.string.string408));
        } else if (locationLatitude == 0 || TextUtils.isEmpty(locationAddress)) {
            showShortToast(getResources().getString(R.string.string411));
        } else if (!StringUtils.isNotEmpty(recordBean.getChannelType()) || recordBean.getChannelType().equals("0")) {
            showShortToast(getString(R.string.hite_choice_qudao));
        } else if (!StringUtils.isNotEmpty(recordBean.getMarketType()) || recordBean.getMarketType().equals("0")) {
            showShortToast(getString(R.string.hite_choice_markert));
        } else if (!StringUtils.isNotEmpty(recordBean.getSecondChannelType()) || recordBean.getSecondChannelType().equals("0")) {
            showShortToast(getString(R.string.hite_choice_qudao_2));
        } else if (!FreezerApplication.getSavedUser().isBinPing() && (!StringUtils.isNotEmpty(recordBean.getThirdChannelType()) || recordBean.getThirdChannelType().equals("0"))) {
            showShortToast(getString(R.string.hite_choice_qudao_3));
        } else if (assetsInfo == null) {
            showShortToast(getString(R.string.hite_freezer_data_err));
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.submit_confirm).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (!dataList.isEmpty()) {
                        upLoadImg(dataList.get(0).getLocalUrl(), 0);
                    } else {
                        addCheckRecord();
                    }

                }
            }).setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }


    }

    /**
     * Runs once every photo has an httpUrl, or at once when there are none. Server paths are
     * joined with a trailing comma that is then cut off, for example "x" and "y" give "x,y," and
     * then "x,y". updateFlag, type and rule_Band are fixed values. thirdChannelType is left out
     * for isBinPing users.
     */
    private void addCheckRecord() {
        String image = "";
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                image = image + dataList.get(i).getHttpUrl() + ",";
            }
            if (image.length() > 0) {
                image = image.substring(0, image.lastIndexOf(","));
            }

        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("image", image);
        map.put("store_id", storeId + "");
        map.put("locationAddress", locationAddress);
        map.put("locationLatitude", locationLatitude + "");
        map.put("locationLongitude", locationLongitude + "");
        map.put("agency", assetsInfo.getAgency());
        map.put("remark", edt_remark.getText().toString());
        map.put("updateFlag", "0");
        map.put("rule_Band", "QUYU_INTEGRALRULE_2017001");
        map.put("mal_remark", mal_remark);
        map.put("malfunction", malfunction);
        map.put("type", "3");
        map.put("scanCodeTime", createTime);
        map.put("phoneModel", SystemUtil.getSystemModel());
        map.put("checkRecordUUID", checkRecordUUID);
        map.put("assetsNum", assetsInfo.getAssetsNum());
        map.put("actionType", String.valueOf(actionType));
        map.put("channelType", recordBean.getChannelType());
        map.put("secondChannelType", recordBean.getSecondChannelType());
        if (!FreezerApplication.getSavedUser().isBinPing()) {
            map.put("thirdChannelType", recordBean.getThirdChannelType());
        }
        map.put("marketType", recordBean.getMarketType());
        map.put("switchDoor", String.valueOf(recordBean.getSwitchDoor()));
        protocolAddCheck.postData(map, callbackAddCheck);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are read here; the map picker's result is checked separately
        // below.
        if (resultCode == RESULT_OK) {
            // 选择门店
            if (requestCode == 20001) {
                if (data.getExtras() != null) {
                    // storeId is set here and again in setStoreToview, which also redraws the shop
                    // lines.
                    storeInfo = (StoreInfo) data.getExtras().get("storeInfo");
                    assert storeInfo != null;
                    storeId = storeInfo.getId();
                    setStoreToview(storeInfo);
                }
            } else if (requestCode == 20002) {//拍照
                // The photo is read from the capture manager's path, not from data.
                setPictrue(data);
            } else if (requestCode == request_code_break) {//断机描述
                mal_remark = data.getStringExtra("mal_remark");
                malfunction = data.getStringExtra("malfunction");
                //断机描述
                tvError.setText(getString(R.string.stringValue34) + mal_remark);
            } else if (requestCode == 20004) {//备注
                remark = data.getStringExtra("remark");
            } else if (requestCode == REQUEST_CODE_ASSETS) {
                agreementBean = (AssetsAgreementListBean.AssetsAgreementBean) data.getSerializableExtra(AssetsAgreementListActivity.class.getSimpleName());
            }
        }
        // The map picker answers with MapActivity.type instead of RESULT_OK, so it is matched
        // outside the block above. Missing lat or lon extras default to 0, which commitDeviceSign
        // treats as having no location.
        if (requestCode == REQUEST_CODE_MAP && resultCode == MapActivity.type) {
            tv_location_position.setText(getString(R.string.location_position) + data.getStringExtra("address"));
            locationAddress = data.getStringExtra("address");
            locationLatitude = data.getDoubleExtra("lat", 0);
            locationLongitude = data.getDoubleExtra("lon", 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the file at the capture manager's current path and shows a toast if the file is
     * missing or empty; otherwise the photo is added through loadPictrue.
     */
    public void setPictrue(Intent data) {
        if (captureManager == null) {
            captureManager = new ImageCaptureManager(this);
        }
        captureManager.galleryAddPic();
        File file = new File(captureManager.getCurrentPhotoPath());
        if (!file.exists() || file.length() == 0) {
            showShortToast(getString(R.string.hite_pic_save_err));
            return;
        }
        loadPictrue(captureManager.getCurrentPhotoPath());
    }

    /**
     * Compresses the photo in place, with the same path as source and target, then appends it as a
     * new local item and refreshes the adapter and the grid height.
     */
    public void loadPictrue(String fileString) {
        FileUtils.sizeCompress(fileString, new File(fileString));
        DeviceSignedActionImage uploadImageNew = new DeviceSignedActionImage();
        uploadImageNew.setLocalUrl(fileString);
        dataList.add(uploadImageNew);
        adapter.setData(dataList);
        CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
    }

    /**
     * Uploads the photo at index i. On success it saves the returned msg as that item's httpUrl
     * and sends message 255 with i, so MyHandler moves to i + 1 or posts the record after the last
     * index. On failure it sends 238 and enables commit again, which stops the chain. For example,
     * three photos go 0, 1, 2 and then addCheckRecord.
     */
    private void upLoadImg(String localFilePath, final int i) {
        // An image loaded from the server has no local file and is already uploaded: go on to the next.
        if (localFilePath == null) {
            // An item with no local file is skipped by sending 255 for its index right away, so
            // the chain still moves forward.
            handler.obtainMessage(255, i, 0).sendToTarget();
            return;
        }
        Map<String, RequestBody> maps = new HashMap<>();
        File file_signed = new File(localFilePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file_signed);
        // Retrofit turns this key into the part's Content-Disposition, so the part is named image
        // and carries the file's name as its filename.
        maps.put("image\"; filename=\"" + file_signed.getName(), requestBody);
        RequestBody assetsIdparams = RequestBody.create(null, assetsId);
        maps.put("assetsId", assetsIdparams);
        protocolUpload.uploadImgs(maps, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                hidenDialog();
                dataList.get(i).setIsSusses(0);
                dataList.get(i).setHttpUrl(data.msg);
                Message msg = new Message();
                msg.what = 255;
                msg.arg1 = i;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                Message msg = new Message();
                msg.what = 238;
                msg.arg1 = i;
                handler.sendMessage(msg);
                hidenDialog();
                btnCommit.setEnabled(true);
            }

            @Override
            public void onStart() {
                // The item is marked with status 2 while its upload runs; success sets it to 0.
                dataList.get(i).setIsSusses(2);
                showLoadingDialog();
            }
        });
    }

    /**
     * Stores the response and pulls out the asset and store. In details mode it also reads the
     * remark, address and creation time. It loads server images into the grid, seeds recordBean
     * with the asset's codes, and shows the store unless the isSetStoreData and hasSetStoreInfo
     * rule keeps the one already on screen.
     */
    public void setViewData(SignedResponse data) {
        signedResponse = data;
        String userInfo = data.getUserInfo();
        System.out.println("使用的userinfo===" + userInfo);
        assetsInfo = data.getAssetsInfo();
        storeInfo = data.getStoreInfo();
        CheckRecordInfo checkRecordInfo = data.getCheckRecordInfo();
        if (checkRecordInfo != null) {
            try {
                // Only details mode takes the address and remark from the stored record; other
                // modes keep the location from the device or map.
                if (type.equals(DETAILS_TYPE)) {
                    remark = data.getCheckRecordInfo().getRemark();
                    tv_location_position.setText(getResources().getString(R.string.string418)
                            + CommonUtil.getDefaultStrContent(data.getCheckRecordInfo().getDetailAddress()));
                    locationAddress = data.getCheckRecordInfo().getDetailAddress();
                    // createTime is read as milliseconds; a value that does not parse is caught
                    // below, and the address and remark set above are kept.
                    tv_time.append(Utils.getTime(Long.parseLong(checkRecordInfo.getCreateTime()), "yyyy-MM-dd HH:mm"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (assetsInfo != null) {
            tvAsset.setText(getResources().getString(R.string.stringValue16) + assetsInfo.getAssetsNum());
        }
        List<SignedImageInfo> imageInfoList = data.getImageInfo();
        checkRecordUUID = data.getCheckRecordUUID();
        if (imageInfoList != null) {
            setimage(imageInfoList);
        } else {
            System.out.println(getResources().getString(R.string.string419));
        }
        if (assetsInfo != null) {
            // Codes are turned into text with + "", so a picker left untouched submits the asset's
            // existing values.
            recordBean.setChannelType(assetsInfo.getChannelType() + "");
            recordBean.setSecondChannelType(assetsInfo.getSecondChannelType() + "");
            recordBean.setThirdChannelType(assetsInfo.getThirdChannelType() + "");
            recordBean.setMarketType(assetsInfo.getMarketType() + "");
            recordBean.setSwitchDoor(assetsInfo.getSwitchDoor());
            setFreezerToView(assetsInfo);
        } else {
            showShortToast("asstsInfo" + getResources().getString(R.string.string420));
        }
        if (storeInfo != null) {
            // hasSetStoreInfo becomes true after any store is shown, including one the user
            // picked, so with isSetStoreData false a later response does not replace the store on
            // screen.
            if (isSetStoreData || !hasSetStoreInfo) {
                setStoreToview(storeInfo);
            } else {
                isSetStoreData = false;
            }

        }
    }

    private boolean hasSetStoreInfo = false;

    /**
     * Turns server image names into grid items with type 0, status 0 and no local path; an item
     * already present, as judged by contains, is not added twice. In details or save mode an empty
     * list hides the grid and shows tv_img instead.
     */
    private void setimage(List<SignedImageInfo> imageInfoList) {
        for (int i = 0; i < imageInfoList.size(); i++) {
            SignedImageInfo signedImageInfo = imageInfoList.get(i);
            String imageName = signedImageInfo.getImageName();
            DeviceSignedActionImage deviceSignedActionImage = new DeviceSignedActionImage();
            deviceSignedActionImage.setHttpUrl(imageName);
            deviceSignedActionImage.setType(0);
            deviceSignedActionImage.setIsSusses(0);
            if (!dataList.contains(deviceSignedActionImage)) {
                dataList.add(deviceSignedActionImage);
            }
        }
        adapter.setData(dataList);
        CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
        if ((type.equals(DETAILS_TYPE) || type.equals(SAVE_TYPE)) && dataList.size() == 0) {
            tv_img.setVisibility(View.VISIBLE);
            mGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the asset lines and appends the current labels to the picker texts set in the layout.
     * It also sets assetsId, which later navigation and uploads use. For users who are not
     * isBinPing the door picker is disabled; isBinPing users see the current door state.
     */
    private void setFreezerToView(AssetsInfo assetsInfo) {
        tvAssetModel.setText(getResources().getString(R.string.stringValue22)
                + CommonUtil.getDefaultStrContent(assetsInfo.getAssetTypeName()));
        tvAssetRFID.setText("RFID：" + CommonUtil.getDefaultStrContent(assetsInfo.getRfid()));
        tvAssetId.setText("SN：" + CommonUtil.getDefaultStrContent(assetsInfo.getAssetsNum()));
        tvModel.setText(getResources().getString(R.string.stringValue18)
                + CommonUtil.getDefaultStrContent(assetsInfo.getProductModel()));
        if (!FreezerApplication.getSavedUser().isBinPing()) {
            tv_open_close.setEnabled(false);
            tv_open_close.setCompoundDrawables(null, null, null, null);
        } else {
            // A door value of 1 shows "开" and any other value shows "关", matching the 1 or 2
            // stored by the picker.
            tv_open_close.append(assetsInfo.getSwitchDoor() == 1 ? "开" : "关");
        }
        tv_channel_type.append(CommonUtil.getDefaultStrContent(assetsInfo.getChannelTypeLabel()));
        tv_second_channel_type.append(CommonUtil.getDefaultStrContent(assetsInfo.getSecondChannelTypeLabel()));
        tv_third_channel_type.append(CommonUtil.getDefaultStrContent(assetsInfo.getThirdChannelTypeLabel()));
        tv_market_label.append(CommonUtil.getDefaultStrContent(assetsInfo.getMarketTypeLabel()));
        edt_leader_phone.append(CommonUtil.getDefaultStrContent(assetsInfo.getAgencyPhone()));
        edt_remark.append(CommonUtil.getDefaultStrContent(remark));
        assetsId = assetsInfo.getId() + "";
        tvLeaderName.setText(CommonUtil.getDefaultStrContent(assetsInfo.getAgencyName()));
    }

    /**
     * Marks a store as shown for setViewData's store rule, writes the store's name, contact, phone
     * and address, and sets storeId, which commitDeviceSign requires.
     */
    private void setStoreToview(StoreInfo storeInfo) {
        hasSetStoreInfo = true;
        tvShopName.setText(getResources().getString(R.string.stringValue24)
                + CommonUtil.getDefaultStrContent(storeInfo.getStoreName()));
        tvShopPerson.setText(getResources().getString(R.string.stringValue27)
                + CommonUtil.getDefaultStrContent(storeInfo.getContacts()));
        tvPhone.setText(getResources().getString(R.string.stringValue28)
                + CommonUtil.getDefaultStrContent(storeInfo.getPhoneNumber()));
        tvAddress.setText(getResources().getString(R.string.stringValue25)
                + CommonUtil.getDefaultStrContent(storeInfo.getStoreAddress()));
        storeId = storeInfo.getId();
    }

    /**
     * Sends the id, the user and actionType. Details mode reads a stored record from
     * checkRecordDetails; every other mode reads from addCheckRecordIndex. Both results go through
     * callbackGetDetail into setViewData.
     */
    public void getSignedInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("actionType", String.valueOf(actionType));
        if (type.equals(DETAILS_TYPE)) {
            protocolGetDetail.getData(map, callbackGetDetail);
        } else {
            protocolScanDetail.getData(map, callbackGetDetail);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // In scan mode the check time line is reset to the current time on every resume.
        if (type.equals("0")) {
            tv_time.setText(getString(R.string.check_time) + Utils.getTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pending handler messages are removed so a queued upload step cannot run after the screen is
     * gone. Open Rx requests are cancelled and the location client is released.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        msubscription.unsubscribe();
        super.onDestroy();
        CommonUtil.destroyLocation();
    }

    /**
     * Runs the upload chain on the main thread. The weak reference lets a queued message find the
     * screen already gone, in which case the message does nothing. Message 255 with arg1 i moves
     * to i + 1 or posts the record; message 238 shows a failure toast.
     */
    static class MyHandler extends Handler {
        WeakReference<DeviceSignedScanActionActivity> weakReference;

        MyHandler(DeviceSignedScanActionActivity actionActivity) {
            weakReference = new WeakReference<>(actionActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                if (msg.what == 255) {
                    // Reaching the last index posts the record. With three photos, arg1 2 equals
                    // size 3 minus 1, so addCheckRecord runs.
                    if (msg.arg1 == weakReference.get().dataList.size() - 1) {
                        weakReference.get().addCheckRecord();
                    } else {
                        weakReference.get().upLoadImg(weakReference.get().dataList.get(msg.arg1 + 1).getLocalUrl(), msg.arg1 + 1);
                    }
                } else if (msg.what == 238) {
                    weakReference.get().showShortToast("上传图片失败");
                }
            }
        }
    }

    // 图片逐张上传的结果消息
    private Handler handler;
}
