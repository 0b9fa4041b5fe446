/*
 * Exercises the freezer screens against the local BackendServer: the device list and its search
 * and map, the freezer detail with fault, navigation and links, the movement path, the nearby and
 * pick maps, marking a fault repaired, a subordinate's freezers, and registering a freezer. setUp
 * starts a fresh server and gives the device a granted GPS fix before each test. The static
 * helpers log in through HubTest, open screens by clicking and AppHost.next, and poll lists and
 * maps with AppHost.waitFor. Expected counts come from the server's store, so they follow the seed
 * data.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** The freezer jobs (JOBS.md F1–F7) through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FreezerJobsTest {
    /**
     * Static so the static helpers below can read the store; setUp replaces it before each test.
     */
    static BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        // The default position lies near enough to seed freezers MN000001 to MN000003 and far
        // enough from MN000004 for the nearby-map radius test to hold.
        fixAt(39.9087, 116.4605);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** The device's last known fix, with the location permissions granted. */
    static void fixAt(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions are granted here, so screens that check them get the fix without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // The fix is stamped with both the wall clock and the elapsed-realtime clock of the moment
        // it is set.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    static Activity hub(String name) {
        // Every seed user used here has password 123456.
        Activity hub = HubTest.login(name, "123456");
        assertTrue(hub instanceof MainActivity);
        return hub;
    }

    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppHost.next(from);
    }

    static Activity menu(Activity hub, int item) {
        ((Toolbar) hub.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        return AppHost.next(hub);
    }

    /** Number of the user's freezers as the server holds them (flag null: any). */
    static int stored(String userId, String flag) {
        int n = 0;
        for (JsonObject f : server.store().rows("freezers", "userId", userId)) {
            // A null flag counts every row. Otherwise a row without "flag" counts as "" and
            // matches only an empty flag. For example, stored("1003", "RK") counts only keeper01's
            // rows flagged RK.
            n += flag == null || flag.equals(f.has("flag") ? f.get("flag").getAsString() : "") ? 1 : 0;
        }
        return n;
    }

    /** The texts of the list's rows (a header and footer left out). */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // Adapter positions include headers and footers, so the loop starts after the headers and
        // stops before the footers.
        for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(AppHost.texts(a.getView(i, null, list)));
        }
        return out;
    }

    static List<String> waitRows(final ListView list, final int n) {
        // The failure message is built before waiting, so it shows the rows as they were at the
        // start, not at the timeout.
        assertTrue("rows: " + rows(list), AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
            }
        }));
        return rows(list);
    }

    /** Taps the row that shows the text. */
    static void tapRow(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // performItemClick takes the adapter position, so headers are added back to the
                // index into the visible rows.
                int pos = list.getHeaderViewsCount() + i;
                list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Types the word in the search field and presses enter. */
    static void search(Activity screen, String word) {
        EditText et = (EditText) screen.findViewById(R.id.et_search);
        et.setText(word);
        // Only a key-down event is sent; the search must react to it alone.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static AMap map(Activity screen, int id) {
        return ((MapView) screen.findViewById(id)).getMap();
    }

    /**
     * Waits for exactly n markers, so extra markers fail the wait just as missing ones do.
     */
    static List<Marker> waitMarkers(final AMap map, final int n) {
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return map.getMarkers().size() == n;
            }
        }));
        return map.getMarkers();
    }

    static String titles(List<Marker> markers) {
        StringBuilder sb = new StringBuilder();
        for (Marker m : markers) {
            // Titles are space-separated, so callers can use contains on asset numbers.
            sb.append(m.getTitle()).append(' ');
        }
        return sb.toString();
    }

    static void waitText(final Activity screen, final String text) {
        assertTrue(text + " not in " + AppHost.texts(screen), AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return AppHost.texts(screen).contains(text);
            }
        }));
    }

    /** The user's device list (hub → 设备管理), loaded. */
    static Activity deviceList(String user) {
        Activity list = open(hub(user), R.id.tv_refri_list);
        assertTrue(list instanceof RefriListActivity);
        return list;
    }

    /** The detail of one of sales01's freezers, opened from the device list. */
    static Activity detail(String assetsNum) {
        Activity refri = deviceList("sales01");
        ListView list = (ListView) refri.findViewById(R.id.list_view);
        // Waiting for the full count first ensures the wanted row is loaded before tapping it.
        waitRows(list, stored("1001", null));
        tapRow(list, assetsNum);
        Activity detail = AppHost.next(refri);
        assertTrue(detail instanceof FreezerDetailActivity);
        // The detail has loaded only once it shows the asset number.
        waitText(detail, "资产编号：" + assetsNum);
        return detail;
    }

    @Test
    public void deviceListSearchesCancelsMapsAndOpensDetail() {
        Activity refri = deviceList("sales01");
        ListView list = (ListView) refri.findViewById(R.id.list_view);
        int all = stored("1001", null);
        waitRows(list, all);

        // The district name matches one of sales01's freezers, MN000003, and the cancel button
        // appears.
        search(refri, "海淀");
        assertTrue(waitRows(list, 1).get(0).contains("MN000003"));
        assertEquals(View.VISIBLE, refri.findViewById(R.id.tv_cancle).getVisibility());
        refri.findViewById(R.id.tv_cancle).performClick();
        waitRows(list, all);
        // Cancel both restores the full list and empties the search field.
        assertEquals("", ((EditText) refri.findViewById(R.id.et_search)).getText().toString());

        Activity mapScreen = open(refri, R.id.tv_personal_show_mode);
        assertTrue(mapScreen instanceof MapActivity);
        // The map shows one marker per stored freezer, so every row here has coordinates.
        String titles = titles(waitMarkers(map(mapScreen, R.id.mapView_personal), all));
        assertTrue(titles, titles.contains("MN000001") && titles.contains("MN000004"));

        // The list screen stays usable after opening the map, and the tap is made on it.
        tapRow(list, "MN000002");
        Activity detail = AppHost.next(refri);
        assertTrue(detail instanceof FreezerDetailActivity);
        // The detail gets the freezer's id and asset number as extras; id "2" is MN000002's in the
        // seed data.
        assertEquals("2", detail.getIntent().getStringExtra("id"));
        assertEquals("MN000002", detail.getIntent().getStringExtra("assetsNum"));
    }

    @Test
    public void keeperListSearchesCancelsAndMapsTheShownList() {
        Activity refri = deviceList("keeper01");
        ListView list = (ListView) refri.findViewById(R.id.list_view);
        // A keeper's list holds only its freezers flagged RK.
        int all = stored("1003", "RK");
        waitRows(list, all);

        search(refri, "MN000008");
        assertTrue(waitRows(list, 1).get(0).contains("MN000008"));
        refri.findViewById(R.id.tv_cancle).performClick();
        waitRows(list, all);

        // The keeper's rows carry no coordinates: the map opens on the device's position alone.
        Activity mapScreen = open(refri, R.id.tv_personal_show_mode);
        assertTrue(mapScreen instanceof MapActivity);
        // With no rows to mark, there is nothing to wait for, so the screen is given a fixed time
        // before checking for no markers.
        AppHost.settle();
        assertTrue(map(mapScreen, R.id.mapView_personal).getMarkers().isEmpty());
    }

    @Test
    public void detailShowsTheFreezerItsFaultMarkerNavigationAndLinks() {
        Activity detail = detail("MN000003");
        waitText(detail, "联系人：刘店长");
        String texts = AppHost.texts(detail);
        assertTrue(texts, texts.contains("海淀超市") && texts.contains("01062000002")
                && texts.contains("定位地址：北京市海淀区中关村大街1号海淀超市") && texts.contains("本周巡检次数："));
        // The fault area appears only after the freezer's fault loads, which is later than the
        // texts.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return detail.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE;
            }
        }));
        List<Marker> markers = waitMarkers(map(detail, R.id.mapView), 1);
        assertEquals("资产编号：MN000003", markers.get(0).getTitle());
        // The marker sits on the freezer's stored latitude, 39.9834, the same value the navigation
        // link must carry.
        assertEquals(39.9834, markers.get(0).getPosition().latitude, 1e-9);

        // Navigation: no Gaode app here, a Baidu app is installed.
        ComponentName baidu = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("baidumap");
        PackageManager pm = detail.getPackageManager();
        // A matching intent filter on the activity lets intent resolution find the navigation app
        // for the baidumap scheme.
        shadowOf(pm).addActivityIfNotPresent(baidu);
        shadowOf(pm).addIntentFilterForActivity(baidu, filter);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_navigation).getVisibility());
        chooseNavigation(detail, 0);
        // Option 0 resolves to no installed app and only shows a toast.
        assertEquals("未安装高德地图", ShadowToast.getTextOfLatestToast());
        chooseNavigation(detail, 1);
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", navi.getPackage());
        // The link carries the freezer's latitude, so the app starts at the right place.
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("baidumap://") && navi.getDataString().contains("39.9834"));

        detail.findViewById(R.id.tv_toufangxieyi).performClick();
        Intent agreements = shadowOf(detail).getNextStartedActivity();
        assertEquals(AssetsAgreementListActivity.class.getName(), agreements.getComponent().getClassName());
        // Each link passes the freezer's id "3", except the path screen, which gets the asset
        // number.
        assertEquals("3", agreements.getStringExtra(AssetsAgreementListActivity.assetsId_key));
        detail.findViewById(R.id.btn_show_signed_history).performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        assertEquals(MySignedHistroyListActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("3", history.getStringExtra("id"));
        detail.findViewById(R.id.btn_show_freezer_movie_path).performClick();
        Intent path = shadowOf(detail).getNextStartedActivity();
        assertEquals(FreezerMoviePathActivity.class.getName(), path.getComponent().getClassName());
        assertEquals("MN000003", path.getStringExtra("assetsNum"));
        detail.findViewById(R.id.ll_error).performClick();
        // The fault screen is opened for a result, which faultIsShownTickedAndMarkedRepaired hands
        // back.
        Intent fault = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(BreakDescribeActivity.class.getName(), fault.getComponent().getClassName());
        assertEquals("3", fault.getStringExtra("type"));
    }

    static void chooseNavigation(Activity detail, int item) {
        detail.findViewById(R.id.btn_navigation).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) sheet.getContentView().findViewById(R.id.lv);
        // Row 0 must be the first map option, so index 0 and 1 in the test pick a known app.
        assertEquals("高德地图", ((TextView) options.getAdapter().getView(0, null, options)).getText().toString());
        options.performItemClick(options.getAdapter().getView(item, null, options), item, item);
    }

    @Test
    public void movementPathDrawsThePositionsOrTheOnePointGiven() {
        Activity detail = detail("MN000001");
        Activity path = open(detail, R.id.btn_show_freezer_movie_path);
        assertTrue(path instanceof FreezerMoviePathActivity);
        AMap map = map(path, R.id.mapView);
        // MN000001 has three recorded positions, each with a marker; the first carries the asset
        // number as title.
        List<Marker> markers = waitMarkers(map, 3);
        assertEquals("资产编号：MN000001", markers.get(0).getTitle());
        assertEquals("北京市东城区前门东大街仓库", markers.get(0).getSnippet());
        // Newlines are removed because the snippet breaks long addresses over lines.
        assertEquals("北京市朝阳区建国路88号朝阳便利店", markers.get(2).getSnippet().replace("\n", ""));
        PolylineOptions line = map.getPolylines().get(0);
        // One polyline joins the positions in order: the first point's latitude is 39.9050 and the
        // last point's longitude is 116.4605.
        assertEquals(3, line.getPoints().size());
        assertEquals(39.9050, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(116.4605, line.getPoints().get(2).longitude, 1e-9);

        // The patrol forms hand over the phone's fix instead.
        Intent fromForm = new Intent(RuntimeEnvironment.getApplication(), FreezerMoviePathActivity.class);
        fromForm.putExtra("locationLatitude", "39.95");
        fromForm.putExtra("locationLongitude", "116.35");
        fromForm.putExtra("locationAddress", "北京市海淀区学院路30号科技大厦一层东门");
        fromForm.putExtra("assetsNum", "MN000003");
        // Launched with coordinate and address extras, the screen draws only that one point, as
        // the patrol forms do.
        Activity one = AppHost.launch(FreezerMoviePathActivity.class, fromForm);
        List<Marker> point = map(one, R.id.mapView).getMarkers();
        assertEquals(1, point.size());
        assertEquals("资产编号：MN000003", point.get(0).getTitle());
        // The snippet breaks the long address after its first part, and joining the lines gives
        // back the full address.
        assertTrue(point.get(0).getSnippet().startsWith("北京市海淀区学院路30号科技大厦一层\n"));
        assertEquals("北京市海淀区学院路30号科技大厦一层东门", point.get(0).getSnippet().replace("\n", ""));
        assertEquals(116.35, point.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void nearbyMapShowsFreezersWithinTheRadiusAndPickModeReturnsTheTappedPlace() {
        Activity nearby = open(hub("sales01"), R.id.tv_refri_map);
        assertTrue(nearby instanceof MapFreezerListActivity);
        // Three freezers lie within the radius of the default fix; MN000004 is too far and must
        // not show.
        String titles = titles(waitMarkers(map(nearby, R.id.mapView_personal), 3));
        assertTrue(titles, titles.contains("MN000001") && titles.contains("MN000002") && titles.contains("MN000003"));
        assertFalse(titles, titles.contains("MN000004"));

        // Pick mode, as the patrol form opens it.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        // A type of 1 opens the map in pick mode instead of the freezer view.
        pick.putExtra("type", 1);
        final Activity picker = AppHost.launch(MapActivity.class, pick);
        final TextView confirm = (TextView) picker.findViewById(R.id.title_tv_operation);
        // The confirm button is enabled only while a resolved place is held, so its state marks
        // when the map is ready.
        AppHost.Condition located = new AppHost.Condition() {
            @Override
            public boolean met() {
                return confirm.isEnabled();
            }
        };
        assertTrue(AppHost.waitFor(located));
        AMap map = map(picker, R.id.mapView_personal);
        // A tap disables confirm until the tapped place is resolved, and then a single marker
        // moves there.
        map.performMapClick(new LatLng(39.95, 116.35));
        assertFalse(confirm.isEnabled());
        assertTrue(AppHost.waitFor(located));
        assertEquals(1, map.getMarkers().size());
        assertEquals(39.95, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        confirm.performClick();
        assertTrue(picker.isFinishing());
        // The result code equals MapActivity.type, and the intent carries lat, lon and an address.
        assertEquals(MapActivity.type, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(39.95, result.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(116.35, result.getDoubleExtra("lon", 0), 1e-9);
        String address = result.getStringExtra("address");
        // The returned address contains the coordinates, so no street name is required of it.
        assertTrue(address, address.contains("39.95") && address.contains("116.35"));
    }

    @Test
    public void faultIsShownTickedAndMarkedRepaired() {
        final Activity detail = detail("MN000003");
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return detail.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE;
            }
        }));
        Activity fault = open(detail, R.id.ll_error);
        assertTrue(fault instanceof BreakDescribeActivity);
        ListView options = (ListView) fault.findViewById(R.id.list_view);
        // The fault list has five options; rows 0 and 4 are the seeded fault's ticked ones and row
        // 1 is not.
        List<String> rows = waitRows(options, 5);
        assertTrue(rows.toString(), rows.toString().contains("不制冷") && rows.get(4).contains("压缩机有异响"));
        assertTrue(checked(options, 0));
        assertFalse(checked(options, 1));
        assertTrue(checked(options, 4));
        TextView sure = (TextView) fault.findViewById(R.id.btn_sure);
        assertEquals("确认已修复", sure.getText().toString());

        // Confirming sends the repair, finishes the screen and returns both extras that the patrol
        // forms read.
        sure.performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return fault.isFinishing();
            }
        }));
        assertEquals("已标记为修复", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(fault).getResultCode());
        // The patrol forms read both extras from the result.
        assertNotNull(shadowOf(fault).getResultIntent().getStringExtra("mal_remark"));
        assertNotNull(shadowOf(fault).getResultIntent().getStringExtra("malfunction"));
        // The server's malfunction status changes to "1" for this freezer.
        assertEquals("1", server.store().find("malfunctions", "assetsNum", "MN000003").get("status").getAsString());

        // The result is handed to the detail by hand with receiveResult, since the two activities
        // were built separately.
        shadowOf(detail).receiveResult(fault.getIntent(), Activity.RESULT_OK, shadowOf(fault).getResultIntent());
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return detail.findViewById(R.id.ll_error).getVisibility() == View.GONE;
            }
        }));
        AppHost.settle();
        // After the refresh the map still has exactly one marker, so the reload does not duplicate
        // it.
        assertEquals(1, map(detail, R.id.mapView).getMarkers().size());
    }

    static boolean checked(ListView options, int row) {
        // The checkbox state is read from a freshly bound row view for that position.
        return ((android.widget.CheckBox) options.getAdapter().getView(row, null, options).findViewById(R.id.cb)).isChecked();
    }

    @Test
    public void subordinatesFreezersOpenFromTheSubordinatesList() {
        // The subordinates list opens from the hub's toolbar menu.
        Activity lower = menu(hub("sales01"), R.id.menu_lower_level);
        ListView people = (ListView) lower.findViewById(R.id.list_view);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return people.getAdapter().getCount() > 0;
            }
        }));
        // Tapping a subordinate opens a freezer list for that user's id, 1002 in the seed data.
        tapRow(people, "李娜");
        Activity freezers = AppHost.next(lower);
        assertTrue(freezers instanceof FreezerListActivity);
        assertEquals("1002", freezers.getIntent().getStringExtra("id"));
        ListView list = (ListView) freezers.findViewById(R.id.list_view);
        List<String> rows = waitRows(list, stored("1002", null));
        // The list holds the subordinate's freezers and none of sales01's own.
        assertTrue(rows.toString(), rows.toString().contains("MN000005") && !rows.toString().contains("MN000001"));

        tapRow(list, "MN000006");
        Activity detail = AppHost.next(freezers);
        assertTrue(detail instanceof FreezerDetailActivity);
        waitText(detail, "资产编号：MN000006");
    }

    @Test
    public void registeredFreezerShowsInTheDeviceList() {
        Activity hub = hub("sales01");
        final Activity register = menu(hub, R.id.menu_register_freezer);
        assertTrue(register instanceof RegisterFreezerActivity);
        ((EditText) register.findViewById(R.id.et_id)).setText("MN009001");
        ((EditText) register.findViewById(R.id.et_machine_id)).setText("SN09001");
        ((EditText) register.findViewById(R.id.et_elec_id)).setText("RF09001");
        register.findViewById(R.id.ll_type).performClick();
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the first type reveals the model number field, which then must be filled.
        shadowOf(types).clickOnItem(0);
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_model_num).getVisibility());
        ((EditText) register.findViewById(R.id.et_model_num)).setText("GM001");
        register.findViewById(R.id.bt_commit).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return register.isFinishing();
            }
        }));
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().find("freezers", "assetsNum", "MN009001");
        assertEquals("1001", stored.get("userId").getAsString());
        assertEquals("GM001", stored.get("moduleNum").getAsString());
        // The stored asset type is 1, which follows from picking item 0 above.
        assertEquals(1, stored.get("assetType").getAsInt());

        // The same hub reopens the device list, which must now include the new freezer in its
        // count and search.
        Activity refri = open(hub, R.id.tv_refri_list);
        ListView list = (ListView) refri.findViewById(R.id.list_view);
        waitRows(list, stored("1001", null));
        search(refri, "MN009001");
        assertTrue(waitRows(list, 1).get(0).contains("MN009001"));
    }
}
