/*
 * Keeps process-wide state in static fields: the signed-in user, the application context, and the
 * password-recovery countdown and account. The nested App sets context in onCreate and starts
 * xUtils. getSavedUser reads SharedPreferences through that context, so it works only after
 * App.onCreate has run.
 */
package com.dordero.freezer;

import android.app.Application;
import android.content.Context;

import com.dordero.freezer.bean.User;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.SPUtil;

import org.xutils.x;

/**
 * 全局状态. Application 本身是内部类 App (manifest: android:name=".FreezerApplication$App"),
 * 因为 Context 已有实例方法 getUser(), Application 子类里不能再有静态的 getUser().
 */
public class FreezerApplication {

    public static User user;
    public static Context context;
    /** 找回密码验证码倒计时剩余毫秒, 0 表示没有倒计时 */
    public static long countDownTimer;
    /** 正在找回密码的账号 */
    public static String accountNumber;

    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            context = this;
            x.Ext.init(this);
        }
    }

    public static User getUser() {
        return user;
    }

    /**
     * 内存中没有用户时 (进程被回收后) 从 SP 恢复
     */
    public static User getSavedUser() {
        // Restores from SharedPreferences only when memory is empty. A user set by setUser is
        // returned as is, even if the saved copy differs.
        if (user == null) {
            user = SPUtil.getInstance(context).getObj(Constants.sp_user_info, null);
        }
        return user;
    }

    public static void setUser(User u) {
        user = u;
    }
}
