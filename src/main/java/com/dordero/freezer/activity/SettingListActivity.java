/*
 * Serves as the settings menu: it routes rows to the help, about, feedback and password-change
 * screens, checks for a newer app version and logs the user out. onClick dispatches on the view
 * id. Logout goes through exist, after a confirmation that discards locally stored signed records
 * when there are any. checkUpdate asks the server for the current version and offers its download
 * link. The UpdateUtils.Callback methods have empty bodies, so the update check runs entirely
 * through checkUpdate's own response callback.
 */
package com.dordero.freezer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.DbUtils;
import com.dordero.freezer.utils.SPUtil;
import com.dordero.freezer.utils.UpdateUtils;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.SystemUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 首页-设置界面（版本更新,退出登录）
 * @ClassName: SettingListActivity 
 * @Description: 首页-设置界面（版本更新,退出登录）
 */
public class SettingListActivity extends BaseActivity implements View.OnClickListener,UpdateUtils.Callback {

    private String YUEBING = "yuebing";
    private String YUEBING_APK = YUEBING + ".apk";
    private Button btnExist;//退出登录
    private RelativeLayout rlHelp;//使用帮助
    private RelativeLayout rlAbout;//关于系统
    private RelativeLayout rlUpdate;//版本更新
    private RelativeLayout rlFeedback;//信息反馈
    private RelativeLayout rlModifyPwd;//修改密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_list);
        initView();
    }

    /**
     * 初始化界面
     * */
    private void initView() {

        ((TextView) findViewById(R.id.title_tv_name)).setText(R.string.my_set);

        View title_btn_back = findViewById(R.id.title_btn_back);
        rlHelp = (RelativeLayout) findViewById(R.id.rl_help);
        rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        rlUpdate = (RelativeLayout) findViewById(R.id.rl_update);
        rlFeedback = (RelativeLayout) findViewById(R.id.rl_feed_back);
        rlModifyPwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        btnExist = (Button) findViewById(R.id.btn_exist);

        rlHelp.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlModifyPwd.setOnClickListener(this);
        btnExist.setOnClickListener(this);

        title_btn_back.setVisibility(View.VISIBLE);
        title_btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_btn_back:
               finish();
                break;
            case R.id.rl_help:
                Map<String, String> params = new HashMap<>();
                // The help screen is given isShow as the string "1" through the base class's
                // map-taking startActivity.
                params.put("isShow", 1 + "");
                startActivity(SettingHelpctivity.class, params);
                break;
            case R.id.rl_about:
                startActivity(SettingAboutActivity.class);
                break;
            case R.id.rl_update:
                checkUpdate();
                break;
            case R.id.rl_feed_back:
                startActivity(SettingFeedBackActivity.class);
                break;
            case R.id.rl_modify_pwd:
                // SSO accounts are stopped here with a toast and never reach
                // PasswordResetActivity; all other users go straight to it.
                if (FreezerApplication.getSavedUser().isSSO()) {
                    showShortToast("您是内部用户，密码只能在OA系统修改");
                    break;
                }
                startActivity(PasswordResetActivity.class);
                break;
            case R.id.btn_exist:
                // When locally stored signed records exist, logout asks for confirmation first,
                // because confirming deletes them. With a null or empty list it logs out at once.
                // The list is fetched twice, once for the null check and once for its size.
                if (DbUtils.getSignedList(this) != null && DbUtils.getSignedList(this).size() > 0) {
                    final AlertDialog myDialog = new AlertDialog.Builder(this).create();
                    myDialog.show();
                    // The window content is replaced after show(), so the buttons have to be
                    // looked up through the dialog window, not the activity.
                    myDialog.getWindow().setContentView(R.layout.alert_exist);
                    Button button = (Button) myDialog.getWindow().findViewById(R.id.btn_sure);
                    button.setText(R.string.deleteorder_sure);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The local signed records are deleted before exist clears the user
                            // and opens the login screen.
                            DbUtils.deleteSignedLocal();
                            exist();
                        }
                    });
                    myDialog.getWindow().findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myDialog.cancel();
                        }
                    });
                } else {
                    exist();
                }
                break;
        }
    }

    private void exist(){
        // Removes the device's push alias (sequence number 1), then drops the saved user from
        // preferences and from memory before opening login.
        JPushInterface.deleteAlias(this, 1);
      	SPUtil.getInstance(getApplicationContext()).remove(Constants.sp_user_info);// 清空用户信息
        FreezerApplication.setUser(null);
        Intent intent = new Intent(SettingListActivity.this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the whole task, so Back on the login screen
        // cannot return to settings or any logged-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    //检测版本更新
    private void checkUpdate() {
        ParseStringProtocol protocol = new ParseStringProtocol(this,
                ChannelUtil.getHost(this) + "service/remoting/user/updateApp/");
        Map<String, String> map = new HashMap<>();
        // The server identifies this app by the fixed clientId "bingplus_android", and the reply
        // JSON must contain both "version" and "url".
        map.put("clientId", "bingplus_android");
        protocol.getData(map, new IResponseCallback<DataSourceModel<String>>() {

            @Override
            public void onSuccess(DataSourceModel<String> response) {
                hidenDialog();
                try {
                    // A missing "version" or "url" key, or a NumberFormatException, lands in the
                    // catch below. The catch only prints the stack trace, so the user sees no
                    // toast after the loading dialog closes.
                    JSONObject jsonObject = new JSONObject(response.json);
                    // The versions are compared segment by segment as numbers: server "1.7.10"
                    // against local "1.7.1.9" offers the update.
                    String version = jsonObject.getString("version");
                    final String dowmloadUrl = jsonObject.getString("url");

                    if (SystemUtil.isNewerVersion(SettingListActivity.this, version)) {
                        new AlertDialog.Builder(SettingListActivity.this).setMessage(R.string.string353).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // ACTION_VIEW hands the download link to whatever app handles that
                                // URL, typically a browser; nothing is downloaded inside this app.
                                intent.setData(Uri.parse(dowmloadUrl));
                                intent.setAction(Intent.ACTION_VIEW);
                                startActivity(intent);

                            }
                        }).create().show();
                    } else {
                        showShortToast(getResources().getString(R.string.string378));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(ErrorModel error) {
                // A failed check only hides the loading dialog and shows no message.
                hidenDialog();
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        });
    }

    /**
     * Has an empty body, as do the three callback methods below it; nothing in this class calls
     * UpdateUtils, so they have no effect on this screen.
     */
    @Override
    public void onCheck(boolean isNewVersion, String updateContent, String checksumSHA256) {

    }

    @Override
    public void onDownload(int percent) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }
}
