package com.dordero.freezer;

import android.app.Activity;
import android.widget.EditText;

import com.dordero.freezer.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as a person would see it: the backend stand-in, then the launcher activity under Robolectric,
 * the guide, login as a seed user (sales01 / 123456) and the hub. Prints each screen and its visible texts.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    private static Activity show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.println(AppHost.texts(screen));
        return screen;
    }

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        Activity screen = show(AppHost.launch(SplashActivity.class));
        screen = show(AppHost.next(screen));
        screen.findViewById(R.id.btn_start).performClick();
        screen = show(AppHost.next(screen));
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("sales01");
        ((EditText) screen.findViewById(R.id.et_password)).setText("123456");
        screen.findViewById(R.id.check_read_protocol).performClick();
        screen.findViewById(R.id.bt_login).performClick();
        screen = AppHost.next(screen);
        AppHost.settle();
        show(screen);
        screen.findViewById(R.id.tv_tab_mine).performClick();
        AppHost.settle();
        show(screen);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }
}
