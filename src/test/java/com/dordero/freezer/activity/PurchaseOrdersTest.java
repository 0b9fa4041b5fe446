/*
 * Robolectric tests that drive the order screens against a backend that AppHost starts before each
 * test and stops after it. Every test logs in through the static helpers of PurchasePlansTest,
 * taps through the screens, and polls until the views change. It then checks both what the views
 * show and what the server's store holds. The three tests cover saving remittance details on an
 * order line, a manager rejecting or passing orders, and placing a new order whose amount is
 * checked against the dealer's available budget. Store reads go through record or rows at call
 * time, so assertions see the app's writes rather than the UI's copy.
 */
package com.dordero.freezer.activity;

import static com.dordero.freezer.activity.PurchasePlansTest.buyMenuAs;
import static com.dordero.freezer.activity.PurchasePlansTest.click;
import static com.dordero.freezer.activity.PurchasePlansTest.dialogMessage;
import static com.dordero.freezer.activity.PurchasePlansTest.latestDialog;
import static com.dordero.freezer.activity.PurchasePlansTest.menu;
import static com.dordero.freezer.activity.PurchasePlansTest.pick;
import static com.dordero.freezer.activity.PurchasePlansTest.popup;
import static com.dordero.freezer.activity.PurchasePlansTest.row;
import static com.dordero.freezer.activity.PurchasePlansTest.type;
import static com.dordero.freezer.activity.PurchasePlansTest.waitText;
import static com.dordero.freezer.activity.PurchasePlansTest.waitToast;
import static com.dordero.freezer.activity.PurchasePlansTest.waitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.R;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import server.BackendServer;
import server.Store;

