/*
 * Logs in through LoginActivity against the server that AppHost starts for each test, and checks
 * the hub that follows. login fills in the name and password, ticks the protocol box, clicks login
 * and returns whichever activity the login screen starts next, via AppHost.next.
 * MessagesOrdersTest reuses it.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Login through the backend stand-in opens the hub with the home grid and the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /**
     * Returns the next started activity without checking its type, so each caller asserts what it
     * expects.
     */
    static Activity login(String name, String password) {
        Activity login = AppHost.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        return AppHost.next(login);
    }

    @Test
    public void loginOpensHubWithHomeGridAndProfileName() {
        // The home grid's freezer-list entry must be VISIBLE and also shown, because isShown also
        // requires every ancestor to be visible.
        final Activity hub = login("sales01", "123456");
        assertTrue(hub instanceof MainActivity);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_refri_list).getVisibility());
        assertTrue(hub.findViewById(R.id.tv_refri_list).isShown());

        // The profile name is filled in from the server after the tab opens, so the test polls
        // until the expected name appears.
        hub.findViewById(R.id.tv_tab_mine).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return "张伟".equals(((TextView) hub.findViewById(R.id.tv_name)).getText().toString());
            }
        }));
        assertTrue(hub.findViewById(R.id.tv_name).isShown());
    }
}
