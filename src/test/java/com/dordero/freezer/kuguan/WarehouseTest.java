/*
 * Exercises the warehouse flows under Robolectric against a backend started for each test. The
 * flows are intake by camera scan and by NFC tag, delivery to a dealer and shop, the keeper's
 * freezer list and detail, signing for delivered freezers, and the delivery and receive histories.
 * Tests log in through the login screen, feed decoded text to the scanner, pick wheel items in
 * pop-up pickers and tap confirm buttons. They then check both what the screens show and how the
 * store's freezer and record rows changed. Some tests launch a screen directly with the extras the
 * previous screen would pass, and some override a backend route to force a malformed or delayed
 * reply.
 */
package com.dordero.freezer.kuguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.dordero.freezer.activity.LoginActivity;
import com.dordero.freezer.activity.MainActivity;
import com.dordero.freezer.fragment.HomeMNFragment;
import com.dordero.freezer.jingxiaoshang.activity.FreezerDetailList;
import com.dordero.freezer.jingxiaoshang.activity.FreezerReceiveDetailActivity;
import com.dordero.freezer.jingxiaoshang.activity.FreezerReceiveHistory;
import com.dordero.freezer.jingxiaoshang.bean.ScanBean;
import com.dordero.freezer.kuguan.activity.CheckResultActivity;
import com.dordero.freezer.kuguan.activity.DeliveryInfoActivity;
import com.dordero.freezer.kuguan.activity.FreezerDeliveryHistory;
import com.dordero.freezer.kuguan.activity.StorageInfoActivity;
import com.dordero.freezer.kuguan.fragment.HomeListKGFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landeren.mycommon.ErrorConstants;
import com.lljjcoder.citypickerview.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import server.BackendServer;
import server.Request;
import server.Route;
import server.Store;

