/*
 * Collects a warehouse address, a remark and a status for the asset numbers handed in by the
 * caller, then posts them to the server's updateRecycleAssets endpoint. onCreate reads the "data"
 * string list from the intent. initView shows the list's size and the saved user's name, and wires
 * a TypePicker whose choice overwrites status. The confirm button triggers getData, which builds
 * the form and posts it. On success the app goes back to MainActivity; on failure the screen stays
 * open so the user can submit again.
 */
package com.dordero.freezer.kuguan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.activity.MainActivity;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.lljjcoder.citypickerview.widget.TypePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：完善仓库管理信息
 */
public class StorageInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Asset numbers received from the caller; its size is shown as the asset count and its joined
     * contents become the assetsNums field.
     */
    private List<String> data = new ArrayList<>();
    private TextView tv_title;
    private Button btn_back;
    private TextView tv_asset_num, tv_status, tv_user;
    private EditText et_address, et_remark;
    private LinearLayout ll_status, ll_btn;
    private Button btn_sure;
    private TypePicker typePicker;
    /**
     * Options for the status picker, keyed by the status code sent to the server, with the label
     * to display as the value.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Status code posted as childStatus; it stays "33" unless the picker reports another id, so
     * submitting without choosing sends "33".
     */
    private String status = "33";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storageinfo);

        if (getIntent() != null) {
            // The caller must put a string list extra under "data"; its elements are copied into
            // data, so later changes to the intent's list are not seen here.
            data.addAll(getIntent().getStringArrayListExtra("data"));
        }
        initView();

    }

    private void initView() {
        tv_title = findViewById(R.id.title_tv_name);
        tv_title.setText(R.string.string280);
        btn_back = findViewById(R.id.title_btn_back);
        tv_asset_num = findViewById(R.id.tv_asset_num);
        tv_status = findViewById(R.id.tv_status);
        tv_user = findViewById(R.id.tv_user);
        ll_status = findViewById(R.id.ll_status);
        ll_btn = findViewById(R.id.ll_btn);
        et_address = findViewById(R.id.et_address);
        et_remark = findViewById(R.id.et_remark);
        btn_sure = findViewById(R.id.btn_sure);

        btn_back.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        //赋值
        tv_asset_num.setText(getResources().getString(R.string.string281) + data.size());
        tv_user.setText(getResources().getString(R.string.string282) + FreezerApplication.getSavedUser().getRealName());
        typePicker = new TypePicker(StorageInfoActivity.this);
        typePicker.setOnTypeItemClickListener(new TypePicker.OnTypeItemClickListener() {

            @Override
            public void onSelected(String name, String id) {
                tv_status.setText(name);
                // The picker's id is the map key, so status becomes "31" or "33" while the text
                // view shows the matching label.
                status = id;
            }

            @Override
            public void onCancel() {

            }
        });
        //31 在控    33 报废
        map.put("31", "在控");
        map.put("33", "报废");
        typePicker.setData(map);
    }

    private void getData() {
        String host = ChannelUtil.getHost(StorageInfoActivity.this);
        ParseStringProtocol protocol = new ParseStringProtocol(StorageInfoActivity.this, host + "service/remoting/freezer/updateRecycleAssets/");
        Map<String, String> map = new HashMap<>();
        // Starts from the list's toString form and literally removes spaces, slashes, hyphens and
        // any runs of doubled backslashes, leaving the brackets and commas in place.
        String assetsNums = data.toString().replace(" ", "").replace("\\\\", "").replace("\\\\\\\\", "").replace("/", "").replace("-", "");
        // Keeps what lies between the opening bracket and the last "]", e.g. ["A-1", "B 2"] gives
        // "[A-1, B 2]", then "[A1,B2]", then "A1,B2".
        assetsNums = assetsNums.substring(1, assetsNums.lastIndexOf("]")).trim();
        map.put("assetsNums", assetsNums);
        map.put("childStatus", status);
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("warehouseAddress", et_address.getText().toString());
        map.put("remark", et_remark.getText().toString());
        protocol.postData(map, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                hidenDialog();
                btn_sure.setEnabled(true);
                showShortToast(data.msg);
                Intent intent = new Intent(StorageInfoActivity.this, MainActivity.class);
                // CLEAR_TOP makes Android close the activities above an existing MainActivity in
                // the task, so this screen is removed instead of staying under a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                btn_sure.setEnabled(true);
                // A null error model falls back to a generic message string.
                if (errorModel != null)
                    showShortToast(errorModel.getMsg());
                else
                    showShortToast(getResources().getString(R.string.string283));
            }

            @Override
            public void onStart() {
                showLoadingDialog();
                // Disabling the button while the request runs stops repeated taps from posting the
                // same batch twice; both result callbacks enable it again.
                btn_sure.setEnabled(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.ll_status:
                typePicker.show();
                break;
            case R.id.btn_sure:
                getData();
                break;
        }
    }

}
