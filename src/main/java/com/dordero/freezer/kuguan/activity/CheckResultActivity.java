/*
 * Checks a list of asset numbers with the server, then lets the user confirm the accepted ones.
 * onCreate reads the numbers, button label and type from the intent. initView binds the views, and
 * initData posts the numbers to the check endpoint. Its success callback replaces dataOn and
 * dataOff with the server's accepted and rejected lists and shows both. The confirm button then
 * either passes dataOn on to StorageInfoActivity for the RUKU type or posts it directly to the
 * recycle update endpoint.
 */
package com.dordero.freezer.kuguan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.BaseActivity;
import com.dordero.freezer.fragment.HomeMNFragment;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.ErrorConstants;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Compared only against HomeMNFragment.RUKU; defaults to 0 when the intent has no "type"
     * extra.
     */
    private int type;
    private String text = "";
    private TextView tv_assets_on;
    private TextView tv_assets_off;
    /**
     * Starts as the numbers passed in, then is replaced by the server-accepted numbers; the
     * confirm button acts only on this list.
     */
    private List<String> dataOn = new ArrayList<>();
    /**
     * Filled from the intent but overwritten by the server's rejected list before it is shown; it
     * is never sent anywhere.
     */
    private List<String> dataOff = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_result);
        if (getIntent() != null) {
            if (getIntent().getStringArrayListExtra("dataOn") != null) {
                dataOn.addAll(getIntent().getStringArrayListExtra("dataOn"));
            }
            if (getIntent().getStringArrayListExtra("dataOff") != null) {
                dataOff.addAll(getIntent().getStringArrayListExtra("dataOff"));
            }
            text = getIntent().getStringExtra("text");
            type = getIntent().getIntExtra("type", 0);
        }
        // initView must run first, because the callback started by initData writes into the two
        // text views that it binds.
        initView();
        initData();
    }

    private void initData() {
        String s = dataOn.toString();
        // Joins the list with commas and no spaces, e.g. ["A1", "B2"] becomes "[A1, B2]" and then
        // "A1,B2". An empty list gives "". Spaces inside a number are removed as well.
        String assetsNums = s.substring(1, s.length() - 1).replace(" ", "");
        Map<String, String> map = new HashMap<>();
        map.put("flag", "RK");
        map.put("assetsNums", assetsNums);
        map.put("kuguanyuan_companyId", FreezerApplication.getSavedUser().getCompanyId());
        map.put("userId", FreezerApplication.user.getId());

        ParseStringProtocol protocol = new ParseStringProtocol(this, ChannelUtil.getHost(this) +
                "service/remoting/freezer/checkMulAssetsNums/");
        protocol.postData(map, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                // Closes the loading dialog opened in onStart, before any parsing that could fail.
                hidenDialog();
                try {
                    // If either list key is missing, a JSONException is thrown. The catch below
                    // then tells the user and drops the unchecked numbers, so confirm sends none.
                    JSONObject jsonObject = new JSONObject(data.json);
                    JSONArray arrayTrue = jsonObject.getJSONArray("lstAssetsNumCheckTrue");
                    List<String> listTrue = new ArrayList<>();
                    if (arrayTrue != null) {
                        for (int i = 0; i < arrayTrue.length(); i++) {
                            listTrue.add(arrayTrue.getString(i));
                        }
                    }
                    JSONArray arrayFalse = jsonObject.getJSONArray("lstAssetsNumCheckFalse");
                    List<String> listFalse = new ArrayList<>();
                    if (arrayFalse != null) {
                        for (int i = 0; i < arrayFalse.length(); i++) {
                            listFalse.add(arrayFalse.getString(i));
                        }
                    }
                    // Both lists are replaced rather than merged, so numbers the server did not
                    // return as accepted can no longer be confirmed.
                    dataOn.clear();
                    dataOn.addAll(listTrue);
                    dataOff.clear();
                    dataOff.addAll(listFalse);
                    StringBuilder stringOn = new StringBuilder();
                    // Each number goes on its own line, with a trailing newline after the last.
                    for (String string : dataOn) {
                        stringOn.append(string).append("\n");
                    }
                    tv_assets_on.setText(stringOn.toString());
                    StringBuilder stringOff = new StringBuilder();
                    for (String string : dataOff) {
                        stringOff.append(string).append("\n");
                    }
                    tv_assets_off.setText(stringOff.toString());

                    String msg = jsonObject.optString("msg");
                    // The server message is shown only when it is non-empty and at least one
                    // number was rejected.
                    if (StringUtils.isNotEmpty(msg) && arrayFalse != null && arrayFalse.length() > 0) {
                        showDialogMeg(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataOn.clear();
                    showShortToast(ErrorConstants.JSONException_MSG);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Unlike the parse-error path, dataOn keeps the unchecked numbers from the intent
                // here, so the confirm button still acts on them.
                hidenDialog();
                if (errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string211));
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog();

            }
        });
    }

    private void initView() {
        TextView tvtitle = (TextView) findViewById(R.id.title_tv_name);
        tvtitle.setText(R.string.string209);
        tv_assets_on = (TextView) findViewById(R.id.assets_on);
        tv_assets_off = (TextView) findViewById(R.id.assets_off);
        Button btn_back = (Button) findViewById(R.id.title_btn_back);
        Button btn_sure = (Button) findViewById(R.id.btn_sure);
        // The confirm label comes from the "text" intent extra.
        btn_sure.setText(text);
        btn_sure.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.btn_sure:
                // The list is empty when nothing was passed in, every number was rejected, or the
                // check response could not be parsed.
                if (dataOn.size() <= 0) {
                    showShortToast(getResources().getString(R.string.string210));
                    return;
                }
                // Intake from the NFC tab (type RUKU) completes status, address and remark first.
                if (type == HomeMNFragment.RUKU) {
                    Intent intent = new Intent(this, StorageInfoActivity.class);
                    // The cast holds because dataOn is always the ArrayList created at its
                    // declaration.
                    intent.putStringArrayListExtra("data", (ArrayList<String>) dataOn);
                    startActivity(intent);
                    return;
                }
                ParseStringProtocol protocol = new ParseStringProtocol(this, ChannelUtil.getHost(this) +
                        "service/remoting/freezer/updateRecycleAssets/");
                Map<String, String> map = new HashMap<>();
                // Strips spaces, slashes, hyphens and backslash pairs. For example, "[A-1, B/2]"
                // becomes "[A1,B2]", and the substring below yields "A1,B2". This is a different
                // form from the one sent for the check.
                String s = dataOn.toString().replace(" ", "").replace("\\\\", "").
                        replace("\\\\\\\\", "").replace("/", "").replace("-", "");
                // Cuts between the opening bracket and the last closing bracket, so an empty list
                // cannot reach here because of the size check above.
                String assetsNums = s.substring(1, s.lastIndexOf("]")).trim();
                map.put("assetsNums", assetsNums);
                // Sends a fixed child status with an empty address and remark, unlike the RUKU
                // path, where these are filled in on the next screen.
                map.put("childStatus", "31");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("warehouseAddress", "");
                map.put("remark", "");
                protocol.postData(map, new IResponseCallback<DataSourceModel<String>>() {
                    @Override
                    public void onSuccess(DataSourceModel<String> data) {
                        hidenDialog();
                        showShortToast(data.msg);
                        // The screen closes only on success; on failure it stays open so the user
                        // can try again.
                        finish();
                    }

                    @Override
                    public void onFailure(ErrorModel errorModel) {
                        hidenDialog();
                        if (errorModel != null) {
                            showShortToast(errorModel.getMsg());
                        } else {
                            showShortToast(getResources().getString(R.string.string283));
                        }
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }
                });
                break;
        }
    }
}
