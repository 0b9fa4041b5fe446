/*
 * Lets the user tick fault descriptions for one asset from a checklist fetched from the server,
 * with a free-text box on the "malfunction_other" row, and then either hands the choices back to
 * the caller or sends an update request. onCreate reads assetsNum, type and any earlier text from
 * the intent, builds the list adapter, then initData sets up the requests and starts the fetch.
 * The fetch callback sets errorId, detail and canControl before adding rows, and the row binding
 * reads those fields on every bind. The intent must carry a type, since both the fetch callback
 * and onClick compare it without a null check.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.BindData;
import com.dordero.freezer.adapter.CommonListAdapter;
import com.dordero.freezer.bean.BreakDescribeInfo;
import com.dordero.freezer.response.BreakDescribeResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.StringUtils;
import com.landeren.mycommon.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BreakDescribeActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    Button btnBack;
    ListView listView;
    Button btnSure;

    /**
     * Owns the rows in mList; the fetch adds them and every checkbox, tap and watcher writes its
     * checked state back into the row's item.
     */
    private CommonListAdapter<BreakDescribeInfo> adapter;
    private String assetsNum;
    private IResponseCallback<DataSourceModel<BreakDescribeResponse>> callbackGetBreak;
    private IResponseCallback<DataSourceModel<String>> callbackSaveBreak;
    private ParseObjectProtocol protocolGetBreak;
    private ParseStringProtocol protocolSaveBreak;
    private List<BreakDescribeInfo> mList = new ArrayList<>();
    /**
     * Free text for the "malfunction_other" row. It starts from the intent, is replaced by
     * non-empty server text, is updated by the row's watcher and is returned as "malfunction".
     */
    private String detail = "";
    /**
     * Checked values joined by commas, built in saveBreak.
     */
    private String remark = "";
    /**
     * Once false, rows bind disabled and get no tap listener; nothing in this class sets it back
     * to true.
     */
    private boolean canControl = true;
    /**
     * "0" is the editable mode that returns choices to the caller; any other value makes the list
     * read-only, and the confirm button then sends the update request.
     */
    private String type = "0";
    /**
     * Record id from the fetch response, sent by updateBreakDescribe.
     */
    private String errorId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_describe);
        assetsNum = getIntent().getStringExtra("assetsNum");
        type = getIntent().getStringExtra("type");
        if (getIntent().getStringExtra("malfunction") != null) {
            detail = getIntent().getStringExtra("malfunction");
        }
        initView();
        initData();
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.title_tv_name);
        btnBack = (Button) findViewById(R.id.title_btn_back);
        btnBack.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        tvTitle.setText(R.string.string215);
        adapter = new CommonListAdapter<>(this, mList, R.layout.item_break_describe, new BindData<BreakDescribeInfo>() {
            @Override
            public void setData(View bindView, final BreakDescribeInfo itemData, final int position) {
                // Runs for each visible row on every bind, including after each
                // notifyDataSetChanged, so it must rebuild all state from itemData and the
                // activity fields.
                CheckBox cb = ((CheckBox) bindView.findViewById(R.id.cb));
                TextView tvValue = ((TextView) bindView.findViewById(R.id.tv));
                final EditText etRemark = ((EditText) bindView.findViewById(R.id.et));
                StringUtils.setProhibitEmoji(etRemark);
                // A recycled row still holds the listener of the item it showed before.
                cb.setOnCheckedChangeListener(null);
                if (itemData.isChecked()) {
                    cb.setChecked(true);
                } else {
                    cb.setChecked(false);
                }
                // Keeps the item in step with the box, so the state survives when the row is
                // recycled.
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            itemData.setChecked(true);
                        } else {
                            itemData.setChecked(false);
                        }
                    }
                });
                tvValue.setText(itemData.getText());
                // The box's watcher is kept in its tag, so a rebound or recycled row drops the
                // watcher of the item it showed before.
                if (etRemark.getTag() != null) {
                    etRemark.removeTextChangedListener((TextWatcher) etRemark.getTag());
                    etRemark.setTag(null);
                }
                // Only the row whose value is "malfunction_other" shows the text box. Every item
                // needs a non-null value, as equals is called on it.
                if (itemData.getValue().equals("malfunction_other")) {
                    etRemark.setVisibility(View.VISIBLE);
                    // An empty detail leaves the box as laid out instead of writing "" into it, and
                    // the text being typed is not written back, which would move the cursor.
                    if (!TextUtils.isEmpty(detail) && !detail.equals(etRemark.getText().toString())) {
                        etRemark.setText(detail);
                    }
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Typing into the box ticks its row and clearing it unticks it. The
                            // adapter is refreshed only when the state actually changes, so a
                            // refresh that rebinds this row does not start another one.
                            detail = s.toString();
                            if (detail.length() > 0) {
                                if (!itemData.isChecked()) {
                                    itemData.setChecked(true);
                                    BreakDescribeActivity.this.adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (itemData.isChecked()) {
                                    itemData.setChecked(false);
                                    BreakDescribeActivity.this.adapter.notifyDataSetChanged();
                                }
                            }

                            // Limit the remark to 50 characters
                            if (detail.length() > 50) {
                                // setText fires afterTextChanged again with the cut text. For
                                // example, pasting 60 characters stores 60 in detail, then the box
                                // is cut to 50 and the second pass stores those 50 and stops.
                                etRemark.setText(detail.subSequence(0, 50));
                            }
                        }
                    };
                    etRemark.addTextChangedListener(watcher);
                    etRemark.setTag(watcher);
                } else {
                    etRemark.setVisibility(View.GONE);
                }
                // Disabled views are never enabled again here, which holds because canControl only
                // ever goes from true to false.
                if (!canControl) {
                    cb.setEnabled(false);
                    tvValue.setEnabled(false);
                    etRemark.setEnabled(false);
                } else {
                    // A tap anywhere on the row flips the item at this position and rebinds every
                    // row, so the checkbox redraws from the item.
                    bindView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BreakDescribeInfo info = adapter.getData().get(position);
                            if (info.isChecked()) {
                                info.setChecked(false);
                            } else {
                                info.setChecked(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        });
        listView.setAdapter(adapter);

    }

    private void initData() {
        protocolGetBreak = new ParseObjectProtocol(this, ChannelUtil.getHost(this) + "service/remoting/alarmRecord/getMalfunctionByAssetsNum/", BreakDescribeResponse.class);
        callbackGetBreak = new IResponseCallback<DataSourceModel<BreakDescribeResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<BreakDescribeResponse> data) {
                // isDestroyed exists only from API 17, so older devices skip the check and go on
                // to touch views.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) if (BreakDescribeActivity.this.isDestroyed()) {
                    return;
                }
                hidenDialog();
                if (data.temp != null) {
                    BreakDescribeResponse response = data.temp;
                    errorId = response.getId();
                    List<BreakDescribeInfo> list = response.getCheckBoxModellst();
                    // An empty server text keeps whatever the intent passed in.
                    if (!TextUtils.isEmpty(response.getMalfunction())) {
                        detail = response.getMalfunction();
                    }
                    // In mode "0", a response that already holds remarks makes the list read-only.
                    // Mode "1" is always read-only with the button hidden. Any other mode is
                    // read-only but keeps the button, relabelled, for the update request.
                    switch (type) {
                        case "0":
                            btnSure.setText(R.string.save);
                            if (response.getRemarklst().size() > 0) {
                                canControl = false;
                                btnSure.setVisibility(View.INVISIBLE);
                            }
                            break;
                        case "1":
                            canControl = false;
                            btnSure.setVisibility(View.INVISIBLE);
                            break;
                        default:
                            canControl = false;
                            btnSure.setVisibility(View.VISIBLE);
                            btnSure.setText(R.string.string216);
                            break;
                    }
                    // Rows are added only after canControl and detail are set, so their first bind
                    // already uses the final values.
                    adapter.addData(list);
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                // An empty server message falls back to a fixed string.
                if (TextUtils.isEmpty(errorModel.getMsg())) {
                    Utils.toastShow(BreakDescribeActivity.this, getResources().getString(R.string.string217)).show();
                } else {
                    Utils.toastShow(BreakDescribeActivity.this, errorModel.getMsg()).show();
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        };
        protocolSaveBreak = new ParseStringProtocol(this, ChannelUtil.getHost(this) + "service/remoting/alarmRecord/addMalfunction/");
        callbackSaveBreak = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) if (BreakDescribeActivity.this.isDestroyed()) {
                    return;
                }
                hidenDialog();
                Utils.toastShow(BreakDescribeActivity.this, getResources().getString(R.string.string218)).show();
                btnSure.setVisibility(View.INVISIBLE);
                canControl = false;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                btnSure.setEnabled(true);
            }

            @Override
            public void onStart() {
                showLoadingDialog();
                btnSure.setEnabled(false);
            }
        };
        getBreakList();
    }


    /**
     * Joins the values of the ticked rows with commas and cuts the trailing comma. For example,
     * ticked values "a" and "c" give "a,c," and then "a,c". The result goes back as "mal_remark"
     * with detail as "malfunction". If no row is ticked, a toast is shown and the screen stays
     * open.
     */
    private void saveBreak() {
        Map<String, String> map = new HashMap<>();
        map.put("assetsNum", assetsNum);
        List<BreakDescribeInfo> list = adapter.getData();
        for (BreakDescribeInfo info : list) {
            if (info.isChecked()) {
                remark += info.getValue() + ",";
            }
        }
        if (remark.length() > 0) {
            remark = remark.substring(0, remark.lastIndexOf(","));
            Intent intent = new Intent();
            intent.putExtra("mal_remark", remark);
            intent.putExtra("malfunction", detail);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Utils.toastShow(BreakDescribeActivity.this, getResources().getString(R.string.string219)).show();
        }


    }

    private void getBreakList() {
        Map<String, String> map = new HashMap<>();
        map.put("assetsNum", assetsNum);
        map.put("userId", FreezerApplication.getSavedUser().getId());
        protocolGetBreak.getData(map, callbackGetBreak);
    }

    /**
     * Sends the record id from the fetch, plus the user id when it can be read, to the update
     * endpoint.
     */
    private void updateBreakDescribe() {
        ParseStringProtocol protocolUpdateBreak = new ParseStringProtocol(this, ChannelUtil.getHost(this) + "service/remoting/alarmRecord/updateMalfunction/");
        // onStart disables the button against repeat taps, and onFailure enables it again. Success
        // returns RESULT_OK with the fault cleared (the patrol forms read both extras) and closes
        // the screen.
        IResponseCallback callback = new IResponseCallback<DataSourceModel<BreakDescribeResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<BreakDescribeResponse> data) {
                hidenDialog();
                Utils.toastShow(BreakDescribeActivity.this, getResources().getString(R.string.string220)).show();
                BreakDescribeActivity.this.setResult(RESULT_OK, new Intent().putExtra("mal_remark", "").putExtra("malfunction", ""));
                finish();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                btnSure.setEnabled(true);
            }

            @Override
            public void onStart() {
                btnSure.setEnabled(false);
                showLoadingDialog();
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("id", errorId);
        // If reading the saved user throws, the request is still sent, only without userId.
        try {
            map.put("userId", FreezerApplication.getSavedUser().getId());
        } catch (Exception ignored) {
        }
        protocolUpdateBreak.getData(map, callback);
    }

    @Override
    public void onClick(View v) {
        // In mode "0" the confirm button returns the choices with no network call; in any other
        // mode it sends the update request.
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.btn_sure:
                if (type.equals("0")) {
                    saveBreak();
                } else {
                    updateBreakDescribe();
                }
                break;
        }
    }
}
