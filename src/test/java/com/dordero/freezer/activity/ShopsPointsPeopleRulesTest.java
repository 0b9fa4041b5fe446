/*
 * Tests the finer rules behind the shop and points screens, each against a freshly started backend
 * with the sales user logged in. The rules covered are shop-list paging and keeping the preset
 * shop ticked on a later page, keyboard search, region wheels that load each level from the one
 * above and ignore late replies, the balance check in both the dialog and the server, and the
 * appending of exchange-record pages. Each test seeds extra rows straight into server.store()
 * before launching an activity. It then waits for asynchronous replies through the polling helpers
 * imported from ShopsPointsPeopleTest.
 */
package com.dordero.freezer.activity;

import static com.dordero.freezer.activity.ShopsPointsPeopleTest.clickText;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.items;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.picker;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.row;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.text;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.type;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.waitCount;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.waitItems;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.waitText;
import static com.dordero.freezer.activity.ShopsPointsPeopleTest.wheels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.StoreInfo;
import com.google.gson.JsonObject;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;
import server.Store;

/** The rules M1–M2 rest on: paging of shops and exchange records, keyboard search, region levels, the points balance. */
@RunWith(RobolectricTestRunner.class)
public class ShopsPointsPeopleRulesTest {
    /**
     * Set in setUp; tests seed and inspect the backend's store through it directly, bypassing the
     * app.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The server has to run before the login, because the login goes through it.
        server = AppHost.startServer();
        // The rows seeded below use userId 1001, the user whose balance and records the assertions
        // read back.
        HubTest.login("sales01", "123456");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test's setUp does not find this one still
        // running.
        AppHost.stopServer();
    }

    /**
     * An explicit intent on the application context; callers chain the extras each screen expects.
     */
    private Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void shopListTicksPickedShopOnLaterPageAndSearchesFromKeyboard() {
        // 31 more shops: newest first, the picked shop 2 is on page 2.
        int count = server.store().rows("shops", "userId", "1001").size() + 31;
        // Ids 101 to 131 give exactly 31 shops, matching the "+ 31" in count.
        for (int i = 101; i <= 131; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("id", String.valueOf(i));
            s.addProperty("userId", "1001");
            s.addProperty("storeName", "门店" + i);
            server.store().list("shops").add(s);
        }
        // The storeId extra names the shop that should show as ticked.
        MyShopListActivity shops = (MyShopListActivity) AppHost.launch(MyShopListActivity.class,
                intent(MyShopListActivity.class).putExtra("assetsId", "1").putExtra("storeId", "2"));
        ListView list = (ListView) shops.findViewById(R.id.list_view);
        // The first page holds 30 rows, so with 31 seeded shops the picked shop cannot be on it.
        waitCount(list, 30);
        // Requests page 2 with page size 30; waiting for the full count checks that the page was
        // appended rather than replacing page 1.
        shops.updateData(2, 30);
        waitCount(list, count);
        // Every row is checked: isChecked must be true exactly when the id is 2. The id is the
        // assertion message, so a failure names the row.
        for (int i = 0; i < count; i++) {
            StoreInfo s = (StoreInfo) list.getAdapter().getItem(i);
            assertEquals(s.getId(), "2".equals(s.getId()), s.isChecked());
        }
        // shopRow locates shop 2 wherever paging put it, instead of assuming a position.
        assertEquals("已选择", text(row(list, ShopsPointsPeopleTest.shopRow(list, "2")), R.id.tv_store_state));

        EditText search = (EditText) shops.findViewById(R.id.et_search_content);
        search.setText("海淀");
        // The search runs from the keyboard's search action, not from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Exactly one row means the search result replaced the list rather than being appended to
        // it.
        waitCount(list, 1);
        assertEquals("门店名称：海淀超市", text(row(list, 0), R.id.tv_store_name));
    }

    @Test
    public void shopAddPicksRegionLevelByLevelAndRefusesEmptyName() {
        Activity add = AppHost.launch(MyShopAddActivity.class, intent(MyShopAddActivity.class).putExtra("assetsId", "1"));
        // Tapping the region field opens the city picker popup, whose wheels are read below.
        add.findViewById(R.id.tv_local_city).performClick();
        List<WheelView> wheels = wheels();
        // At first the district wheel holds the districts of the first province's first city.
        waitItems(wheels.get(0), "北京市,上海市,广东省,");
        waitItems(wheels.get(2), "东城区,朝阳区,海淀区,");
        // Picking the third province must reload both the city wheel and the district wheel, for
        // that province's first city.
        wheels.get(0).setCurrentItem(2);
        waitItems(wheels.get(1), "广州市,深圳市,");
        waitItems(wheels.get(2), "越秀区,天河区,");
        // Moving only the city wheel must reload the districts for the new city.
        wheels.get(1).setCurrentItem(1);
        waitItems(wheels.get(2), "福田区,南山区,");
        wheels.get(2).setCurrentItem(1);
        // Confirming writes the three chosen names joined by '-' into the field.
        clickText(picker().getContentView(), "确定");
        assertEquals("广东省-深圳市-南山区", text(add.getWindow().getDecorView(), R.id.tv_local_city));

        // Every field but the shop name is filled, so the name check is the only one that can
        // fail.
        type(add, R.id.et_leader, "黄老板");
        type(add, R.id.et_contract_phone, "075526000001");
        type(add, R.id.tv_store_local, "科技园路1号");
        // The count is taken before the commit, so the assertion below catches any row the server
        // might add.
        int shopCount = server.store().list("shops").size();
        add.findViewById(R.id.btn_commit_my_shop).performClick();
        // Lets pending work run, so a request sent by the commit would have landed before the
        // checks.
        AppHost.settle();
        assertEquals("请输入门店名称", ShadowToast.getTextOfLatestToast());
        assertEquals(shopCount, server.store().list("shops").size());
        assertFalse(add.isFinishing());
    }

