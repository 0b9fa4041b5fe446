/*
 * Shows the saved user's inventory list in an XRecyclerView, fetched in a single unpaged request.
 * onCreate builds the views and calls refresh, and each refresh replaces listBean and the adapter
 * with the new response. Load-more is switched off, so only pull-to-refresh reloads the data.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.OrderSupplierInventoryAdapter;
import com.dordero.freezer.bean.InventoryListBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

public class OrderSupplierInventoryActivity extends BaseMNActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView mXrvOderLsit;
    private OrderSupplierInventoryAdapter adapter;
    /**
     * Holds the most recent successful response; it is overwritten on every refresh.
     */
    public InventoryListBean listBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        initData();
    }

    private void initData() {
        // Depends on initView having found the list and set this activity as its loading listener.
        mXrvOderLsit.refresh();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mXrvOderLsit = (XRecyclerView) findViewById(R.id.xrv_oder_lsit);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.order_supplier_inventory));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mXrvOderLsit.setLoadingListener(this);
        mXrvOderLsit.setLayoutManager(new LinearLayoutManager(this));
        mXrvOderLsit.setItemAnimator(new DefaultItemAnimator());

        // The inventory request carries only the user id and no page or size, so the whole list
        // arrives at once and load-more is disabled.
        mXrvOderLsit.setLoadingMoreEnabled(false);
    }

    @Override
    public void onRefresh() {
        Subscription subscribe = NetWorkManager.getAPIService().getInventoryList(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<InventoryListBean>() {
                    @Override
                    public void call(InventoryListBean inventoryListBean) {
                        listBean = inventoryListBean;
                        // Each successful refresh builds a fresh adapter over the new list instead
                        // of updating the old one.
                        adapter = new OrderSupplierInventoryAdapter(OrderSupplierInventoryActivity.this,
                                listBean.getList(), R.layout.item_order_supplier_inventory);
                        mXrvOderLsit.setAdapter(adapter);
                        mXrvOderLsit.refreshComplete();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        // The refresh indicator is stopped on failure too, otherwise it would stay
                        // visible and the list could not be pulled again.
                        mXrvOderLsit.refreshComplete();
                    }
                });

        addSubscription(subscribe);
    }

    /**
     * Left empty because load-more is disabled in initView.
     */
    @Override
    public void onLoadMore() {

    }
}
