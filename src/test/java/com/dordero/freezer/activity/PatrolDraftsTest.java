/*
 * Robolectric tests that drive the patrol form and its linked screens against a local backend
 * server started fresh for each test. setUp grants location permissions, plants a GPS fix, mounts
 * external storage and logs in as sales01, and tearDown stops the server. The PlaceGeocoder shadow
 * makes every fix resolve to ADDRESS, so the address the form uploads can be compared with what
 * the server stored. The draft tests chain openForm, saveDraft and openDraftFromHistory: a draft
 * is kept in the local database, then reopened through the history list helpers of
 * PatrolHistoryTest. The goods tests move between list and editor activities with next, edit and
 * waitForRows, then check the rows in the server's store.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.dordero.freezer.response.SignedResponse;
import com.dordero.freezer.utils.DbUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;
import java.util.Locale;

import server.BackendServer;
import server.Store;

/**
 * The older patrol form (P3): a draft saved in the local database, listed in the history, reopened, deleted or
 * committed; and its goods links: competitors (P5) and goods display (P6).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PatrolDraftsTest.PlaceGeocoder.class)
public class PatrolDraftsTest {
    /**
     * Every geocoded fix resolves to this address, and the commit test expects it back as the
     * record's locationAddress.
     */
    private static final String ADDRESS = "北京市朝阳区建国路88号";
    /**
     * Kept so tests can query the rows the app sent, through server.store().
     */
    private BackendServer server;

    /** The device's geocoder: every fix lies at ADDRESS. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, so a check for one finds it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, ADDRESS);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the application before any activity starts, so the form's location request is
        // not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.4605);
        // Stamped with the current time rather than left at zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // saveDraft may write the camera shot under getExternalFilesDir, which needs mounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logs in as sales01 before each test, so the form's requests and the history list run
        // under that user.
        PatrolHistoryTest.login();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** The patrol form for freezer 1 as a scan opens it, once its record and the location fix are in. */
    private static Activity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSignedScanActionActivity.class);
        // These extras make DeviceSignedScanActionActivity load freezer 1 as a scan.
        intent.putExtra("actionType", 1);
        intent.putExtra("type", DeviceSignedScanActionActivity.SCAN_TYPE);
        intent.putExtra("id", "1");
        final Activity form = AppHost.launch(DeviceSignedScanActionActivity.class, intent);
        // The freezer record and the location fix arrive asynchronously, so the form is returned
        // only once the asset number is shown and the location toast has appeared. waitFor returns
        // false on timeout, which fails the assert.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return text(form, R.id.tv_asset_num).contains("MN000001") && ShadowToast.showedToast("定位成功");
            }
        }));
        return form;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Fills the patrol form (remark, one photo from the camera) and saves it as a draft (保存草稿). */
    private static void saveDraft(String remark, boolean photo) throws Exception {
        Activity form = openForm();
        ((EditText) form.findViewById(R.id.edt_remark)).setText(remark);
        if (photo) {
            GridView grid = (GridView) form.findViewById(R.id.grid_view_device_signed_action);
            // Tapping grid position 0 starts the camera. Other activities may have been started
            // first, so the loop drains started intents until it finds the image-capture one.
            grid.performItemClick(null, 0, 0);
            Intent camera = shadowOf(form).getNextStartedActivity();
            while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
                camera = shadowOf(form).getNextStartedActivity();
            }
            assertNotNull(camera);
            // The form hands the camera a FileProvider address: the file sits under that root's folder.
            Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Maps the first path segment to a directory: "files" means the internal files dir,
            // anything else means the external files dir. For an output path such as
            // /files/a/b.jpg, root is "files" and substring(5 + 2) drops "/files/", leaving
            // "a/b.jpg".
            String root = output.getPathSegments().get(0);
            File shot = new File("files".equals(root) ? form.getFilesDir() : form.getExternalFilesDir(null),
                    output.getPath().substring(root.length() + 2));
            // The folder in the handed-out path may not exist yet, and ImageIO.write cannot create
            // it.
            shot.getParentFile().mkdirs();
            // Writes a real 4×4 JPEG, so the file the form reads back can be decoded as an image.
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", shot);
            // Reports an OK result with null data, so the form must take the photo from the file
            // it named.
            shadowOf(form).callOnActivityResult(20002, Activity.RESULT_OK, null);
        }
        // On a new form, btn_save saves the draft locally. The success toast and the form closing
        // confirm it.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    /** The history from the hub, its first row (the draft) tapped: the draft form it opens. */
    private static Activity[] openDraftFromHistory() {
        // The history is open only once its first page holds the seeded record MN000004. Until
        // then the draft row could not yet be checked against the server rows.
        final Activity history = PatrolHistoryTest.openHistory();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return PatrolHistoryTest.rows(history).toString().contains("MN000004");
            }
        }));
        String first = PatrolHistoryTest.rows(history).get(0);
        // The first row must be the local draft: it carries the not-uploaded marker, freezer
        // MN000001 and the shop name from freezer 1's record.
        assertTrue(first, first.contains("未上传") && first.contains("MN000001") && first.contains("朝阳便利店"));
        ListView list = (ListView) history.findViewById(R.id.list_view);
        // ListView positions count header views, so getHeaderViewsCount() is the position of the
        // first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // A draft reopens in the older DeviceSignedActionActivity, with a draft title and its save
        // button turned into a delete button.
        Activity draft = AppHost.next(history);
        assertTrue(draft instanceof DeviceSignedActionActivity);
        assertEquals("巡检草稿", text(draft, R.id.title_tv_name));
        assertEquals("删除草稿", text(draft, R.id.btn_save));
        // The history is returned too, so a test can pass the draft's result back to it.
        return new Activity[]{history, draft};
    }

    @Test
    public void draftKeepsItsFieldsAndIsCommittedFromTheHistory() throws Exception {
        saveDraft("门封条破损", true);
        // Read from the local database before committing, so the check below proves the upload
        // carries the original scan time, not the commit time.
        String scanTime = DbUtils.getSignedList(RuntimeEnvironment.getApplication()).get(0).getCreateTime();
        Activity[] opened = openDraftFromHistory();
        final Activity history = opened[0];
        final Activity draft = opened[1];
        assertEquals("门封条破损", text(draft, R.id.edt_remark));
        assertTrue(text(draft, R.id.tv_shop_name).contains("朝阳便利店"));
        // The reopened draft shows exactly the one photo saved with it.
        assertEquals(1, ((GridView) draft.findViewById(R.id.grid_view_device_signed_action)).getAdapter().getCount());

        // Committing first asks for confirmation. The sure button is looked up inside the dialog's
        // own window.
        draft.findViewById(R.id.btn_commit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.getWindow().findViewById(R.id.btn_sure).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return draft.isFinishing();
            }
        }));
        assertEquals(DeviceSignedActionActivity.SIGNED_SUCCESS, shadowOf(draft).getResultCode());
        // Exactly one uploaded record carries the remark, so the commit sent it once. The checks
        // then cover freezer 1, store 1, the shadow's address and a photo path under upload/.
        List<JsonObject> sent = server.store().rows("checkRecords", "remark", "门封条破损");
        assertEquals(1, sent.size());
        assertEquals("1", Store.str(sent.get(0), "assetsId"));
        assertEquals("1", Store.str(sent.get(0), "store_id"));
        assertEquals(ADDRESS, Store.str(sent.get(0), "locationAddress"));
        assertEquals(scanTime, Store.str(sent.get(0), "scanCodeTime"));
        assertTrue(Store.str(sent.get(0), "image").startsWith("upload/"));
        // A committed draft is removed from the local database.
        assertTrue(DbUtils.getSignedList(RuntimeEnvironment.getApplication()).isEmpty());

        // Passes the draft screen's SIGNED_SUCCESS back to the history, which then reloads.
        // Afterwards no not-uploaded row remains, and MN000001 now heads the list as a server
        // record.
        shadowOf(history).callOnActivityResult(100, DeviceSignedActionActivity.SIGNED_SUCCESS, null);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return PatrolHistoryTest.rows(history).toString().contains("MN000004");
            }
        }));
        assertFalse(PatrolHistoryTest.rows(history).toString().contains("未上传"));
        assertTrue(PatrolHistoryTest.rows(history).get(0).contains("MN000001"));
    }

    @Test
    public void draftIsDeletedFromTheHistory() throws Exception {
        // A draft with an empty remark and no photo can still be saved.
        saveDraft("", false);
        Activity draft = openDraftFromHistory()[1];
        // On a reopened draft, btn_save deletes it: a toast appears, the screen closes and the
        // local list empties.
        draft.findViewById(R.id.btn_save).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(draft.isFinishing());
        assertTrue(DbUtils.getSignedList(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void olderFormTakesACameraPhotoKeepsItsAddTileAndWaitsForTheFreezer() {
        // Launched with no freezer record, so tapping tv_error shows the freezer data error toast.
        Activity form = AppHost.launch(DeviceSignedActionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DeviceSignedActionActivity.class).putExtra("type", DeviceSignedActionActivity.SCAN_TYPE));
        form.findViewById(R.id.tv_error).performClick();
        assertEquals(form.getString(R.string.hite_freezer_data_err), ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) form.findViewById(R.id.grid_view_device_signed_action);
        grid.performItemClick(null, 0, 0);
        // The camera answers with an intent that carries no data.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(2, grid.getAdapter().getCount());
        // After the delete on position 1 is confirmed, the grid still holds two tiles.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        Dialog ask = ShadowDialog.getLatestDialog();
        PatrolHistoryTest.find(ask.getWindow().getDecorView(), Button.class, form.getString(R.string.deleteorder_sure)).performClick();
        assertEquals(2, grid.getAdapter().getCount());

        // A record that comes without its freezer is shown with a notice.
        AppHost.launch(DeviceSignedActionActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceSignedActionActivity.class)
                .putExtra("type", DeviceSignedActionActivity.DETAILS_TYPE).putExtra("SignedResponse", new SignedResponse()));
        // An empty SignedResponse produces a toast made of "asstsInfo" followed by string420.
        assertEquals("asstsInfo" + form.getString(R.string.string420), ShadowToast.getTextOfLatestToast());
    }

    /** The screen the activity started, launched and resumed; its controller lets a test leave and return to it. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> next(final Activity from) {
        // A one-element array lets the anonymous Condition hand the found intent back out.
        final Intent[] started = new Intent[1];
        AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // getNextStartedActivity consumes the intent, so each call to next takes the
                // following start. Polling covers starts that happen after asynchronous work.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0]);
        try {
            Class<Activity> type = (Class<Activity>) Class.forName(started[0].getComponent().getClassName());
            // setup() runs create, start and resume with the exact started intent. The returned
            // controller lets edit pause and resume the list.
            return Robolectric.buildActivity(type, started[0]).setup();
        } catch (ClassNotFoundException e) {
            // An unknown class name in the intent fails the test as an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** The texts of a list's rows, as bound now. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(AppHost.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /**
     * Waits for an exact count. On timeout, the failure message lists the rows that were bound.
     */
    private static void waitForRows(final ListView list, final int count) {
        assertTrue(rows(list).toString(), AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter().getCount() == count;
            }
        }));
    }

    /** Opens an editor from the list, fills its fields (null leaves one as it is), commits and returns to the list. */
    private static void edit(ActivityController<Activity> list, View tapped, int commit, int[] fields, String... values) {
        tapped.performClick();
        Activity editor = next(list.get()).get();
        // Pausing the list while the editor works, then resuming it at the end, takes it through
        // its resume step as a return from the editor would.
        list.pause();
        for (int i = 0; i < fields.length; i++) {
            if (values[i] != null) {
                ((EditText) editor.findViewById(fields[i])).setText(values[i]);
            }
        }
        editor.findViewById(commit).performClick();
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // The editor saves asynchronously, so the test polls for the toast rather than
                // reading the latest one.
                return ShadowToast.showedToast("保存成功");
            }
        }));
        assertTrue(editor.isFinishing());
        // Clears recorded toasts, so the next edit's wait cannot match this save toast.
        ShadowToast.reset();
        list.resume();
    }

    private static View rowView(ListView list, int position, int id) {
        // A row's buttons are reached through a freshly bound row view, not a laid-out child of
        // the list.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void competitorsAreListedAddedEditedViewedAndDeleted() {
        Activity form = openForm();
        form.findViewById(R.id.rl_goods_analy).performClick();
        ActivityController<Activity> list = next(form);
        ListView rowsView = (ListView) list.get().findViewById(R.id.list_view_analy);
        // Freezer 1 starts with two seeded competitor rows, and the list loads them
        // asynchronously.
        waitForRows(rowsView, 2);
        assertTrue(rows(rowsView).toString(), rows(rowsView).get(1).contains("伊利巧乐兹") && rows(rowsView).get(1).contains("75%"));

        rowsView.performItemClick(null, 1, 1);
        Activity detail = next(list.get()).get();
        assertEquals("YL-01", text(detail, R.id.et_analy_label));
        assertEquals("30", text(detail, R.id.et_analy_number));

        int[] fields = {R.id.edt_analy_name, R.id.et_analy_label, R.id.et_analy_number, R.id.edt_analy_phase};
        // A new competitor is added from the title bar's operation button. It then appears first
        // in the list, making three rows.
        edit(list, list.get().findViewById(R.id.title_tv_operation), R.id.btn_analy_commit, fields, "蒙牛冰+", "MN-09", "20", "支");
        waitForRows(rowsView, 3);
        assertTrue(rows(rowsView).get(0).contains("蒙牛冰+") && rows(rowsView).get(0).contains("33%"));

        // Only the quantity changes. The null values leave name, label and unit as the editor
        // loaded them.
        edit(list, rowView(rowsView, 0, R.id.btn_edit), R.id.btn_analy_commit, fields, null, null, "40", null);
        waitForRows(rowsView, 3);
        assertTrue(rows(rowsView).toString(), rows(rowsView).get(0).contains("40") && rows(rowsView).get(0).contains("50%"));
        JsonObject edited = server.store().find("goodsCompetitors", "goodsName", "蒙牛冰+");
        assertEquals("1", Store.str(edited, "assetsId"));
        // The add was stored on the server under freezer 1, and the edit changed that row rather
        // than adding a fourth.
        assertEquals(3, server.store().rows("goodsCompetitors", "assetsId", "1").size());

        rowView(rowsView, 0, R.id.btn_delete).performClick();
        waitForRows(rowsView, 2);
        // Deleting from the list also removes the row on the server.
        assertEquals(null, server.store().find("goodsCompetitors", "goodsName", "蒙牛冰+"));
    }

    @Test
    public void goodsDisplayOfThisPatrolIsAddedEditedViewedAndDeleted() {
        Activity form = openForm();
        form.findViewById(R.id.rl_goods_manager).performClick();
        ActivityController<Activity> list = next(form);
        // The goods list is tied to this patrol through the checkRecordUUID extra. A new patrol's
        // UUID has no rows yet, so the list starts empty once settled.
        String uuid = list.get().getIntent().getStringExtra("checkRecordUUID");
        assertFalse(uuid.isEmpty());
        ListView rowsView = (ListView) list.get().findViewById(R.id.list_view_manager);
        AppHost.settle();
        assertEquals(0, rowsView.getAdapter().getCount());

        int[] fields = {R.id.et_good_brand, R.id.et_good_num, R.id.et_goods_amount, R.id.et_goods_unit};
        edit(list, list.get().findViewById(R.id.title_tv_operation), R.id.btn_manager_commit, fields, "蒙牛随变", "MN-01", "24", "支");
        waitForRows(rowsView, 1);
        edit(list, rowView(rowsView, 0, R.id.btn_edit), R.id.btn_manager_commit, fields, null, null, "36", null);
        waitForRows(rowsView, 1);
        assertTrue(rows(rowsView).get(0).contains("36"));
        // The server row is found by that UUID. It shows the edited amount and freezer 1's
        // assetsId.
        JsonObject edited = server.store().find("goodsPrepares", "checkRecordUUID", uuid);
        assertEquals("36", Store.str(edited, "goodsAmount"));
        assertEquals("1", Store.str(edited, "assetsId"));

        // Tapping a row, not its edit button, opens a detail screen with the saved values.
        rowsView.performItemClick(null, 0, 0);
        Activity detail = next(list.get()).get();
        assertEquals("蒙牛随变", text(detail, R.id.et_good_brand));
        assertEquals("36", text(detail, R.id.et_goods_amount));

        rowView(rowsView, 0, R.id.btn_delete).performClick();
        waitForRows(rowsView, 0);
        assertEquals(null, server.store().find("goodsPrepares", "checkRecordUUID", uuid));
    }

    @Test
    public void remarkEditorReturnsItsFields() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSignedRemarkActivity2.class);
        intent.putExtra("remark", "门店干净");
        // The remark passed in is shown in the eighth field, et_remark7.
        Activity remark = AppHost.launch(DeviceSignedRemarkActivity2.class, intent);
        assertEquals("门店干净", text(remark, R.id.et_remark7));
        ((EditText) remark.findViewById(R.id.et_remark0)).setText("缺货");
        remark.findViewById(R.id.btn_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
        String sep = DeviceSignedRemarkActivity2.spiltString;
        // The result joins the eight fields in order 0 to 7 with spiltString. Each empty field is
        // sent as "无", so "缺货", six "无" and "门店干净" make eight parts.
        assertEquals("缺货" + sep + "无" + sep + "无" + sep + "无" + sep + "无" + sep + "无" + sep + "无" + sep + "门店干净",
                shadowOf(remark).getResultIntent().getStringExtra("remark"));
        // A new remark starts empty.
        Activity fresh = AppHost.launch(DeviceSignedRemarkActivity2.class);
        assertEquals("", text(fresh, R.id.et_remark7));
    }
}
