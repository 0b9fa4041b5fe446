/*
 * Robolectric tests that drive the patrol screens of the app against a backend server started
 * in-process for each test through AppHost. Each test logs in through HubTest.login and moves from
 * screen to screen with AppHost.next, or launches a screen directly. It then checks toasts, views
 * and the rows the server keeps in server.store(). Server replies arrive asynchronously, so the
 * helpers poll with AppHost.waitFor instead of asserting at once. The lastPopup and lastDialog
 * fields let pick and dialog skip a sheet or dialog they already used, so each call waits for the
 * next new one.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.AssetsAgreementListAdapter;
import com.dordero.freezer.bean.AssetsInfo;
import com.dordero.freezer.bean.DeviceSignedActionImage;
import com.dordero.freezer.bean.SignedImageInfo;
import com.dordero.freezer.bean.StoreInfo;
import com.dordero.freezer.response.SignedResponse;
import com.dordero.freezer.utils.CommonUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.Request;
import server.Route;
import server.Store;

/** Patrol sign-in (camera, NFC), the patrol form to its stored record, photos, agreements and the patrol plan. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    /**
     * Handle from AppHost.startServer; tests read its store to check what was saved and replace a
     * route to control a reply.
     */
    private BackendServer server;
    /**
     * Option sheet that pick last chose from; the next pick waits for a different, showing popup.
     */
    private PopupWindow lastPopup;
    /**
     * Dialog that dialog last returned; later calls skip it even if it is still listed as shown.
     */
    private Dialog lastDialog;

    @Before
    public void setUp() throws Exception {
        // The server is started before every test and stopped after it, so each test talks to its
        // own running instance.
        server = AppHost.startServer();
        // External storage is reported as mounted because the patrol form test writes its camera
        // photo under getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // Stopping here lets the next setUp start the server again.
        AppHost.stopServer();
    }

    @Test
    public void cameraUnknownCodeShowsMessageThenWaitingFreezerIsReceived() {
        Activity sign = patrolEntry(HubTest.login("sales01", "123456"));
        assertEquals(View.INVISIBLE, sign.findViewById(R.id.rl_nav_blute_tooth).getVisibility());
        final QRCodeView scanner = (QRCodeView) sign.findViewById(R.id.zbarview);
        assertTrue(scanner.handOnDecoded("冰柜一号"));
        assertEquals("无效的编码", ShadowToast.getTextOfLatestToast());
        // The scanner pauses after a decode, so the next code is retried through waitFor until
        // handOnDecoded accepts it.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return scanner.handOnDecoded("MN999999");
            }
        }));
        // The number-shaped code is answered with the string211 toast, unlike the local refusal
        // above.
        waitToast(sign.getString(R.string.string211));
        // Spotting resumes after a while; the next code is a freezer waiting to be received.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // The asset number is taken from the URL's code parameter and treated like a bare
                // number.
                return scanner.handOnDecoded("http://qr.example.com/a?code=MN000004");
            }
        }));
        // Confirming receipt sends it to the server, and the sign-in screen finishes once the
        // reply arrives.
        clickPositive(dialog(sign.getString(R.string.asset_receiver_hint)));
        waitFinishing(sign);
        JsonObject freezer = server.store().find("freezers", "id", "4");
        // The stored freezer is no longer waiting, and user 1001 (the logged-in user) is recorded
        // as its receiver.
        assertEquals("false", Store.str(freezer, "waitReceive"));
        assertEquals("1001", Store.str(freezer, "receiveUserId"));
    }

    @Test
    public void nfcTagOpensPatrolFormOrConfirmsReceiptWithTheTagCode() {
        Activity hub = HubTest.login("sales01", "123456");
        Activity sign = patrolEntry(hub);
        // The NFC tab has to be active before tags are delivered; settle lets the tab switch
        // finish.
        sign.findViewById(R.id.rl_nav_nfc).performClick();
        AppHost.settle();
        // This tag id leads to the same string211 toast as an unknown scanned code.
        tag(sign, new byte[]{0x01, 0x02});
        waitToast(sign.getString(R.string.string211));
        // This tag maps to freezer 1, so the patrol form opens with id "1", actionType 1 and its
        // number shown.
        tag(sign, new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3});
        Activity form = AppHost.next(sign);
        assertTrue(form instanceof DeviceSignedScanActionActivity);
        assertEquals("1", form.getIntent().getStringExtra("id"));
        assertEquals(1, form.getIntent().getIntExtra("actionType", 0));
        waitText(form, R.id.tv_asset_num, "MN000001");
        // A later tag on the sign-in screen maps to freezer 4, which is waiting for receipt, so a
        // confirm dialog appears instead of the form.
        tag(sign, new byte[]{0x04, (byte) 0xD4, (byte) 0xE5, (byte) 0xF6});
        clickPositive(dialog(sign.getString(R.string.asset_receiver_hint)));
        waitFinishing(sign);
        assertEquals("false", Store.str(server.store().find("freezers", "id", "4"), "waitReceive"));
    }

    @Test
    public void patrolFormCommitsRecordThenShowsItWithServedPhotoAndShop() throws IOException {
        Activity hub = HubTest.login("sales01", "123456");
        // The fix has to be set before the form opens so that its location step can report
        // success.
        fixAt(39.98, 116.31);
        Activity form = scanToForm(hub, "MN000002");
        waitToast("定位成功");

        GridView grid = (GridView) form.findViewById(R.id.grid_view_device_signed_action);
        // The last grid cell is the add-photo cell, and clicking it starts the camera for a
        // result.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera result carries no data, so the photo is written first to the output Uri's
        // file name in the app's pictures folder, where the form will look for it.
        writeJpeg(new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Two cells: the new photo plus the add-photo cell.
        assertEquals(2, grid.getAdapter().getCount());

        pickShop(form);
        pickOnMap(form, "北京市海淀区中关村大街1号");
        pickChannels(form, "传统渠道", "便利店", "校园便利店", "城市");

        form.findViewById(R.id.tv_toufangxieyi).performClick();
        Activity agreements = AppHost.next(form);
        int entry = newAgreement(agreements);
        agreementPhoto(agreements, entry);
        agreementAttribute(agreements, entry, "立式冷柜");
        agreements.findViewById(R.id.iv_save).performClick();
        assertTrue(agreements.isFinishing());
        // Robolectric does not pass a finished activity's result back, so the agreements screen's
        // code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(agreements).getResultCode(), shadowOf(agreements).getResultIntent());

        // Competitors, goods display and fault open for this freezer and record.
        form.findViewById(R.id.rl_goods_analy).performClick();
        // Each sub-screen is checked by the extra it is opened with: the freezer id, a non-empty
        // record UUID, and the asset number for the fault screen.
        assertEquals("2", shadowOf(form).getNextStartedActivity().getStringExtra("assetsId"));
        form.findViewById(R.id.rl_goods_manager).performClick();
        assertFalse(shadowOf(form).getNextStartedActivity().getStringExtra("checkRecordUUID").isEmpty());
        form.findViewById(R.id.tv_error).performClick();
        assertEquals("MN000002", shadowOf(form).getNextStartedActivityForResult().intent.getStringExtra("assetsNum"));

        form.findViewById(R.id.btn_commit).performClick();
        clickPositive(dialog(form.getString(R.string.submit_confirm)));
        // The form finishes only after the confirmed commit is answered.
        waitFinishing(form);
        List<JsonObject> records = server.store().rows("checkRecords", "assets_num", "MN000002");
        assertEquals(1, records.size());
        JsonObject record = records.get(0);
        assertEquals("2", Store.str(record, "storeId"));
        assertEquals("北京市海淀区中关村大街1号", Store.str(record, "locationAddress"));
        assertEquals("39.98", Store.str(record, "locationLatitude"));
        // Each picked label is stored as a code: 传统渠道 gives 2, 便利店 gives 21, 校园便利店 gives 212 and
        // 城市 gives 1, giving "2/21/212/1".
        assertEquals("2/21/212/1", Store.str(record, "channelType") + "/" + Store.str(record, "secondChannelType")
                + "/" + Store.str(record, "thirdChannelType") + "/" + Store.str(record, "marketType"));
        // The record keeps the uploaded name of the camera photo, not its local path.
        assertTrue(Store.str(record, "image").matches("upload/\\w+\\.jpg"));
        JsonObject agreement = server.store().find("assetsAgreements", "assetsId", "2");
        // The picked attribute 立式冷柜 is stored as its code "2".
        assertEquals("2", Store.str(agreement, "attributes"));
        assertTrue(Store.str(agreement, "agreementImage").startsWith("upload/"));

        // The stored record opens read-only (as from the patrol history), with its served photo and its shop.
        CommonUtil.openAddSignedActivity(hub, Store.str(record, "id"));
        final Activity view = AppHost.next(hub);
        waitText(view, R.id.tv_third_channel_type, "校园便利店");
        waitText(view, R.id.tv_shop_name, "海淀超市");
        final GridView photos = (GridView) view.findViewById(R.id.grid_view_device_signed_action);
        // Only the one stored photo appears; read-only mode adds no add-photo cell.
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(null, 0, 0);
        final Activity show = AppHost.next(view);
        // The photo URL is the local server's base address followed by the stored upload path.
        assertEquals("http://127.0.0.1:" + AppHost.PORT + "/" + Store.str(record, "image"),
                show.getIntent().getStringExtra("url"));
        // The viewer loads the image from the server, so the test waits until a drawable is set.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return ((ImageView) show.findViewById(R.id.iv_image)).getDrawable() != null;
            }
        }));
        view.findViewById(R.id.ll_info).performClick();
        Activity shop = AppHost.next(view);
        assertTrue(shop instanceof MyShopDetailActivity);
        assertTrue(AppHost.texts(shop).contains("海淀超市"));
    }

    @Test
    public void formRefusesCommitUntilShopLocationAndEveryChannelArePicked() {
        Activity hub = HubTest.login("sales01", "123456");
        fixAt(39.98, 116.31);
        Activity form = scanToForm(hub, "MN000005");
        // Nothing has been picked yet, so the first check to fail is the shop, with string408.
        commitRefused(form, R.string.string408);
        pickShop(form);
        // The fix alone has no address here: the place must be picked on the map.
        waitToast("定位成功");
        // With the shop set, the missing picked place fails next, with string411.
        commitRefused(form, R.string.string411);
        pickOnMap(form, "北京市海淀区中关村大街1号");
        form.findViewById(R.id.tv_second_channel_type).performClick();
        // A lower channel level refuses to open its sheet until the first level is picked.
        assertEquals(form.getString(R.string.hite_choice_qudao), ShadowToast.getTextOfLatestToast());
        commitRefused(form, R.string.hite_choice_qudao);
        form.findViewById(R.id.tv_channel_type).performClick();
        pick("现代渠道");
        // Validation order after the first level: market, then second level, then third level.
        commitRefused(form, R.string.hite_choice_markert);
        form.findViewById(R.id.tv_market_label).performClick();
        pick("乡镇");
        commitRefused(form, R.string.hite_choice_qudao_2);
        form.findViewById(R.id.tv_second_channel_type).performClick();
        pick("连锁超市");
        commitRefused(form, R.string.hite_choice_qudao_3);
        form.findViewById(R.id.tv_third_channel_type).performClick();
        pick("区域连锁");
        // A new first level clears the levels below it.
        form.findViewById(R.id.tv_channel_type).performClick();
        pick("传统渠道");
        // The re-picked first level has cleared the second level, so its message returns.
        commitRefused(form, R.string.hite_choice_qudao_2);
        pickChannels(form, null, "食杂店", "街边食杂店", null);
        form.findViewById(R.id.btn_commit).performClick();
        // All checks pass and the confirm dialog appears, but it is not confirmed, so no record is
        // stored.
        assertNotNull(dialog(form.getString(R.string.submit_confirm)));
        assertTrue(server.store().rows("checkRecords", "assets_num", "MN000005").isEmpty());
    }

    @Test
    public void agreementsFromFreezerDetailPageAndSaveWithPhotoAttributeAndNumber() throws IOException {
        Activity hub = HubTest.login("sales01", "123456");
        CommonUtil.startFreezerDetailActivity("1", "MN000001", hub);
        Activity freezer = AppHost.next(hub);
        freezer.findViewById(R.id.tv_toufangxieyi).performClick();
        Activity list = AppHost.next(freezer);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.xrv_assets_agreement);
        // The list first loads 10 rows; scrolling to the end loads the next page, bringing it to
        // 11.
        waitCount(rows, 10);
        rows.scrollBy(0, 100000);
        waitCount(rows, 11);
        int entry = newAgreement(list);
        // The loaded rows hold positions 0 to 10, so the appended entry is at position 11.
        assertEquals(11, entry);
        // The new entry's row, reused for a saved agreement, opens no image picker.
        RecyclerView.ViewHolder holder = rows.getChildViewHolder(itemView(rows, entry));
        RecyclerView.Adapter adapter = rows.getAdapter();
        // Binding saved agreement 0 into the new entry's holder; performClick returning false
        // means its image view has no click listener.
        adapter.bindViewHolder(holder, 0);
        assertFalse(holder.itemView.findViewById(R.id.iv_agreement_image).performClick());
        // The holder is bound back to the new entry so the following steps act on it.
        adapter.bindViewHolder(holder, entry);
        list.findViewById(R.id.iv_save).performClick();
        // Save checks in order: photo, then attribute, then number, each with its own toast.
        assertEquals(list.getString(R.string.please_select_pic), ShadowToast.getTextOfLatestToast());
        agreementPhoto(list, entry);
        list.findViewById(R.id.iv_save).performClick();
        assertEquals(list.getString(R.string.please_select_attributes), ShadowToast.getTextOfLatestToast());
        agreementAttribute(list, entry, "卧式冷柜");
        list.findViewById(R.id.iv_save).performClick();
        assertEquals(list.getString(R.string.please_edit_agreementNum), ShadowToast.getTextOfLatestToast());
        final EditText number = (EditText) itemView(rows, entry).findViewById(R.id.edit_attributesNum);
        // The number field becomes editable only some time after the attribute is picked, so the
        // test waits for it.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return number.isEnabled();
            }
        }));
        number.setText("XY2024999");
        list.findViewById(R.id.iv_save).performClick();
        waitFinishing(list);
        // Twelve rows: the 11 loaded ones plus the one just saved.
        assertEquals(12, server.store().rows("assetsAgreements", "assetsId", "1").size());
        JsonObject saved = server.store().find("assetsAgreements", "agreementNum", "XY2024999");
        assertEquals("卧式冷柜", Store.str(saved, "attributesLabel"));
        assertEquals("张伟", Store.str(saved, "createName"));
    }

    @Test
    public void patrolPlanIsSetFromProfileThenReadOnlyWhenTheUserHasOne() {
        Activity hub = HubTest.login("sales01", "123456");
        hub.findViewById(R.id.tv_tab_mine).performClick();
        hub.findViewById(R.id.tv_today_check).performClick();
        Activity plan = AppHost.next(hub);
        assertTrue(plan instanceof XunjianPlanActivity);
        EditText number = (EditText) plan.findViewById(R.id.edit_plan);
        // A non-digit plan is refused with string364 and the screen stays open.
        number.setText("十");
        plan.findViewById(R.id.btn_commit).performClick();
        assertEquals(plan.getString(R.string.string364), ShadowToast.getTextOfLatestToast());
        number.setText("12");
        plan.findViewById(R.id.btn_commit).performClick();
        waitFinishing(plan);
        // The plan is stored on user 1001 as the number 12.
        assertEquals(12, Store.num(server.store().user("1001"), "planNum"));

        // Opened again once the user has a plan, the screen shows it without an editable field or
        // a commit button.
        hub.findViewById(R.id.tv_today_check).performClick();
        Activity readOnly = AppHost.next(hub);
        assertFalse(readOnly.findViewById(R.id.edit_plan).isEnabled());
        assertEquals("12", ((EditText) readOnly.findViewById(R.id.edit_plan)).getText().toString());
        assertEquals(View.INVISIBLE, readOnly.findViewById(R.id.btn_commit).getVisibility());
    }

    @Test
    public void leavingTheSignInScreenStopsTheBeaconScanAndDropsALateReceiptReply() {
        HubTest.login("sales01", "123456");
        // Built through a controller so the test can later drive pause, stop and destroy itself.
        ActivityController<DeviceSignActivity> controller = Robolectric.buildActivity(DeviceSignActivity.class).setup();
        Activity sign = controller.get();
        sign.findViewById(R.id.rl_nav_blute_tooth).performClick();
        AppHost.settle();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The beacon tab registers exactly one BLE scan callback, and switching to the scan tab
        // removes it.
        assertEquals(1, shadowOf(bluetooth).getLeScanCallbacks().size());
        sign.findViewById(R.id.rl_nav_scan).performClick();
        AppHost.settle();
        assertTrue(shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
        final QRCodeView scanner = (QRCodeView) sign.findViewById(R.id.zbarview);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return scanner.handOnDecoded("MN000004");
            }
        }));
        // The receipt's reply comes only once the user has left.
        final CountDownLatch left = new CountDownLatch(1);
        // The receipt reply is held until the latch is released, for at most 5 seconds, so it
        // arrives after the screen is gone.
        server.route("checkrecord/confirmCollectGoods/", new Route() {
            @Override
            public JsonElement handle(Request q) {
                try {
                    // If interrupted, the flag is restored and the reply is sent at once.
                    left.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return new JsonPrimitive("ok");
            }
        });
        clickPositive(dialog(sign.getString(R.string.asset_receiver_hint)));
        // The main looper is idled so the receipt request goes out before the screen is destroyed.
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        // A reply reaching the closed screen would fail on the main thread.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // While the late reply is handled, uncaught exceptions on this thread are collected
        // instead of ending the run.
        Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        left.countDown();
        AppHost.settle();
        // The earlier handler is put back before asserting, so later tests are not affected.
        Thread.currentThread().setUncaughtExceptionHandler(before);
        // If any crash was caught, the assertion message lists it.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void savedRecordIsCommittedWithItsServedPhotoAsItIs() {
        HubTest.login("sales01", "123456");
        SignedResponse saved = new SignedResponse();
        AssetsInfo freezer = new AssetsInfo();
        freezer.setId("2");
        freezer.setAssetsNum("MN000002");
        freezer.setAgency("");
        saved.setAssetsInfo(freezer);
        StoreInfo shop = new StoreInfo();
        shop.setId("2");
        saved.setStoreInfo(shop);
        SignedImageInfo photo = new SignedImageInfo();
        // The photo already has a server path, so the commit must store it unchanged rather than
        // upload it again.
        photo.setImageName("upload/kept.jpg");
        saved.setImageInfo(Collections.singletonList(photo));
        // SAVE_TYPE with a SignedResponse opens the form on an existing record instead of a
        // scanned freezer.
        Activity form = AppHost.launch(DeviceSignedScanActionActivity.class, new Intent(app(), DeviceSignedScanActionActivity.class)
                .putExtra("type", DeviceSignedScanActionActivity.SAVE_TYPE).putExtra("SignedResponse", saved));
        pickOnMap(form, "北京市海淀区中关村大街1号");
        pickChannels(form, "传统渠道", "便利店", "校园便利店", "城市");
        form.findViewById(R.id.btn_commit).performClick();
        clickPositive(dialog(form.getString(R.string.submit_confirm)));
        waitFinishing(form);
        assertEquals("upload/kept.jpg", Store.str(server.store().find("checkRecords", "assets_num", "MN000002"), "image"));
    }

    @Test
    public void faultRowRedrawnForAnotherOptionKeepsEachOptionsTickAndRemark() {
        HubTest.login("sales01", "123456");
        Activity fault = AppHost.launch(BreakDescribeActivity.class, new Intent(app(), BreakDescribeActivity.class)
                .putExtra("assetsNum", "MN000002").putExtra("type", "0"));
        final ListView options = (ListView) fault.findViewById(R.id.list_view);
        // The fault options load from the server; the test waits for all 5.
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                return options.getAdapter().getCount() == 5;
            }
        }));
        ListAdapter rows = options.getAdapter();
        // Row 0 is drawn without a recycled view and then ticked.
        View row = rows.getView(0, null, options);
        ((CheckBox) row.findViewById(R.id.cb)).setChecked(true);
        // The row is reused for another option, then for 其他 (4) and a plain option again.
        rows.getView(1, row, options);
        rows.getView(4, row, options);
        rows.getView(1, row, options);
        EditText remark = (EditText) row.findViewById(R.id.et);
        // Only 其他 at position 4 shows the remark box, so it is hidden again once the row shows
        // option 1.
        assertEquals(View.GONE, remark.getVisibility());
        remark.setText("门封");
        // Typing while the row shows option 1 must not move text or ticks to another option:
        // option 0 stays ticked and 其他 stays unticked.
        assertTrue(ticked(options, 0));
        assertFalse(ticked(options, 4));
        // Typing in 其他's box ticks it; the redraw leaves the cursor where it was.
        rows.getView(4, row, options);
        remark.setText("门封");
        // Once the row shows 其他, typing in its box ticks that option.
        assertTrue(ticked(options, 4));
        remark.setSelection(2);
        rows.getView(4, row, options);
        // Redrawing 其他 with its own text keeps the cursor at 2 instead of moving it.
        assertEquals(2, remark.getSelectionStart());
    }

    @Test
    public void actionImageScreenShowsThePassedPhoto() throws IOException {
        File photo = new File(app().getCacheDir(), "action.jpg");
        writeJpeg(photo);
        DeviceSignedActionImage image = new DeviceSignedActionImage();
        image.setLocalUrl("file://" + photo.getPath());
        Activity shown = AppHost.launch(DeviceSignActImageMainActivity.class,
                new Intent(app(), DeviceSignActImageMainActivity.class).putExtra("url", image));
        assertNotNull(((ImageView) shown.findViewById(R.id.device_image_view)).getDrawable());
    }

    @Test
    public void mapPickKeepsConfirmOffWhenThePlaceCannotBeResolved() {
        MapActivity picker = AppHost.launch(MapActivity.class, new Intent(app(), MapActivity.class).putExtra("type", 1));
        // A reverse-geocode callback with no result must leave the confirm action disabled.
        picker.onRegeocodeSearched(null, 1802);
        assertFalse(picker.findViewById(R.id.title_tv_operation).isEnabled());
    }

    private static boolean ticked(ListView options, int position) {
        // A fresh row is drawn with no recycled view, so the tick comes from the adapter's stored
        // state rather than from a reused view.
        return ((CheckBox) options.getAdapter().getView(position, null, options).findViewById(R.id.cb)).isChecked();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The patrol entry is the toolbar menu item menu_patrol on the hub.
     */
    private static Activity patrolEntry(Activity hub) {
        ((Toolbar) hub.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_patrol, 0);
        Activity sign = AppHost.next(hub);
        assertTrue(sign instanceof DeviceSignActivity);
        return sign;
    }

    private Activity scanToForm(Activity hub, String code) {
        Activity sign = patrolEntry(hub);
        // The first decode on a fresh sign-in screen is accepted at once, without waiting.
        assertTrue(((QRCodeView) sign.findViewById(R.id.zbarview)).handOnDecoded(code));
        Activity form = AppHost.next(sign);
        assertTrue(form instanceof DeviceSignedScanActionActivity);
        // The form fills in the asset number from the server, so the test waits for it.
        waitText(form, R.id.tv_asset_num, code);
        return form;
    }

    /** A tag discovered while the NFC tab dispatches, delivered as the system does. */
    private static void tag(Activity sign, byte[] id) {
        // A tech-discovered intent carrying a mock tag with the given id and no tech lists.
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0L));
        // Delivered through onNewIntent, the same way foreground dispatch reaches a running
        // activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(sign, intent);
    }

    /** The phone's last known fix, handed on by the location stand-in. */
    private static void fixAt(double lat, double lng) {
        // Location permissions are granted first so the app can read the last known location.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The fix is timestamped with the current time.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Application.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The shop row opens the shop list; the picked shop comes back as its result. */
    private static void pickShop(Activity form) {
        form.findViewById(R.id.ll_info).performClick();
        Intent list = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MyShopListActivity.class.getName(), list.getComponent().getClassName());
        StoreInfo shop = new StoreInfo();
        shop.setId("2");
        shop.setStoreName("海淀超市");
        // The result carries shop id "2"; the saved record's storeId is checked against this
        // value.
        shadowOf(form).receiveResult(list, Activity.RESULT_OK, new Intent().putExtra("storeInfo", shop));
        assertTrue(((TextView) form.findViewById(R.id.tv_shop_name)).getText().toString().contains("海淀超市"));
    }

    /** The map's location-pick mode answers with the picked place. */
    private static void pickOnMap(Activity form, String address) {
        form.findViewById(R.id.tv_map_mode).performClick();
        Intent map = shadowOf(form).getNextStartedActivityForResult().intent;
        // Type 1 is the map's location-pick mode.
        assertEquals(1, map.getIntExtra("type", 0));
        // The form expects MapActivity.type as the result code; the coordinates match those given
        // to fixAt.
        shadowOf(form).receiveResult(map, MapActivity.type,
                new Intent().putExtra("lat", 39.98).putExtra("lon", 116.31).putExtra("address", address));
    }

    /**
     * A null label leaves that level as it is; levels are picked in order, since a lower one will
     * not open before the first.
     */
    private void pickChannels(Activity form, String channel, String second, String third, String market) {
        int[] ids = {R.id.tv_channel_type, R.id.tv_second_channel_type, R.id.tv_third_channel_type, R.id.tv_market_label};
        String[] labels = {channel, second, third, market};
        for (int i = 0; i < ids.length; i++) {
            if (labels[i] != null) {
                form.findViewById(ids[i]).performClick();
                pick(labels[i]);
                // Waits until the picked label is shown in its field before moving to the next
                // level.
                waitText(form, ids[i], labels[i]);
            }
        }
    }

    /** Appends a new entry once the list has loaded; returns its position. */
    private static int newAgreement(Activity list) {
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.xrv_assets_agreement);
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // The adapter is set only once the list has loaded, so the add button is pressed
                // after that.
                return rows.getAdapter() != null;
            }
        }));
        list.findViewById(R.id.iv_add_agreement).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_save).getVisibility());
        // The entry is appended last, so its position is item count minus one.
        return rows.getAdapter().getItemCount() - 1;
    }

    /** The entry's photo: picked in the image selector, then uploaded. */
    private static void agreementPhoto(Activity list, final int position) throws IOException {
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.xrv_assets_agreement);
        itemView(rows, position).findViewById(R.id.iv_agreement_image).performClick();
        Intent selector = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        File picked = new File(app().getCacheDir(), "agreement.jpg");
        writeJpeg(picked);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // The selector hands back a list of local paths; only the written JPEG is picked.
        shadowOf(list).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, paths));
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // The upload is finished when the entry's image path turns into a server path
                // under upload/.
                return ((AssetsAgreementListAdapter) rows.getAdapter()).getDataList().get(position)
                        .getAgreementImage().startsWith("upload/");
            }
        }));
    }

    private void agreementAttribute(Activity list, int position, String label) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.xrv_assets_agreement);
        // Tapping the attribute label opens the option sheet that pick then uses.
        itemView(rows, position).findViewById(R.id.tv_attributesLabel).performClick();
        pick(label);
    }

    private static View itemView(final RecyclerView rows, final int position) {
        // The row gets a holder only after layout, so the test scrolls to it and then polls.
        rows.scrollToPosition(position);
        // A one-element array lets the anonymous condition hand the holder back out.
        final RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        assertTrue(AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                holder[0] = rows.findViewHolderForAdapterPosition(position);
                return holder[0] != null;
            }
        }));
        return holder[0].itemView;
    }

    private static void waitCount(final RecyclerView rows, final int count) {
        assertTrue("rows: " + count, AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // An exact count, so the check fails if more rows load than expected.
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() == count;
            }
        }));
    }

    private static void commitRefused(Activity form, int message) {
        form.findViewById(R.id.btn_commit).performClick();
        // Compares with the latest toast only, so it must be called right after the click.
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Picks a label in the bottom option sheet that opens next. */
    private void pick(String label) {
        final PopupWindow[] popup = new PopupWindow[1];
        assertTrue("option sheet for " + label, AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // The shadow reports only the most recent popup; it counts only if it is new and
                // showing.
                popup[0] = shadowOf(app()).getLatestPopupWindow();
                return popup[0] != null && popup[0] != lastPopup && popup[0].isShowing();
            }
        }));
        lastPopup = popup[0];
        ListView options = (ListView) popup[0].getContentView().findViewById(R.id.lv);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // Items are compared with equals, so the adapter's items must be the label strings
            // themselves.
            if (label.equals(options.getAdapter().getItem(i))) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item equals the label.
        fail(label + " not offered");
    }

    /** The next dialog shown whose texts contain the message. */
    private Dialog dialog(final String message) {
        final Dialog[] found = new Dialog[1];
        assertTrue("dialog: " + message, AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // Every shown dialog is searched, since an older one may still be listed; the
                // match uses all texts in its window.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d != lastDialog && d.isShowing() && AppHost.texts(d.getWindow().getDecorView()).contains(message)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        }));
        lastDialog = found[0];
        return found[0];
    }

    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitText(final Activity activity, final int id, final String part) {
        assertTrue(part, AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // Checks that the text contains the part, so prefixes or suffixes around the value
                // still match.
                return ((TextView) activity.findViewById(id)).getText().toString().contains(part);
            }
        }));
    }

    private static void waitToast(final String text) {
        assertTrue("toast: " + text, AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // showedToast looks at every toast shown so far, not only the latest one.
                return ShadowToast.showedToast(text);
            }
        }));
    }

    private static void waitFinishing(final Activity activity) {
        assertTrue(activity.getClass().getSimpleName() + " finishes", AppHost.waitFor(new AppHost.Condition() {
            @Override
            public boolean met() {
                // isFinishing turns true when the activity calls finish, before it is destroyed.
                return activity.isFinishing();
            }
        }));
    }

    private static void writeJpeg(File file) throws IOException {
        // Parent folders are created so the file can be written to the pictures or cache folder.
        file.getParentFile().mkdirs();
        // A small one-colour bitmap is enough for a decodable JPEG.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Compressed at quality 90; the stream is closed in finally even if compression
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
