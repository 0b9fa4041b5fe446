/*
 * Collects a feedback message, a category and a phone number and posts them to the feedback
 * endpoint. initView wires the three category tabs and the commit button and blocks emoji in both
 * inputs; initData builds the protocol and callback that getData later uses. Tapping a tab updates
 * the shared feedbackType and its highlight through procssBg. Tapping commit checks the content,
 * then the phone, before getData sends all three values, and the screen closes once the server
 * accepts them.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**首页-关于  信息反馈
 * @ClassName: SettingFeedBackActivity 
 * @Description: 首页-关于  信息反馈
 */
public class SettingFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ParseStringProtocol protocolFeedback;//信息反馈接口
    private IResponseCallback<DataSourceModel<String>> callbackFeedback;//接口返回监听

    private TextView tvSalePre;//用户售前
    private TextView tvSaleAfter;//用户售后
    private TextView tvSaleOther;//用户其他
    private Button btnCommit;//反馈提交
    private EditText etFeedbackContent;//反馈信息输入
    private EditText etPhoneNumber;//输入手机号

    /**
     * Defaults to the pre-sale code 1, so feedback sent without touching a tab is filed as
     * pre-sale; only the three constants below are ever assigned to it.
     */
    private int feedbackType = 1;//反馈类型
    private final int feedbackType_sale_pre = 1;//售前
    private final int feedbackType_sale_after = 2;//售后
    private final int feedbackType_sale_other = 3;//其他

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);

        initView();//初始化控件
        initData();//初始化数据
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.title_btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv_name)).setText(R.string.string368);
        tvSalePre = (TextView) findViewById(R.id.tv_sale_pre);
        tvSaleAfter = (TextView) findViewById(R.id.tv_sale_after);
        tvSaleOther = (TextView) findViewById(R.id.tv_sale_other);
        etFeedbackContent = (EditText) findViewById(R.id.et_feedback_content);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        // Uses the mycommon StringUtils to keep emoji out of both inputs. The emptiness check in
        // onClick uses the Apache commons-lang class of the same name, written with its full
        // package.
        StringUtils.setProhibitEmoji(etFeedbackContent);
        StringUtils.setProhibitEmoji(etPhoneNumber);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        tvSaleAfter.setOnClickListener(this);
        tvSalePre.setOnClickListener(this);
        tvSaleOther.setOnClickListener(this);
    }

    /**
     * 初始化接口数据
     */
    private void initData() {
        protocolFeedback = new ParseStringProtocol(this, ChannelUtil.getHost(this) + "service/remoting/user/feedback/");

        // On success the loading dialog is hidden, a confirmation is shown and the screen closes.
        // On failure the screen stays open and shows the server message, or a fallback text when
        // no error object is given, so the user can retry.
        callbackFeedback = new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> response) {
                hidenDialog();
                showShortToast(getResources().getString(R.string.string369));
                finish();
            }

            @Override
            public void onFailure(ErrorModel error) {
                hidenDialog();
                if (error != null) {
                    showShortToast(error.getMsg());
                } else {
                    showShortToast(getResources().getString(R.string.string370));
                }
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        };
    }

    /**
     * 信息反馈
     *
     * @param content     反馈内容
     * @param phoneNumber 电话号码
     */
    private void getData(String content, String phoneNumber) {
        // type is sent as the decimal text of feedbackType, for example "2" after the after-sales
        // tab was tapped.
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("type", feedbackType + "");
        map.put("phone", phoneNumber);
        protocolFeedback.postData(map, callbackFeedback);
    }

    @Override
    public void onClick(View v) {
        // Both inputs are read on every click, including tab and back clicks, though only the
        // commit branch uses them.
        String content = etFeedbackContent.getText().toString();
        String phoneNumber = etPhoneNumber.getText().toString();
        switch (v.getId()) {
            case R.id.title_btn_back:
                finish();
                break;
            case R.id.btn_commit:
                // Content is checked before the phone number, so an empty message gets its own
                // toast even when the phone is also invalid. Content made only of spaces counts as
                // non-empty here.
                if (org.apache.commons.lang.StringUtils.isNotEmpty(content)) {
                    //校验手机号码
                    if (CommonUtil.isPhoneNumber(phoneNumber)) {
                        getData(content, phoneNumber);
                    } else {
                        showShortToast(getResources().getString(R.string.string371));
                    }
                } else {
                    showShortToast(getResources().getString(R.string.string372));
                }
                break;
            case R.id.tv_sale_pre:
                // procssBg first resets all three tabs to the unselected background, so after the
                // next line only the tapped tab is highlighted.
                procssBg();
                tvSalePre.setBackgroundResource(R.drawable.shape_feekback_view_translate_select_bg);
                feedbackType = feedbackType_sale_pre;
                break;
            case R.id.tv_sale_after:
                procssBg();
                tvSaleAfter.setBackgroundResource(R.drawable.shape_feekback_view_translate_select_bg);
                feedbackType = feedbackType_sale_after;
                break;
            case R.id.tv_sale_other:
                procssBg();
                tvSaleOther.setBackgroundResource(R.drawable.shape_feekback_view_translate_select_bg);
                feedbackType = feedbackType_sale_other;
                break;
        }
    }

    /**
     * 重置背景
     */
    private void procssBg() {
        tvSaleAfter.setBackgroundResource(R.drawable.shape_feekback_view_translate_bg);
        tvSalePre.setBackgroundResource(R.drawable.shape_feekback_view_translate_bg);
        tvSaleOther.setBackgroundResource(R.drawable.shape_feekback_view_translate_bg);
    }

}
