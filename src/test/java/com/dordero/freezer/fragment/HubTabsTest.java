/*
 * Drives the logged-in hub under Robolectric against a backend server started fresh for each test.
 * Each test logs in through the login screen and then taps tabs, menu items, badges, panels and
 * list rows. It checks which activity each tap starts, what the views show, and what the backend
 * store holds afterwards. Store rows are seeded or edited directly during a test, and expected
 * badge and count values are computed from that same store, so they follow its data rather than
 * fixed numbers. Asynchronous replies are awaited with AppHost.waitFor polling or AppHost.settle.
 */
package com.dordero.freezer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.DeviceSignActivity;
import com.dordero.freezer.activity.LoginActivity;
import com.dordero.freezer.activity.MainActivity;
import com.dordero.freezer.activity.MapFreezerListActivity;
import com.dordero.freezer.activity.MessageAlarmActivity;
import com.dordero.freezer.activity.MessageCenterActivity;
import com.dordero.freezer.activity.MyDealerListActivity;
import com.dordero.freezer.activity.MyLowerLevelListActivity;
import com.dordero.freezer.activity.MyPointsListActivity;
import com.dordero.freezer.activity.MySignedHistroyListActivity;
import com.dordero.freezer.activity.NotificationActivity;
import com.dordero.freezer.activity.OrderManagerActivity;
import com.dordero.freezer.activity.OrderReceiverActivity;
import com.dordero.freezer.activity.OrderSendActivity;
import com.dordero.freezer.activity.ProtocolSActivity;
import com.dordero.freezer.activity.RefriBuyActivity;
import com.dordero.freezer.activity.RefriListActivity;
import com.dordero.freezer.activity.RefriPlansActivity;
import com.dordero.freezer.activity.RegisterFreezerActivity;
import com.dordero.freezer.activity.SettingListActivity;
import com.dordero.freezer.activity.XunjianPlanActivity;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.jingxiaoshang.activity.FreezerReceiveHistory;
import com.dordero.freezer.kuguan.activity.FreezerDeliveryHistory;
import com.dordero.freezer.utils.CommonUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.utils.SPUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;
import server.Request;
import server.Route;
import server.Store;