/** Warehouse intake (camera and NFC), delivery, the keeper's list and sign-for, and the in/out histories. */
@RunWith(RobolectricTestRunner.class)
public class WarehouseTest {
    /**
     * Replaced in every setUp; tests read its store and can override routes.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void cameraIntakeStoresTheCodesThatMayBeStored() {
        final Activity sign = openIntake();
        // A dash-separated form of an already scanned code is reported as already scanned, and
        // text that is not a code is rejected, so five scans leave a count of three.
        scan(sign, "MN000001");
        scan(sign, "MN-000001");
        assertEquals("该资产已扫描", ShadowToast.getTextOfLatestToast());
        scan(sign, "冷柜一号");
        assertEquals("无效的编码", ShadowToast.getTextOfLatestToast());
        scan(sign, "MN000005");
        scan(sign, "MN999999");
        assertEquals("已扫描数量：3", text(sign, R.id.tv_num));

        // Storing goes through a check screen that sorts the scanned codes into those that can be
        // stored and those that cannot.
        sign.findViewById(R.id.btn_storage).performClick();
        final Activity check = AppHost.next(sign);
        assertTrue(check instanceof CheckResultActivity);
        // The off list fills from the check reply, so the test waits for the last code to appear
        // in it.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return text(check, R.id.assets_off).contains("MN999999");
            }
        }));
        // Only MN000001 may be stored. The dialog names the other two codes, each with its reason.
        assertEquals("MN000001", text(check, R.id.assets_on).trim());
        assertTrue(text(check, R.id.assets_off).contains("MN000005"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String msg = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(msg, msg.contains("MN000005(已入库)") && msg.contains("MN999999(资产不存在)"));
        // The dialog is closed before confirming so that the confirm button can be reached.
        dialog.cancel();

        check.findViewById(R.id.btn_sure).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return check.isFinishing();
            }
        }));
        // The stored freezer now belongs to user 1002 with flag RK, status 31 and no shop; the
        // rejected MN000005 must still show the recycleTime asserted below.
        JsonObject f = freezer("MN000001");
        assertEquals("RK", Store.str(f, "flag"));
        assertEquals("1002", Store.str(f, "userId"));
        assertEquals("31", Store.str(f, "status"));
        assertEquals("", Store.str(f, "storeId"));
        assertEquals("1717740800000", Store.str(freezer("MN000005"), "recycleTime"));
    }

    /** The NFC tab's confirm (type RUKU, a tag id) leads through the check to the storage info screen. */
    @Test
    public void nfcIntakeCompletesStatusAddressAndRemarkThenBackToHub() {
        login("dealer01");
        // A tag id is passed in dataOn instead of an asset number; the check reply resolves it to
        // MN000101.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckResultActivity.class);
        intent.putExtra("text", "确认入库");
        intent.putExtra("type", HomeMNFragment.RUKU);
        intent.putStringArrayListExtra("dataOn", new ArrayList<>(Arrays.asList("04A11101")));
        final Activity check = AppHost.launch(CheckResultActivity.class, intent);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return text(check, R.id.assets_on).contains("MN000101");
            }
        }));
        // After confirming, the freezer holds flag DRK until the storage info screen is confirmed
        // too, and only then becomes RK.
        check.findViewById(R.id.btn_sure).performClick();
        Activity info = AppHost.next(check);
        assertTrue(info instanceof StorageInfoActivity);
        assertEquals("入库数量：1", text(info, R.id.tv_asset_num));
        assertEquals("DRK", Store.str(freezer("MN000101"), "flag"));

        // Status comes from a picker, while address and remark are typed, and all three are saved
        // on the freezer.
        assertTrue(pick(info.findViewById(R.id.ll_status), (TextView) info.findViewById(R.id.tv_status), "在控"));
        ((EditText) info.findViewById(R.id.et_address)).setText("北京一号仓");
        ((EditText) info.findViewById(R.id.et_remark)).setText("新柜");
        info.findViewById(R.id.btn_sure).performClick();
        // Confirming returns to the hub; recycleName is filled as well, without the test typing
        // it.
        Activity hub = AppHost.next(info);
        assertTrue(hub instanceof MainActivity);
        JsonObject f = freezer("MN000101");
        assertEquals("RK", Store.str(f, "flag"));
        assertEquals("31", Store.str(f, "status"));
        assertEquals("北京一号仓", Store.str(f, "warehouseAddress"));
        assertEquals("新柜", Store.str(f, "remark"));
        assertEquals("李娜", Store.str(f, "recycleName"));
    }

    @Test
    public void aMalformedCheckReplyStoresNothing() {
        login("dealer01");
        // An empty object as the check reply makes the screen toast the JSON error message and
        // leaves it with nothing to submit.
        server.route("freezer/checkMulAssetsNums/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                return new JsonObject();
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckResultActivity.class);
        intent.putExtra("text", "确认入库");
        // No type extra is passed here, unlike the NFC test.
        intent.putStringArrayListExtra("dataOn", new ArrayList<>(Arrays.asList("MN000001")));
        Activity check = AppHost.launch(CheckResultActivity.class, intent);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return ErrorConstants.JSONException_MSG.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        check.findViewById(R.id.btn_sure).performClick();
        assertEquals("没有可提交的资产", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryGoesToTheChosenDealerAndShopWithFixedLevelsLocked() {
        Activity sign = openIntake();
        scan(sign, "MN000005");
        scan(sign, "MN000006");
        // Delivery opens the delivery info screen with both scanned codes; region and branch come
        // from the user and are locked.
        sign.findViewById(R.id.btn_delivery).performClick();
        final Activity put = AppHost.next(sign);
        assertTrue(put instanceof DeliveryInfoActivity);
        assertEquals("发货数量：2", text(put, R.id.tv_asset_num));
        assertEquals("华北大区", text(put, R.id.tv_daqu));
        assertEquals("北京分部", text(put, R.id.tv_fenbu));
        assertFalse(put.findViewById(R.id.ll_daqu).isEnabled());
        assertFalse(put.findViewById(R.id.ll_fenbu).isEnabled());
        // The dealer and shop defaults arrive asynchronously, so they must be filled before pick
        // can change them.
        waitForText(put, R.id.tv_jingxiao);
        waitForText(put, R.id.tv_mendian);
        assertTrue(pick(put.findViewById(R.id.ll_jingxiao), (TextView) put.findViewById(R.id.tv_jingxiao), "张伟(服务商)"));
        assertTrue(pick(put.findViewById(R.id.ll_mendian), (TextView) put.findViewById(R.id.tv_mendian), "海淀超市"));

        // Confirming assigns both freezers to the chosen dealer and shop with flag TF, and writes
        // one record for the delivery with one detail row per freezer.
        put.findViewById(R.id.btn_sure).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return put.isFinishing();
            }
        }));
        for (String code : new String[]{"MN000005", "MN000006"}) {
            JsonObject f = freezer(code);
            assertEquals("TF", Store.str(f, "flag"));
            assertEquals("1005", Store.str(f, "salerId"));
            assertEquals("2", Store.str(f, "storeId"));
            assertEquals("北京分部", Store.str(f, "dealerName2"));
        }
        // The record is looked up by its num field "2", and its details are counted through the
        // record's recordNum.
        JsonObject rec = server.store().find("assetsRecords", "num", "2");
        assertEquals("TF", Store.str(rec, "status"));
        assertEquals("海淀超市", Store.str(rec, "reserve4"));
        assertEquals(2, server.store().rows("assetsRecordDetails", "recordNum", Store.str(rec, "recordNum")).size());
    }

    @Test
    public void pickersLoadLevelByLevelAndDeliveryNeedsADealerAndShop() {
        // For sso01 only the region is locked; the branch stays selectable, and the dealer and
        // shop defaults follow it.
        login("sso01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryInfoActivity.class);
        intent.putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("MN000007")));
        final Activity put = AppHost.launch(DeliveryInfoActivity.class, intent);
        assertEquals("华北大区", text(put, R.id.tv_daqu));
        assertFalse(put.findViewById(R.id.ll_daqu).isEnabled());
        assertTrue(put.findViewById(R.id.ll_fenbu).isEnabled());
        waitForText(put, R.id.tv_mendian);
        waitForText(put, R.id.tv_jingxiao);
        assertEquals("北京分部", text(put, R.id.tv_fenbu));
        assertEquals("李娜", text(put, R.id.tv_jingxiao));
        assertEquals("朝阳便利店", text(put, R.id.tv_mendian));

        // 北京分部 (the wheel's second item) once more, then 天津分部 before any reply: the late 北京分部
        // replies fill nothing.
        put.findViewById(R.id.ll_fenbu).performClick();
        // The picker is a PopupWindow, so the latest one is the picker that was just opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) pop.getContentView().findViewById(com.lljjcoder.citypickerview.R.id.id_type)).setCurrentItem(1);
        pop.getContentView().findViewById(com.lljjcoder.citypickerview.R.id.tv_confirm).performClick();
        assertEquals("北京分部", text(put, R.id.tv_fenbu));
        // Changes to another branch before the earlier branch's replies return; that stale data
        // must not fill dealer or shop, which stay empty.
        assertTrue(pick(put.findViewById(R.id.ll_fenbu), (TextView) put.findViewById(R.id.tv_fenbu), "天津分部"));
        AppHost.settle();
        assertEquals("", text(put, R.id.tv_jingxiao));
        assertEquals("", text(put, R.id.tv_mendian));
        // Submitting without a dealer and a shop shows a toast, keeps the screen open and leaves
        // the freezer at RK.
        put.findViewById(R.id.btn_sure).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return "请选择经销商和门店".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse(put.isFinishing());
        assertEquals("RK", Store.str(freezer("MN000007"), "flag"));
    }

    @Test
    public void keepersListOpensTheStoredFreezersDetail() {
        Activity hub = login("keeper01");
        hub.findViewById(R.id.tv_refri_list).performClick();
        final Activity list = AppHost.next(hub);
        final ListView rows = (ListView) list.findViewById(R.id.list_view);
        // Polls for at least three rows; position 1 is the row that is read and later tapped.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return rows != null && rows.getAdapter() != null && rows.getAdapter().getCount() >= 3;
            }
        }));
        String first = AppHost.texts(rows.getAdapter().getView(1, null, rows));
        assertTrue(first, first.contains("MN00000"));
        // A second pull while the first page is on its way lists each row once.
        int count = rows.getAdapter().getCount();
        // Two refreshes in a row, then settle: each row must be listed once, so the count stays
        // the same.
        HomeListKGFragment.getInstance().onRefresh();
        HomeListKGFragment.getInstance().onRefresh();
        AppHost.settle();
        assertEquals(count, rows.getAdapter().getCount());
        // The tap opens the receive detail screen, which in this mode shows the keeper and asset
        // and hides its buttons.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Activity detail = AppHost.next(list);
        assertTrue(detail instanceof FreezerReceiveDetailActivity);
        String shown = AppHost.texts(detail);
        assertTrue(shown, shown.contains("库管员:李娜") && shown.contains("资产号:MN00000"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_btn).getVisibility());

        // Opened with a bean but no flag, the detail names the signer.
        ScanBean bean = new ScanBean();
        bean.setSignUserName("李娜");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreezerReceiveDetailActivity.class);
        intent.putExtra("bean", bean);
        assertTrue(AppHost.texts(AppHost.launch(FreezerReceiveDetailActivity.class, intent)).contains("签收人:李娜"));
    }

    @Test
    public void signForTakesOnlyFreezersDeliveredToTheUser() {
        login("dealer01");
        // MN000104 is a TF freezer not delivered to dealer01, so signing it is refused and its
        // flag stays TF.
        final Activity other = signMode("MN000104");
        other.findViewById(R.id.btn_sure).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return "该资产不是发给您的待签收资产".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse(other.isFinishing());
        assertEquals("TF", Store.str(freezer("MN000104"), "flag"));

        // MN000102 is signed: its flag becomes QS and it moves to user 1002, after which the store
        // holds two QS records.
        final Activity mine = signMode("MN000102");
        // In scan mode the detail shows the logged-in user's name as signer.
        assertTrue(AppHost.texts(mine).contains("签收人:dealer01"));
        mine.findViewById(R.id.btn_sure).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return mine.isFinishing();
            }
        }));
        JsonObject f = freezer("MN000102");
        assertEquals("QS", Store.str(f, "flag"));
        assertEquals("1002", Store.str(f, "userId"));
        assertEquals("李娜", Store.str(f, "signUserName"));
        assertEquals(2, server.store().rows("assetsRecords", "status", "QS").size());
    }

    @Test
    public void historiesListTheUsersRecordsAndTheirFreezers() {
        Activity hub = login("dealer01");
        Toolbar toolbar = (Toolbar) hub.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_delivery_history, 0);
        Activity delivery = AppHost.next(hub);
        assertTrue(delivery instanceof FreezerDeliveryHistory);
        String row = firstRow(delivery);
        // Exactly one delivery row, which opens the list of its freezers.
        assertTrue(row, row.contains("经销商:张伟(服务商)") && row.contains("门店:海淀超市") && row.contains("投放数量:1"));
        assertEquals(1, rows(delivery).getAdapter().getCount());
        // A null view is enough, since the item's handler is expected to use only the position.
        rows(delivery).performItemClick(null, 0, 0);
        Activity details = AppHost.next(delivery);
        assertTrue(details instanceof FreezerDetailList);
        row = firstRow(details);
        assertTrue(row, row.contains("资产号:MN000104") && row.contains("芯片号:RF00104"));

        // The hub's toolbar is still usable, and AppHost.next(hub) gets the newest screen that the
        // hub started.
        toolbar.getMenu().performIdentifierAction(R.id.menu_receive_history, 0);
        Activity receive = AppHost.next(hub);
        assertTrue(receive instanceof FreezerReceiveHistory);
        assertTrue(firstRow(receive).contains("签收数量:1"));
        rows(receive).performItemClick(null, 0, 0);
        Activity byDay = AppHost.next(receive);
        // The receive history row leads to that day's signed freezers, here exactly one.
        assertTrue(firstRow(byDay).contains("资产号:MN000103"));
        assertEquals(1, rows(byDay).getAdapter().getCount());
    }

    private static Activity login(String name) {
        // Same login as the hub tests, with the shared password and the protocol box ticked.
        Activity login = AppHost.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        return AppHost.next(login);
    }

    /** dealer01 on the hub taps the storage entry: the intake screen with its camera tab. */
    private static Activity openIntake() {
        Activity hub = login("dealer01");
        hub.findViewById(R.id.tv_refri_storage).performClick();
        // The hub's storage entry opens the intake screen only for users allowed to store, such as
        // dealer01.
        Activity sign = AppHost.next(hub);
        assertNotNull(sign);
        return sign;
    }

    /** Hands a decoded text to the camera scanner once it spots again. */
    private static void scan(Activity sign, final String code) {
        // handOnDecoded returns false until the scanner accepts the text, so waitFor keeps calling
        // it until it does.
        final QRCodeView view = (QRCodeView) sign.findViewById(R.id.zbarview);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return view.handOnDecoded(code);
            }
        }));
    }

    /** Opens the row's picker and confirms the wheel item whose choice shows `label`. */
    private static boolean pick(View row, TextView shown, String label) {
        // Tries wheel items 0 to 5, stopping as soon as the shown text equals label, and reports
        // whether it got there; for example, a label on item 2 takes three open-and-confirm
        // rounds, and a label already shown opens no picker.
        for (int i = 0; i < 6 && !label.equals(shown.getText().toString()); i++) {
            row.performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((WheelView) pop.getContentView().findViewById(com.lljjcoder.citypickerview.R.id.id_type)).setCurrentItem(i);
            pop.getContentView().findViewById(com.lljjcoder.citypickerview.R.id.tv_confirm).performClick();
        }
        return label.equals(shown.getText().toString());
    }

    private static Activity signMode(String assetsNum) {
        // Launches the detail in scan mode with only an asset number; the confirm buttons must be
        // visible in this mode.
        ScanBean bean = new ScanBean();
        bean.setAssetsNum(assetsNum);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreezerReceiveDetailActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("isScan", true);
        Activity a = AppHost.launch(FreezerReceiveDetailActivity.class, intent);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_btn).getVisibility());
        return a;
    }

    private static ListView rows(Activity a) {
        return (ListView) a.findViewById(R.id.list_view);
    }

    private static String firstRow(Activity a) {
        final ListView list = rows(a);
        // Waits for at least one row, then returns the texts of row 0's view.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getCount() > 0;
            }
        }));
        return AppHost.texts(list.getAdapter().getView(0, null, list));
    }

    private static void waitForText(final Activity a, final int id) {
        // Waits until the view shows any non-empty text.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return text(a, id).length() > 0;
            }
        }));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JsonObject freezer(String assetsNum) {
        // Looks up the freezer row by asset number in the store.
        return server.store().find("freezers", "assetsNum", assetsNum);
    }
}
