/*
 * Shows one freezer's asset, machine, model and chip numbers from a ScanBean passed in the intent,
 * and in scan mode lets the current user sign for it. The isScan extra picks the mode: scan mode
 * shows the confirm and cancel buttons, hides the time row and names the logged-in user as signer,
 * while view mode names the signer or the stock keeper according to flag. Confirming posts the
 * asset number and user to the sign endpoint; on success the server message is shown and the
 * screen closes.
 */
package com.dordero.freezer.jingxiaoshang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.jingxiaoshang.bean.ScanBean;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.Utils;

import java.util.HashMap;

/**
 * 冷柜签收/入库详情
 */

public class FreezerReceiveDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_tv_name;
    private Button title_btn_back;
    private TextView tv_time;
    private TextView tv_xinghao;
    private TextView tv_asset_num;
    private TextView tv_jiqi_num;
    private TextView tv_xinpian_num;
    private TextView tv_singed_user;
    private Button btn_sure;
    private Button btn_cancle;
    private LinearLayout ll_btn;

    private ScanBean bean;
    /**
     * Defaults to false when the extra is missing, which gives the read-only detail view.
     */
    private boolean isScan;
    /**
     * Consulted only in view mode: "QS" shows the sign user, and anything else shows the recycle
     * name under the stock keeper label.
     */
    private String flag="QS";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_detail_dealer);
        // The flag from the intent replaces the "QS" default when that extra is given. The bean
        // fields are shown only when a bean was passed.
        if (getIntent()!=null){
            bean= (ScanBean) getIntent().getSerializableExtra("bean");
            isScan=getIntent().getBooleanExtra("isScan",false);
            if (getIntent().getStringExtra("flag")!=null){
                flag=getIntent().getStringExtra("flag");
            }
        }
        initView();
    }
    private void initView() {
        title_tv_name = (TextView) findViewById(R.id.title_tv_name);
        title_btn_back = (Button) findViewById(R.id.title_btn_back);
        title_btn_back.setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
        tv_asset_num = (TextView) findViewById(R.id.tv_asset_num);
        tv_jiqi_num = (TextView) findViewById(R.id.tv_jiqi_num);
        tv_xinpian_num = (TextView) findViewById(R.id.tv_xinpian_num);
        tv_singed_user = (TextView) findViewById(R.id.tv_singed_user);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);

        btn_sure.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

        ll_btn= (LinearLayout) findViewById(R.id.ll_btn);
        // ll_btn is made visible only here; in view mode it keeps whatever visibility the layout
        // gives it, and tv_time is never filled in by this class.
        if (isScan){
            title_tv_name.setText("扫描成功");
            ll_btn.setVisibility(View.VISIBLE);
            tv_time.setVisibility(View.INVISIBLE);
        }
        else {
            title_tv_name.setText("冷柜详情");
        }

        // Without a bean, the four number rows and the signer row keep their layout text.
        if(bean!=null){
            tv_asset_num.setText("资产号:"+bean.getAssetsNum());
            tv_jiqi_num.setText("机器编号:"+bean.getSerialNum());
            tv_xinghao.setText("型号:"+bean.getProductModel());
            tv_xinpian_num.setText("芯片号:"+bean.getRfid());
            //显示签收人和库管员
            if (isScan){
                tv_singed_user.setText("签收人:"+ FreezerApplication.getSavedUser().getLoginName());
            }
            else {
                if (flag.equals("QS")){
                    tv_singed_user.setText("签收人:"+bean.getSignUserName());
                }
                else {
                    tv_singed_user.setText("库管员:"+bean.getRecycleName());
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_sure:
                signAsset();
                break;
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.title_btn_back:
                finish();
                break;
        }
    }

    /**
     * 签收资产
     */
    private void signAsset() {
        // bean must be set here, because its asset number is the key of the sign request.
        HashMap<String,String> map=new HashMap<String,String >();
        map.put("assetsNum",bean.getAssetsNum());
        // A fixed rule value sent with every sign request, whatever the asset.
        map.put("rule_Band","YILI_INTEGRALRULE_2017002");
        try {
            // A failure to read the saved user is ignored, and the request goes out without a
            // userId.
            map.put("userId", FreezerApplication.getSavedUser().getId());
        }
        catch (Exception ex){

        }
        ParseStringProtocol protocol=new ParseStringProtocol(this,
                ChannelUtil.getHost(this)+"service/remoting/freezer/updateSignAssets/");

        protocol.postData(map, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                FreezerReceiveDetailActivity.this.hidenDialog();
                // data.msg is the server's text, shown as is before the screen closes.
                Utils.toastShow(FreezerReceiveDetailActivity.this,data.msg).show();
                finish();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                FreezerReceiveDetailActivity.this.hidenDialog();
                btn_sure.setEnabled(true);
                if (errorModel!=null){
                    Utils.toastShow(FreezerReceiveDetailActivity.this,errorModel.getMsg()).show();
                }
                else {
                    Utils.toastShow(FreezerReceiveDetailActivity.this,"数据异常,请联系管理员").show();
                }
            }

            @Override
            public void onStart() {
                FreezerReceiveDetailActivity.this.showLoadingDialog();
                // Disabling confirm while the request runs stops a second tap from posting the
                // same asset again; onFailure turns it back on, while onSuccess closes the screen
                // instead.
                btn_sure.setEnabled(false);
            }
        });
    }
}
