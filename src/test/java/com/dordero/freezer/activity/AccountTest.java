/*
 * Drives the account screens end to end under Robolectric against a local BackendServer: splash
 * routing and version checks, login validation, password reset by SMS code, password change,
 * agreement pages, settings and logout. Each test starts a fresh server with seed users and clears
 * the static login state on FreezerApplication. Screens are reached as a user would reach them,
 * through clicks, and AppHost.next turns each started intent into a live activity. The test then
 * asserts on toasts, dialogs, started intents, saved preferences and the server's store.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.response.SignedResponse;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.DbUtils;
import com.dordero.freezer.utils.SPUtil;
import com.google.gson.JsonObject;
import com.taobao.sophix.SophixManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;

/** S1–S6: start, login, forgotten and changed password, agreements and settings, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The download address the update dialog is expected to open; it points at the local server's
     * port, so it must change if AppHost.PORT does.
     */
    private static final String DOWNLOAD = "http://127.0.0.1:" + AppHost.PORT + "/download/freezer.apk";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // These statics outlive an activity, so without the reset a user, a running SMS countdown
        // or an account from an earlier test would leak into the next.
        FreezerApplication.user = null;
        FreezerApplication.countDownTimer = 0;
        FreezerApplication.accountNumber = null;
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void s1SplashRoutesFirstRunThroughGuideThenAutoLogsInSavedUserElseLogin() {
        // The count is read before launch so the assertion below proves the splash makes exactly
        // one patch query per start.
        int queries = SophixManager.getInstance().getPatchQueryCount();
        Activity guide = AppHost.next(AppHost.launch(SplashActivity.class));
        assertEquals(queries + 1, SophixManager.getInstance().getPatchQueryCount());
        assertTrue(guide instanceof AppGuideNewActivity);
        guide.findViewById(R.id.btn_start).performClick();
        Activity login = AppHost.next(guide);
        assertTrue(login instanceof LoginActivity);
        // The first login saves the user and the protocol flag, which the later splash starts in
        // this test depend on.
        assertTrue(submit(login, "sales01", "123456") instanceof MainActivity);

        // Only the in-memory user is cleared, so the splash must rely on the user saved in
        // preferences to log in again and reach MainActivity.
        FreezerApplication.user = null;
        assertTrue(AppHost.next(AppHost.launch(SplashActivity.class)) instanceof MainActivity);
        assertEquals("salesMan", FreezerApplication.getSavedUser().getGroupId());
        assertEquals("123456", FreezerApplication.getSavedUser().getPassword());

        // The saved password no longer works: the auto-login is refused and the login screen opens.
        server.store().find("users", "loginName", "sales01").addProperty("password", "654321");
        // The server now refuses the saved password, so the splash lands on the login screen
        // instead of the hub.
        assertTrue(AppHost.next(AppHost.launch(SplashActivity.class)) instanceof LoginActivity);

        // Protocol not read: no auto-login.
        server.store().find("users", "loginName", "sales01").addProperty("password", "123456");
        // With the saved password valid again, the false protocol flag alone is what keeps the
        // splash off the hub.
        SPUtil.getInstance(app).putBoolean("IS_READ_PROTOCOL", false);
        assertTrue(AppHost.next(AppHost.launch(SplashActivity.class)) instanceof LoginActivity);
    }

    @Test
    public void s1NewerServerVersionHoldsSplashOnNonCancelableDialogThatOpensDownload() {
        // Newer than the app's 1.7.1.9 by its third segment, though it has fewer segments.
        server.setSetting("appVersion", "1.7.10");
        Activity splash = AppHost.launch(SplashActivity.class);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        }));
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must not be cancelable, otherwise back could dismiss it and let the splash
        // continue past an outdated version.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOWNLOAD, view.getDataString());
        // Five seconds of looper time pass with the dialog up; no further activity starting shows
        // the splash stays held rather than moving on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void s1UnreadableServerVersionStillStarts() {
        // A version string with no digits must not block the start; a first run still reaches the
        // guide.
        server.setSetting("appVersion", "新版");
        assertTrue(AppHost.next(AppHost.launch(SplashActivity.class)) instanceof AppGuideNewActivity);
    }

    @Test
    public void s2LoginChecksFieldsShowsServerRefusalThenSavesUserAndAlias() {
        Activity login = AppHost.launch(LoginActivity.class);
        TextView protocol = (TextView) login.findViewById(R.id.tv_protocol);
        Spanned link = (Spanned) protocol.getText();
        // Clicks the first clickable span in the protocol text directly, since performClick on the
        // TextView would not reach a span.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(protocol);
        Activity page = AppHost.next(login);
        assertEquals("隐私权政策", text(page, R.id.title_tv_name));
        assertEquals("http://privacy.example/secret/policy.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        login.findViewById(R.id.tv_forget_password).performClick();
        assertTrue(AppHost.next(login) instanceof PasswordForgetActivity);

        // The checks run in a fixed order: user name, then password, then the protocol box, and
        // only then the server. Each field is filled just enough to reach the next message.
        assertToast("请输入用户名", login, R.id.bt_login);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("sales01");
        assertToast("请输入密码", login, R.id.bt_login);
        ((EditText) login.findViewById(R.id.et_password)).setText("000000");
        assertToast(app.getString(R.string.please_check_protocol), login, R.id.bt_login);
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        assertToast("用户名或密码错误", login, R.id.bt_login);
        // A refused login starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        assertTrue(submit(login, "sales01", "123456") instanceof MainActivity);
        User saved = SPUtil.getInstance(app).getObj(Constants.sp_user_info, null);
        assertEquals("sales01", saved.getLoginName());
        assertEquals("123456", saved.getPassword());
        assertEquals("salesMan", saved.getGroupId());
        assertTrue(SPUtil.getInstance(app).getBoolean("IS_READ_PROTOCOL", false));
        // The push alias is set to the user's id on login; assertLoggedOut expects it cleared
        // again.
        assertEquals("1001", JPushInterface.getAlias(app));
    }

    @Test
    public void s3ForgottenPasswordBySmsCodeThenLoginWithNewPassword() {
        Activity login = AppHost.launch(LoginActivity.class);
        login.findViewById(R.id.tv_forget_password).performClick();
        Activity forget = AppHost.next(login);
        TextView getCode = (TextView) forget.findViewById(R.id.tv_get_vercode);
        // With no user name typed, asking for a code only shows the local message.
        assertToast(app.getString(R.string.string236), forget, R.id.tv_get_vercode);
        ((EditText) forget.findViewById(R.id.et_user_name)).setText("sales01");
        assertToast(app.getString(R.string.string235), forget, R.id.bt_commit);

        // With a name, the server generates and stores a code, which the test reads back from the
        // server to type it in later.
        assertToast(app.getString(R.string.string207), forget, R.id.tv_get_vercode);
        String code = server.validateCode("sales01");
        assertNotNull(code);
        assertTrue(getCode.getText().toString().endsWith(app.getString(R.string.string237)));
        // A second tap while the countdown runs must not ask the server again; the stored code
        // staying the same proves it.
        getCode.performClick();
        AppHost.settle();
        assertEquals("a running countdown sends no second code", code, server.validateCode("sales01"));

        ((EditText) forget.findViewById(R.id.et_ver_code)).setText(code.equals("000000") ? "111111" : "000000");
        ((EditText) forget.findViewById(R.id.tv_new_password)).setText("abc");
        // The new password is checked on the screen first (too short, then unequal repeat) before
        // the server checks the code.
        assertToast(app.getString(R.string.string234), forget, R.id.bt_commit);
        ((EditText) forget.findViewById(R.id.tv_new_password)).setText("abc12345");
        ((EditText) forget.findViewById(R.id.et_new_password_repeat)).setText("abc1234");
        assertToast(app.getString(R.string.string233), forget, R.id.bt_commit);
        ((EditText) forget.findViewById(R.id.et_new_password_repeat)).setText("abc12345");
        assertToast("验证码错误", forget, R.id.bt_commit);
        ((EditText) forget.findViewById(R.id.et_ver_code)).setText(code);
        // Only a correct code and matching passwords reach the success message, after which the
        // screen returns to login.
        assertToast(app.getString(R.string.string205), forget, R.id.bt_commit);
        Activity again = AppHost.next(forget);
        assertTrue(again instanceof LoginActivity);

        // Advancing 61 s of looper time lets the countdown run out; the label returns to its idle
        // text and the shared counter drops to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.getString(R.string.get_val_code), getCode.getText().toString());
        assertEquals(0, FreezerApplication.countDownTimer);
        // The new password is the one the server now accepts.
        assertTrue(submit(again, "sales01", "abc12345") instanceof MainActivity);
    }

    @Test
    public void s4ChangePasswordFromSettingsChecksOldPasswordAndIsRefusedToSsoUsers() {
        Activity settings = settings(login("sales01", "123456"));
        settings.findViewById(R.id.rl_modify_pwd).performClick();
        Activity reset = AppHost.next(settings);
        assertTrue(reset instanceof PasswordResetActivity);
        // As on login, the order is empty old password, empty new password, server refusal of a
        // wrong old one, then success.
        assertToast(app.getString(R.string.string204), reset, R.id.bt_commit);
        ((EditText) reset.findViewById(R.id.et_old_password)).setText("111111");
        assertToast(app.getString(R.string.string203), reset, R.id.bt_commit);
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("abc12345");
        assertToast("原密码错误", reset, R.id.bt_commit);
        ((EditText) reset.findViewById(R.id.et_old_password)).setText("123456");
        assertToast(app.getString(R.string.string201), reset, R.id.bt_commit);
        assertTrue(reset.isFinishing());
        // The server's stored password proves the change was sent, not only shown.
        assertEquals("abc12345", server.store().find("users", "loginName", "sales01").get("password").getAsString());

        // The sso01 user is refused locally with a toast, and no reset screen opens.
        settings = settings(login("sso01", "123456"));
        settings.findViewById(R.id.rl_modify_pwd).performClick();
        assertEquals("您是内部用户，密码只能在OA系统修改", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void s5AgreementCardsOpenTheirPages() {
        Activity hub = login("sales01", "123456");
        hub.findViewById(R.id.tv_tab_mine).performClick();
        hub.findViewById(R.id.rlayout_protocol).performClick();
        Activity cards = AppHost.next(hub);
        assertTrue(cards instanceof ProtocolSActivity);
        String[][] pages = {{"用户协议", "http://docs.example/secret/zsyb-standard.html"},
                {"隐私协议", "http://docs.example/secret/standard.html"}};
        // The two card ids are paired by index with the expected title and URL in pages.
        int[] ids = {R.id.cardview, R.id.cardview1};
        for (int i = 0; i < ids.length; i++) {
            cards.findViewById(ids[i]).performClick();
            Activity page = AppHost.next(cards);
            assertTrue(page instanceof ProtocolActivity);
            assertEquals(pages[i][0], text(page, R.id.title_tv_name));
            assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }

    @Test
    public void s6SettingsHelpAboutUpdateFeedbackAndLogout() {
        Activity settings = settings(login("sales01", "123456"));
        settings.findViewById(R.id.rl_help).performClick();
        Activity help = AppHost.next(settings);
        assertTrue(help instanceof SettingHelpctivity);
        assertTrue(help.findViewById(R.id.title_btn_back).isShown());
        settings.findViewById(R.id.rl_about).performClick();
        Activity about = AppHost.next(settings);
        assertEquals(app.getString(R.string.version_hite) + "1.7.1.9", text(about, R.id.tv_version));

        // Before the server's version changes, the update check reports the current version with a
        // toast and no dialog.
        assertToast(app.getString(R.string.string378), settings, R.id.rl_update);
        server.setSetting("appVersion", "1.7.10");
        settings.findViewById(R.id.rl_update).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing()
                        && app.getString(R.string.string353).contentEquals(shadowOf(dialog).getMessage());
            }
        }));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOWNLOAD, view.getDataString());

        settings.findViewById(R.id.rl_feed_back).performClick();
        Activity feedback = AppHost.next(settings);
        assertTrue(feedback instanceof SettingFeedBackActivity);
        ((EditText) feedback.findViewById(R.id.et_phone_number)).setText("13912345678");
        assertToast(app.getString(R.string.string372), feedback, R.id.btn_commit);
        // Choosing this category is what the server stores as type "2" below.
        feedback.findViewById(R.id.tv_sale_after).performClick();
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("冰柜门关不严");
        // Letters, ten digits, and eleven digits starting with 2 are each refused with the same
        // phone-number message.
        for (String bad : new String[]{"abc12345", "1391234567", "23912345678"}) {
            ((EditText) feedback.findViewById(R.id.et_phone_number)).setText(bad);
            assertToast(app.getString(R.string.string371), feedback, R.id.btn_commit);
        }
        ((EditText) feedback.findViewById(R.id.et_phone_number)).setText("13912345678");
        assertToast(app.getString(R.string.string369), feedback, R.id.btn_commit);
        assertTrue(feedback.isFinishing());
        // Only one feedback exists in the fresh store, so row 0 is the one just sent.
        JsonObject kept = server.store().list("feedbacks").get(0).getAsJsonObject();
        assertEquals("2", kept.get("type").getAsString());
        assertEquals("冰柜门关不严", kept.get("content").getAsString());
        assertEquals("13912345678", kept.get("phone").getAsString());

        settings.findViewById(R.id.btn_exist).performClick();
        assertLoggedOut(settings);
    }

    @Test
    public void s6LogoutAsksFirstWhenLocalDraftsExistAndDeletesThem() {
        Activity settings = settings(login("sales01", "123456"));
        SignedResponse draft = new SignedResponse();
        draft.setCreateTime(String.valueOf(System.currentTimeMillis()));
        // One locally saved signed record is what makes logout ask first.
        DbUtils.savaSignedInfo(draft, "", "", "");
        assertEquals(1, DbUtils.getSignedList(app).size());

        settings.findViewById(R.id.btn_exist).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog and keeps both the saved user and the record.
        ask.getWindow().findViewById(R.id.btn_cancle).performClick();
        assertFalse(ask.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertNotNull(SPUtil.getInstance(app).getObj(Constants.sp_user_info, null));

        settings.findViewById(R.id.btn_exist).performClick();
        // Confirming deletes the local records before the logout goes on.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_sure).performClick();
        assertEquals(0, DbUtils.getSignedList(app).size());
        assertLoggedOut(settings);
    }

    private void assertLoggedOut(Activity settings) {
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags and nothing else, so the login screen replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // Logout clears all three: the saved user, the in-memory user and the push alias.
        assertNull(SPUtil.getInstance(app).getObj(Constants.sp_user_info, null));
        assertNull(FreezerApplication.user);
        assertNull(JPushInterface.getAlias(app));
    }

    /** Logs in through the login screen; the hub it opens. */
    private static Activity login(String name, String password) {
        return submit(AppHost.launch(LoginActivity.class), name, password);
    }

    /**
     * Ticks the protocol box on each call, so the helper can submit from any login screen
     * regardless of its earlier state.
     */
    private static Activity submit(Activity login, String name, String password) {
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        return AppHost.next(login);
    }

    /** The hub's profile tab → settings. */
    private static Activity settings(Activity hub) {
        hub.findViewById(R.id.tv_tab_mine).performClick();
        hub.findViewById(R.id.iv_setting).performClick();
        Activity settings = AppHost.next(hub);
        assertTrue(settings instanceof SettingListActivity);
        return settings;
    }

    /** Taps the view and waits for the toast (a reply's, or the screen's own check). */
    private static void assertToast(final String expected, Activity screen, int id) {
        // Clearing first stops a toast from an earlier step from passing as this one.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        // The wait's result is ignored: if no toast comes within 15 s, the assertion below fails
        // on null.
        AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
