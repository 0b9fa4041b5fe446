/*
 * Screen for viewing or setting the user's plan number. A positive "planNum" extra is shown
 * read-only with the submit button hidden; zero or less leaves the field editable. Submitting
 * checks the network and that the text parses as an int, then sends it with the saved user's id.
 * On success the number is stored on the saved user and the screen closes.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class XunjianPlanActivity extends BaseActivity implements View.OnClickListener{

    private Button btnCommit;
    private EditText edit_plan;

    /**
     * Read from the "planNum" extra, 0 when absent; initView uses it to choose between read-only
     * and edit mode.
     */
    int planNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunjian_plan_edit);
        planNum = getIntent().getIntExtra("planNum", 0);
        initView();
    }

    /**
     * A new request object is built for each submit. onStart shows the loading dialog and both
     * outcomes hide it; a failure shows the server's message and re-enables the submit button.
     */
    private void postData() {
        ParseStringProtocol parseStringProtocol = new ParseStringProtocol(this,
                ChannelUtil.getHost(this)+
                        "service/remoting/user/updatePlanNum/");
        Map<String,String> map = new HashMap<>();
        map.put("planNumber",edit_plan.getText().toString());
        map.put("userId",FreezerApplication.getSavedUser().getId());

        parseStringProtocol.getData(map, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(DataSourceModel<String> data) {
                showShortToast(getResources().getString(R.string.string363));
                // onClick has already checked that this text parses, e.g. "12" becomes 12, so the
                // locally saved user matches what was sent.
                FreezerApplication.getSavedUser().setPlanNum(Integer.parseInt(edit_plan.getText().toString()));
                finish();
                btnCommit.setEnabled(false);
                hidenDialog();

            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                showShortToast(errorModel.getMsg());
                btnCommit.setEnabled(true);
                hidenDialog();
            }
        });
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_tv_name)).setText(R.string.stringValue105);
        findViewById(R.id.title_btn_back).setOnClickListener(this);
        btnCommit = (Button)findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        edit_plan = (EditText)findViewById(R.id.edit_plan);
        StringUtils.setProhibitEmoji(edit_plan);
        if (planNum > 0) { //有任务数
            btnCommit.setVisibility(View.INVISIBLE);
            edit_plan.setText("" + planNum);
            edit_plan.setEnabled(false);
        } else {
            btnCommit.setVisibility(View.VISIBLE);
            edit_plan.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // When offline, a tap shows the network-error toast and sends nothing.
                if (!CommonUtil.isEnabledNetWork(this)) {
                    showShortToastNetError();
                    return;
                }
                // Any parse failure blocks the request with an error toast, e.g. empty text,
                // "1.5", or a number beyond int range.
                boolean amountIsNumber = true;
                try {
                    Integer.parseInt(edit_plan.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    amountIsNumber = false;
                }
                if (!amountIsNumber) {
                    showShortToast(getResources()
                            .getString(R.string.string364));
                    return;
                }
                postData();
                break;
            case R.id.title_btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
