/*
 * Menu screen for order management: four text entries, each opening its own order screen from
 * onClick. initView wires every entry and the back navigation first. initData then checks the
 * saved user's groupId, and for "salesMan" shows a no-permission dialog whose cancel listener
 * finishes the activity.
 */
package com.dordero.freezer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;

public class OrderManagerActivity extends BaseMNActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTvOrderList;
    private TextView mTvOrderSend;
    private TextView mTvOrderReceiver;
    private TextView mTvOrderSupplierInventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);

        initView();
        initData();
    }

    private void initData() {
        // getGroupId is called on the saved user and equals is called on its result, so both must
        // be non-null here.
        String groupId = FreezerApplication.getSavedUser().getGroupId();
        // Only the exact value "salesMan" is refused; any other group id leaves the menu open with
        // nothing shown.
        if (groupId.equals("salesMan")) {
            // The activity closes only when the dialog is cancelled, not as soon as it is shown.
            showDialogMeg("您没有权限查看此功能",
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
        }

    }
    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTvOrderList = (TextView) findViewById(R.id.tv_order_list);
        mTvOrderList.setOnClickListener(this);
        mTvOrderSend = (TextView) findViewById(R.id.tv_order_send);
        mTvOrderSend.setOnClickListener(this);
        mTvOrderReceiver = (TextView) findViewById(R.id.tv_order_receiver);
        mTvOrderReceiver.setOnClickListener(this);
        mTvOrderSupplierInventory = (TextView) findViewById(R.id.tv_order_supplier_inventory);
        mTvOrderSupplierInventory.setOnClickListener(this);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each of the four registered views maps to one screen. Any other id falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.tv_order_list:
                startActivity(OrderListActivity.class);
                break;
            case R.id.tv_order_send:
                startActivity(OrderSendActivity.class);
                break;
            case R.id.tv_order_receiver:
                startActivity(OrderReceiverActivity.class);
                break;
            case R.id.tv_order_supplier_inventory:
                startActivity(OrderSupplierInventoryActivity.class);
                break;
        }
    }
}
