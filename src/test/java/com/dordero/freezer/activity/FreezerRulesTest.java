/*
 * Robolectric tests of the freezer screens' edge rules, run against the server that AppHost starts
 * before each test and stops after it. The server is kept in FreezerJobsTest.server, so the
 * helpers imported from FreezerJobsTest and this class's addFreezer all work on the same store.
 * Tests put extra freezer records straight into that store. They then drive the activities with
 * clicks, typed text and touch events, and wait for the list rows or toasts that the server's
 * replies produce.
 */
package com.dordero.freezer.activity;

import static com.dordero.freezer.activity.FreezerJobsTest.checked;
import static com.dordero.freezer.activity.FreezerJobsTest.deviceList;
import static com.dordero.freezer.activity.FreezerJobsTest.map;
import static com.dordero.freezer.activity.FreezerJobsTest.rows;
import static com.dordero.freezer.activity.FreezerJobsTest.search;
import static com.dordero.freezer.activity.FreezerJobsTest.stored;
import static com.dordero.freezer.activity.FreezerJobsTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;

/** The rules the freezer jobs rest on: paging to the total, search, refresh, and the refusals and empty cases. */
@RunWith(RobolectricTestRunner.class)
public class FreezerRulesTest {

    @Before
    public void setUp() throws Exception {
        // Stored in the shared static field rather than a local, so that the FreezerJobsTest
        // helpers and addFreezer reach this test's server instance.
        FreezerJobsTest.server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /**
     * Appends a freezer record directly to the server's "freezers" list without going through the
     * app. The id is the store's next id for that list parsed as an int, so nextId must return a
     * numeric string or parseInt throws. A record added after a screen has loaded shows only once
     * that screen asks the server again.
     */
    private static void addFreezer(String userId, String assetsNum) {
        JsonObject f = new JsonObject();
        f.addProperty("id", Integer.parseInt(FreezerJobsTest.server.store().nextId("freezers")));
        f.addProperty("userId", userId);
        f.addProperty("assetsNum", assetsNum);
        f.addProperty("storeName", "测试门店");
        FreezerJobsTest.server.store().list("freezers").add(f);
    }

    /** The load-more row of an XListView. */
    private static TextView footer(ListView list) {
        // The footer is read at the adapter's last position, so the list must already hold its
        // data rows with the footer after them, and the footer's first child must be the TextView.
        ListAdapter a = list.getAdapter();
        return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
    }

    /**
     * Clicks the visible load-more footer and waits for exactly expected rows. The HashSet size
     * check fails if a page repeated rows, so page one fetched a second time would be caught even
     * when the count happened to match.
     */
    private static List<String> loadMore(ListView list, int expected) {
        TextView more = footer(list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        List<String> rows = waitRows(list, expected);
        assertEquals(expected, new HashSet<>(rows).size());
        return rows;
    }

    @Test
    public void deviceListPagesToTheTotalAndSearchAndCancelPageAlike() {
        // Adds 33 records, MP0001 to MP0033, for user 1001. With a first page of 30 rows, this
        // needs at least one more page both unfiltered and under the "MP00" search.
        for (int i = 1; i <= 33; i++) {
            addFreezer("1001", String.format("MP%04d", i));
        }
        // Counts the server's freezers for user 1001 with no filter, so the expected total covers
        // whatever the store already held plus the 33 added.
        int all = stored("1001", null);
        Activity refri = deviceList("sales01");
        ListView list = (ListView) refri.findViewById(R.id.list_view);
        // The first page holds 30 rows, one load-more must reach the full total, and then the
        // footer must be gone because nothing is left.
        waitRows(list, 30);
        loadMore(list, all);
        assertEquals(View.GONE, footer(list).getVisibility());

        // Every seeded number contains "MP00" (MP0001 through MP0033), so the search pages as 30
        // rows then 33, and each row must match the filter.
        search(refri, "MP00");
        waitRows(list, 30);
        for (String row : loadMore(list, 33)) {
            assertTrue(row, row.contains("MP00"));
        }
        assertEquals(View.GONE, footer(list).getVisibility());

        // Cancelling the search must return to the unfiltered list from its first page of 30,
        // rather than keep the filtered rows or their page position.
        refri.findViewById(R.id.tv_cancle).performClick();
        waitRows(list, 30);
        loadMore(list, all);
    }

    @Test
    public void pullToRefreshShowsWhatTheServerAdded() {
        // Waits for the full stored count before adding a record, so the new record can only
        // appear through a refresh.
        Activity refri = deviceList("sales01");
        ListView list = (ListView) refri.findViewById(R.id.list_view);
        int all = stored("1001", null);
        waitRows(list, all);
        addFreezer("1001", "MN008888");
        // A down, move and up sequence sharing one downTime, dragging 600 px down at x=10, acts as
        // the pull-to-refresh gesture; the 100 ms steps give the events rising event times.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
        // After the refresh there must be exactly one more row than before, and it must be the
        // record just added.
        assertTrue(waitRows(list, all + 1).toString().contains("MN008888"));
    }

    @Test
    public void registerRefusesAnEmptyFieldAndATakenNumber() {
        // Opens registration from the hub's menu entry and notes the store's freezer count, so the
        // test can show that nothing was written.
        final Activity register = FreezerJobsTest.menu(FreezerJobsTest.hub("sales01"), R.id.menu_register_freezer);
        int before = FreezerJobsTest.server.store().list("freezers").size();
        // Committing with every field empty is refused on the spot with the toast asking for an
        // asset number.
        register.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入资产编号", ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.et_id)).setText("MN000001");
        ((EditText) register.findViewById(R.id.et_machine_id)).setText("SN09002");
        ((EditText) register.findViewById(R.id.et_elec_id)).setText("RF09002");
        // MN000001 is expected to be taken already. The refusal arrives after the server replies,
        // hence the wait on the toast; the screen must stay open and the store's freezer count
        // must not change.
        register.findViewById(R.id.bt_commit).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return "资产编号已存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertFalse(register.isFinishing());
        assertEquals(before, FreezerJobsTest.server.store().list("freezers").size());
    }

    @Test
    public void missingFreezerOrPositionsShowNothingOnTheMaps() {
        // Opens the hub as sales01 first; the returned activity is not used.
        FreezerJobsTest.hub("sales01");
        // The detail screen is opened for id 999, a freezer the server does not have. It must
        // toast that the freezer does not exist, hide both the navigation button and the error
        // bar, and place no marker on the map.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), FreezerDetailActivity.class);
        gone.putExtra("id", "999");
        gone.putExtra("assetsNum", "MN999999");
        Activity detail = AppHost.launch(FreezerDetailActivity.class, gone);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return "冰柜不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_navigation).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_error).getVisibility());
        assertTrue(map(detail, R.id.mapView).getMarkers().isEmpty());

        // Freezer 2 has no recorded positions. The path screen still adds a polyline, so waiting
        // for one shows that the reply was handled; that polyline must have no points, and the map
        // must have no markers.
        Intent noPositions = new Intent(RuntimeEnvironment.getApplication(), FreezerMoviePathActivity.class);
        noPositions.putExtra("id", "2");
        noPositions.putExtra("assetsNum", "MN000002");
        final AMap path = map(AppHost.launch(FreezerMoviePathActivity.class, noPositions), R.id.mapView);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return !path.getPolylines().isEmpty();
            }
        }));
        assertTrue(path.getMarkers().isEmpty());
        assertTrue(path.getPolylines().get(0).getPoints().isEmpty());

        // Launched with no extras, the path screen must already have shown the no-position toast,
        // because no wait is used here.
        AppHost.launch(FreezerMoviePathActivity.class);
        assertEquals("暂无位置信息", ShadowToast.getTextOfLatestToast());
    }

    /** The patrol form's fault screen (type "0"): ticks and text go back to the form; nothing ticked is refused. */
    @Test
    public void faultFormReturnsTheTicksAndTextAndIsLockedByAnOpenFault() {
        // Opens the hub as sales01 first; the returned activity is not used.
        FreezerJobsTest.hub("sales01");
        final Activity form = openFault("MN000001");
        ListView options = (ListView) form.findViewById(R.id.list_view);
        // The form has five fault options. A fresh form for MN000001 has neither the first nor the
        // fifth ticked, and its button reads save.
        waitRows(options, 5);
        assertFalse(checked(options, 0) || checked(options, 4));
        assertEquals("保存", ((TextView) form.findViewById(R.id.btn_sure)).getText().toString());
        // Saving with nothing ticked is refused by a toast, and the form stays open.
        form.findViewById(R.id.btn_sure).performClick();
        assertEquals("请至少选择一项故障", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Ticks option 0 by clicking a row view taken from the adapter and types into option 4's
        // text field, after which the checked helper must see both of them ticked.
        options.getAdapter().getView(0, null, options).performClick();
        ((EditText) options.getAdapter().getView(4, null, options).findViewById(R.id.et)).setText("门把手松动");
        assertTrue(checked(options, 0) && checked(options, 4));
        form.findViewById(R.id.btn_sure).performClick();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The result carries the ticked options as keys joined by commas in option order, with the
        // typed text sent separately under "malfunction".
        assertEquals("malfunction_cold,malfunction_other", shadowOf(form).getResultIntent().getStringExtra("mal_remark"));
        assertEquals("门把手松动", shadowOf(form).getResultIntent().getStringExtra("malfunction"));

        // MN000003 has an open fault, so its form opens with option 0 already ticked, the save
        // button invisible, that checkbox disabled, and row 4 showing the recorded text.
        final Activity locked = openFault("MN000003");
        ListView ticked = (ListView) locked.findViewById(R.id.list_view);
        waitRows(ticked, 5);
        assertTrue(checked(ticked, 0));
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.btn_sure).getVisibility());
        assertFalse(ticked.getAdapter().getView(0, null, ticked).findViewById(R.id.cb).isEnabled());
        assertTrue(rows(ticked).get(4).contains("压缩机有异响"));
    }

    /**
     * Launches the fault-description screen directly, with type "0", an empty malfunction text and
     * the given asset number.
     */
    private static Activity openFault(String assetsNum) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreakDescribeActivity.class);
        intent.putExtra("assetsNum", assetsNum);
        intent.putExtra("malfunction", "");
        intent.putExtra("type", "0");
        return AppHost.launch(BreakDescribeActivity.class, intent);
    }
}
