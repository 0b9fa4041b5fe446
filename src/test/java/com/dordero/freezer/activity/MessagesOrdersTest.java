/*
 * Robolectric tests for the message centre, alarms, notifications and dealer order screens, driven
 * through the app's own views against the server AppHost starts for each test. The hub helper logs
 * in and builds MainActivity from the intent the login screen started. It keeps the controller, so
 * a test can stop and restart the hub as a covering screen would. The list helpers poll until an
 * adapter reaches an exact row count, and row binds a fresh ViewHolder so a recycler row can be
 * read or clicked without layout. Tests check row text, drawables, text colours, started intents,
 * dialogs and toasts.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.NotificationListBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Message centre, alarms, notifications and orders (N1–N3, O1) through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesOrdersTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** Logs in; the hub's controller, so the hub can be stopped and started again as when a screen covers it. */
    private static ActivityController<MainActivity> hub(String name) {
        final Activity login = AppHost.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        // The started intent is caught inside the polling condition, because the hub starts only
        // after the server replies to the login. The one-element array lets the anonymous class
        // hand the intent back.
        final Intent[] started = new Intent[1];
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                started[0] = shadowOf(login).getNextStartedActivity();
                return started[0] != null;
            }
        }));
        // setup() takes the hub built from that intent through create, start and resume. The
        // controller is returned so that tests can drive the later lifecycle steps themselves.
        return Robolectric.buildActivity(MainActivity.class, started[0]).setup();
    }

    /**
     * The condition is met once the ImageView's drawable was created from the given resource id,
     * which lets a test wait for an icon to change.
     */
    private static AppHost.Condition shows(final ImageView view, final int drawable) {
        return new AppHost.Condition() {
            @Override
            public boolean met() {
                return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
            }
        };
    }

    /**
     * Waits for the exact count rather than at least that many rows, so an extra page or a
     * duplicated load makes the wait fail.
     */
    private static ListView loadedList(Activity screen, final int rows) {
        final ListView list = (ListView) screen.findViewById(R.id.list_view);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getCount() == rows;
            }
        }));
        return list;
    }

    /**
     * The adapter can still be null before the first reply arrives, hence the null check ahead of
     * the count.
     */
    private static RecyclerView loadedRecycler(Activity screen, final int rows) {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.xrv_oder_lsit);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
            }
        }));
        return list;
    }

    /** Row pos of a recycler list as the list would show it: a bound row view. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int pos) {
        // Creating and binding a holder by hand gives a row view with no layout or scrolling. The
        // view type is looked up for pos, so rows of different types are built from the right
        // layout.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder;
    }

    private static String rowText(RecyclerView list, int pos) {
        return AppHost.texts(row(list, pos).itemView);
    }

    /**
     * Clicks one menu entry and returns the screen it starts, so a single menu can open several
     * screens in turn.
     */
    private static Activity openFromMenu(Activity menu, int entry) {
        menu.findViewById(entry).performClick();
        return AppHost.next(menu);
    }

    @Test
    public void messageCentreFromProfileReadingAllUnreadClearsTheDot() {
        ActivityController<MainActivity> controller = hub("sales01");
        MainActivity hub = controller.get();
        hub.findViewById(R.id.tv_tab_mine).performClick();
        ImageView msg = (ImageView) hub.findViewById(R.id.iv_msg);
        // The profile tab's message icon must first show the drawable with the unread dot.
        assertTrue(AppHost.waitFor(shows(msg, R.drawable.iv_msg_dian)));

        msg.performClick();
        // Pausing and stopping the hub by hand matches its being covered by the centre, so the
        // later restart and resume are what bring it back to check the unread state.
        controller.pause().stop();
        Activity centre = AppHost.next(hub);
        assertTrue(centre instanceof MessageCenterActivity);
        ListView list = loadedList(centre, 10);
        // Newest first; the two unread ones are the first two rows.
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content);
        assertEquals("本月巡检计划已下发，请按时完成。", content.getText().toString());
        // Clicking the first two rows opens both unread messages. settle lets the work those
        // clicks started finish before the hub comes back.
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(1, null, list).performClick();
        AppHost.settle();

        // Restarting and resuming the hub must switch the icon back to the plain drawable without
        // the dot.
        controller.restart().resume();
        assertTrue(AppHost.waitFor(shows(msg, R.drawable.iv_msg)));
    }

    @Test
    public void messagesPageByTenAndKeepTheirReadState() {
        HubTest.login("sales01", "123456");
        MessageCenterActivity centre = AppHost.launch(MessageCenterActivity.class);
        final ListView list = loadedList(centre, 10);
        // Opens the newest message, so that the list opened again below can show it in grey.
        list.getAdapter().getView(0, null, list).performClick();

        // Scrolled to the end, the list asks for page 2: the two oldest, not page 1 again.
        list.setSelection(9);
        // The selection takes effect only on layout, so the test waits until row 9 is the last one
        // visible before firing the scroll listener.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getLastVisiblePosition() == 9;
            }
        }));
        // The listener is read from ListView's private mOnScrollListener field and called directly
        // with the idle state, which stands for the end of a scroll. Twelve rows means the 10 of
        // page one plus the two oldest from page 2.
        AbsListView.OnScrollListener paging = ReflectionHelpers.getField(list, "mOnScrollListener");
        paging.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        loadedList(centre, 12);
        assertTrue(AppHost.texts(list.getAdapter().getView(10, null, list)).contains("请更新门店联系人信息。"));

        // Opened again, the message read before is grey, the one never opened still black.
        ListView again = loadedList(AppHost.launch(MessageCenterActivity.class), 10);
        // Colours are compared as resolved int values taken from the app's resources.
        int grey = centre.getResources().getColor(R.color.gray_text);
        int black = centre.getResources().getColor(R.color.black2);
        assertEquals(grey, ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.tv_title)).getCurrentTextColor());
        assertEquals(black, ((TextView) again.getAdapter().getView(1, null, again).findViewById(R.id.tv_title)).getCurrentTextColor());
    }

    @Test
    public void alarmRowOpensItsFreezerAndARecycledRowWithoutTypeOpensNothing() {
        Activity hub = HubTest.login("sales01", "123456");
        hub.findViewById(R.id.tv_refri_alarm).performClick();
        Activity alarms = AppHost.next(hub);
        assertTrue(alarms instanceof MessageAlarmActivity);
        // The alarm list holds four rows.
        ListView list = loadedList(alarms, 4);

        // getView with no convertView builds a fresh row. It must show MN000001, and clicking it
        // must start the detail screen with id "1" and that asset number as extras.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(AppHost.texts(row).contains("MN000001"));
        row.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FreezerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        assertEquals("MN000001", detail.getStringExtra("assetsNum"));

        // The same view recycled for the alarm without a type (MN000004) no longer opens MN000001.
        assertSame(row, list.getAdapter().getView(3, row, list));
        assertTrue(AppHost.texts(row).contains("MN000004"));
        assertFalse(row.performClick());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void notificationRowsOpenTheScreenOfTheirType() {
        Activity hub = HubTest.login("dealer01", "123456");
        hub.findViewById(R.id.tv_notifacation).performClick();
        final Activity screen = AppHost.next(hub);
        assertTrue(screen instanceof NotificationActivity);
        // Waits for the screen's public notificationBean field to be filled from the server before
        // any row is read.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return ((NotificationActivity) screen).notificationBean != null;
            }
        }));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.xrv_oder_lsit);

        // Maps each message type to the screen it must open, with one type mapped to null, meaning
        // no screen and a data-error toast. Each type seen is removed from the map, so the final
        // empty check proves every listed type appeared among the rows.
        Map<String, Class<?>> routes = new HashMap<>();
        routes.put("采购规划", RefriPlansActivity.class);
        routes.put("采购下单", RefriOrdersActivity.class);
        routes.put("积分兑换", MyPointsListActivity.class);
        routes.put("发货", OrderSendActivity.class);
        routes.put("签收", OrderReceiverActivity.class);
        routes.put("其他", null);
        List<NotificationListBean.NotificationBean> kinds = ((NotificationActivity) screen).notificationBean.getList();
        for (int i = 0; i < kinds.size(); i++) {
            String type = kinds.get(i).getMsgType();
            RecyclerView.ViewHolder holder = row(list, i);
            // The planning row must also show its count of 1 in brackets.
            if ("采购规划".equals(type)) {
                assertTrue(AppHost.texts(holder.itemView).contains("采购规划(1)"));
            }
            holder.itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each row's check sees only
            // what that row's click started.
            Intent started = shadowOf(screen).getNextStartedActivity();
            // routes.get returns null for the null-mapped type and also for any type already
            // removed. A second row of a routed type would therefore be expected to start nothing,
            // and the check fails when it does start a screen.
            if (routes.get(type) != null) {
                assertEquals(type, routes.get(type).getName(), started.getComponent().getClassName());
            } else {
                assertNull(type, started);
                assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
            }
            routes.remove(type);
        }
        assertTrue(routes.keySet().toString(), routes.isEmpty());
    }

    @Test
    public void orderMenuShowsTheDealersOrdersShipmentsReceiptsAndStock() {
        Activity hub = HubTest.login("dealer01", "123456");
        hub.findViewById(R.id.tv_refri_order).performClick();
        Activity menu = AppHost.next(hub);
        assertTrue(menu instanceof OrderManagerActivity);

        // All orders show ten rows. The first is DD20240605002, which has not yet been shipped.
        RecyclerView orders = loadedRecycler(openFromMenu(menu, R.id.tv_order_list), 10);
        assertTrue(rowText(orders, 0).contains("订单号：DD20240605002"));
        assertTrue(rowText(orders, 0).contains("发货状态：尚未发货"));

        // To send: the confirmed orders (not DD20240605002); to receive: those with goods sent.
        RecyclerView toSend = loadedRecycler(openFromMenu(menu, R.id.tv_order_send), 10);
        // The first order to send is overdue and the second is normal.
        assertTrue(rowText(toSend, 0).contains("DD20240601001"));
        assertTrue(rowText(toSend, 0).contains("物流状态：超期"));
        assertTrue(rowText(toSend, 1).contains("物流状态：正常"));

        // Five orders are waiting to be received; the second names its receiver.
        RecyclerView toReceive = loadedRecycler(openFromMenu(menu, R.id.tv_order_receiver), 5);
        assertTrue(rowText(toReceive, 0).contains("DD20240601001"));
        assertTrue(rowText(toReceive, 1).contains("刘师傅"));

        // Supplier stock shows two rows, the first a warehouse holding 25 units.
        RecyclerView stock = loadedRecycler(openFromMenu(menu, R.id.tv_order_supplier_inventory), 2);
        assertTrue(rowText(stock, 0).contains("大兴一号仓"));
        assertTrue(rowText(stock, 0).contains("库存数量：25"));
    }

    @Test
    public void ordersPageByTenLoadMoreAndRefreshFromPageOne() throws Exception {
        HubTest.login("dealer01", "123456");
        OrderListActivity screen = AppHost.launch(OrderListActivity.class);
        RecyclerView list = loadedRecycler(screen, 10);
        // A load-more that fails (server down) asks for the same page again the next time.
        AppHost.stopServer();
        // The toast count is taken before the failing load, so the wait below sees one new toast,
        // the failure's own.
        final int toasts = ShadowToast.shownToastCount();
        // Scrolling far past the end triggers load-more, and the request fails because the server
        // is stopped.
        list.scrollBy(0, 100000);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.shownToastCount() > toasts;
            }
        }));
        // Once the server is back, scrolling up a little and then to the end again must fetch page
        // 2. That gives 12 rows with DD20240511110 last, rather than a repeated or skipped page.
        AppHost.startServer();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        loadedRecycler(screen, 12);
        assertTrue(rowText(list, 11).contains("DD20240511110"));
        ((XRecyclerView) list).refresh();
        loadedRecycler(screen, 10);
    }

    @Test
    public void salesStaffAreRefusedTheOrderMenu() {
        Activity hub = HubTest.login("sales01", "123456");
        hub.findViewById(R.id.tv_refri_order).performClick();
        final Activity menu = AppHost.next(hub);
        // For sales01 the menu screen still starts, but it shows a no-permission dialog, and
        // confirming that dialog must finish the menu.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您没有权限查看此功能", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return menu.isFinishing();
            }
        }));
    }
}