/** Orders: list, detail with remittance and review (B3), and a new order against the budget (B4). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class PurchaseOrdersTest {
    /**
     * Set anew in setUp for each test; record and the stored-line checks read the store through
     * it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Paired with stopServer in tearDown, so each test runs against the server instance
        // returned here.
        server = AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /**
     * Reads the current record of a store section whose id field matches, at call time, so a call
     * after a save sees what the app wrote.
     */
    private JsonObject record(String section, String id) {
        return server.store().find(section, "id", id);
    }

    /**
     * Logs in, opens the purchasing menu and taps its confirm entry; the activity that tap starts
     * is the orders list, which AppHost.next returns.
     */
    private Activity ordersOf(String user) {
        Activity buy = buyMenuAs(user);
        buy.findViewById(R.id.clayout_buy_confirm).performClick();
        return AppHost.next(buy);
    }

    /** Picks a voucher picture in the (stand-in) image selector; the screen uploads it. */
    private static void chooseVoucher(Activity detail, View line) throws Exception {
        // The voucher tap must start an activity for result; if it starts none, pick is null and
        // pick.intent below throws.
        line.findViewById(R.id.iv_payment_voucher).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        // The picked picture is a small temporary file in the app cache; only its path is handed
        // back to the screen.
        File picture = File.createTempFile("voucher", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        out.close();
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(picture.getPath());
        // Answers the intercepted pick with RESULT_OK and the path in a "select_result" string
        // list, which is the extra the screen reads; settle then lets the upload run.
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        AppHost.settle();
    }

    /** Waits until the list has been reloaded (a new adapter) and shows its rows. */
    private static void reloaded(final RecyclerView list, final RecyclerView.Adapter<?> before) {
        // The screen installs a new adapter when it reloads, so a change of adapter identity is
        // the sign of a reload; the old adapter must be captured before the triggering tap.
        waitTrue("reloaded", new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != before;
            }
        });
        // Also waits until row 0 is laid out, so the list must hold at least one item after the
        // reload.
        row(list, 0);
    }

    @Test
    public void remittanceIsSavedWithItsVoucherAndCancelDropsEdits() throws Exception {
        // This dealer sees only its own order, so the list has exactly one row.
        Activity orders = ordersOf("dealer01");
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.rv_buy_plans);
        waitText(list, "北京市大兴区仓储路1号");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("待审核", ((TextView) row(list, 0).findViewById(R.id.tv_examine_state)).getText().toString());
        row(list, 0).findViewById(R.id.rlayout_buy_plan).performClick();
        final Activity detail = AppHost.next(orders);
        final RecyclerView lines = (RecyclerView) detail.findViewById(R.id.rv_buy_plans);
        waitText(lines, "BD/BC-310");
        String texts = AppHost.texts(row(lines, 0));
        assertTrue(texts, texts.contains("海尔") && texts.contains("授信") && texts.contains("返利5%"));
        // The dealer cannot review: the review action of the line is hidden.
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.tv_look).getVisibility());

        // Edits that are cancelled are not sent by a later save.
        detail.findViewById(R.id.iv_add_evidence).performClick();
        // The remitter and voucher set here are then cancelled; the save below must not send them.
        type((EditText) row(lines, 0).findViewById(R.id.tv_remitter), "王五");
        chooseVoucher(detail, row(lines, 0));
        // Captured before the cancel so reloaded can tell that the list was rebuilt.
        RecyclerView.Adapter<?> before = lines.getAdapter();
        detail.findViewById(R.id.iv_cancel).performClick();
        reloaded(lines, before);
        detail.findViewById(R.id.iv_add_evidence).performClick();
        // Confirming the date popup accepts its preset date; the check below expects today's date
        // in yyyy-MM-dd form.
        row(lines, 0).findViewById(R.id.llayout_payment_date).performClick();
        popup("确定");
        before = lines.getAdapter();
        // This save follows the cancel, so only the payment date is stored; remitter and voucher
        // stay as empty strings.
        detail.findViewById(R.id.iv_save_submit).performClick();
        waitToast("提交成功");
        reloaded(lines, before);
        JsonObject line = record("procurementOrderLines", "1");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), Store.str(line, "paymentDate"));
        assertEquals("", Store.str(line, "remitter"));
        assertEquals("", Store.str(line, "paymentVoucher"));

        // Remitter, amount (credit purchase) and the uploaded voucher are saved.
        detail.findViewById(R.id.iv_add_evidence).performClick();
        type((EditText) row(lines, 0).findViewById(R.id.tv_remitter), "李娜");
        type((EditText) row(lines, 0).findViewById(R.id.tv_amount), "3600");
        chooseVoucher(detail, row(lines, 0));
        detail.findViewById(R.id.iv_save_submit).performClick();
        // Waits on the store, not on the toast: a success toast was already shown above, and
        // ShadowToast.showedToast would report it at once.
        waitTrue("saved", new AppHost.Condition() {
            @Override
            public boolean met() {
                return "李娜".equals(Store.str(record("procurementOrderLines", "1"), "remitter"));
            }
        });
        line = record("procurementOrderLines", "1");
        assertEquals("3600", Store.str(line, "amount"));
        // The server stores the upload's path, so the check is a pattern of upload/, word
        // characters and .jpg rather than the local file name.
        assertTrue(Store.str(line, "paymentVoucher"), Store.str(line, "paymentVoucher").matches("upload/\\w+\\.jpg"));
    }

    @Test
    public void managerRejectsOrPassesSubmittedOrders() {
        // The manager sees every order, here two, so the wait is on the item count rather than on
        // a text.
        Activity orders = ordersOf("sso01");
        final RecyclerView list = (RecyclerView) orders.findViewById(R.id.rv_buy_plans);
        waitTrue("two orders", new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
        // Newest first: order 2, then dealer01's order 1.
        row(list, 1).findViewById(R.id.rlayout_buy_plan).performClick();
        Activity detail = AppHost.next(orders);
        RecyclerView lines = (RecyclerView) detail.findViewById(R.id.rv_buy_plans);
        waitText(lines, "BD/BC-310");
        // The review action opens a popup whose reject option sets the order state to "1".
        row(lines, 0).findViewById(R.id.tv_look).performClick();
        popup("驳回");
        waitTrue("rejected", new AppHost.Condition() {
            @Override
            public boolean met() {
                return "1".equals(Store.str(record("procurementOrders", "1"), "state"));
            }
        });
        // A rejected order gives its amount back to the dealer's budget; it can't be reviewed again.
        assertEquals(50000, Double.parseDouble(Store.str(record("dealers", "3001"), "availableGtBudget")), 0.001);
        // A final copy of lines, which the anonymous Condition class below can capture.
        final RecyclerView reviewed = lines;
        waitTrue("no review", new AppHost.Condition() {
            @Override
            public boolean met() {
                return row(reviewed, 0).findViewById(R.id.tv_look).getVisibility() == View.GONE;
            }
        });

        // The orders list activity stays alive under the details, so its list and row 0 (order 2)
        // are still usable.
        row(list, 0).findViewById(R.id.rlayout_buy_plan).performClick();
        Activity detail2 = AppHost.next(orders);
        RecyclerView lines2 = (RecyclerView) detail2.findViewById(R.id.rv_buy_plans);
        waitText(lines2, "SC-240");
        row(lines2, 0).findViewById(R.id.tv_look).performClick();
        popup("通过");
        waitTrue("passed", new AppHost.Condition() {
            @Override
            public boolean met() {
                // Passing the review sets the state to "8", the same code a passed plan gets.
                return "8".equals(Store.str(record("procurementOrders", "2"), "state"));
            }
        });
    }

    @Test
    public void newOrderWithinTheBudgetIsPlacedAndListed() {
        Activity buy = buyMenuAs("sso01");
        buy.findViewById(R.id.clayout_buy_confirm).performClick();
        // Built from the started intent with its own controller rather than through AppHost.next,
        // so that later the same instance can receive the intent that brings it back.
        ActivityController<RefriOrdersActivity> ordersController =
                Robolectric.buildActivity(RefriOrdersActivity.class, shadowOf(buy).getNextStartedActivity()).setup();
        RefriOrdersActivity orders = ordersController.get();
        final RecyclerView list = (RecyclerView) orders.findViewById(R.id.rv_buy_plans);
        waitText(list, "北京乳品经销商");
        // The toolbar add item opens the new-order screen.
        menu(orders, R.id.add);
        final Activity add = AppHost.next(orders);
        final RecyclerView rows = (RecyclerView) add.findViewById(R.id.rv_add_order);

        // A dealer whose plan is not approved yet may not order.
        pick(add, "北京乳品经销商", click(row(rows, 0), R.id.tv_dealer_name));
        // The first dealer has no approved plan, so choosing it shows a refusal dialog and keeps
        // the next button disabled.
        assertEquals("当前采购计划尚未确认，暂不能下单", dialogMessage(latestDialog()));
        assertFalse(add.findViewById(R.id.iv_next).isEnabled());
        // Closing the dialog is needed before another dealer can be picked.
        latestDialog().cancel();
        // The second dealer has an approved plan, so the next button becomes enabled once its
        // budget has loaded.
        pick(add, "张伟(服务商)", click(row(rows, 0), R.id.tv_dealer_name));
        waitTrue("approved plan", new AppHost.Condition() {
            @Override
            public boolean met() {
                return add.findViewById(R.id.iv_next).isEnabled();
            }
        });
        // Row 0 is the dealer header; it shows the available budget of 5000.0 after the label from
        // the string resource.
        assertTrue(AppHost.texts(row(rows, 0)).contains(add.getString(R.string.available_gt_budget) + "5000.0"));

        // Row 1 is the first order line; each pick below re-fetches it, because the screen may
        // rebind the row after a choice.
        View line = row(rows, 1);
        pick(add, "授信", click(line, R.id.tv_purchase_form));
        row(rows, 1).findViewById(R.id.tv_time).performClick();
        popup("确定");
        pick(add, "卧式冷柜", click(row(rows, 1), R.id.tv_attributes));
        pick(add, "现代渠道", click(row(rows, 1), R.id.tv_channel_type));
        pick(add, "大卖场", click(row(rows, 1), R.id.tv_second_channel_type));
        pick(add, "全国性卖场", click(row(rows, 1), R.id.tv_third_channel_type));
        pick(add, "海尔", click(row(rows, 1), R.id.tv_manufacturer));
        pick(add, "BD/BC-310", click(row(rows, 1), R.id.tv_product_model));
        // The model list shown for these earlier choices held exactly one option.
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.lv_options)).getAdapter().getItemCount());
        row(rows, 1).findViewById(R.id.tv_rebate).performClick();
        popup("返利5%");
        line = row(rows, 1);
        // The unit price is filled in from the chosen model and rebate: 1800.0.
        assertEquals("1800.0", ((TextView) line.findViewById(R.id.tv_unit_price)).getText().toString());
        type((EditText) line.findViewById(R.id.tv_num), "3");
        TextView amount = (TextView) line.findViewById(R.id.tv_purchasing_amount);
        // The amount is price times quantity: 1800 × 3 = 5400.0.
        assertEquals("5400.0", amount.getText().toString());
        add.findViewById(R.id.iv_next).performClick();
        // 5400.0 exceeds the available 5000.0, so next refuses with a toast and the screen stays
        // open.
        waitToast("公投金额不可超过可用金额");

        // The amount follows a price edit alone; a cleared price, or a lone ".", counts as 0 and
        // survives a quantity edit and a redraw.
        type((EditText) line.findViewById(R.id.tv_unit_price), "");
        // An emptied price field counts as 0, so the amount becomes 0.0.
        assertEquals("0.0", amount.getText().toString());
        type((EditText) line.findViewById(R.id.tv_unit_price), ".");
        // With "." as the price, a quantity of 3 still gives 0 × 3 = 0.0.
        type((EditText) line.findViewById(R.id.tv_num), "3");
        assertEquals("0.0", amount.getText().toString());
        // Forces a rebind; the row is fetched again afterwards, since its views may have been
        // reused.
        rows.getAdapter().notifyDataSetChanged();
        AppHost.settle();
        line = row(rows, 1);
        // 1600 × 3 = 4800.0, which fits within the 5000.0 budget, so next now goes on.
        type((EditText) line.findViewById(R.id.tv_unit_price), "1600");
        assertEquals("4800.0", ((TextView) line.findViewById(R.id.tv_purchasing_amount)).getText().toString());
        add.findViewById(R.id.iv_next).performClick();
        Activity address = AppHost.next(add);
        assertTrue(address instanceof New2OrdersActivity);
        assertTrue(AppHost.texts(address).contains("张伟(服务商)"));
        ((EditText) address.findViewById(R.id.edt_arrival_address)).setText("北京市通州区物流园8号");
        ((EditText) address.findViewById(R.id.edt_contact)).setText("13800000009");
        ((EditText) address.findViewById(R.id.edt_master_porter)).setText("赵敏");
        // Submitting from the address screen stores the order and starts the orders list again.
        address.findViewById(R.id.iv_save_submit).performClick();
        waitToast("提交成功");

        // The orders list is brought back (single top) and shows the new order.
        Intent back = shadowOf(address).getNextStartedActivity();
        assertEquals(RefriOrdersActivity.class.getName(), back.getComponent().getClassName());
        // Delivers the intent to the instance built above, so the list field read earlier still
        // shows that screen's list.
        ordersController.newIntent(back);
        waitText(list, "北京市通州区物流园8号");
        assertEquals(3, list.getAdapter().getItemCount());
        JsonObject dealer = record("dealers", "3002");
        // The order's 4800 is taken from the budget: 5000 − 4800 = 200.
        assertEquals(200, Double.parseDouble(Store.str(dealer, "availableGtBudget")), 0.001);
        // The procured count is the ordered quantity, 3.
        assertEquals("3", Store.str(dealer, "gtProcured"));
        // The new order has id 3; its line keeps the edited price 1600 and stores the rebate as
        // its key "r1" rather than its label.
        JsonObject stored = server.store().rows("procurementOrderLines", "orderId", "3").get(0);
        assertEquals("1600", Store.str(stored, "unitPrice"));
        assertEquals("r1", Store.str(stored, "rebate"));
        // A new order starts in state "0", the state the review action is offered for.
        assertEquals("0", Store.str(record("procurementOrders", "3"), "state"));
    }
}
