/*
 * Startup screen that decides where the app goes first. On create it reads an optional user name
 * from the intent extras, builds the login request and its callback, then asks the server for the
 * latest app version. If the server version is newer, message 3 goes to the handler, which shows
 * an update dialog. Otherwise, and on any request or parse failure, prcessLogic routes the user:
 * to the guide screen when hasOpenApp is unset, to the login screen when no stored user or
 * protocol flag exists, or into an automatic login that lands on MainActivity on success and
 * LoginActivity on failure.
 */
package com.dordero.freezer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.response.UserResponse;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.SPUtil;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseObjectProtocol;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.SystemUtil;
import com.taobao.sophix.SophixManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity{
    /**
     * All delayed routing goes through this handler, which holds the activity only weakly and
     * drops messages once it is gone.
     */
    private Handler handler;
    ParseObjectProtocol protocolLogin;
    IResponseCallback<DataSourceModel<UserResponse>> callbackLogin;
    /**
     * Filled from the "userName" extra, empty when absent; a non-empty value makes getData log in
     * with this name alone instead of the stored credentials.
     */
    String userName = "";
    /**
     * Set once the update dialog is actually shown; onRestart then skips routing, so coming back
     * from the browser does not move past the update prompt.
     */
    boolean isNewVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SophixManager.getInstance().queryAndLoadNewPatch();
        handler = new Myhandler(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userName = bundle.getString("userName", "");
        }
        // initData must run before checkUpdate, because the update callbacks can reach getData,
        // which uses protocolLogin and callbackLogin.
        initData();
        checkUpdate();
    }

    private void initData() {
        protocolLogin = new ParseObjectProtocol<UserResponse>(
                this,
                ChannelUtil.getHost(this) + "service/remoting/user/login/",
                UserResponse.class);
        callbackLogin = new IResponseCallback<DataSourceModel<UserResponse>>() {
            @Override
            public void onStart() {

            }

            // A non-null temp rebuilds the stored user from the reply: total, unread count, the
            // first role's identity as group id and the business id are copied onto the returned
            // user. The password comes from the previously stored user. The result is then saved
            // in memory and in shared preferences before the main screen opens.
            @Override
            public void onSuccess(DataSourceModel<UserResponse> data) {
                hidenDialog();
                if (data.temp != null) {
                    UserResponse userInfo = data.temp;
                    User user = userInfo.getUser();
                    user.setTotal(userInfo.getTotal());
                    user.setUnReadCount(userInfo.getUnReadCount());
                    if (userInfo.getUser().getRoles() != null && !userInfo.getUser().getRoles().isEmpty()) {
                        user.setGroupId(userInfo.getUser().getRoles().get(0).getRoleidentity());
                    }
                    User spUser = SPUtil.getInstance(getApplicationContext()).getObj(
                            Constants.sp_user_info, null);
                    if (spUser != null) {
                        user.setPassword(spUser.getPassword());
                    }
                    user.setBussId(userInfo.getBussId());
                    FreezerApplication.setUser(user);
                    SPUtil.getInstance(getApplicationContext())
                            .putObj(Constants.sp_user_info, user);
                    FreezerApplication.setUser(user);
                }
                // The push alias is the saved user's id, sent with sequence number 1; MainActivity
                // is then started and the splash finished.
                JPushInterface.setAlias(SplashActivity.this, 1, String.valueOf(FreezerApplication.getSavedUser().getId()));
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                SplashActivity.this.finish();

            }

            // Any login failure falls back to the manual login screen.
            @Override
            public void onFailure(ErrorModel errorModel) {
                hidenDialog();
                startActivity(LoginActivity.class);
                finish();
            }
        };
    }

    // 登录
    private void getData() {
        Map<String, String> map = new HashMap<>();
        // A name passed in by the launching screen is sent without a password; otherwise the login
        // name and password come from FreezerApplication.user, which prcessLogic loads from
        // preferences just before calling this.
        if (StringUtils.isNotEmpty(userName)) {
            map.put("username", userName);
        } else {
            map.put("username", FreezerApplication.user.getLoginName());
            map.put("password", FreezerApplication.user.getPassword());
        }
        protocolLogin.postData(map, callbackLogin);
    }
    /**
     * Pending routing messages are dropped when the screen leaves the foreground; onRestart queues
     * routing again unless the update dialog was shown.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    private void checkUpdate() {
        final ParseStringProtocol protocol = new ParseStringProtocol(
                this,
                ChannelUtil.getHost(this)+"service/remoting/user/updateApp/");
        Map<String,String> map = new HashMap<>();
        map.put("clientId", "bingplus_android");
        protocol.getData(map, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(DataSourceModel<String> data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data.json);

                    // The reply is JSON with "version" and "url"; only when
                    // SystemUtil.isNewerVersion accepts the server version is the URL handed to
                    // the handler as message 3.
                    if (SystemUtil.isNewerVersion(SplashActivity.this, json.getString("version"))) {
                        String dowmloadUrl = json.getString("url");
                        Message msg = new Message();
                        msg.what = 3;
                        msg.obj = dowmloadUrl;
                        handler.sendMessage(msg);
                    } else {
                        prcessLogic();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or an unparsable version number does not stop start-up;
                    // routing goes on as if there were no update.
                    e.printStackTrace();
                    prcessLogic();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    prcessLogic();
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                prcessLogic();
            }
        });
    }

    /**
     * Does nothing once the activity is finishing. The dialog cannot be cancelled, and its one
     * button opens the download URL with ACTION_VIEW.
     */
    public void showDialog(final String dowmloadUrl) {
        if (!SplashActivity.this.isFinishing()) {

            new AlertDialog.Builder(this)
                    .setMessage(R.string.string353)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(dowmloadUrl));//Url 就是你要打开的网址
                            intent.setAction(Intent.ACTION_VIEW);
                            SplashActivity.this.startActivity(intent); //启动浏览器
                        }
                    }).setCancelable(false).create().show();
            isNewVersion = true;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (!isNewVersion) {
            prcessLogic();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clearing the queue first means repeated calls, from onRestart or the update callbacks, leave
     * at most one routing message pending.
     */
    private void prcessLogic() {
        handler.removeCallbacksAndMessages(null);
        // hasOpenApp unset sends message 1 after 3000 ms. When it is set, the stored user is
        // loaded, and the app auto-logs in only if that user exists and IS_READ_PROTOCOL is true;
        // otherwise message 2 goes out after 3000 ms.
        if (SPUtil.getInstance(getApplicationContext()).getBoolean(
                "hasOpenApp", false)) {
            FreezerApplication.user = SPUtil.getInstance(getApplicationContext()).getObj(
                    Constants.sp_user_info,null);
            if (FreezerApplication.user != null &&
                    SPUtil.getInstance(this).getBoolean("IS_READ_PROTOCOL",false)) {
                getData(); // 登陆成功也就是说，读取协议也进行了
            } else {
                handler.sendEmptyMessageDelayed(2, 3000);
            }
        }else{
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * Message codes: 1 and 100 open the guide screen, 2 opens the login screen, and 3 shows the
     * update dialog with the URL taken from obj. Each screen switch also finishes the splash.
     */
    static class Myhandler extends Handler {

        WeakReference<SplashActivity> weakReference;

        Myhandler(SplashActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference != null && weakReference.get() != null) {
                switch (msg.what) {
                    case 1:
                        weakReference.get().hidenDialog();
                        weakReference.get().startActivity(AppGuideNewActivity.class);
                        weakReference.get().finish();
                        break;
                    case 2:
                        weakReference.get().hidenDialog();
                        weakReference.get().startActivity(LoginActivity.class);
                        weakReference.get().finish();
                        break;
                    case 3:
                        weakReference.get().showDialog((String) msg.obj);
                        break;
                    case 100:
                        weakReference.get().hidenDialog();
                        weakReference.get().finish();
                        weakReference.get().hidenDialog();
                        weakReference.get().startActivity(AppGuideNewActivity.class);
                        weakReference.get().finish();
                        break;
                    default:
                        break;
                }
            }

        }

    }
}
