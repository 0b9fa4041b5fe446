/*
 * Runs the check-in screen for a freezer asset in one of three modes, chosen by the "type" extra:
 * a fresh check-in after a code scan, a read-only view of an uploaded record, or a saved local
 * draft. onCreate reads the extras, builds the views with initView and the request objects with
 * initData, then either shows a SignedResponse passed in the intent or fetches one by the scanned
 * id; only scan mode also starts a location request. Submitting goes commitDeviceSign, then a
 * confirm dialog, then upLoadImg, which callbackUpload repeats one photo at a time, then
 * addCheckRecord; saving a draft goes commitDeviceSign then saveSignedInfo and the local database.
 * The photo list dataList, the location fields, storeId, assetsId and the picker choices in
 * recordBean are shared state that all these paths read and write.
 */
package com.dordero.freezer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import com.dordero.freezer.bean.AssetsInfo;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.bean.GoodsCompetitorInfo;
import com.dordero.freezer.bean.GoodsPrepareInfo;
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
import com.dordero.freezer.utils.SPUtil;
import com.dordero.freezer.view.BottomOptionView;
import com.dordero.freezer.view.YesOrNoDialog;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.SystemUtil;
import com.landeren.mycommon.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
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
 * @description:签到
 */
public class DeviceSignedActionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sends the record to the server; it is disabled while a submit or upload runs and is enabled
     * again when a request fails or the confirm dialog is cancelled.
     */
    private Button btnCommit;
    /**
     * onClick tells "save draft" from "delete draft" by comparing this button's text with a
     * literal label, and allFalse is what changes the text.
     */
    private Button btnSave; //大图标：保存草稿

    /**
     * In scan mode this shows the time the screen was opened; for server records and drafts it
     * shows the stored creation time.
     */
    private TextView tvCheckTime;

    /**
     * Draws dataList in the grid; setShow gets false only in scan mode and true for the details
     * and draft modes.
     */
    private DeviceSignedActionAdapter mAdapter;
    /**
     * Its height is recomputed for three items per row after each change to dataList, so every
     * tile stays visible.
     */
    private GridView mGrid; //图片container

    /**
     * Static handle to the most recently created instance, used as the Context for SPUtil, the
     * delete dialog and the gallery path lookup.
     */
    public static Activity instance;

    //get id from the intent which is from qrcode
    private String id;

    // 0 扫码进入 ;1表示查看已传数据;2表示保草稿；
    private String type = "0";
    /**
     * Mode codes compared against the "type" extra; any value other than these three is handled
     * like a draft in initView's title branch.
     */
    public static final String SCAN_TYPE = "0";//0 扫码进入
    public static final String DETAILS_TYPE = "1";// 表示查看已传数据
    public static final String SAVE_TYPE = "2";// 表示保草稿
    /**
     * Filled from assetsInfo.getId() in setFreezerToView, then sent with every photo upload and
     * with the check record, and passed to the goods screens.
     */
    private String assetsId;

    ImageView iv_show_flag1;
    ImageView iv_show_flag2;
    ImageView iv_show_flag3;
    ImageView iv_show_flag4;
    private TextView tvAsset;
    private TextView tvModel;
    private TextView tvShopName;
    private TextView tvShopPerson;
    private TextView tvPhone;
    private TextView tvAddress;
    /**
     * Opens BreakDescribeActivity; its result fills mal_remark and malfunction, which are sent
     * with the record or stored in the draft.
     */
    private TextView tvError;//故障描述

    private TextView tvAssetAddress;
    private TextView tvAssetModel;
    private TextView tvAssetRFID;
    private TextView tvAssetId;

    private TextView tvLeaderName;//负责人名字
    private TextView tvLeaderDes;
    private LinearLayout llLeader;
    /**
     * Both goods panels open separate list screens keyed by assetsId and type; their data only
     * comes back through signedResponse.
     */
    private LinearLayout goodsCompetitor; //商品竞品分析
    private LinearLayout goodsPrepare; //商品陈列管理
    /**
     * Photos of this record. Each item's isSusses holds its upload state: 0 means uploaded and
     * httpUrl is set, 1 means the upload failed, 2 means it is being uploaded now, and -1 means it
     * was loaded from a draft and not yet uploaded. The adapter's extra item with type 1 is the
     * add tile, not part of this list.
     */
    List<DeviceSignedActionImage> dataList = new ArrayList<DeviceSignedActionImage>();

    /**
     * The record on screen; setViewData replaces it, saveSignedInfo writes the draft fields into
     * it, and its createTime is the key used to delete the local draft.
     */
    SignedResponse signedResponse;//用户签到成功后返回的信息
    private StoreInfo storeInfo;
    private AssetsInfo assetsInfo;
    private ArrayList<GoodsCompetitorInfo> goodsCompetitorInfoList;
    private ArrayList<GoodsPrepareInfo> goodsPrepareInfoList;
    /**
     * Latitude and longitude stay 0 until a location fix or a stored record sets them, and
     * commitDeviceSign refuses to submit while either is 0.
     */
    private double locationLongitude;
    private double locationLatitude;
    private String locationAddress = "";
    /**
     * Empty until a store is picked or loaded; commitDeviceSign blocks on empty, and
     * setStoreToview and the picker result both set it.
     */
    private String storeId = "";
    private String remark = "";
    /**
     * Fault text and fault codes from BreakDescribeActivity; they are sent back to it when it is
     * reopened, so earlier input shows again.
     */
    private String mal_remark = "";
    private String malfunction = "";
    /**
     * Set once in scan mode from the current time, restored from a draft, and used as the draft's
     * key in DbUtils and as scanCodeTime in the request.
     */
    private String createTime = "";
    private String checkRecordUUID = "";

    private RelativeLayout llShop;
    /**
     * Both fetchers parse a SignedResponse and share callbackGetDetail: protocolGetDetail loads an
     * uploaded record in details mode, and protocolScanDetail loads a scanned asset in every other
     * mode.
     */
    private ParseObjectProtocol protocolGetDetail;
    private ParseObjectProtocol protocolScanDetail;
    private IResponseCallback<DataSourceModel<SignedResponse>> callbackGetDetail;

    private IResponseCallback<DataSourceModel<String>> callbackUpload;
    private ParseStringProtocol protocolUpload;

    private ParseStringProtocol protocolAddCheck;
    private IResponseCallback<DataSourceModel<String>> callbackAddCheck;

    /**
     * Result code the caller receives after a successful submit or after a draft is deleted.
     */
    public static final int SIGNED_SUCCESS = 100;

    /**
     * Static, so its value lasts across instances. setViewData redraws the store when this is true
     * or when no store has been shown yet in this instance, and clears it otherwise.
     */
    public static boolean isSetStoreData = true;
    boolean hasSetStoreInfo = false;

    /**
     * Request code for BreakDescribeActivity, matched in onActivityResult next to the literal
     * codes 20001, 20002 and 20004.
     */
    public static int request_code_break = 10;

    //查询选择的数据
    private AddCheckRecordBean recordBean;
    /**
     * Collects the picker-option subscriptions so onDestroy can cancel any still running.
     */
    protected CompositeSubscription msubscription;

    private TextView tv_open_close; //门的开关
    private TextView tv_channel_type; //渠道类型
    private TextView tv_second_channel_type;
    private TextView tv_third_channel_type;
    private TextView tv_market_label; //市场标签
    private EditText edt_remark; //备注
    private EditText edt_leader_phone; //负责人电话
    private TextView tv_manager;
    private TextView tv_analy;
    private TextView tv_img;

    /**
     * Preferences helper; onCreate uses it only to keep the last scanned id under
     * "scan_code_ok_id".
     */
    private SPUtil sputil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_signed_action);
        instance = this;
        sputil = SPUtil.getInstance(instance);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        //扫码成功后 得到的QrCode的id
        id = intent.getStringExtra("id");
        if (id != null) {
            // The id is saved only when present, so an entry without one leaves the earlier saved
            // value in place.
            sputil.putString("scan_code_ok_id", id);
        }

        msubscription = new CompositeSubscription();
        recordBean = new AddCheckRecordBean();
        //界面初始化
        initView();
        //数据初始化
        initData();
        //已经签到 下次在进入的时候 直接传过来SignedResponse
        signedResponse = (SignedResponse) intent.getSerializableExtra("SignedResponse");
        // A passed-in record (for example a draft) is shown and locked straight away, and no
        // network request is made for it.
        if (signedResponse != null) {
            setViewData(signedResponse);
            allFalse();
        } else {
            //第一次进入 手机签到 请求的id
            if (type.equals(SCAN_TYPE)) {
                // The listener stops location after the first successful fix, so later fixes
                // cannot overwrite the address. A failed fix leaves the coordinates at 0, which
                // blocks commit until another fix arrives.
                CommonUtil.startLocation(getApplicationContext(), new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation amapLocation) {
                        if (amapLocation != null) {
                            if (amapLocation.getErrorCode() == 0) {
                                DeviceSignedActionActivity.this.showShortToast("定位成功");
                                locationAddress = amapLocation.getAddress();
                                locationLatitude = amapLocation.getLatitude();
                                locationLongitude = amapLocation.getLongitude();
                                CommonUtil.stopLocation();
                            } else {
                                DeviceSignedActionActivity.this.showShortToast("定位失败");
                            }
                        }
                    }
                });
            }
            // Without a scanned id there is nothing to fetch, and the screen stays empty apart
            // from the scan time.
            if (id != null) {
                getSignedInfo();
            }
        }
    }

    /**
     * Finds the views and wires their listeners. In details mode it turns off the pickers and text
     * fields, hides save and commit, and sets the title and labels for viewing. In scan mode it
     * adds the store picker, the scan time and the photo editing handlers.
     */
    private void initView() {
        tv_open_close = (TextView) findViewById(R.id.tv_open_close);
        tv_channel_type = (TextView) findViewById(R.id.tv_channel_type);
        tv_second_channel_type = (TextView) findViewById(R.id.tv_second_channel_type);
        tv_third_channel_type = (TextView) findViewById(R.id.tv_third_channel_type);
        tv_market_label = (TextView) findViewById(R.id.tv_market_label);
        edt_remark = (EditText) findViewById(R.id.edt_remark);
        edt_leader_phone = (EditText) findViewById(R.id.edt_leader_phone);

        tv_open_close.setOnClickListener(this);
        tv_channel_type.setOnClickListener(this);
        tv_second_channel_type.setOnClickListener(this);
        tv_third_channel_type.setOnClickListener(this);
        tv_market_label.setOnClickListener(this);

        //查看详情时只读
        if (type.equals(DETAILS_TYPE)) {
            tv_open_close.setEnabled(false);
            tv_channel_type.setEnabled(false);
            tv_second_channel_type.setEnabled(false);
            tv_third_channel_type.setEnabled(false);
            tv_market_label.setEnabled(false);
            edt_leader_phone.setEnabled(false);
            edt_remark.setEnabled(false);
        }
        tvLeaderName = (TextView) findViewById(R.id.tv_leader_name);
        tvLeaderDes = (TextView) findViewById(R.id.tv_leader_des);

        llLeader = (LinearLayout) findViewById(R.id.ll_leader);
        TextView tvTitleName = (TextView) findViewById(R.id.title_tv_name);
        tvError = (TextView) findViewById(R.id.tv_error);
        tvError.setOnClickListener(this);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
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
        tvAssetAddress = (TextView) findViewById(R.id.tv_address_name);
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
        mAdapter = new DeviceSignedActionAdapter(this);

        // The adapter is told whether the screen is editing (scan) or showing stored photos.
        if (type.equals(SCAN_TYPE)) {
            mAdapter.setShow(false);
        } else {
            mAdapter.setShow(true);
        }
        mGrid.setAdapter(mAdapter);
        // Sized once before any photos arrive, so the empty grid still leaves room for the add
        // tile.
        CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
        tv_analy = (TextView) findViewById(R.id.tv_analy);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
        tv_img = (TextView) findViewById(R.id.tv_img);

        if (type.equals(DETAILS_TYPE)) {
            tvTitleName.setText(getResources().getString(R.string.string396));
            btnSave.setVisibility(View.GONE);
            iv_show_flag1.setVisibility(View.INVISIBLE);
            btnCommit.setVisibility(View.GONE);
            tv_analy.setText(getResources().getString(R.string.string397));
            tv_manager.setText(getResources().getString(R.string.string398));
            //只读的详情
        } else if (type.equals(SCAN_TYPE)) {
            tvTitleName.setText(getResources().getString(R.string.string400));
            llShop = (RelativeLayout) findViewById(R.id.ll_info);
            llShop.setOnClickListener(this);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The current time in milliseconds is formatted by CommonUtil.getStringDate; this
            // string becomes both the shown scan time and the draft key.
            createTime = CommonUtil.getStringDate("" + (new Date()).getTime());
            tvCheckTime.setText(getResources().getString(R.string.string401) + createTime);
            //负责人
            llLeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //没有负责人 不让点击
                    if (assetsInfo != null) {
                        if (assetsInfo.getAgencylist().size() > 0) {
                        }
                    }
                }
            });
        } else {
            //草稿
            tvTitleName.setText(getResources().getString(R.string.string402));
        }

        // Photos can be deleted and added only in scan mode; other modes get a grid that can only
        // preview.
        if (type.equals(SCAN_TYPE)) {
            //长按删除图片
            mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The positive button has the cancel label and only closes the dialog; the
                    // negative button has the confirm label and does the removal.
                    YesOrNoDialog.Builder builder = new YesOrNoDialog.Builder(DeviceSignedActionActivity.instance).setTitle(DeviceSignedActionActivity.this.getResources().getString(R.string.string403)).setPositiveButton(DeviceSignedActionActivity.this.getResources().getString(R.string.deleteorder_cancle), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(DeviceSignedActionActivity.this.getResources().getString(R.string.deleteorder_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete button removes by the long-pressed position; the add tile
                            // after the photos has no photo to remove. The grid height is
                            // recomputed at three per row so the grid still fits its items.
                            if (null != dataList && position < dataList.size()) {
                                dataList.remove(position);
                                mAdapter.setData(dataList);
                                CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });

            CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);

            mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A new base name is taken on every tap, so each capture gets its own file;
                    // for example 123456 gives FOLDER_IMAGE + "123456.jpg" in selectPictrue.
                    camperPicName = System.currentTimeMillis() + "";
                    // Tiles at index 5 or higher are refused with a toast, which caps the grid at
                    // five positions.
                    if (position < 5) {
                        DeviceSignedActionImage info = mAdapter.getItem(position);
                        //加号
                        if (info.getType() == 1) {
                            selectPictrue();
                            //上传失败的照片
                        } else if (info.getIsSusses() == 1) {
                            dataList.remove(position);
                            selectPictrue();
                            //照片已上传
                        } else if (info.getIsSusses() == 0) {
                            Intent intent = new Intent(DeviceSignedActionActivity.this, ImageViewShowActivity.class);
                            DeviceSignedActionImage image = dataList.get(position);
                            String urlLocal = "";
                            if (image.getLocalUrl() != null) {
                                urlLocal = image.getLocalUrl();
                            } else if (image.getHttpUrl() != null) {
                                urlLocal = image.getHttpUrl();
                            }
                            intent.putExtra("url", urlLocal);
                            startActivity(intent);
                        }
                    } else {
                        showShortToast(getResources().getString(R.string.string330));
                    }
                }
            });
        } else {
            mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position < 5) {
                        DeviceSignedActionImage info = mAdapter.getItem(position);
                        //查看已上传的照片
                        if (info.getType() != 1 && info.getIsSusses() != 1 && info.getIsSusses() == 0) {
                            Intent intent = new Intent(DeviceSignedActionActivity.this, ImageViewShowActivity.class);
                            DeviceSignedActionImage image = dataList.get(position);
                            String urlHttp = "";
                            if (image.getLocalUrl() != null) {
                                urlHttp = image.getLocalUrl();

                            } else if (image.getHttpUrl() != null) {
                                // For stored records the server gives back an image name, so it is
                                // joined to Constants.hostImage to make a full URL for the viewer.
                                urlHttp = Constants.hostImage + image.getHttpUrl();
                            }
                            intent.putExtra("url", urlHttp);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Locks a loaded draft: leader row and grid are disabled, the flag icon is hidden, and the
     * save button gets the label that onClick reads as "delete this draft".
     */
    private void allFalse() {
        llLeader.setEnabled(false);
        mGrid.setEnabled(false);
        btnSave.setText(getResources().getString(R.string.string415));
        iv_show_flag1.setVisibility(View.INVISIBLE);
    }

    //初始化网络数据请求
    private void initData() {

        // Each endpoint is built from the host for the current channel; the two record fetchers
        // differ only in path.
        protocolGetDetail = new ParseObjectProtocol<SignedResponse>(this, ChannelUtil.getHost(this) + "service/remoting/checkrecord/checkRecordDetails/", SignedResponse.class);
        protocolScanDetail = new ParseObjectProtocol<SignedResponse>(this, ChannelUtil.getHost(this) + "service/remoting/checkrecord/addCheckRecordIndex/", SignedResponse.class);
        // onStart disables tvLeaderName and both outcomes enable it again, so a second tap cannot
        // start a parallel fetch.
        callbackGetDetail = new IResponseCallback<DataSourceModel<SignedResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<SignedResponse> response) {
                DeviceSignedActionActivity.this.hidenDialog();
                //防止多次快速点击 让其延时再可点
                tvLeaderName.setEnabled(true);
                // An empty response body leaves the screen unchanged but still closes the loading
                // dialog.
                if (response.temp != null) {
                    signedResponse = response.temp;
                    if (signedResponse != null) {
                        setViewData(signedResponse);
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                DeviceSignedActionActivity.this.hidenDialog();
                tvLeaderName.setEnabled(true);
                if (null != errorModel) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string265));
                }
            }

            @Override
            public void onStart() {
                DeviceSignedActionActivity.this.showLoadingDialog();
                tvLeaderName.setEnabled(false);
            }
        };

        protocolAddCheck = new ParseStringProtocol(this, ChannelUtil.getHost(this) + "service/remoting/checkrecord/addCheckRecord/");
        // On success the matching local draft is deleted by the record's createTime,
        // SIGNED_SUCCESS goes to the caller, and the screen closes.
        callbackAddCheck = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                DeviceSignedActionActivity.this.hidenDialog();
                showShortToast(getResources().getString(R.string.string404));
                //删除本地草稿
                DbUtils.deleteSignedLocalByTime(signedResponse.getCreateTime());
                setResult(SIGNED_SUCCESS);
                finish();

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // On failure commit is enabled again so the user can retry; uploaded photos keep
                // state 0 and are not sent again.
                DeviceSignedActionActivity.this.hidenDialog();
                btnCommit.setEnabled(true);
                if (errorModel.getMsg() != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string405));
                }
            }

            @Override
            public void onStart() {
                btnCommit.setEnabled(false);
                DeviceSignedActionActivity.this.showLoadingDialog();
            }
        };

        protocolUpload = new ParseStringProtocol(this, ChannelUtil.getHost(this) + Constants.uploadImageHaiEr);
        // Uploads run one after another. On success, the single item in state 2 gets the server's
        // msg as its httpUrl and state 0. Then the next item not in state 0 is set to 2 and
        // uploaded. When none are left, the record is posted. For example, three draft photos in
        // states [-1,-1,-1] go to [0,2,-1], then [0,0,2], then [0,0,0], and only then does
        // addCheckRecord run.
        callbackUpload = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                for (int i = 0; i < dataList.size(); i++) {
                    //遍历，找到列表中第一个正在上传状态的item
                    if (dataList.get(i).getIsSusses() != 2)
                        continue;
                    // The upload answer's msg field is taken as the stored image name.
                    dataList.get(i).setHttpUrl("" + data.msg);
                    dataList.get(i).setIsSusses(0);
                    break;
                }
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getIsSusses() != 0) {
                        dataList.get(i).setIsSusses(2);
                        upLoadImg(dataList.get(i).getLocalUrl());
                        return;
                    }
                }
                DeviceSignedActionActivity.this.hidenDialog();
                //图片全部上传完成后提交签到记录
                addCheckRecord("0");
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // A failed upload stops the chain: the item in state 2 is marked 1, and the next
                // commit starts again from the first item whose state is not 0, which also covers
                // this one.
                Log.v("===onfailure", "" + errorModel.getMsg());
                DeviceSignedActionActivity.this.hidenDialog();
                showShortToast(getResources().getString(R.string.string406));
                for (int i = 0; i < dataList.size(); i++) {
                    //遍历，找到列表中正在上传状态的标记为上传失败
                    if (dataList.get(i).getIsSusses() != 2)
                        continue;
                    dataList.get(i).setIsSusses(1);
                    break;
                }
                btnCommit.setEnabled(true);
            }

            @Override
            public void onStart() {

            }
        };
    }

    //选择添加图片
    public String cameraPicPath;

    /**
     * Starts the camera with an output file under Constants.FOLDER_IMAGE named from camperPicName;
     * the result comes back as request 20002. Without an SD card only a toast is shown.
     */
    public void selectPictrue() {
        if (Utils.checkSDCard()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraPicPath = Constants.FOLDER_IMAGE + camperPicName + ".jpg";
            Uri uri = Uri.fromFile(new File(cameraPicPath));
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // cameraPicPath must survive until onActivityResult, because camera results often
            // carry no data and setPictrue then reads the photo from this path.
            startActivityForResult(intent, 20002);
        } else {
            Utils.toastShow(this, getResources().getString(R.string.string407));
        }
    }

    /**
     * One handler for every clickable view in this screen; each case opens a screen, a picker or a
     * submit path.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Request parameters for the option pickers below; each picker case fills type, parentId
        // and userId.
        Map<String, Object> map = new HashMap<>();
        switch (v.getId()) {

            case R.id.title_btn_back:
                finish();
                break;
            // Opens the store list for this asset; the chosen store returns with request code
            // 20001.
            case R.id.ll_info:
                //跳转到查询门店页面
                Intent intent = new Intent(DeviceSignedActionActivity.this, MyShopListActivity.class);
                intent.putExtra("assetsId", "" + assetsId);
                intent.putExtra("storeId", "" + storeId);
                startActivityForResult(intent, 20001);
                break;
            case R.id.btn_show_movie_path:
                //查看移动路线
                try {
                    // Acts as a guard: an assetsId that is null or not an integer throws, and so
                    // does a missing assetsInfo below. Either one shows string416 and the route
                    // screen does not open.
                    Integer.parseInt(assetsId);
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("locationLatitude", locationLatitude + "");
                    paramsMap.put("locationLongitude", locationLongitude + "");
                    paramsMap.put("locationAddress", locationAddress + "");
                    paramsMap.put("assetsNum", assetsInfo.getAssetsNum() + "");
                    startActivity(FreezerMoviePathActivity.class, paramsMap);
                } catch (Exception e) {
                    e.printStackTrace();
                    showShortToast(getResources().getString(R.string.string416));
                    return;
                }
                break;
            // The analysis and display screens get the mode too, so they can be read-only as well.
            case R.id.rl_goods_analy:
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("assetsId", assetsId + "");
                paramsMap.put("type", type);
                startActivity(EditFreezerAnalyListActivity.class, paramsMap);
                break;
            case R.id.rl_goods_manager:
                Map<String, String> managerParam = new HashMap<>();
                managerParam.put("assetsId", assetsId + "");
                managerParam.put("type", type);
                managerParam.put("checkRecordUUID", checkRecordUUID);
                startActivity(EditFreezerManagerListActivity.class, managerParam);
                break;
            // The door choice is saved as position + 1, so "开" is stored as 1 and "关" as 2.
            case R.id.tv_open_close:
                final String[] open_close = new String[]{"开", "关"};
                new BottomOptionView.Builder(this).setDatas(open_close).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long details) {
                        recordBean.setSwitchDoor(position + 1);
                        tv_open_close.setText(getString(R.string.open_close) + open_close[position]);
                    }
                }).build().show();
                break;
            // Loads first-level channel options; choosing one clears the second and third levels,
            // because their options depend on the parent.
            case R.id.tv_channel_type:
                map.put("type", "channel_type");
                map.put("parentId", "");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                showOption(map, new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(final SelectByTypeBean selectByTypeBean) {
                        final String[] datas = new String[selectByTypeBean.getList().size()];
                        for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                            datas[i] = selectByTypeBean.getList().get(i).getLabel();
                        }

                        new BottomOptionView.Builder(DeviceSignedActionActivity.this).setDatas(datas).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long details) {
                                recordBean.setChannelType(selectByTypeBean.getList().get(position).getValue());
                                recordBean.setSecondChannelType("");
                                recordBean.setThirdChannelType("");
                                tv_channel_type.setText(getString(R.string.channel_type) + datas[position]);
                                tv_second_channel_type.setText(getString(R.string.second_channel_type));
                                tv_third_channel_type.setText(getString(R.string.third_channel_type));
                            }
                        }).build().show();
                    }
                });
                break;
            case R.id.tv_second_channel_type:
                // A second-level list needs a first-level value as parentId; an empty value or "0"
                // counts as not chosen.
                if (recordBean.getChannelType().isEmpty() || recordBean.getChannelType().equals("0")) {
                    showShortToast("请选择渠道类型");
                    return;
                }

                // Picking a second level clears only the third level, which is the only level
                // below it.
                map.put("type", "secondary_channel_type");
                map.put("parentId", recordBean.getChannelType());
                map.put("userId", FreezerApplication.getSavedUser().getId());
                showOption(map, new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(final SelectByTypeBean selectByTypeBean) {
                        final String[] datas = new String[selectByTypeBean.getList().size()];
                        for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                            datas[i] = selectByTypeBean.getList().get(i).getLabel();
                        }

                        new BottomOptionView.Builder(DeviceSignedActionActivity.this).setDatas(datas).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long details) {
                                recordBean.setSecondChannelType(selectByTypeBean.getList().get(position).getValue());
                                recordBean.setThirdChannelType("");
                                tv_second_channel_type.setText(getString(R.string.second_channel_type) + datas[position]);
                                tv_third_channel_type.setText(getString(R.string.third_channel_type));
                            }
                        }).build().show();
                    }
                });
                break;
            case R.id.tv_third_channel_type:
                // The third level uses the chosen second-level value as parentId, so a missing one
                // is refused first.
                if (recordBean.getSecondChannelType().isEmpty() || recordBean.getSecondChannelType().equals("0")) {
                    showShortToast("请选择二级渠道");
                    return;
                }
                map.put("type", "third_channel_type");
                map.put("parentId", recordBean.getSecondChannelType());
                map.put("userId", FreezerApplication.getSavedUser().getId());
                showOption(map, new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(final SelectByTypeBean selectByTypeBean) {
                        final String[] datas = new String[selectByTypeBean.getList().size()];
                        for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                            datas[i] = selectByTypeBean.getList().get(i).getLabel();
                        }

                        new BottomOptionView.Builder(DeviceSignedActionActivity.this).setDatas(datas).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long details) {
                                recordBean.setThirdChannelType(selectByTypeBean.getList().get(position).getValue());
                                tv_third_channel_type.setText(getString(R.string.third_channel_type) + datas[position]);
                            }
                        }).build().show();
                    }
                });


                break;
            // Market labels are one flat list, so parentId is empty and no other choice is
            // cleared.
            case R.id.tv_market_label:
                map.put("type", "market_type");
                map.put("parentId", "");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                showOption(map, new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(final SelectByTypeBean selectByTypeBean) {
                        final String[] datas = new String[selectByTypeBean.getList().size()];
                        for (int i = 0; i < selectByTypeBean.getList().size(); i++) {
                            datas[i] = selectByTypeBean.getList().get(i).getLabel();
                        }

                        new BottomOptionView.Builder(DeviceSignedActionActivity.this).setDatas(datas).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long details) {
                                recordBean.setMarketType(selectByTypeBean.getList().get(position).getValue());
                                tv_market_label.setText(getString(R.string.market_label) + datas[position]);
                            }
                        }).build().show();
                    }
                });
                break;

            case R.id.tv_error:
                // The fault screen needs the asset number, so it does not open until asset data
                // has loaded.
                if (assetsInfo == null) {
                    showShortToast(getString(R.string.hite_freezer_data_err));
                    break;
                }
                //跳转到问题描述
                Intent intent1 = new Intent();
                intent1.setClass(DeviceSignedActionActivity.this, BreakDescribeActivity.class);
                intent1.putExtra("assetsNum", assetsInfo.getAssetsNum());
                intent1.putExtra("mal_remark", mal_remark);
                intent1.putExtra("malfunction", malfunction);
                intent1.putExtra("type", type);
                startActivityForResult(intent1, request_code_break);
                break;
            case R.id.btn_save:
                // The delete-draft label only appears after allFalse, which runs on a passed-in
                // draft, so signedResponse holds the draft whose createTime is the key here.
                if (btnSave.getText().equals("删除草稿")) {
                    //根据创建时间删除本地草稿
                    DbUtils.deleteSignedLocalByTime(signedResponse.getCreateTime());
                    Utils.toastShow(DeviceSignedActionActivity.this, getResources().getString(R.string.string380)).show();
                    setResult(SIGNED_SUCCESS);
                    finish();

                } else {
                    commitDeviceSign(R.id.btn_save);
                }
                break;
            case R.id.btn_commit:
                commitDeviceSign(R.id.btn_commit);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches picker options from the API with the given map, moves the work to the app's
     * schedulers, unwraps the response, shows progress, and gives the list to action1. Errors are
     * shown as a toast of the throwable. The subscription is kept so onDestroy can cancel it.
     */
    private void showOption(Map<String, Object> map, Action1<SelectByTypeBean> action1) {
        Subscription subscription = NetWorkManager.getAPIService().getSelectByType(map)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .compose(ResponseTransformer.showNetProgress(this))
                .subscribe(action1, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.toString());
                    }
                });
        msubscription.add(subscription);
    }

    /**
     * Checks run in this order and stop at the first that fails: a store is chosen; a leader name
     * is present (Quyu channel only); a location is known; exactly three photos are present
     * (Xuebao channel only). For example, two photos on the Xuebao channel stop at string412.
     * After the checks, commit opens a confirm dialog and save writes a local draft.
     */
    private void commitDeviceSign(int id) {
        if (TextUtils.isEmpty(storeId)) {
            showShortToast(this.getResources().getString(R.string.string408));
            return;
        }
        //负责人
        if (ChannelUtil.getChannel(this).equals(Constants.hostQuyu)) {
            if (TextUtils.isEmpty(tvLeaderName.getText().toString())) {
                showShortToast(this.getResources().getString(R.string.string409));
                return;
            }
        }
        if (locationLatitude == 0 || locationLongitude == 0 || TextUtils.isEmpty(locationAddress)) {
            showShortToast(this.getResources().getString(R.string.string411));
            return;
        }
        if (ChannelUtil.getChannel(this).equals(Constants.hostxuebao)) {
            if (dataList.size() != 3) {
                showShortToast(this.getResources().getString(R.string.string412));
                return;
            }
        }
        // Commit is disabled on both paths; the save path finishes the activity, and the commit
        // path enables it again on cancel or failure.
        btnCommit.setEnabled(false);
        if (id == R.id.btn_commit) {
            // The confirm dialog uses a custom layout set through its window after show(), and
            // tapping outside it does not close it.
            final AlertDialog myDialog = new AlertDialog.Builder(this).create();
            myDialog.setCanceledOnTouchOutside(false);
            myDialog.show();
            //设置提交确认窗口的布局
            myDialog.getWindow().setContentView(R.layout.alert_signaction);
            TextView tvContent = (TextView) myDialog.getWindow().findViewById(R.id.tv_content);
            tvContent.setText(getResources().getString(R.string.stringValue108));
            Button btn_sure = (Button) myDialog.getWindow().findViewById(R.id.btn_sure);
            btn_sure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The sure button disables itself so a double tap cannot start two upload
                    // chains.
                    btn_sure.setEnabled(false);
                    myDialog.cancel();
                    DeviceSignedActionActivity.this.showLoadingDialog();
                    // Starts the upload chain at the first photo not in state 0; if there are no
                    // photos, or all are uploaded, the record is posted right away.
                    if (dataList.size() > 0) {
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getIsSusses() != 0) {
                                dataList.get(i).setIsSusses(2);
                                //先根据本地的localUrl上传照片
                                upLoadImg(dataList.get(i).getLocalUrl());
                                return;
                            }
                        }
                    }
                    addCheckRecord("0");
                }
            });
            // Cancel closes the dialog and enables commit again, leaving every photo's state as it
            // was.
            myDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myDialog.cancel();
                    btnCommit.setEnabled(true);
                }
            });
        } else {
            saveSignedInfo();
        }
    }

    /**
     * Writes the current screen into signedResponse and saves it with DbUtils together with
     * comma-joined local photo paths and the fault fields, then locks the views and closes the
     * screen.
     */
    private void saveSignedInfo() {

        //此处的多张图片用逗号分割，上传即是此格式
        String image = "";

        // Local paths are joined with commas, for example "/a.jpg,/b.jpg" for two photos.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (i == 0) {
                    image += dataList.get(i).getLocalUrl();
                    continue;
                }
                image = image + ",";
                image += dataList.get(i).getLocalUrl();
            }
        }
        boolean hasSelectImage = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (StringUtils.isNotEmpty(dataList.get(i).getLocalUrl())) {
                hasSelectImage = true;
                break;
            }
        }
        // If no photo has a non-empty local path, an empty string is stored.
        if (!hasSelectImage) {
            image = "";
        }

        //存储草稿到本地
        List<SignedImageInfo> signedImageInfoList = new ArrayList<>();

        for (int i = 0; i < dataList.size(); i++) {
            SignedImageInfo signedImageInfo = new SignedImageInfo();
            signedImageInfo.setImageName(dataList.get(i).getHttpUrl());
        }

        // The goods lists and store are copied back as they were loaded, so the draft keeps them
        // for the next time it is opened.
        signedResponse.setGoodsCompetitorInfo(goodsCompetitorInfoList);
        signedResponse.setGoodsPrepareInfo(goodsPrepareInfoList);
        signedResponse.setStoreInfo(storeInfo);

        // Location, remark and createTime are stored as strings; setViewData parses the
        // coordinates back to numbers.
        CheckRecordInfo checkRecordInfo = new CheckRecordInfo();
        checkRecordInfo.setDetailAddress(locationAddress);
        checkRecordInfo.setLatitude(locationLatitude + "");
        checkRecordInfo.setLongitude(locationLongitude + "");
        checkRecordInfo.setRemark(edt_remark.getText().toString());
        checkRecordInfo.setCreateTime(createTime);
        signedResponse.setCheckRecordInfo(checkRecordInfo);
        signedResponse.setCreateTime(createTime);
        signedResponse.setCheckRecordUUID(checkRecordUUID);
        DbUtils.savaSignedInfo(signedResponse, image, mal_remark, malfunction);

        allFalse();

        Utils.toastShow(this, getResources().getString(R.string.string218)).show();
        finish();
    }

    /**
     * Builds the check-record form from the shown state and posts it; callbackAddCheck handles the
     * result. It runs after the upload chain, so the image field uses server names, not local
     * paths.
     */
    private void addCheckRecord(String updateFlag) {

        String image = "";
        // Server image names are comma-joined, for example "n1,n2"; if none is non-empty the field
        // is set to null.
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (i == 0) {
                    image += dataList.get(i).getHttpUrl();
                    continue;
                }
                image = image + ",";
                image += dataList.get(i).getHttpUrl();
            }
        }
        boolean hasSelectImage = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (StringUtils.isNotEmpty(dataList.get(i).getHttpUrl())) {
                hasSelectImage = true;
                break;
            }
        }
        if (!hasSelectImage) {
            image = null;
        }

        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("userId", FreezerApplication.getSavedUser().getId());
        paramsMap.put("assetsId", assetsId);
        paramsMap.put("image", image);
        paramsMap.put("store_id", storeId + "");
        paramsMap.put("locationAddress", locationAddress);
        paramsMap.put("locationLatitude", locationLatitude + "");
        paramsMap.put("locationLongitude", locationLongitude + "");
        // assetsInfo must be loaded here, because the agency and asset number are read from it
        // directly.
        paramsMap.put("agency", assetsInfo.getAgency() == null ? "" : assetsInfo.getAgency());
        paramsMap.put("remark", edt_remark.getText().toString());
        // Both callers pass "0".
        paramsMap.put("updateFlag", updateFlag);
        paramsMap.put("rule_Band", "QUYU_INTEGRALRULE_2017001");
        paramsMap.put("mal_remark", mal_remark);
        paramsMap.put("malfunction", malfunction);
        paramsMap.put("type", "3");
        paramsMap.put("scanCodeTime", createTime);
        paramsMap.put("phoneModel", SystemUtil.getSystemModel());
        paramsMap.put("checkRecordUUID", checkRecordUUID);
        paramsMap.put("assetsNum", assetsInfo.getAssetsNum());

        // Picker values go through as they are in recordBean, and the door value is turned into
        // text, for example 2 becomes "2".
        paramsMap.put("channelType", recordBean.getChannelType());
        paramsMap.put("secondChannelType", recordBean.getSecondChannelType());
        paramsMap.put("thirdChannelType", recordBean.getThirdChannelType());
        paramsMap.put("marketType", recordBean.getMarketType());
        paramsMap.put("switchDoor", String.valueOf(recordBean.getSwitchDoor()));


        protocolAddCheck.postData(paramsMap, callbackAddCheck);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 20001) {
                // The picked store replaces the shown one and sets storeId, which clears
                // commitDeviceSign's first check.
                storeInfo = (StoreInfo) data.getExtras().get("storeInfo");
                storeId = storeInfo.getId();
                setStoreToview(storeInfo);
            } else if (requestCode == 20002) {
                setPictrue(data);
            } else if (requestCode == request_code_break) {
                mal_remark = data.getStringExtra("mal_remark");
                malfunction = data.getStringExtra("malfunction");
                // The returned fault text is shown after a fixed label, and both fault values are
                // kept for the next submit.
                tvError.setText(getString(R.string.stringValue34) + mal_remark);
            } else if (requestCode == 20004) {
                remark = data.getStringExtra("remark");
                Log.d("==", "remark:result: " + remark);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Base name for the next camera photo; it is set on each grid tap before selectPictrue reads
     * it.
     */
    private String camperPicName;

    //通过相机或相册选取图片后处理
    public void setPictrue(Intent data) {
        // A camera may answer with an intent that has no data; the photo is then in cameraPicPath.
        if (data != null && data.getData() != null) {
            //相册选取
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // A returned content Uri is turned into a file path, so the photo is stored like a
                // camera photo.
                String file = CommonUtil.getRealPathFromURI(data, selectedImage, DeviceSignedActionActivity.instance);
                loadPictrue(file);
            }
        } else {
            //相机拍照
            try {
                // Camera path: the photo is read from the path chosen in selectPictrue.
                loadPictrue(cameraPicPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //根据图片地址加载图片
    public void loadPictrue(String file) {
        // Appends a new item that holds only the local path; the upload chain later sends any item
        // whose state is not 0, and the grid is resized.
        DeviceSignedActionImage info = new DeviceSignedActionImage();
        info.setLocalUrl(file);
        dataList.add(info);
        mAdapter.setData(dataList);
        CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
        return;
    }

    //上传图片
    private void upLoadImg(String localFilePath) {
        Map<String, RequestBody> maps = new HashMap<>();

        //上传图片文件
        File fileSave = new File(localFilePath);
        RequestBody requestBodySave = RequestBody.create(MediaType.parse("image/*"), fileSave);
        maps.put("image\"; filename=\"" + fileSave.getName(), requestBodySave);

        // 上传表单
        RequestBody assetsIdparams = RequestBody.create(null, assetsId);
        maps.put("assetsId", assetsIdparams);

        protocolUpload.uploadImgs(maps, callbackUpload);
    }

    /**
     * Copies a fetched or passed-in record into the fields and views. The steps are: remark and
     * location from checkRecordInfo; asset number; goods lists; then, depending on whether
     * createTime is empty, either server images and formatted time or draft images, time and fault
     * fields; then the freezer and store panels.
     */
    public void setViewData(SignedResponse signedResponse) {

        this.signedResponse = signedResponse;
        String userInfo = signedResponse.getUserInfo();
        System.out.println("使用的userinfo===" + userInfo);
        assetsInfo = signedResponse.getAssetsInfo();

        storeInfo = signedResponse.getStoreInfo();
        CheckRecordInfo checkRecordInfo = signedResponse.getCheckRecordInfo();
        if (checkRecordInfo != null) {
            try {
                remark = signedResponse.getCheckRecordInfo().getRemark();
                edt_remark.setText(remark);
                tvAssetAddress.setText(getResources().getString(R.string.string418) + signedResponse.getCheckRecordInfo().getDetailAddress());
                locationAddress = signedResponse.getCheckRecordInfo().getDetailAddress();
                // A missing or unparsable coordinate throws inside the try, which is caught and
                // printed; lines after the failure in this block keep their earlier values.
                locationLatitude = Double.parseDouble(checkRecordInfo.getLatitude());
                locationLongitude = Double.parseDouble(checkRecordInfo.getLongitude());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (assetsInfo != null) {
            tvAsset.setText(getResources().getString(R.string.stringValue16) + assetsInfo.getAssetsNum());
        }
        goodsCompetitorInfoList = signedResponse.getGoodsCompetitorInfo();
        goodsPrepareInfoList = signedResponse.getGoodsPrepareInfo();

        List<SignedImageInfo> imageInfoList = signedResponse.getImageInfo();

        checkRecordUUID = signedResponse.getCheckRecordUUID();
        // No createTime (the getter gives "") means the record came from the server. A set createTime
        // means it is a local draft, since saveSignedInfo always stores one.
        if (TextUtils.isEmpty(signedResponse.getCreateTime())) {
            //已经扫码的人 进入
            if (checkRecordInfo != null) {
                // Server times are formatted through CommonUtil.getStringDate, while the draft
                // branch below shows the stored string as it is.
                tvCheckTime.setText(getResources().getString(R.string.stringValue17) + CommonUtil.getStringDate(checkRecordInfo.getCreateTime()));
            }
            if (imageInfoList != null) {
                setimage(imageInfoList);
            } else {
                System.out.println(getResources().getString(R.string.string419));
            }

        } else {
            //草稿
            createTime = signedResponse.getCreateTime();
            malfunction = signedResponse.getMalfunction();
            mal_remark = signedResponse.getMal_remark();
            tvCheckTime.setText(getResources().getString(R.string.stringValue17) + checkRecordInfo.getCreateTime());

            if (imageInfoList == null) {
                imageInfoList = new ArrayList<>();
                System.out.println("图片为空");
            }
            // Draft images come from local paths with state -1, so the next commit uploads each
            // one.
            setimageLocal(imageInfoList);
        }

        if (assetsInfo != null) {
            setFreezerToView(assetsInfo);
        } else {
            showShortToast("asstsInfo" + getResources().getString(R.string.string420));
        }
        if (storeInfo != null) {
            // The store panel is filled from the record unless an earlier instance already cleared
            // isSetStoreData and this instance has shown a store.
            if (isSetStoreData || !hasSetStoreInfo) {
                setStoreToview(storeInfo);
            } else {
                isSetStoreData = false;
            }
        }
    }

    /**
     * Adds server images as uploaded items (state 0, httpUrl set), skipping any that equals an
     * item already in the list, then resizes the grid. In details or draft mode an empty list
     * hides the grid and shows the no-image hint.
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
        mAdapter.setData(dataList);
        CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
        //详情或草稿中没有图片时显示提示
        if (type.equals(DETAILS_TYPE) || type.equals(SAVE_TYPE)) {
            if (dataList.size() == 0) {
                tv_img.setVisibility(View.VISIBLE);
                mGrid.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Adds draft images by local path with state -1 and does not show the empty hint.
     */
    private void setimageLocal(List<SignedImageInfo> imageInfoList) {
        for (int i = 0; i < imageInfoList.size(); i++) {
            SignedImageInfo signedImageInfo = imageInfoList.get(i);
            String imageName = signedImageInfo.getImageName();
            DeviceSignedActionImage deviceSignedActionImage = new DeviceSignedActionImage();
            deviceSignedActionImage.setLocalUrl(imageName);
            deviceSignedActionImage.setType(0);
            deviceSignedActionImage.setIsSusses(-1);

            if (!dataList.contains(deviceSignedActionImage)) {
                dataList.add(deviceSignedActionImage);
            }
        }
        mAdapter.setData(dataList);
        CommonUtil.setgridViewHeightBasedOnChildren(mGrid, 3);
    }

    /**
     * Fills the freezer panel, with missing values handled by CommonUtil.getDefaultStrContent, and
     * sets assetsId. The leader name is shown only when the asset has an agency; outside details
     * mode it is blanked when the agency list is null.
     */
    private void setFreezerToView(AssetsInfo assetsInfo) {
        tvAssetModel.setText(getResources().getString(R.string.stringValue22) + CommonUtil.getDefaultStrContent(assetsInfo.getAssetTypeName()));
        tvAssetRFID.setText("RFID：" + CommonUtil.getDefaultStrContent(assetsInfo.getRfid()));
        tvAssetId.setText("SN：" + CommonUtil.getDefaultStrContent(assetsInfo.getAssetsNum()));
        tvModel.setText(getResources().getString(R.string.stringValue18) + CommonUtil.getDefaultStrContent(assetsInfo.getProductModel()));
        assetsId = assetsInfo.getId() + "";

        //详情
        if (type.equals(DETAILS_TYPE)) {
            if (assetsInfo.isBangency()) {
                tvLeaderName.setText(assetsInfo.getAgencyName());
            } else {
                tvLeaderName.setText("");
            }
        } else {
            if (assetsInfo.isBangency()) {
                // The leader caption depends on the channel; the Quyu channel also requires this
                // name in commitDeviceSign.
                if (ChannelUtil.getChannel(this).equals(Constants.hostQuyu)) {
                    tvLeaderDes.setText(getResources().getString(R.string.string421));
                } else {
                    tvLeaderDes.setText(getResources().getString(R.string.string422));
                }
                tvLeaderName.setText(assetsInfo.getAgencyName());
            }
            if (assetsInfo.getAgencylist() == null) {
                tvLeaderName.setText("");
            }
        }
    }

    /**
     * Fills the store panel and sets hasSetStoreInfo and storeId; commitDeviceSign needs storeId
     * to be set.
     */
    private void setStoreToview(StoreInfo storeInfo) {
        hasSetStoreInfo = true;
        tvShopName.setText(getResources().getString(R.string.stringValue24) + CommonUtil.getDefaultStrContent(storeInfo.getStoreName()));
        tvShopPerson.setText(getResources().getString(R.string.stringValue27) + CommonUtil.getDefaultStrContent(storeInfo.getContacts()));
        tvPhone.setText(getResources().getString(R.string.stringValue28) + CommonUtil.getDefaultStrContent(storeInfo.getPhoneNumber()));
        tvAddress.setText(getResources().getString(R.string.stringValue25) + CommonUtil.getDefaultStrContent(storeInfo.getStoreAddress()));
        storeId = storeInfo.getId();
    }

    // 进入手机扫码
    public void getSignedInfo() {

        // The id is the scanned id, or the record id in details mode.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // If no saved user can be read, the request is sent without userId.
        try {
            params.put("userId", FreezerApplication.getSavedUser().getId());
        } catch (Exception e) {
            //ignore
        }
        //查看已传数据详情，id为服务器checkRecord的ID
        if (type.equals(DETAILS_TYPE)) {
            // Details mode loads a stored record; the other modes ask the scan endpoint for the
            // asset, and both answers go to callbackGetDetail.
            protocolGetDetail.getData(params, callbackGetDetail);
            //已扫码识别过得冰箱
        } else {
            protocolScanDetail.getData(params, callbackGetDetail);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * @description：单页面统计
     */
    @Override
    public void onResume() {
        // Reports this screen to the analytics agent; it must be paired with the onPause call
        // below.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * @description：单页面统计
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cancelled first so no picker callback runs on a destroyed screen; the
        // location client is released after the superclass teardown.
        msubscription.unsubscribe();
        super.onDestroy();
        CommonUtil.destroyLocation();
    }
}
