/*
 * Lists the current user's procurement orders in a pull-to-refresh, load-more list, fetched from
 * the API ten at a time. Refresh resets pageNum to 1 and builds a new adapter. Load-more advances
 * pageNum and appends to that adapter's list, so it relies on a refresh having succeeded first.
 * Both decide "no more data" by comparing the row count with pageNum times the page size. Tapping
 * a row opens its details, and the toolbar's add item opens the new-order screen.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.OnRVItemClickListener;
import com.dordero.freezer.adapter.RefriOrdersAdapter;
import com.dordero.freezer.bean.ProcurementOrderBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @描述 订单
 */
public class RefriOrdersActivity extends BaseMNActivity implements XRecyclerView.LoadingListener, OnRVItemClickListener {
    int selectpotion;
    private Toolbar mToolbar;
    private XRecyclerView mRvBuyPlans;

    //网络请求参数
    private int pageNum = 1;
    /**
     * Serves as both the request page size and the unit of the no-more threshold.
     */
    private static final int pagetxSize = 10;

    private RefriOrdersAdapter adapter;
    /**
     * Holds the last response from a refresh; load-more does not update it.
     */
    private ProcurementOrderBean orderBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refri_orders);
        initView();
        initData();
    }

    /**
     * XRecyclerView.refresh() calls the registered loading listener's onRefresh, so the first page
     * loads through the same path as a pull. It therefore must run after initView sets the
     * listener.
     */
    private void initData() {
        //订单列表获取
        mRvBuyPlans.refresh();
    }

    private void initView() {

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mRvBuyPlans = (XRecyclerView) findViewById(R.id.rv_buy_plans);

        mRvBuyPlans.setLoadingListener(this);
        mRvBuyPlans.setPullRefreshEnabled(true);
        mRvBuyPlans.setLoadingMoreEnabled(true);
        mRvBuyPlans.setLayoutManager(new LinearLayoutManager(this));
        mRvBuyPlans.setItemAnimator(new DefaultItemAnimator());

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mToolbar.inflateMenu(R.menu.add);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add:
                        Intent intent = new Intent(RefriOrdersActivity.this, NewOrdersActivity.class);
                        startActivity(intent);
                        break;
                }
                // Returns false even when the add item was handled.
                return false;
            }
        });
    }

    /**
     * Brought back (SINGLE_TOP) after a new order is submitted: reloads so the new order shows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from page 1, so the order list is rebuilt from the first page.
        mRvBuyPlans.refresh();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reset before the request so the no-more check below uses page 1.
        pageNum = 1;
        Subscription subscribe = NetWorkManager.getAPIService().getProcurementOrder(FreezerApplication.getUser().getId(), pageNum, pagetxSize)
                .compose(ResponseTransformer.<ProcurementOrderBean>handleResult())
                .compose(SchedulerProvider.<ProcurementOrderBean>applySchedulers())
                .subscribe(new Action1<ProcurementOrderBean>() {
                    @Override
                    public void call(ProcurementOrderBean bean) {
                        orderBean = bean;
                        // A fresh adapter per refresh replaces all rows that earlier load-more
                        // calls appended.
                        adapter = new RefriOrdersAdapter(RefriOrdersActivity.this, bean.getList(), R.layout.item_refri_orders);
                        adapter.setListener(RefriOrdersActivity.this);
                        mRvBuyPlans.setAdapter(adapter);

                        mRvBuyPlans.refreshComplete();
                        // Example: a first page of 7 rows gives 7 < 1 × 10, so loading more is
                        // turned off. A full page of 10 leaves it on.
                        if (adapter.getDataList().size() < (pageNum * pagetxSize)) {
                            //没有更多数据
                            mRvBuyPlans.setNoMore(true);
                        } else {
                            mRvBuyPlans.setNoMore(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mRvBuyPlans.refreshComplete();
                        showShortToast(throwable.getMessage());
                    }

                });
        addSubscription(subscribe);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // pageNum is incremented before the request is sent. adapter must already exist, so a
        // successful refresh has to precede this call.
        NetWorkManager.getAPIService().getProcurementOrder(FreezerApplication.getUser().getId(), ++pageNum, pagetxSize)
                .compose(ResponseTransformer.<ProcurementOrderBean>handleResult())
                .compose(SchedulerProvider.<ProcurementOrderBean>applySchedulers())
                .subscribe(new Action1<ProcurementOrderBean>() {
                    @Override
                    public void call(ProcurementOrderBean bean) {
                        adapter.getDataList().addAll(bean.getList());
                        adapter.notifyDataSetChanged();

                        mRvBuyPlans.loadMoreComplete();
                        // The count covers all loaded rows, not just this page. Example: two full
                        // pages plus 4 rows gives 24 < 3 × 10, so no more. setNoMore(false) is
                        // never called here, so once set, only a refresh clears it.
                        if (adapter.getDataList().size() < (pageNum * pagetxSize)) {
                            //没有更多数据
                            mRvBuyPlans.setNoMore(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mRvBuyPlans.loadMoreComplete();
                        showShortToast(throwable.getMessage());
                    }
                });
    }


    @Override
    public void OnItemClick(View view, int position) {
        // Only clicks on the rlayout_buy_plan view open a detail screen; other view ids are
        // ignored.
        switch (view.getId()) {
            case R.id.rlayout_buy_plan:
                // position indexes the adapter's data list directly.
                ProcurementOrderBean.ListBean bean = adapter.getDataList().get(position);
                Intent intent = new Intent(this, RefriOrdersDetailsActivity.class);
                // The order is sent under the key constant that RefriOrdersDetailsActivity
                // declares.
                intent.putExtra(RefriOrdersDetailsActivity.ProcurementOrderItemBean, bean);
                startActivity(intent);
                break;
        }
    }
}
