/*
 * Lets the user register a freezer asset under the logged-in account. onCreate reads an "id" and a
 * "scanType" extra, initView uses them to prefill one of three number fields, and initData builds
 * the addAssets endpoint and its callback before any click can use them. Commit checks the fields
 * in a fixed order, then postData sends the form; the type chosen in showDialogSelectType decides
 * whether a module number is required. The shared freezerType and modelNum fields carry the dialog
 * choice into postData, and a successful post or any pause closes the screen.
 */
package com.dordero.freezer.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**冰柜注册
 * @ClassName: RegisterFreezerActivity 
 * @Description: 冰柜注册
 */
public class RegisterFreezerActivity extends BaseActivity implements View.OnClickListener {

    private EditText etId; // 资产编号
    private EditText etMachineId; // 机身器编号
    private EditText etElecId; // 电子编号
    private EditText etFreezerType; // 冰柜类型
    private EditText etModelNum; // 模块编号
   	private LinearLayout llModelNum;//模块编号区域
    /**
     * Order matters: a list position plus one becomes the freezerType code, so index 0 sends "1"
     * and index 1 sends "2".
     */
    private String[] freezerTypes = {"GPRS冰柜", "普通冰柜"};

    /**
     * freezerType starts at "1", the code of the first list entry, so a user who never opens the
     * type dialog still submits "1"; modelNum starts empty and is sent that way if the module
     * field is never read.
     */
    private String id, machineId, elecId, modelNum = "", freezerType = "1";
    private ParseStringProtocol protocolAddAssets;
    private IResponseCallback<DataSourceModel<String>> callbackAddAssets;
    private String scanType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_freezer);
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        scanType = intent.getStringExtra("scanType");
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_tv_name)).setText(R.string.string315);
        findViewById(R.id.title_btn_back).setOnClickListener(this);

        etId = (EditText) findViewById(R.id.et_id);
        etMachineId = (EditText) findViewById(R.id.et_machine_id);
        etElecId = (EditText) findViewById(R.id.et_elec_id);
        etFreezerType = (EditText) findViewById(R.id.et_freezer_type);
        etModelNum = (EditText) findViewById(R.id.et_model_num);
       	llModelNum = (LinearLayout) findViewById(R.id.ll_model_num);
        findViewById(R.id.ll_type).setOnClickListener(this);
        findViewById(R.id.bt_commit).setOnClickListener(this);
        
        // scanType picks which field the scanned value fills: "1" the asset number, "2" the
        // electronic number, "3" the body number. Any other value, or a missing extra, leaves all
        // three fields empty for manual entry.
        if("1".equals(scanType)){
        	etId.setText(""+id);
        }
        else if("2".equals(scanType)){
        	etElecId.setText(id);
        }
        else if("3".equals(scanType)){
        	etMachineId.setText(id);
        }
        etFreezerType.setOnClickListener(this);
    }

    private void initData() {
        // Built once here, so every commit click reuses the same protocol and callback instead of
        // creating them per request.
        protocolAddAssets = new ParseStringProtocol(this, ChannelUtil.getHost(this) + "service/remoting/freezer/addAssets/");

        callbackAddAssets = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> response) {
                hidenDialog();
                showShortToast(getResources().getString(R.string.string316));
                finish();
            }

            @Override
            public void onFailure(ErrorModel error) {
                hidenDialog();
                if (error != null) {
                    showShortToast(error.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string317));
                }
            }

            @Override
            public void onStart() {
                // Shown when the request starts; onSuccess and onFailure both hide it, so every
                // finished request clears it.
                showLoadingDialog();
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.et_freezer_type:
            case R.id.ll_type:
                showDialogSelectType();
                break;
            case R.id.bt_commit:
                // Each check stores the field text in its member and stops at the first empty
                // field, so one click shows at most one toast. isEmpty treats null and "" as empty
                // but lets a blank "  " through.
                if (StringUtils.isEmpty(id = etId.getText().toString())) {
                    showShortToast(getResources().getString(R.string.string318));
                    break;
                }
                if (StringUtils.isEmpty(machineId = etMachineId.getText().toString())) {
                    showShortToast(getResources().getString(R.string.string319));
                    break;
                }
                if (StringUtils.isEmpty(elecId = etElecId.getText().toString())) {
                    showShortToast(getResources().getString(R.string.string320));
                    break;
                }
                // The && short-circuits. When the module area is hidden, the text is not read, no
                // module number is required, and modelNum keeps its earlier value, which starts
                // empty.
                if (llModelNum.getVisibility() == View.VISIBLE&&StringUtils.isEmpty(modelNum = etModelNum.getText().toString())) {
                    showShortToast(getResources().getString(R.string.string321));
                    break;
                }
                postData();
                break;
        }
    }

    /**
     * 弹出选择 冰柜类型
     */
    @SuppressLint("NewApi")
    private void showDialogSelectType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(getResources().getString(R.string.string322));
        builder.setItems(freezerTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the clicked position, so picking the second entry (index 1) stores "2"
                // and hides the module area, while the first entry (index 0) stores "1" and shows
                // it.
                freezerType = "" + (which + 1);
                etFreezerType.setText(freezerTypes[which]);
                if(which == 0)
                {
                	llModelNum.setVisibility(View.VISIBLE);
                }
                else
                {
                	llModelNum.setVisibility(View.GONE);
                }
            }
        });
       	builder.show();
      	
    }

    /**
     * Reads the three numbers from the EditTexts again rather than from the fields set during
     * validation. Type and module number come from the shared fields, and userId from the saved
     * user, whose id is read directly, so a saved user must exist when this runs.
     */
    public void postData() {
        Map<String, String> map = new HashMap<>();
        map.put("assetsNum", etId.getText().toString());//资产编号
        map.put("serialNum", etMachineId.getText().toString());//机身条码
        map.put("rfid", etElecId.getText().toString());//电子编号
        map.put("assetType", freezerType);//资产类型
        map.put("moduleNum", modelNum);// 模块编号
        map.put("userId", FreezerApplication.getSavedUser().getId());// 登记到当前用户名下
        protocolAddAssets.postData(map, callbackAddAssets);
    }

    @Override
    protected void onPause() {
        // Finishing on every pause means that leaving the screen for another activity or app ends
        // the registration and discards what was entered.
        super.onPause();
        finish();
    }
}
