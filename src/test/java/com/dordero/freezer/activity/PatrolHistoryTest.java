/*
 * Robolectric tests of the patrol history list against a local backend server started fresh for
 * each test. They cover the dealer filter, the date-range filter, a range whose end is before its
 * start, load-more after a refresh, and the list opened for a single freezer. The static helpers
 * login, openHistory, rows, header, newPopup and find are shared with PatrolDraftsTest. Every flow
 * starts by logging in as sales01, which opens the hub.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrara.pulltorefresh.widget.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** Patrol history (P8): the user's server records, filtered by dealer and date range, or one freezer's records. */
@RunWith(RobolectricTestRunner.class)
public class PatrolHistoryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    static Activity login() {
        // Fills the sales01 credentials and ticks the protocol box, then returns the screen the
        // login starts, the hub.
        Activity login = AppHost.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("sales01");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        return AppHost.next(login);
    }

    /** The hub's patrol entry opens the history. */
    static Activity openHistory() {
        Activity hub = login();
        hub.findViewById(R.id.tv_refri_patrol).performClick();
        return AppHost.next(hub);
    }

    /** The texts of the list's data rows. */
    static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_view);
        List<String> out = new ArrayList<>();
        // Skips header and footer positions. For example, with two headers, one footer and eight
        // adapter positions, i runs from 2 to 6 and yields five rows.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.add(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The filter header (dealer and time), the list's row after the pull-to-refresh row. */
    static View header(Activity history) {
        ListView list = (ListView) history.findViewById(R.id.list_view);
        // Binds a fresh view for adapter position 1, so its filter texts reflect the current
        // state.
        return list.getAdapter().getView(1, null, list);
    }

    static void waitForRows(final Activity activity, final int count) {
        assertTrue("rows " + rows(activity), AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return rows(activity).size() == count;
            }
        }));
    }

    static PopupWindow newPopup(final PopupWindow before) {
        // A one-element array lets the Condition pass the found popup back out.
        final PopupWindow[] shown = new PopupWindow[1];
        AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // Only a popup that differs from before and is showing counts. With before null,
                // any showing popup does.
                return shown[0] != null && shown[0] != before && shown[0].isShowing();
            }
        });
        // waitFor's own result is ignored here. A missing popup fails on this assert instead.
        assertNotNull(shown[0]);
        return shown[0];
    }

    static View find(View view, Class<?> type, String text) {
        // Searches depth-first, checking the view before its children. A null text matches any
        // view of the type; otherwise the view is cast to TextView, so type must be a TextView or
        // a subclass.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing in the subtree matches.
        return null;
    }

    /** Taps the time filter and picks start, then end (month 1-12), as the two pickers show. */
    private static void pickRange(Activity history, int[] start, int[] end) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        header(history).findViewById(R.id.tv_filter_time).performClick();
        for (int[] date : new int[][]{start, end}) {
            PopupWindow picker = newPopup(before);
            ((DatePicker) find(picker.getContentView(), DatePicker.class, null)).updateDate(date[0], date[1] - 1, date[2]);
            find(picker.getContentView(), TextView.class, "确定").performClick();
            // The next picker must differ from this one, or the second wait would return the first
            // picker again.
            before = picker;
        }
    }

    /** The hub's history once its first page (seeded records of sales01, e.g. MN000004) is shown. */
    static Activity openLoadedHistory() {
        final Activity history = openHistory();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return rows(history).toString().contains("MN000004");
            }
        }));
        return history;
    }

    @Test
    public void historyListsTheUsersRecordsByDealerAndDateRange() {
        Activity history = openLoadedHistory();
        assertFalse(rows(history).toString().contains("MN000009"));

        header(history).findViewById(R.id.tv_agency).performClick();
        PopupWindow dealers = newPopup(null);
        ListView options = (ListView) dealers.getContentView().findViewById(R.id.lv);
        int dealer = 0;
        // Scans the dealer options until the item equals the dealer's name.
        while (!"朝阳乳品经销商".equals(options.getAdapter().getItem(dealer))) {
            dealer++;
        }
        options.performItemClick(null, dealer, dealer);
        // The chosen dealer narrows the list to three records, with MN000004 first and the
        // dealer's name shown in the header.
        waitForRows(history, 3);
        assertTrue(rows(history).get(0).contains("MN000004"));
        assertTrue(((TextView) header(history).findViewById(R.id.tv_agency)).getText().toString().contains("朝阳乳品经销商"));

        // 2024-12-1 is after 2024-2-15: the range is taken and the list reloads with both days included.
        pickRange(history, new int[]{2024, 2, 20}, new int[]{2024, 12, 1});
        // Within the range, two records remain, newest first, and the header shows the chosen
        // range.
        waitForRows(history, 2);
        assertTrue(rows(history).get(0).contains("2024-06-03"));
        assertTrue(rows(history).get(1).contains("2024-02-20"));
        assertTrue(((TextView) header(history).findViewById(R.id.tv_filter_time)).getText().toString().contains("2024-2-20——2024-12-1"));
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        Activity history = openLoadedHistory();
        pickRange(history, new int[]{2024, 12, 1}, new int[]{2024, 2, 15});
        assertEquals(history.getString(R.string.starttime_error), ShadowToast.getTextOfLatestToast());
        // Lets any pending work finish, so the check shows the list still holds the unfiltered
        // rows.
        AppHost.settle();
        assertTrue(rows(history).toString().contains("MN000004"));
    }

    @Test
    public void refreshAfterTheLastPageCanLoadMorePagesAgain() {
        Activity history = openLoadedHistory();
        int shown = rows(history).size();
        JsonArray records = server.store().list("checkRecords");
        JsonObject record = server.store().rows("checkRecords", "userId", "1001").get(0);
        // Adds 30 copies of one of user 1001's records straight into the store, each with a fresh
        // id.
        for (int i = 0; i < 30; i++) {
            JsonObject copy = record.deepCopy();
            copy.addProperty("id", server.store().nextId("checkRecords"));
            records.add(copy);
        }
        ListView list = (ListView) history.findViewById(R.id.list_view);
        ((XListView) list).autoRefresh();
        // After the refresh, the first page shows 30 rows.
        waitForRows(history, 30);
        // The last adapter position is the footer; its first child is the control that loads the
        // next page.
        View more = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        more.performClick();
        // Load-more after the refresh brings the list to the original rows plus the 30 copies.
        waitForRows(history, shown + 30);
    }

    @Test
    public void freezerDetailShowsThatFreezersRecordsAndOpensOne() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreezerDetailActivity.class);
        intent.putExtra("id", "1");
        intent.putExtra("assetsNum", "MN000001");
        Activity detail = AppHost.launch(FreezerDetailActivity.class, intent);
        detail.findViewById(R.id.btn_show_signed_history).performClick();
        // The freezer detail's history button opens the history for that freezer.
        final Activity history = AppHost.next(detail);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return rows(history).toString().contains("2024-02-20");
            }
        }));
        // Each row must belong to MN000001.
        for (String row : rows(history)) {
            assertTrue(row, row.contains("MN000001"));
        }
        assertTrue(rows(history).toString().contains("2024-06-03"));
        ListView list = (ListView) history.findViewById(R.id.list_view);
        // This list has a single header and no filter header row.
        assertEquals(1, list.getHeaderViewsCount());
        // The last data row is the position before the footers.
        int last = list.getAdapter().getCount() - list.getFooterViewsCount() - 1;
        list.performItemClick(null, last, last);
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(DeviceSignedScanActionActivity.class.getName(), opened.getComponent().getClassName());
        // That row is record 103, opened in the scan form in DETAILS_TYPE.
        assertEquals("103", opened.getStringExtra("id"));
        assertEquals(DeviceSignedScanActionActivity.DETAILS_TYPE, opened.getStringExtra("type"));
    }
}