    @Test
    public void exchangeAddressTakesNoLateCitiesUnderAnotherProvince() {
        Activity address = AppHost.launch(EditAddressActivity.class, intent(EditAddressActivity.class).putExtra("productId", "2"));
        address.findViewById(R.id.tv_local).performClick();
        List<WheelView> wheels = wheels();
        // Waits for the initial load, so the two quick changes below start from a settled picker.
        waitItems(wheels.get(2), "东城区,朝阳区,海淀区,");
        // 上海市, then at once 广东省: whichever reply comes last, 上海市's cities never show under 广东省.
        wheels.get(0).setCurrentItem(1);
        wheels.get(0).setCurrentItem(2);
        // Runs one main-looper task at a time for two seconds and checks after each one. This way
        // even a brief moment where the city wheel shows the earlier province's cities fails the
        // test; a single check at the end would miss it.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertFalse(items(wheels.get(1)).contains("上海市"));
        }
        // In the end the wheel must show the cities of the last province picked.
        waitItems(wheels.get(1), "广州市,深圳市,");
    }

    @Test
    public void exchangeNeedsBalanceCoveringThePrice() {
        Activity points = AppHost.launch(MyPointsListActivity.class);
        // The balance of 320 is what decides which exchanges are allowed below.
        waitText(points, R.id.tv_points, "320");
        ListView list = (ListView) points.findViewById(R.id.list_view);
        waitCount(list, 3);
        // The third product costs more than the balance, so the dialog only refuses.
        row(list, 2).findViewById(R.id.btn_exchange).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的积分不足，暂不能兑换", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        // The refusal dialog has no cancel button, only the confirm one.
        assertEquals(View.GONE, dialog.getWindow().findViewById(R.id.btn_cancle).getVisibility());
        dialog.getWindow().findViewById(R.id.btn_sure).performClick();
        // Confirming a refusal must not open the address form.
        assertEquals(null, shadowOf(points).getNextStartedActivity());
        // The first product costs 100, within the balance, so it gets the normal confirm text.
        row(list, 0).findViewById(R.id.btn_exchange).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content).contains("用100积分兑换"));

        // The server too refuses an exchange the balance does not cover, and keeps the points.
        Activity address = AppHost.launch(EditAddressActivity.class,
                intent(EditAddressActivity.class).putExtra("productId", "3"));
        address.findViewById(R.id.tv_local).performClick();
        // With the districts loaded, confirming takes the first item at each level.
        waitItems(wheels().get(2), "东城区,朝阳区,海淀区,");
        clickText(picker().getContentView(), "确定");
        type(address, R.id.et_user_name, "张伟");
        type(address, R.id.et_phone_number, "13800000001");
        type(address, R.id.et_local_detail, "建国路88号");
        address.findViewById(R.id.btn_sure).performClick();
        // The refusal arrives asynchronously as a toast, so the test polls for it.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return "积分不足，兑换失败".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse(address.isFinishing());
        // The balance is unchanged and no record was added to the two already present.
        assertEquals(320, Store.num(server.store().user("1001"), "integral"));
        assertEquals(2, server.store().list("exchangeRecords").size());
    }

    @Test
    public void exchangeRecordsPageTwoIsAppended() {
        // Ids 3 to 37 add 35 records; with the two already stored the user has 37.
        for (int i = 3; i <= 37; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("id", String.valueOf(i));
            r.addProperty("userId", "1001");
            r.addProperty("productName", "商品" + i);
            r.addProperty("requiredPoints", "10");
            r.addProperty("status", "N");
            // createTime grows with the id, so the highest id is the newest record.
            r.addProperty("createTime", String.valueOf(1718000000000L + i));
            server.store().list("exchangeRecords").add(r);
        }
        MyExchangeRecordActivity records = (MyExchangeRecordActivity) AppHost.launch(MyExchangeRecordActivity.class,
                intent(MyExchangeRecordActivity.class).putExtra("name", "张伟").putExtra("points", "320"));
        ListView list = (ListView) records.findViewById(R.id.list_view);
        // Page 1 holds 30 rows, newest first, so the top row is record 37.
        waitCount(list, 30);
        assertEquals("商品37", text(row(list, 0), R.id.tv_good));
        // Page 2 adds the remaining 7 rows, giving 37.
        records.updateData(2, 30);
        waitCount(list, 37);
        // The top row is unchanged, which shows that page 2 was appended below page 1 rather than
        // replacing it.
        assertEquals("商品37", text(row(list, 0), R.id.tv_good));
        // The last row is the oldest record, one of the two stored before the test.
        assertEquals("蒙牛保温杯", text(row(list, 36), R.id.tv_good));
    }
}
