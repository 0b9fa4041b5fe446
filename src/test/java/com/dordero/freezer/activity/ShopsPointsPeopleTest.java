/*
 * Drives whole jobs through the app's screens with clicks and typed text, then checks both what
 * the screens show and what the server's store now holds. The jobs are picking and adding a shop,
 * exchanging points and confirming receipt, drilling down through subordinates to their freezers,
 * and the dealer form with its camera photo. The file also holds the static helpers both test
 * classes share. Most wait helpers poll through AppHost.waitFor and then assert, with a message
 * giving the actual value. The city-picker helpers find the WheelViews in the latest popup and
 * read their items by reflection. Waiting matters because replies arrive asynchronously: a list
 * read before waitCount could still be partly filled.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.bean.StoreInfo;
import com.google.gson.JsonObject;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

/** Jobs M1–M4: shops, points, subordinates, dealers, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopsPointsPeopleTest {
    /**
     * Set in each setUp; tests count, find and seed rows through server.store().
     */
    static BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void shopPickAddsShopByLocationAndReturnsIt() {
        // The login comes first because every screen below needs a signed-in user.
        HubTest.login("sales01", "123456");
        // As the patrol form opens the pick: its freezer, its shop and the phone's fix (Shenzhen, Nanshan).
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MyShopListActivity.class)
                .putExtra("assetsId", "1").putExtra("storeId", "2")
                .putExtra("locationLatitude", 22.54).putExtra("locationLongitude", 113.935);
        // The controller is kept so that leaving the list and coming back can be replayed later,
        // reloading it.
        ActivityController<MyShopListActivity> controller = Robolectric.buildActivity(MyShopListActivity.class, pick).setup();
        MyShopListActivity shops = controller.get();
        ListView list = (ListView) shops.findViewById(R.id.list_view);
        // The expected count comes from the store, so the test follows whatever shops are seeded
        // for the user.
        int count = server.store().rows("shops", "userId", "1001").size();
        waitCount(list, count);
        // The preset shop is looked up by id, since the list order does not fix its position.
        int picked = shopRow(list, "2");
        assertEquals("门店名称：海淀超市", text(row(list, picked), R.id.tv_store_name));
        assertEquals("已选择", text(row(list, picked), R.id.tv_store_state));
        // Index 1 if the picked shop is at 0, otherwise 0, so this always checks a row other than
        // the picked one.
        assertEquals("未选择", text(row(list, picked == 0 ? 1 : 0), R.id.tv_store_state));

        shops.findViewById(R.id.btn_add).performClick();
        Activity add = AppHost.next(shops);
        // The region is filled from the coordinates in the pick intent; waiting for it also waits
        // until that arrives.
        waitText(add, R.id.tv_local_city, "广东省-深圳市-南山区");
        type(add, R.id.et_store_name, "南山便利店");
        type(add, R.id.et_store_num, "NS-001");
        type(add, R.id.et_leader, "黄老板");
        type(add, R.id.et_contract_phone, "075526000001");
        type(add, R.id.tv_store_local, "科技园路1号");
        type(add, R.id.edt_area, "南山片区");
        add.findViewById(R.id.btn_commit_my_shop).performClick();
        // The add screen finishes only after a successful save, so this waits for the server's
        // reply.
        waitFinishing(add);
        JsonObject shop = server.store().find("shops", "storeName", "南山便利店");
        assertEquals("NS-001", Store.str(shop, "storeNum"));
        assertEquals("黄老板", Store.str(shop, "contacts"));
        // The stored address is province, city, district and street joined with no separator.
        assertEquals("广东省深圳市南山区科技园路1号", Store.str(shop, "storeAddress"));
        assertEquals("440305", Store.str(shop, "districtCode"));
        assertEquals("1001", Store.str(shop, "userId"));

        // Back on the list the new shop is listed first; picking it returns it to the form.
        controller.pause().stop().restart().start().resume();
        // After the replayed lifecycle the list has reloaded and holds one more shop.
        waitCount(list, count + 1);
        // Row 0 is the new shop, because the list shows the newest first.
        list.performItemClick(row(list, 0), 0, 0);
        // Picking a row returns RESULT_OK with the shop as a serializable "storeInfo" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(shops).getResultCode());
        StoreInfo info = (StoreInfo) shadowOf(shops).getResultIntent().getSerializableExtra("storeInfo");
        assertEquals("南山便利店", info.getStoreName());

        // The detail screen shows fields typed on the add form, proving the returned StoreInfo
        // carries them.
        Activity detail = AppHost.launch(MyShopDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyShopDetailActivity.class).putExtra("storeInfo", info));
        assertEquals("南山便利店", text(detail.getWindow().getDecorView(), R.id.tv_store_name));
        assertEquals("075526000001", text(detail.getWindow().getDecorView(), R.id.tv_contract));
        assertEquals("南山片区", text(detail.getWindow().getDecorView(), R.id.tv_area));
    }

    @Test
    public void pointsExchangeFromProfileTakesPointsAndReceiptIsConfirmed() {
        Activity hub = HubTest.login("sales01", "123456");
        // Switches to the profile tab first, where the points entry lives.
        hub.findViewById(R.id.tv_tab_mine).performClick();
        hub.findViewById(R.id.rlayout_intergration).performClick();
        // Built through nextController so the points screen can be paused and resumed later to
        // refresh the balance.
        ActivityController<Activity> controller = nextController(hub);
        Activity points = controller.get();
        waitText(points, R.id.tv_points, "320");
        assertEquals("用户：张伟", text(points.getWindow().getDecorView(), R.id.tv_name));
        ListView list = (ListView) points.findViewById(R.id.list_view);
        waitCount(list, 3);

        // The milk costs 320 points, exactly the balance.
        row(list, 1).findViewById(R.id.btn_exchange).performClick();
        // The confirm dialog is the latest one shown by the button click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_content).contains("320积分兑换蒙牛纯牛奶一箱"));
        // Confirming an affordable exchange opens the address form.
        dialog.getWindow().findViewById(R.id.btn_sure).performClick();
        Activity address = AppHost.next(points);
        assertTrue(address instanceof EditAddressActivity);
        address.findViewById(R.id.tv_local).performClick();
        waitItems(wheels().get(2), "东城区,朝阳区,海淀区,");
        // Accepting the default picks the first item at each level; this form joins the names with
        // spaces.
        clickText(picker().getContentView(), "确定");
        assertEquals("北京市 北京市 东城区", text(address.getWindow().getDecorView(), R.id.tv_local));
        type(address, R.id.et_user_name, "张伟");
        type(address, R.id.et_phone_number, "13800000001");
        type(address, R.id.et_local_detail, "建国路88号");
        address.findViewById(R.id.btn_sure).performClick();
        waitFinishing(address);
        // 320 − 320 leaves a balance of 0.
        assertEquals(0, Store.num(server.store().user("1001"), "integral"));
        JsonObject record = server.store().find("exchangeRecords", "productId", "2");
        // A new record starts with status N, the state that shows as in progress on the list.
        assertEquals("N", Store.str(record, "status"));
        assertEquals("110101", Store.str(record, "districtCode"));
        assertEquals("建国路88号", Store.str(record, "address"));

        // Pausing and resuming makes the screen fetch the balance again.
        controller.pause().resume();
        waitText(points, R.id.tv_points, "0");
        // The title action opens the exchange records.
        points.findViewById(R.id.title_tv_operation).performClick();
        Activity records = AppHost.next(points);
        // Checked without waiting, so the balance must be there as soon as the records screen
        // opens.
        assertEquals("0", text(records.getWindow().getDecorView(), R.id.tv_points));
        ListView recordList = (ListView) records.findViewById(R.id.list_view);
        // Three rows: the two records stored before the test plus the one just made.
        waitCount(recordList, 3);
        // The new record is row 0, newest first.
        assertEquals("兑换中", text(row(recordList, 0), R.id.btn_exchange));
        // Row 1 is a stored record whose button offers confirming receipt.
        View sent = row(recordList, 1);
        assertEquals("确认收货", text(sent, R.id.btn_exchange));
        sent.findViewById(R.id.btn_exchange).performClick();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btn_sure).performClick();
        // After confirming, row 1's label turns to done once the reply arrives.
        waitText(recordList, 1, R.id.btn_exchange, "已完成");
        // Confirming does not add or drop rows.
        assertEquals(3, recordList.getAdapter().getCount());
        // On the server, confirming receipt sets record 1's status to C.
        assertEquals("C", Store.str(server.store().find("exchangeRecords", "id", "1"), "status"));
    }

    @Test
    public void subordinatesDrillDownToTheirFreezers() {
        Activity hub = HubTest.login("sales01", "123456");
        // The subordinate list is reached through the hub's toolbar menu.
        menu(hub, R.id.menu_lower_level);
        Activity lower = AppHost.next(hub);
        ListView list = (ListView) lower.findViewById(R.id.list_view);
        waitCount(list, 1);
        View row = row(list, 0);
        assertEquals("姓名：李娜", text(row, R.id.tv_name));
        // The freezer count is taken from the store, so it follows the seeded freezers for user
        // 1002.
        assertEquals("冰柜数量：" + server.store().rows("freezers", "userId", "1002").size(), text(row, R.id.tv_freezer_count));
        assertEquals("联系电话：13800000002", text(row, R.id.tv_contract));

        // This link opens the subordinates of the subordinate.
        row.findViewById(R.id.tv_hislower).performClick();
        Activity lower2 = AppHost.next(lower);
        ListView list2 = (ListView) lower2.findViewById(R.id.list_view);
        waitCount(list2, 1);
        assertEquals("姓名：王强", text(row(list2, 0), R.id.tv_name));
        // Tapping a person opens their freezer list.
        list2.performItemClick(row(list2, 0), 0, 0);
        Activity freezers = AppHost.next(lower2);
        assertTrue(freezers instanceof FreezerListActivity);
        waitCount((ListView) freezers.findViewById(R.id.list_view), server.store().rows("freezers", "userId", "1003").size());
        assertTrue(AppHost.texts(freezers).contains("MN000007"));

        // The title action of the subordinate list opens the dealer add form.
        lower.findViewById(R.id.title_tv_operation).performClick();
        assertTrue(AppHost.next(lower) instanceof MyDealerAddActivity);
    }

    @Test
    public void dealerAddFormTakesPhotosAndChecksFields() throws Exception {
        Activity hub = HubTest.login("sales01", "123456");
        menu(hub, R.id.menu_dealer);
        Activity dealers = AppHost.next(hub);
        ListView list = (ListView) dealers.findViewById(R.id.list_view);
        // Checked without waiting, so all 10 dealer rows are there as soon as the screen opens.
        assertEquals(10, list.getCount());
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(AppHost.next(dealers) instanceof MyDealerDetailActivity);
        dealers.findViewById(R.id.title_tv_operation).performClick();
        Activity add = AppHost.next(dealers);

        // The grid's add cell offers the camera; the photo it writes (handed back by its Uri) joins the grid.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no photos, the only cell at position 0 is the add cell.
        GridView grid = (GridView) add.findViewById(R.id.grid_view_my_dealer_add);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The popup's camera option starts the capture intent.
        picker().getContentView().findViewById(R.id.rl_selcect_pic_camare).performClick();
        Intent camera;
        // Skips other intents started for a result until the capture intent. If none is found the
        // queue runs dry, the lookup returns null and the test fails with an exception.
        do {
            camera = shadowOf(add).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // The Uri the form told the camera to write to.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real JPEG at that path, as a camera would, before the result comes back.
        photo(output.getPath());
        // The result carries the same Uri as its data.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(output));
        // One photo plus the add cell makes 2.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("file://" + output.getPath(), ((DeviceSignedActionImage) grid.getAdapter().getItem(0)).getLocalUrl());

        type(add, R.id.edt_name, "城东经销商");
        type(add, R.id.edt_leader, "孙经理");
        type(add, R.id.edt_address, "城东路9号");
        // A too-short phone number is what makes the first commit fail.
        type(add, R.id.edt_phone, "12345");
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The toast count after the failure; an unchanged count after the second commit means no
        // new validation message.
        int shown = ShadowToast.shownToastCount();
        type(add, R.id.edt_phone, "13912345678");
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals(shown, ShadowToast.shownToastCount());
        // The form is still open once validation passes.
        assertFalse(add.isFinishing());
    }

    // --- helpers shared with ShopsPointsPeopleRulesTest ---

    /** A row of the list as its adapter binds it. */
    static View row(AdapterView<?> list, int position) {
        // Passing a null convertView makes the adapter bind a fresh row every time, so any
        // position can be read, even one off screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of the shop with this id. */
    static int shopRow(ListView list, String id) {
        // A linear scan over the adapter's items. A missing id throws AssertionError, so it fails
        // the test the way an assert would.
        for (int i = 0; i < list.getCount(); i++) {
            if (id.equals(((StoreInfo) list.getAdapter().getItem(i)).getId())) {
                return i;
            }
        }
        throw new AssertionError("shop " + id + " not listed");
    }

    static String text(View root, int id) {
        // Throws if the id is absent from the tree or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls until the count is exactly the expected one; more rows fail just as fewer do.
     */
    static void waitCount(final AdapterView<?> list, final int count) {
        boolean met = AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getCount() == count;
            }
        });
        assertTrue("rows " + list.getAdapter().getCount() + ", expected " + count, met);
    }

    static void waitText(final Activity a, final int id, final String expected) {
        boolean met = AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // Re-reads the text each poll from the decor view, so views created after the call
                // are still found.
                return expected.equals(text(a.getWindow().getDecorView(), id));
            }
        });
        assertTrue(text(a.getWindow().getDecorView(), id) + " instead of " + expected, met);
    }

    static void waitText(final AdapterView<?> list, final int position, final int id, final String expected) {
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // Checks the count first, because binding a position past the end of the adapter
                // would throw.
                return list.getAdapter().getCount() > position && expected.equals(text(row(list, position), id));
            }
        }));
    }

    static void waitFinishing(final Activity a) {
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // Activities finish asynchronously after a server reply, hence the wait.
                return a.isFinishing();
            }
        }));
    }

    /** The activity `from` started, launched, with its controller (to replay leaving and coming back). */
    static ActivityController<Activity> nextController(Activity from) {
        // Takes the next started intent off the shadow's queue, so a second call returns the one
        // after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume with the original intent, as the real start
            // would.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The popup last shown (the city picker opens once the provinces arrive). */
    static PopupWindow picker() {
        // Polls because the picker opens only once the provinces arrive.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return p != null && p.isShowing();
            }
        }));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps an item of the hub's toolbar menu. */
    static void menu(Activity hub, int id) {
        ((Toolbar) hub.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** The province, city and district wheels of the open city picker. */
    static List<WheelView> wheels() {
        // Collected in depth-first layout order; the tests rely on indexes 0, 1 and 2 for
        // province, city and district.
        List<WheelView> out = new ArrayList<>();
        collectWheels(picker().getContentView(), out);
        return out;
    }

    private static void collectWheels(View v, List<WheelView> out) {
        // The children of a WheelView are not searched.
        if (v instanceof WheelView) {
            out.add((WheelView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectWheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Waits until the wheel shows these items ("a,b,", each followed by a comma). */
    static void waitItems(final WheelView wheel, final String expected) {
        boolean met = AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return expected.equals(items(wheel));
            }
        });
        assertTrue(items(wheel) + " instead of " + expected, met);
    }

    static String items(WheelView wheel) {
        try {
            // WheelView's adapter is a private field, read by reflection.
            Field field = WheelView.class.getDeclaredField("adapter");
            field.setAccessible(true);
            // The cast fails if the wheel holds any adapter but an ArrayWheelAdapter.
            ArrayWheelAdapter<?> adapter = (ArrayWheelAdapter<?>) field.get(wheel);
            StringBuilder out = new StringBuilder();
            // A wheel without an adapter yields "". Every item is followed by a comma, so two
            // items A and B give "A,B,".
            for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
                out.append(adapter.getItemText(i)).append(',');
            }
            return out.toString();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void clickText(View v, String text) {
        // Every matching TextView in the tree is clicked, not just the first. Buttons are
        // TextViews, so a button label matches too.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    /** A small JPEG, as the camera would write it. */
    private static void photo(String path) throws Exception {
        File f = new File(path);
        // Creates the directories the camera path names, since they may not exist yet.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // An 8×8 bitmap compressed to JPEG at quality 90 is enough for the form to load.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
