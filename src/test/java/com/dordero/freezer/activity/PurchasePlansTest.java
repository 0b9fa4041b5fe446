/*
 * Tests the purchasing menu for each role and the plan screens (listing, review, detail, revision
 * and adding), and holds the static helpers that PurchaseOrdersTest imports. The helpers poll
 * through AppHost.waitFor and turn an unmet condition into an assertion failure labelled with what
 * was awaited. Rows are found by scrolling until a holder exists. Options are picked from the
 * screen's curtain list or the latest popup by matching their exact text. Fields are typed with
 * touch and focus events around setText. Tests check the screens and then the server store,
 * through plan or the store's rows.
 */
package com.dordero.freezer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordero.freezer.AppHost;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;
import server.Store;

/** Purchasing menu by role (B1) and plans: list, review, detail, add and edit (B2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class PurchasePlansTest {
    /**
     * Set anew in setUp; plan and the detail-row checks read the store through it.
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

    /** Logs in and opens home's purchasing entry. */
    static Activity buyMenu(String user) {
        // Enters through the home screen returned by HubTest.login, unlike buyMenuAs, which
        // launches the menu directly.
        Activity hub = HubTest.login(user, "123456");
        hub.findViewById(R.id.tv_refri_buy).performClick();
        return AppHost.next(hub);
    }

    /** Logs in (the login screen saves the user) and opens the purchasing menu as home's entry does. */
    static Activity buyMenuAs(final String user) {
        // Fills the login form, ticks the protocol box and submits it, then waits until the
        // application's current user is this login.
        final Activity login = AppHost.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.check_read_protocol)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
        waitTrue("login", new AppHost.Condition() {
            @Override
            public boolean met() {
                // Comparing login names keeps an earlier login in the same test from satisfying
                // the wait.
                return FreezerApplication.getUser() != null && user.equals(FreezerApplication.getUser().getLoginName());
            }
        });
        // The menu is launched directly, after the user has been saved by the login.
        return AppHost.launch(RefriBuyActivity.class);
    }

    static void waitTrue(String what, AppHost.Condition condition) {
        // Turns an unmet wait into a failed assertion named by what.
        assertTrue(what, AppHost.waitFor(condition));
    }

    static void waitToast(final String text) {
        waitTrue("toast " + text, new AppHost.Condition() {
            @Override
            public boolean met() {
                // showedToast is true for any toast with this text shown so far in the test, so a
                // toast repeated from earlier passes at once.
                return ShadowToast.showedToast(text);
            }
        });
    }

    static void waitText(final View view, final String part) {
        waitTrue("text " + part, new AppHost.Condition() {
            @Override
            public boolean met() {
                // Matches a substring of all texts that AppHost.texts gathers under the view.
                return AppHost.texts(view).contains(part);
            }
        });
    }

    static void menu(Activity screen, int itemId) {
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        // Runs the item's action without opening the toolbar's overflow menu.
        toolbar.getMenu().performIdentifierAction(itemId, 0);
    }

    /** The item view at an adapter position, once the list shows it. */
    static View row(final RecyclerView list, final int position) {
        final View[] found = new View[1];
        waitTrue("row " + position, new AppHost.Condition() {
            @Override
            public boolean met() {
                // Scrolling on every poll brings the position onto the screen so that a holder
                // exists; a position past the end never gets one and the wait fails.
                list.scrollToPosition(position);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                // The one-slot array carries the view out of the anonymous class.
                found[0] = holder == null ? null : holder.itemView;
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Taps the option of the screen's curtain list once a new list holding it is shown. */
    static void pick(Activity screen, final String label, Runnable open) {
        final RecyclerView options = (RecyclerView) screen.findViewById(R.id.lv_options);
        // Captured before open runs, because the screen installs a new adapter each time it shows
        // a list; if it reused the adapter, the wait would fail.
        final RecyclerView.Adapter<?> before = options.getAdapter();
        open.run();
        waitTrue("options", new AppHost.Condition() {
            @Override
            public boolean met() {
                return options.getAdapter() != null && options.getAdapter() != before;
            }
        });
        // The first row whose tv_text equals label exactly is tapped; idling the main looper then
        // runs work the tap posted.
        for (int i = 0; i < options.getAdapter().getItemCount(); i++) {
            TextView text = (TextView) row(options, i).findViewById(R.id.tv_text);
            if (label.equals(text.getText().toString())) {
                text.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    static Runnable click(Activity screen, int id) {
        // Searches the whole window, so the id is found anywhere on the screen.
        return click(screen.getWindow().getDecorView(), id);
    }

    static Runnable click(final View view, final int id) {
        // Defers the tap so that pick can note the old adapter before the list opens.
        return new Runnable() {
            @Override
            public void run() {
                view.findViewById(id).performClick();
            }
        };
    }

    /** Taps a text in the newest popup (option sheet row or button) once it shows it. */
    static void popup(final String text) {
        waitTrue("popup " + text, new AppHost.Condition() {
            @Override
            public boolean met() {
                PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                // With click false, tap only checks that the text is present, so polling has no
                // side effects.
                return window != null && window.isShowing() && tap(window.getContentView(), text, false);
            }
        });
        // The tap is done once the text is seen; the looper is then idled so the item's handler
        // finishes before the caller goes on.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search; with click false it returns true at the first match, and with click true
     * it returns what the click call reports.
     */
    private static boolean tap(View view, String text, boolean click) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    // A ListView is matched by String.valueOf of its adapter items and is not
                    // searched further, so a list with no match yields false.
                    return !click || list.performItemClick(null, i, i);
                }
            }
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Any TextView, buttons included, matches only on its exact whole text.
            return !click || view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text, click)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Types into a field as a user would: touch, focus, text. */
    static void type(EditText field, String text) {
        long now = System.currentTimeMillis();
        // Touching first at (1, 1), then focusing, setting and clearing focus fires the touch,
        // focus and text listeners in the order a user's typing would.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    static Dialog latestDialog() {
        // Only a showing support AlertDialog counts; other dialogs do not end the wait.
        waitTrue("dialog", new AppHost.Condition() {
            @Override
            public boolean met() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof AlertDialog && dialog.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static String dialogMessage(Dialog dialog) {
        // Reads the view with the platform message id; a dialog without a message makes this
        // throw.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A field of the stored plan of a dealer. */
    private String plan(String dealerId, String field) {
        // Reads one field of the plan whose dealerCompanyId matches, at call time.
        return Store.str(server.store().find("procurementPlans", "dealerCompanyId", dealerId), field);
    }

    @Test
    public void buyMenuRefusesSalesAndShowsDealersOrdersOnly() {
        // The sales login gets the menu screen with a refusal dialog; its positive button finishes
        // the screen.
        Activity sales = buyMenuAs("sales01");
        assertTrue(sales instanceof RefriBuyActivity);
        Dialog refusal = latestDialog();
        assertEquals("您没有权限查看此功能", dialogMessage(refusal));
        ((AlertDialog) refusal).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(sales.isFinishing());

        Activity dealer = buyMenu("dealer01");
        // A dealer sees no plan entry; its confirm entry opens the orders list.
        assertEquals(View.GONE, dealer.findViewById(R.id.clayout_buy_plan).getVisibility());
        dealer.findViewById(R.id.clayout_buy_confirm).performClick();
        assertTrue(AppHost.next(dealer) instanceof RefriOrdersActivity);

        Activity manager = buyMenuAs("sso01");
        // The manager sees the plan entry, which opens the plan list.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.clayout_buy_plan).getVisibility());
        manager.findViewById(R.id.clayout_buy_plan).performClick();
        assertTrue(AppHost.next(manager) instanceof RefriPlansActivity);
    }

    @Test
    public void planRejectedEditedAndResubmittedThenPassed() {
        Activity buy = buyMenuAs("sso01");
        buy.findViewById(R.id.clayout_buy_plan).performClick();
        final Activity plans = AppHost.next(buy);
        final RecyclerView list = (RecyclerView) plans.findViewById(R.id.irv_buy_plan);
        waitText(list, "张伟(服务商)");
        View first = row(list, 0);
        assertTrue(AppHost.texts(first).contains("北京乳品经销商"));
        // The plan count shows as the label resource followed by 20.
        assertEquals(plans.getString(R.string.dealer_plan_num) + "20",
                ((TextView) first.findViewById(R.id.tv_dealer_plan_num)).getText().toString());
        assertEquals("审核通过", ((TextView) row(list, 1).findViewById(R.id.tv_examine_state)).getText().toString());
        // A section closed in one row is open again once its holder is reused for another plan.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> rowsAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A holder created and bound outside the list can be bound to position 0, changed and
        // rebound to 1, as when the list recycles it.
        RecyclerView.ViewHolder reused = rowsAdapter.createViewHolder(list, 0);
        rowsAdapter.bindViewHolder(reused, 0);
        // Tapping iv_2 closes the section; after binding to the next plan, the section must be
        // visible again.
        reused.itemView.findViewById(R.id.iv_2).performClick();
        rowsAdapter.bindViewHolder(reused, 1);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.rlayou_gt).getVisibility());

        // Reject the submitted plan: its row then shows the state instead of the review action.
        first.findViewById(R.id.tv_look).performClick();
        popup("驳回");
        // Rejection sets the plan state to "1".
        waitTrue("rejected", new AppHost.Condition() {
            @Override
            public boolean met() {
                return "1".equals(plan("3001", "state"));
            }
        });
        waitText(list, "已驳回");
        // The rejected row no longer offers the review action.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_look).getVisibility());

        row(list, 0).findViewById(R.id.rlayout_buy_plan).performClick();
        Activity detail = AppHost.next(plans);
        assertEquals("已驳回", ((TextView) detail.findViewById(R.id.tv_examine_state)).getText().toString());
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.lv_detail);
        waitText(rows, "SC-240");
        assertTrue(AppHost.texts(row(rows, 1)).contains("澳柯玛"));
        // A rejected plan's detail offers revision.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_revice).getVisibility());

        detail.findViewById(R.id.iv_revice).performClick();
        final Activity edit = AppHost.next(detail);
        RecyclerView editRows = (RecyclerView) edit.findViewById(R.id.rv_buy_plans);
        View save = edit.findViewById(R.id.iv_save_submit);
        // Save is hidden until a field is changed; typing a number shows it.
        assertEquals(View.INVISIBLE, save.getVisibility());
        type((EditText) row(editRows, 1).findViewById(R.id.editText), "12");
        assertEquals(View.VISIBLE, save.getVisibility());
        pick(edit, "乡镇", click(edit, R.id.rlayout_market_type));
        save.performClick();
        // Saving resubmits the plan: the state returns to "0", the market type is stored as a
        // code, and row 1's count is 12.
        waitToast("修改成功");
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertEquals("0", plan("3001", "state"));
        assertEquals("2", plan("3001", "marketType"));
        assertEquals("12", Store.str(server.store().rows("procurementDetails", "dealerCompanyId", "3001").get(1), "num"));

        // A number changed after a save brings the save button back.
        type((EditText) row(editRows, 1).findViewById(R.id.editText), "15");
        assertEquals(View.VISIBLE, save.getVisibility());

        // The resubmitted plan is reviewed again: a pass approves it and ends its editing.
        final RecyclerView.Adapter<?> before = list.getAdapter();
        ((XRecyclerView) list).refresh();
        // A new adapter marks the finished refresh, after which the row shows the resubmitted
        // plan's review action.
        waitTrue("reloaded", new AppHost.Condition() {
            @Override
            public boolean met() {
                return list.getAdapter() != before;
            }
        });
        row(list, 0).findViewById(R.id.tv_look).performClick();
        popup("通过");
        waitTrue("passed", new AppHost.Condition() {
            @Override
            public boolean met() {
                // Passing sets the state to "8".
                return "8".equals(plan("3001", "state"));
            }
        });
        // The pass also records the reviewing user as lastUpdateUser.
        assertEquals("赵敏", plan("3001", "lastUpdateUser"));
        // The row text is updated after the store, so it is awaited separately.
        waitTrue("row passed", new AppHost.Condition() {
            @Override
            public boolean met() {
                return AppHost.texts(row(list, 0)).contains("审核通过");
            }
        });
        row(list, 0).findViewById(R.id.rlayout_buy_plan).performClick();
        // A passed plan's detail no longer offers revision.
        assertEquals(View.GONE, AppHost.next(plans).findViewById(R.id.iv_revice).getVisibility());
    }

    @Test
    public void newPlanForADealerIsAddedWithItsRows() {
        Activity buy = buyMenuAs("sso01");
        buy.findViewById(R.id.clayout_buy_plan).performClick();
        Activity plans = AppHost.next(buy);
        menu(plans, R.id.add);
        final Activity add = AppHost.next(plans);
        assertTrue(add instanceof RefriPlansModifyActivity);
        RecyclerView rows = (RecyclerView) add.findViewById(R.id.rv_buy_plans);

        add.findViewById(R.id.iv_save_submit).performClick();
        // Saving is refused until a dealer is chosen, and then again while the plan has no rows.
        waitToast("请选择经销商名称");
        pick(add, "朝阳冷饮批发部", click(add, R.id.rlayout_dealer_name));
        pick(add, "城市", click(add, R.id.rlayout_market_type));
        add.findViewById(R.id.iv_save_submit).performClick();
        waitToast("没有新增计划");

        // Each add tap adds a row; the row-1 view is fetched only after both taps.
        row(rows, 0).findViewById(R.id.tv_add).performClick();
        row(rows, 1).findViewById(R.id.tv_add).performClick();
        final View second = row(rows, 1);
        pick(add, "卧式冷柜", click(second, R.id.rlayout_throw_type));
        pick(add, "立式冷柜", click(row(rows, 0), R.id.rlayout_throw_type));
        row(rows, 0).findViewById(R.id.rlayout_product_type).performClick();
        // The product list needs a supplier first, so tapping it before one is chosen gives a
        // toast.
        waitToast("请选择供应商");
        pick(add, "澳柯玛", click(row(rows, 0), R.id.rlayout_supplier));
        pick(add, "SC-240", click(row(rows, 0), R.id.rlayout_product_type));
        type((EditText) row(rows, 0).findViewById(R.id.editText), "6");

        // Delete the second row: only the first is submitted.
        row(rows, 1).findViewById(R.id.tv_delect).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion that the dialog's button posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Two items remain after the delete, and the store check below finds one detail row.
        assertEquals(2, rows.getAdapter().getItemCount());
        add.findViewById(R.id.iv_save_submit).performClick();
        waitToast("新增成功");

        // The new plan is stored with state "0", the manager's user id and the dealer's name.
        assertEquals("0", plan("3003", "state"));
        assertEquals("1004", plan("3003", "userId"));
        assertEquals("朝阳冷饮批发部", plan("3003", "agencyName"));
        List<JsonObject> details = server.store().rows("procurementDetails", "dealerCompanyId", "3003");
        assertEquals(1, details.size());
        // Row 0's later choice of type is what is stored, as code "2"; the manufacturer is stored
        // as a key, not as its shown name.
        assertEquals("2", Store.str(details.get(0), "attributes"));
        assertEquals("aucma", Store.str(details.get(0), "manufacturer"));
        assertEquals("SC-240", Store.str(details.get(0), "productModel"));
        assertEquals("6", Store.str(details.get(0), "num"));
    }
}
