/*
 * Lets the user assign the asset numbers passed in the intent extra "data" to a daqu, fenbu,
 * jingxiao and mendian, then posts that assignment. The four levels form a chain: choosing a daqu
 * requests its fenbu list, and a fenbu reply or choice requests both its jingxiao and its mendian
 * lists. Each request first clears the level it fills. Each reply auto-selects its first entry
 * while that level is still empty and loads the whole list into a TypePicker, so the chain fills
 * itself from a single starting request. Levels already set on the saved user are shown and locked
 * instead of requested. The confirm button sends every id and name held at that moment.
 */
package com.dordero.freezer.kuguan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.bean.StoreInfo;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.kuguan.bean.DealerBean;
import com.dordero.freezer.kuguan.response.DealerListResponse;
import com.dordero.freezer.response.StoreInfoResponse;
import com.dordero.freezer.response.UserListResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.lljjcoder.citypickerview.widget.TypePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_back, btn_sure;
    private TextView tv_title;
    private LinearLayout ll_btn, ll_daqu, ll_fenbu, ll_jingxiao, ll_mendian;
    private TextView tv_user, tv_asset_num, tv_daqu, tv_fenbu, tv_jingxiao, tv_mendian; //显示数据

    /**
     * Asset numbers to assign. Its size is shown as the count, and its toString form becomes the
     * posted number list.
     */
    private ArrayList<String> data = new ArrayList<String>();
    private User user;

    /**
     * Current selection at each level, where "" means none. The reply handlers auto-select only
     * while a level is still "".
     */
    private String daquId = "", fenbuId = "", jingxiaoId = "", mendianId = "";
    private String daquName = "", fenbuName = "", jingxiaoName = "", mendianName = "";
    // The company whose branches, dealers and stores were asked for last; replies for another
    // are dropped.
    private String fenbuFor = "", jingxiaoFor = "", mendianFor = "";

    /**
     * One picker per level, each filled with an id-to-name map from the matching reply. onClick
     * opens a picker only when it holds entries.
     */
    private TypePicker typePickerDaqu, typePickerFenbu, typePickerJingxiao, typePickerMendian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliveryinfo);
        if (getIntent() != null) {
            data.addAll(getIntent().getStringArrayListExtra("data"));
        }
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.title_tv_name);
        tv_title.setText(R.string.string284);
        btn_back = (Button) findViewById(R.id.title_btn_back);
        tv_asset_num = (TextView) findViewById(R.id.tv_asset_num);
        tv_user = (TextView) findViewById(R.id.tv_user);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        ll_daqu = (LinearLayout) findViewById(R.id.ll_daqu);
        ll_fenbu = (LinearLayout) findViewById(R.id.ll_fenbu);
        ll_jingxiao = (LinearLayout) findViewById(R.id.ll_jingxiao);
        ll_mendian = (LinearLayout) findViewById(R.id.ll_mendian);
        tv_daqu = (TextView) findViewById(R.id.tv_daqu);
        tv_fenbu = (TextView) findViewById(R.id.tv_fenbu);
        tv_jingxiao = (TextView) findViewById(R.id.tv_jingxiao);
        tv_mendian = (TextView) findViewById(R.id.tv_mendian);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        ll_daqu.setOnClickListener(this);
        ll_fenbu.setOnClickListener(this);
        ll_jingxiao.setOnClickListener(this);
        ll_mendian.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_sure.setOnClickListener(this);


        // The label is followed by the number of asset numbers received, for example 3 when the
        // extra held three.
        tv_asset_num.setText(getResources().getString(R.string.string285) + data.size());
        this.user = FreezerApplication.getSavedUser();
        tv_user.setText(getResources().getString(R.string.string282) + user.getRealName());

        typePickerDaqu = new TypePicker(this);
        typePickerDaqu.setOnTypeItemClickListener(new TypePicker.OnTypeItemClickListener() {
            @Override
            public void onSelected(String agencyName, String agencyId) {
                daquId = agencyId;
                daquName = agencyName;
                tv_daqu.setText(daquName);
                // A new daqu reloads the fenbu list, and that reply in turn reloads jingxiao and
                // mendian.
                getDaquOrFenbu(daquId, "2");
            }

            @Override
            public void onCancel() {

            }
        });

        typePickerFenbu = new TypePicker(this);
        typePickerFenbu.setOnTypeItemClickListener(new TypePicker.OnTypeItemClickListener() {
            @Override
            public void onSelected(String agencyName, String agencyId) {
                fenbuId = agencyId;
                fenbuName = agencyName;
                tv_fenbu.setText(fenbuName);
                // Both lower levels are looked up by the fenbu id, so both are reloaded for it.
                getJingxiao(fenbuId);
                getMendian(fenbuId);
            }

            @Override
            public void onCancel() {

            }
        });

        typePickerJingxiao = new TypePicker(this);
        typePickerJingxiao.setOnTypeItemClickListener(new TypePicker.OnTypeItemClickListener() {
            @Override
            public void onSelected(String agencyName, String agencyId) {
                jingxiaoId = agencyId;
                jingxiaoName = agencyName;
                tv_jingxiao.setText(jingxiaoName);
            }

            @Override
            public void onCancel() {

            }
        });

        typePickerMendian = new TypePicker(this);
        typePickerMendian.setOnTypeItemClickListener(new TypePicker.OnTypeItemClickListener() {
            @Override
            public void onSelected(String agencyName, String agencyId) {
                mendianId = agencyId;
                mendianName = agencyName;
                tv_mendian.setText(mendianName);
            }

            @Override
            public void onCancel() {

            }
        });

        // With no daqu on the account, listing starts at the top with type "1" and an empty
        // parent. Otherwise the daqu row is disabled so its value can't be changed, and loading
        // continues one level down.
        if (TextUtils.isEmpty(user.getDealerId1())) {
            getDaquOrFenbu("", "1");
        } else {
            daquId = user.getDealerId1();
            daquName = user.getDealerName1();
            ll_daqu.setEnabled(false);
            tv_daqu.setText(daquName);
            // The same choice is made for fenbu: either list fenbu under the fixed daqu, or lock
            // fenbu too and load jingxiao and mendian for it directly.
            if (TextUtils.isEmpty(user.getDealerId2())) {
                getDaquOrFenbu(daquId, "2");
            } else {
                fenbuId = user.getDealerId2();
                fenbuName = user.getDealerName2();
                tv_fenbu.setText(fenbuName);
                ll_fenbu.setEnabled(false);
                getJingxiao(fenbuId);
                getMendian(fenbuId);
            }
        }

    }

    /**
     * 获取大区或者分部
     */
    private void getDaquOrFenbu(final String parentid, final String type) {
        // Type "1" lists daqu and type "2" lists the fenbu under parentid. For type "2" the fenbu
        // selection is cleared first so the reply's first entry can take its place, and fenbuFor
        // records which parent the reply must match.
        if (type.equals("2")) {
            fenbuName = "";
            fenbuId = "";
            fenbuFor = parentid;
            tv_fenbu.setText("");
            typePickerFenbu.clear();
        }

        ParseObjectProtocol<DealerListResponse> parseObjectProtocol = new ParseObjectProtocol(
                DeliveryInfoActivity.this, ChannelUtil.getHost(this) + "service/remoting/freezer/getDealerList/", DealerListResponse.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("parentid", parentid);
        params.put("type", type);
        params.put("userId", FreezerApplication.getSavedUser().getId());

        parseObjectProtocol.getData(params, new IResponseCallback<DataSourceModel<DealerListResponse>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DataSourceModel<DealerListResponse> responseInfo) {
                // Type "1" replies are always taken. A type "2" reply is dropped if a newer fenbu
                // request has been made since, for example a late reply for daqu A that arrives
                // after the user switched to B.
                if (responseInfo.temp != null && (type.equals("1") || TextUtils.equals(parentid, fenbuFor))) {
                    DealerListResponse responseData = responseInfo.temp;
                    Map<String, String> maps = new HashMap<String, String>();
                    List<DealerBean> list = responseData.getList();
                    // An empty type "1" list leaves everything unset. An empty type "2" list falls
                    // through to the else-if branch below.
                    if (list != null && list.size() > 0) {
                        for (DealerBean bean : list) {
                            if (type.equals("1")) {
                                // Only the first entry becomes the selection, and only if nothing
                                // is chosen yet. For type "1" daquId is not cleared beforehand, so
                                // at startup it is "" and the first daqu wins.
                                if (daquId.equals("")) {
                                    daquId = bean.getId();
                                    daquName = bean.getCompanyName();
                                    tv_daqu.setText(daquName);
                                }
                            } else {
                                if (fenbuId.equals("")) {
                                    fenbuId = bean.getId();
                                    fenbuName = bean.getCompanyName();
                                    tv_fenbu.setText(fenbuName);
                                }
                            }
                            maps.put(bean.getId(), bean.getCompanyName());
                        }
                        if (type.equals("1")) {
                            typePickerDaqu.setData(maps);
                            // The chain continues by listing fenbu under the daqu that was just
                            // picked or kept.
                            getDaquOrFenbu(daquId, "2");
                        } else {
                            typePickerFenbu.refreshData(maps);
                            // Loads the lower levels for the fenbu now selected, which is this
                            // list's first entry because fenbuId was cleared before the request.
                            getJingxiao(fenbuId);
                            getMendian(fenbuId);
                        }
                    } else if (type.equals("2")) {
                        typePickerFenbu.refreshData(maps);
                        getJingxiao(daquId);
                        getMendian(daquId);
                    }
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
            }
        });
    }

    /**
     * 获取经销商
     */
    private void getJingxiao(final String id) {
        // Clearing first lets the reply's first entry become the selection, and jingxiaoFor ties
        // the reply to this id.
        jingxiaoName = "";
        jingxiaoId = "";
        jingxiaoFor = id;
        tv_jingxiao.setText("");
        typePickerJingxiao.clear();
        ParseObjectProtocol<UserListResponse> parseObjectProtocol = new ParseObjectProtocol(
                DeliveryInfoActivity.this, ChannelUtil.getHost(this) + "service/remoting/freezer/getAgencyList/", UserListResponse.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("companyId", id);
        params.put("userId", FreezerApplication.getSavedUser().getId());
        parseObjectProtocol.getData(params, new IResponseCallback<DataSourceModel<UserListResponse>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(DataSourceModel<UserListResponse> responseInfo) {
                // Replies for an id that is no longer the latest request are ignored. Entries are
                // keyed by user id and shown by real name.
                if (responseInfo.temp != null && TextUtils.equals(id, jingxiaoFor)) {
                    UserListResponse responseData = responseInfo.temp;
                    Map<String, String> maps = new HashMap<String, String>();
                    for (User bean : responseData.getList()) {
                        if (jingxiaoId.equals("")) {
                            jingxiaoId = bean.getId();
                            jingxiaoName = bean.getRealName();
                            tv_jingxiao.setText(jingxiaoName);
                        }
                        maps.put(bean.getId(), bean.getRealName());
                    }
                    typePickerJingxiao.refreshData(maps);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
            }
        });
    }

    /**
     * 获取门店
     */
    private void getMendian(final String id) {
        // This makes the same reset as getJingxiao. Unlike the other lookups, this request also
        // shows the loading dialog.
        mendianId = "";
        mendianName = "";
        mendianFor = id;
        typePickerMendian.clear();
        tv_mendian.setText("");
        ParseObjectProtocol<StoreInfoResponse> parseObjectProtocol = new ParseObjectProtocol(
                DeliveryInfoActivity.this, ChannelUtil.getHost(this) + "service/remoting/freezer/getStoreList/", StoreInfoResponse.class);

        Map<String, String> params = new HashMap<String, String>();
        params.put("companyId", id);
        params.put("userId", FreezerApplication.getSavedUser().getId());

        parseObjectProtocol.getData(params, new IResponseCallback<DataSourceModel<StoreInfoResponse>>() {
            @Override
            public void onStart() {
                showLoadingDialog();

            }

            @Override
            public void onSuccess(DataSourceModel<StoreInfoResponse> responseInfo) {
                // The dialog is hidden before the stale check, so a dropped reply still closes it.
                hidenDialog();
                if (responseInfo.temp != null && TextUtils.equals(id, mendianFor)) {
                    StoreInfoResponse responseData = responseInfo.temp;
                    Map<String, String> maps = new HashMap<String, String>();
                    for (StoreInfo bean : responseData.getList()) {
                        // Stores are keyed by id and shown by store name, and the first one
                        // becomes the selection.
                        if (mendianId.equals("")) {
                            mendianId = bean.getId();
                            mendianName = bean.getStoreName();
                            tv_mendian.setText(mendianName);
                        }
                        maps.put(bean.getId(), bean.getStoreName());
                    }
                    typePickerMendian.refreshData(maps);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
            }
        });
    }

    /**
     * 请求投放接口
     */
    private void requestPut() {
        ParseStringProtocol protocol = new ParseStringProtocol(this,
                ChannelUtil.getHost(this) + "service/remoting/freezer/updatePutAssets/");

        Map<String, String> params = new HashMap<String, String>();
        // List.toString gives "[A1, A2]", and cutting from index 1 up to the last "]" leaves "A1,
        // A2". The numbers therefore go out as one string separated by comma and space, and an
        // empty list gives "".
        String nums = data.toString();
		nums = nums.substring(1, nums.lastIndexOf("]"));
        params.put("assetsNums", nums);
        // All eight values are sent as they are held now, including "" for any level never filled.
        params.put("dealerId1", daquId);
        params.put("dealerName1", daquName);
        params.put("dealerId2", fenbuId);
        params.put("dealerName2", fenbuName);
        params.put("salerId", jingxiaoId);
        params.put("salerName", jingxiaoName);
        params.put("storeId", mendianId);
        params.put("storeName", mendianName);
        // If reading the user id throws, the exception is swallowed and the post goes out without
        // userId.
        try {
            params.put("userId", FreezerApplication.getSavedUser().getId());
        } catch (Exception e) {

        }

        protocol.postData(params, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
                // Disabling the button while the post runs keeps a second tap from sending again,
                // and both outcomes enable it afterwards.
                btn_sure.setEnabled(false);

            }

            @Override
            public void onSuccess(DataSourceModel<String> responseInfo) {
                hidenDialog();
                btn_sure.setEnabled(true);
                showShortToast(responseInfo.msg);
                // A successful post shows the server's message and closes the screen.
                finish();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                btn_sure.setEnabled(true);
                if (errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast("数据异常,请联系管理员");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.ll_daqu:
                // An empty picker is not opened, so tapping a level with nothing loaded does
                // nothing.
                if (typePickerDaqu.size() > 0)
                    typePickerDaqu.show();
                break;
            case R.id.ll_fenbu:
                if (typePickerFenbu.size() > 0)
                    typePickerFenbu.show();
                break;
            case R.id.ll_jingxiao:
                if (typePickerJingxiao.size() > 0)
                    typePickerJingxiao.show();
                break;
            case R.id.ll_mendian:
                if (typePickerMendian.size() > 0)
                    typePickerMendian.show();
                break;
            case R.id.btn_sure:
                requestPut();
                break;
        }
    }
}
