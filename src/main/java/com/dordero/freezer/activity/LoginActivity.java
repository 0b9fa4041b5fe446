/*
 * Signs a user in with a username and password and opens MainActivity on success. initData
 * prefills the fields from the activity's preferences, builds the login request and its callback,
 * and sets up the privacy-policy link and checkbox. A click on the login button checks the inputs
 * and the checkbox before getData saves the typed values and posts them. The success callback
 * turns the response into a User, stores it in FreezerApplication and through SPUtil, and sets the
 * push alias from the user id.
 */
package com.dordero.freezer.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.response.UserResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.SPUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Button btnLogin;
    EditText etPassword, etUserName;
    TextView tvForgetPassword;
    TextView tvTitleName;
    TextView tv_version;
    ParseObjectProtocol protocolLogin;
    IResponseCallback<DataSourceModel<UserResponse>> callbackLogin;
    SharedPreferences sharedPreferences;
    private CheckBox check_read_protocol;
    //隐私协议
    private TextView tv_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSwipeBackEnable(false);
        // These preferences are private to this activity; getData writes the last typed username
        // and password here, and initData reads them back.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        initView();
        // initData uses the views found in initView, so this order matters.
        initData();
    }

    private void initView() {
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        StringUtils.setProhibitEmoji(etUserName);
        StringUtils.setProhibitEmoji(etPassword);
        btnLogin = (Button) findViewById(R.id.bt_login);
        tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvTitleName = (TextView) findViewById(R.id.title_tv_name);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.version_hite) + CommonUtil.getVersionName(this));
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        check_read_protocol = (CheckBox) findViewById(R.id.check_read_protocol);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        findViewById(R.id.title_btn_back).setVisibility(View.INVISIBLE);
    }

    private void initData() {
        etUserName.setText(sharedPreferences.getString("username", ""));
        etPassword.setText(sharedPreferences.getString("password", ""));
        tvTitleName.setText("登录");

        protocolLogin = new ParseObjectProtocol<>(this, ChannelUtil.getHost(this) + "service/remoting/user/login/", UserResponse.class);
        // onStart shows the progress dialog, and both success and failure dismiss it.
        callbackLogin = new IResponseCallback<DataSourceModel<UserResponse>>() {
            @Override
            public void onSuccess(DataSourceModel<UserResponse> data) {
                dismissProgressDialog();
                showShortToast("登录成功");
                if (data.temp != null) {
                    User user = null;
                    UserResponse userInfo = data.temp;
                    if (userInfo != null) {
                        // Copies the total, the unread count, the typed password and bussId onto
                        // the user returned by the server.
                        user = userInfo.getUser();
                        user.setTotal(userInfo.getTotal());
                        user.setUnReadCount(userInfo.getUnReadCount());
                        // The group id comes from the first role only, and stays unset when the
                        // role list is null or empty.
                        if(userInfo.getUser().getRoles() != null && !userInfo.getUser().getRoles().isEmpty()) {
                            user.setGroupId(userInfo.getUser().getRoles().get(0).getRoleidentity());
                        }
                        user.setPassword(etPassword.getText().toString());
                        user.setBussId(userInfo.getBussId());
                    }
                    FreezerApplication.setUser(user);

                    //使用sp保存数据
                    SPUtil.getInstance(getApplicationContext()).putObj(Constants.sp_user_info,user);
                    FreezerApplication.setUser(user);

                    // The push alias is the user id as text, read back through
                    // FreezerApplication.getSavedUser after the user was stored.
                    JPushInterface.setAlias(LoginActivity.this, 1, String.valueOf(FreezerApplication.getSavedUser().getId()));
                }
                // Runs even when the response carries no user, so every success leads to
                // MainActivity and this screen closes.
                startActivity(MainActivity.class);
                finish();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                if (errorModel != null) {
                    showShortToast(errorModel.getMsg());
                } else {
                    showShortToast("登录失败");
                }
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog();
            }
        };
        // Tapping the linked part of the text opens the privacy policy in ProtocolActivity.
        ClickableSpan click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.startProtocolActivity("http://privacy.example/secret/policy.html", "隐私权政策", LoginActivity.this);
            }
        };
        SpannableString spannableString = new SpannableString("我已阅读隐私协议");
        BackgroundColorSpan colorSpan = new BackgroundColorSpan(Color.GREEN);
        // The clickable span covers characters 4 to 7, the last four of the eight-character text.
        spannableString.setSpan(click, 4, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tv_protocol.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        // The checkbox starts from the value stored at the last login attempt, or false if none
        // was stored.
        check_read_protocol.setChecked(SPUtil.getInstance(this).getBoolean("IS_READ_PROTOCOL", false));
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("username", etUserName.getText().toString());
        params.put("password", etPassword.getText().toString());
        // Credentials are saved before the request is sent, so they are prefilled next time even
        // if login fails.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", etUserName.getText().toString()).apply();
        editor.putString("password", etPassword.getText().toString()).apply();
        protocolLogin.postData(params, callbackLogin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // The checkbox state is stored before validation, so it is remembered even when a
                // check below stops the login.
                SPUtil.getInstance(this).putBoolean("IS_READ_PROTOCOL", check_read_protocol.isChecked());
                String strUserName = etUserName.getText().toString();
                String strPassword = etPassword.getText().toString();
                // Each failed check shows a message and breaks out of the switch without sending;
                // the order is username, password, then the protocol checkbox.
                if (org.apache.commons.lang.StringUtils.isEmpty(strUserName)) {
                    showShortToast("请输入用户名");
                    break;
                }

                if (org.apache.commons.lang.StringUtils.isEmpty(strPassword)) {
                    showShortToast("请输入密码");
                    break;
                }
                if (!check_read_protocol.isChecked()) {
                    showLongToast(getString(R.string.please_check_protocol));
                    break;
                }
                getData();
                break;

            case R.id.tv_forget_password:
                startActivity(PasswordForgetActivity.class);
                break;
        }
    }
}