/** H1–H3: the hub's tabs and menu, the home tab's badges, panels, notices and grid, the profile tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HubTabsTest {
    /**
     * Replaced in every setUp; tests read and edit its store and can swap a route's handler for
     * their own.
     */
    private BackendServer server;
    /**
     * The Robolectric application, used to look up started activities, toasts, granted permissions
     * and the location service through its shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // Cleared so the hub shows only the user logged in by the test itself.
        FreezerApplication.user = null;
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp can start a new server.
        AppHost.stopServer();
    }

    @Test
    public void h1HubSwitchesTabsAndItsMenuOpensTheUnlinkedScreens() {
        // login returns whatever activity the login screen started, so the cast and the instanceof
        // check together confirm that it is the hub.
        AppCompatActivity hub = (AppCompatActivity) login("sales01");
        assertTrue(hub instanceof MainActivity);
        // Both tab fragments stay registered under the tags "home" and "mine" and are switched by
        // showing and hiding, which is why the same two references are checked after each switch.
        Fragment home = hub.getSupportFragmentManager().findFragmentByTag("home");
        Fragment mine = hub.getSupportFragmentManager().findFragmentByTag("mine");
        assertTrue(home instanceof HomeMNFragment && home.isVisible() && mine.isHidden());
        assertTrue(hub.findViewById(R.id.tv_refri_list).isShown());
        hub.findViewById(R.id.tv_tab_mine).performClick();
        // Lets the fragment transaction and any pending work run before visibility is read.
        AppHost.settle();
        assertTrue(mine instanceof UserInforMNFragment && mine.isVisible() && home.isHidden());
        assertTrue(hub.findViewById(R.id.tv_name).isShown());
        hub.findViewById(R.id.tv_tab_home).performClick();
        AppHost.settle();
        assertTrue(home.isVisible() && mine.isHidden());

        final Toolbar toolbar = (Toolbar) hub.findViewById(R.id.toolbar);
        // items and screens are parallel arrays: the i-th menu item must start the i-th activity,
        // so an entry has to be added to both at the same position.
        int[] items = {R.id.menu_patrol, R.id.menu_register_freezer, R.id.menu_lower_level, R.id.menu_dealer,
                R.id.menu_delivery_history, R.id.menu_receive_history};
        Class<?>[] screens = {DeviceSignActivity.class, RegisterFreezerActivity.class, MyLowerLevelListActivity.class,
                MyDealerListActivity.class, FreezerDeliveryHistory.class, FreezerReceiveHistory.class};
        for (int i = 0; i < items.length; i++) {
            final int item = items[i];
            // opened clears earlier started intents, runs this tap and asserts on the next intent
            // started afterwards.
            Intent opened = opened(screens[i], new Runnable() {
                @Override
                public void run() {
                    // Triggers the menu item as if it were chosen, without opening the overflow
                    // menu.
                    toolbar.getMenu().performIdentifierAction(item, 0);
                }
            });
            // The type extra is checked for the patrol item alone; 0 is the fallback if the extra
            // is missing, so a missing extra also fails the assert.
            if (item == R.id.menu_patrol) {
                assertEquals(HomeMNFragment.XUNJIAN, opened.getIntExtra("type", 0));
            }
        }
    }

    @Test
    public void h2HomeBadgesPanelsNoticeRoutingAndGridForADealer() {
        Store store = server.store();
        // Seeds one notification and one alarm for user 1002, both with status "0", so both home
        // panels have a row to show; the panel texts asserted below come from these two records.
        store.list("notifications").add(record("userId", "1002", "msgType", "采购规划审核", "msgTitle", "采购规划审核",
                "msgContent", "新的采购规划待审核。", "createTime", Store.now(), "status", "0"));
        store.list("alarms").add(record("userId", "1002", "assetsId", "5", "assets_num", "MN000005",
                "store_name", "大兴仓库", "description", "冰柜断电", "created_time", "1893456000000", "status", "0"));
        final Activity hub = login("dealer01");
        // Expected badges come from the store: for example, two orders of user 1002 with
        // confirmStatus "0" give "2", and none gives "", because badge maps zero to an empty
        // string. The buy badge is the sum of pending procurement orders and plans.
        final String order = badge(count("orders", "1002", "confirmStatus"));
        final String alarm = badge(count("alarms", "1002", "status"));
        final String buy = badge(count("procurementOrders", "1002", "state") + count("procurementPlans", "1002", "state"));
        // Polls until all three badges and both panels are shown, since they fill asynchronously
        // and not all at once.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return order.equals(num(hub, R.id.tv_refri_order)) && alarm.equals(num(hub, R.id.tv_refri_alarm))
                        && buy.equals(num(hub, R.id.tv_refri_buy)) && hub.findViewById(R.id.rlayout_alarm).isShown()
                        && hub.findViewById(R.id.rlayout_notice).isShown();
            }
        }));
        // Keeps the test from passing vacuously: each badge must have had something pending, so an
        // empty expected value cannot match an empty view.
        assertFalse(order.isEmpty() || alarm.isEmpty() || buy.isEmpty());
        assertEquals("采购规划审核(1)", text(hub, R.id.tv_notice_title));
        assertEquals("新的采购规划待审核。", text(hub, R.id.tv_notice_text));
        assertEquals("——系统消息", text(hub, R.id.tv_notice_origin));
        assertEquals("冰柜断电", text(hub, R.id.tv_alarm_title));
        assertEquals("资产号：MN000005", text(hub, R.id.tv_alarm_text));
        // The expected time goes through the same CommonUtil.getStringDate call as the screen, so
        // it does not depend on the time zone used in the test.
        assertEquals(CommonUtil.getStringDate("1893456000000"), text(hub, R.id.tv_alarm_time));
        assertEquals("所在门店：大兴仓库", text(hub, R.id.tv_alarm_origin));

        // Pull the notice list down: one row per kind, each routed by its type.
        final RecyclerView notices = (RecyclerView) hub.findViewById(R.id.tv_notices);
        // A synthetic down at y=10 and up at y=600 on the same x, 100 ms apart, forms the
        // pull-down that makes the list load its notices.
        long t = SystemClock.uptimeMillis();
        notices.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        notices.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        // The adapter can still be null or empty right after the gesture, so both are polled.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return notices.getAdapter() != null && notices.getAdapter().getItemCount() > 0;
            }
        }));
        // Parallel arrays of row title and the screen that row must open; rows are found by title
        // prefix, because a title can carry a suffix such as "(1)".
        String[] titles = {"采购规划", "采购下单", "发货通知", "签收提醒"};
        Class<?>[] routed = {RefriPlansActivity.class, RefriBuyActivity.class, OrderSendActivity.class,
                OrderReceiverActivity.class};
        for (int i = 0; i < titles.length; i++) {
            final View row = row(notices, titles[i]);
            opened(routed[i], new Runnable() {
                @Override
                public void run() {
                    row.performClick();
                }
            });
        }
        // A row of this kind starts no screen and shows a toast instead.
        row(notices, "站内信").performClick();
        assertEquals("未知来源", ShadowToast.getTextOfLatestToast());

        // entries and screens are parallel. Some screens repeat: the notice button and the notice
        // panel both open NotificationActivity, and three alarm entries open MessageAlarmActivity.
        int[] entries = {R.id.tv_refri_list, R.id.tv_refri_patrol, R.id.tv_refri_alarm, R.id.tv_refri_buy,
                R.id.tv_refri_order, R.id.tv_integral, R.id.tv_notifacation, R.id.rlayout_notice, R.id.tv_alarm1,
                R.id.rlayout_alarm, R.id.tv_refri_storage};
        Class<?>[] screens = {RefriListActivity.class, MySignedHistroyListActivity.class, MessageAlarmActivity.class,
                RefriBuyActivity.class, OrderManagerActivity.class, MyPointsListActivity.class,
                NotificationActivity.class, NotificationActivity.class, MessageAlarmActivity.class,
                MessageAlarmActivity.class, DeviceSignActivity.class};
        // After the loop this holds the intent from the last entry, the storage one, whose type
        // extra must be RUKU.
        Intent last = null;
        for (int i = 0; i < entries.length; i++) {
            last = opened(screens[i], click(hub, entries[i]));
        }
        assertEquals(HomeMNFragment.RUKU, last.getIntExtra("type", 0));
    }

    @Test
    public void h2PanelsHideAndBadgesClearWhenNothingIsPending() {
        // The hub opened by login stays alive; a second hub is built through a controller so that
        // its lifecycle can be driven below.
        login("sales01");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity hub = controller.get();
        // First proves that something was pending, so the later GONE state comes from the store
        // edits and not from an empty start.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return hub.findViewById(R.id.rlayout_alarm).isShown() && hub.findViewById(R.id.rlayout_notice).isShown()
                        && !"".equals(num(hub, R.id.tv_refri_alarm));
            }
        }));
        Store store = server.store();
        // Marks every notification and message of user 1001 as status "1" directly in the store,
        // so a fresh fetch finds nothing unread.
        for (String section : new String[]{"notifications", "messages"}) {
            for (JsonObject o : store.rows(section, "userId", "1001")) {
                o.addProperty("status", "1");
            }
        }
        // Removes through the iterator, because deleting from the list while looping over it by
        // index or for-each would skip elements or throw ConcurrentModificationException.
        for (Iterator<JsonElement> it = store.list("alarms").iterator(); it.hasNext(); ) {
            if ("1001".equals(Store.str(it.next().getAsJsonObject(), "userId"))) {
                it.remove();
            }
        }
        // Takes the hub out to stopped and back to resumed; the test relies on the hub fetching
        // again on its way back, after which the panels must be GONE and the alarm badge empty.
        controller.pause().stop().restart().start().resume();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // GONE and not INVISIBLE, so the panels no longer take up layout space.
                return hub.findViewById(R.id.rlayout_alarm).getVisibility() == View.GONE
                        && hub.findViewById(R.id.rlayout_notice).getVisibility() == View.GONE
                        && "".equals(num(hub, R.id.tv_refri_alarm));
            }
        }));
    }

    @Test
    public void h2MapEntryNeedsALocationFixAndStorageOnlyForDealers() {
        Activity hub = login("sales01");
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // With every provider disabled there is no location fix, so the map entry must toast
        // location_error and start nothing.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setProviderEnabled(provider, false);
        }
        // Reset so that the toast checked is the one from this tap.
        ShadowToast.reset();
        hub.findViewById(R.id.tv_refri_map).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return app.getString(R.string.location_error).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertNull(shadowOf(app).getNextStartedActivity());

        // With location permissions granted and a last-known GPS fix set, the map screen must
        // start with that fix's coordinates in its Latitude and Longitude extras; the 1e-9
        // tolerance is for comparing doubles.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4605);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Intent map = opened(MapFreezerListActivity.class, click(hub, R.id.tv_refri_map));
        assertEquals(39.9087, map.getDoubleExtra("Latitude", 0), 1e-9);
        assertEquals(116.4605, map.getDoubleExtra("Longitude", 0), 1e-9);

        // For sales01 the storage entry only toasts, whereas for dealer01 in h2 the same entry
        // opens DeviceSignActivity.
        hub.findViewById(R.id.tv_refri_storage).performClick();
        assertEquals("没有入库权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void h3ProfileShowsTheUserCountsAndLinksAndSwitchesToTheAgencyAccount() {
        final Activity hub = login("sales01");
        hub.findViewById(R.id.tv_tab_mine).performClick();
        // Every freezers row of user 1001 counts, with the 台 suffix added; for example, four rows
        // give "4台".
        final String count = server.store().rows("freezers", "userId", "1001").size() + "台";
        // drawn reads the message icon's resource id: iv_msg_dian here for sales01, iv_msg after
        // the switch.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return count.equals(text(hub, R.id.tv_num)) && "320分".equals(text(hub, R.id.tv_jifen))
                        && drawn(hub) == R.drawable.iv_msg_dian;
            }
        }));
        assertEquals("张伟", text(hub, R.id.tv_name));
        assertEquals("华北大区", text(hub, R.id.tv_label1));
        assertEquals("北京分部", text(hub, R.id.tv_label2));
        assertEquals("13800000001", text(hub, R.id.user_phone));

        int[] links = {R.id.iv_setting, R.id.iv_msg, R.id.rlayout_count, R.id.rlayout_intergration,
                R.id.rlayout_protocol, R.id.tv_today_check};
        Class<?>[] screens = {SettingListActivity.class, MessageCenterActivity.class, RefriListActivity.class,
                MyPointsListActivity.class, ProtocolSActivity.class, XunjianPlanActivity.class};
        for (int i = 0; i < links.length; i++) {
            opened(screens[i], click(hub, links[i]));
        }

        // The switch row opens a confirmation dialog, and its positive button sends the switch.
        hub.findViewById(R.id.rlayout_change).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the switch the count covers only the rows of user 1005 whose flag is RK, not all
        // of that user's rows.
        final String agencyCount = countFlag("1005", "RK") + "台";
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return "张伟(服务商)".equals(text(hub, R.id.tv_name)) && agencyCount.equals(text(hub, R.id.tv_num))
                        && "10分".equals(text(hub, R.id.tv_jifen)) && drawn(hub) == R.drawable.iv_msg;
            }
        }));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        // The switched user is saved under Constants.sp_user_info with id 1005, group dealer and
        // the same password, and the push alias follows the new id.
        User saved = SPUtil.getInstance(app).getObj(Constants.sp_user_info, null);
        assertEquals("1005", saved.getId());
        assertEquals("dealer", saved.getGroupId());
        assertEquals("123456", saved.getPassword());
        assertEquals("1005", JPushInterface.getAlias(app));
    }

    @Test
    public void h3UserWithNoRoleCountsStoredRecordsWithNoUnreadDotOrRoleSwitch() {
        // keeper01 is store user 1003, as the countFlag call below shows.
        final Activity hub = login("keeper01");
        hub.findViewById(R.id.tv_tab_mine).performClick();
        final String count = countFlag("1003", "RK") + "台";
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return count.equals(text(hub, R.id.tv_num)) && drawn(hub) == R.drawable.iv_msg;
            }
        }));
        // Guards against a vacuous match: user 1003 has stored freezers, so "0台" would mean the
        // count was never filled.
        assertFalse(count.equals("0台"));
        // This user gets no role-switch row at all.
        assertEquals(View.GONE, hub.findViewById(R.id.rlayout_change).getVisibility());
    }

    @Test
    public void h3RoleSwitchOfAHubLeftBeforeItsReplyIsDropped() {
        login("sales01");
        // A separate hub under a controller, so that it can be destroyed while the switch request
        // is still pending.
        ActivityController<MainActivity> hub = Robolectric.buildActivity(MainActivity.class).setup();
        hub.get().findViewById(R.id.tv_tab_mine).performClick();
        hub.get().findViewById(R.id.rlayout_change).performClick();
        // The switch's reply comes only once the hub is gone.
        final CountDownLatch left = new CountDownLatch(1);
        // The replaced route holds its reply on the latch for up to five seconds, so the reply
        // arrives only after the hub has been destroyed; it then answers as user 1005.
        server.route("user/changeLogin/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                try {
                    left.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared, and then still answers.
                    Thread.currentThread().interrupt();
                }
                return JsonParser.parseString("{\"user\":{\"id\":\"1005\",\"groupId\":\"dealer\"}}");
            }
        });
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued main-thread work so that the request is actually sent before the
        // hub goes away.
        shadowOf(Looper.getMainLooper()).idle();
        hub.pause().stop().destroy();
        // Releasing the latch only after destroy is what puts the reply after the hub is gone.
        left.countDown();
        AppHost.settle();
        // The saved user must still be 1001, so the late reply changed nothing.
        assertEquals("1001", FreezerApplication.getSavedUser().getId());
    }

    @Test
    public void personalListShowsItsRowsOnceWhenItsViewIsRecreated() {
        AppCompatActivity hub = (AppCompatActivity) login("sales01");
        // Detaching and re-attaching destroys and recreates the fragment's view while keeping the
        // same instance; the row count must then equal the first count and not grow.
        HomePersonalListFragment personal = new HomePersonalListFragment();
        hub.getSupportFragmentManager().beginTransaction().add(R.id.fl_content, personal).commitNow();
        int rows = ((ListView) personal.getView().findViewById(R.id.list_view_personal)).getAdapter().getCount();
        hub.getSupportFragmentManager().beginTransaction().detach(personal).commitNow();
        hub.getSupportFragmentManager().beginTransaction().attach(personal).commitNow();
        assertEquals(rows, ((ListView) personal.getView().findViewById(R.id.list_view_personal)).getAdapter().getCount());
    }

    /** Logs in through the login screen; the hub it opens. */
    private static Activity login(String name) {
        // All the test accounts use the password 123456, and the protocol box is ticked before
        // login is tapped.
        Activity login = AppHost.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        // AppHost.next returns the activity that the login screen started, which is expected to be
        // the hub.
        return AppHost.next(login);
    }

    /** Runs the tap and returns the intent it started, checked to open the given screen. */
    private Intent opened(Class<?> screen, Runnable tap) {
        // Cleared first so that the wait can only see intents started by this tap.
        shadowOf(app).clearNextStartedActivities();
        tap.run();
        // A one-element array lets the anonymous condition hand its result back out.
        final Intent[] started = new Intent[1];
        AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // If nothing started before waitFor gave up, started[0] stays null, and the assert fails
        // by comparing with null instead of throwing a NullPointerException.
        assertEquals(screen.getName(), started[0] == null ? null : started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Wraps a view tap as a Runnable so it can be passed to opened.
     */
    private static Runnable click(final Activity screen, final int id) {
        return new Runnable() {
            @Override
            public void run() {
                screen.findViewById(id).performClick();
            }
        };
    }

    /** The user's records of the section whose field is 0 (unconfirmed, unhandled, pending). */
    private int count(String section, String userId, String field) {
        // For example, three rows of the user with the field set to "0", "1" and "0" give 2; a
        // missing field does not equal "0" and is not counted.
        int n = 0;
        for (JsonObject o : server.store().rows(section, "userId", userId)) {
            n += "0".equals(Store.str(o, field)) ? 1 : 0;
        }
        return n;
    }

    /**
     * Counts the user's freezers whose flag equals the given one; RK is the flag used by these
     * tests.
     */
    private int countFlag(String userId, String flag) {
        int n = 0;
        for (JsonObject o : server.store().rows("freezers", "userId", userId)) {
            n += flag.equals(Store.str(o, "flag")) ? 1 : 0;
        }
        return n;
    }

    /**
     * Zero maps to "", matching a badge view that shows nothing; for example, 3 gives "3".
     */
    private static String badge(int n) {
        return n == 0 ? "" : String.valueOf(n);
    }

    private static String num(Activity hub, int id) {
        // Reads the badge view's private num field by reflection, because that is where the view
        // keeps the value it shows.
        return ReflectionHelpers.getField(hub.findViewById(id), "num");
    }

    private static int drawn(Activity hub) {
        ImageView msg = (ImageView) hub.findViewById(R.id.iv_msg);
        // Returns 0 when there is no drawable, and otherwise the resource id the drawable was
        // created from.
        return msg.getDrawable() == null ? 0 : shadowOf(msg.getDrawable()).getCreatedFromResId();
    }

    /** Scrolls the list to the row whose title starts with the text; null if none. */
    private static View row(RecyclerView list, String title) {
        // Each position is scrolled into view and the main looper idled for 100 ms so that its
        // holder gets laid out; holders of positions that are not laid out come back null and are
        // skipped.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView t = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_notice_title);
            if (t != null && t.getText().toString().startsWith(title)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static JsonObject record(String... pairs) {
        JsonObject o = new JsonObject();
        // Arguments alternate key then value, so an odd count would read past the end of the
        // array.
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    private static String text(Activity screen, int id) {
        // Views are read as plain strings so that they can be compared with expected text.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
