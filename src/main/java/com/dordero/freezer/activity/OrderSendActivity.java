/*
 * Shows the saved user's orders as a paged list in an XRecyclerView, always requesting with the
 * fixed argument 2 alongside the user id. onCreate builds the views and calls refresh on the list,
 * and the list's callbacks drive onRefresh and onLoadMore. Both methods share pageNum, beanList
 * and adapter. A refresh starts over at page 1 with a new adapter. A load-more appends the next
 * page to beanList's list. After each response the no-more flag is set by comparing the loaded
 * count with pageNum times the page size.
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
import com.dordero.freezer.adapter.OrderSendAdapter;
import com.dordero.freezer.bean.OrderListBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

public class OrderSendActivity extends BaseMNActivity implements XRecyclerView.LoadingListener {

    /**
     * Page size sent with every request and used as the multiplier in the no-more check.
     */
    private static final int pagetxSize = 10;
    private XRecyclerView mXrvOderLsit;
    private OrderSendAdapter adapter;
    public OrderListBean beanList;
    /**
     * Number of the last page requested, starting at 1; onRefresh resets it and onLoadMore
     * advances it.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initView();
        initData();
    }

    private void initData() {
        // initView must run first so the list view exists and has its loading listener when the
        // first load starts.
        mXrvOderLsit.refresh();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mXrvOderLsit = (XRecyclerView) findViewById(R.id.xrv_oder_lsit);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.order_send));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mXrvOderLsit.setLoadingListener(this);
        mXrvOderLsit.setLayoutManager(new LinearLayoutManager(this));
        mXrvOderLsit.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onRefresh() {
        // Reset so the request asks for the first page and the no-more check below compares
        // against one page's worth.
        pageNum = 1;
        Subscription subscribe = NetWorkManager.getAPIService().getOrderList(FreezerApplication.getSavedUser().getId(), 2, pageNum, pagetxSize)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBean) {
                        beanList = orderListBean;
                        // A new adapter replaces whatever was shown, so a refresh discards earlier
                        // pages; beanList keeps this response for load-more to append to.
                        adapter = new OrderSendAdapter(OrderSendActivity.this, orderListBean.getList(), R.layout.item_orders_send);
                        mXrvOderLsit.setAdapter(adapter);
                        mXrvOderLsit.refreshComplete();
                        // A short page means there is nothing further: page 1 with 7 items gives 7
                        // < 10, so load-more is turned off; exactly 10 leaves it on.
                        if (adapter.getDataList().size() < (pageNum * pagetxSize)) {
                            mXrvOderLsit.setNoMore(true);
                        } else {
                            mXrvOderLsit.setNoMore(false);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        mXrvOderLsit.refreshComplete();
                    }
                });

        addSubscription(subscribe);
    }

    @Override
    public void onLoadMore() {
        // The pre-increment requests the page after the last one loaded. A failed request steps
        // pageNum back, so the next load-more asks for the same page again.
        Subscription subscribe = NetWorkManager.getAPIService().getOrderList(FreezerApplication.getSavedUser().getId(), 2, ++pageNum, pagetxSize)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBeans) {
                        // Appends into the list held by beanList and then redraws the adapter, so
                        // this relies on onRefresh having succeeded first, since only it sets
                        // beanList and adapter.
                        beanList.getList().addAll(orderListBeans.getList());
                        adapter.notifyDataSetChanged();
                        mXrvOderLsit.loadMoreComplete();
                        // Same check, scaled by the page count: after page 2, 10 + 4 = 14 < 20
                        // stops further loads, while 20 keeps load-more enabled.
                        if (adapter.getDataList().size() < (pageNum * pagetxSize)) {
                            mXrvOderLsit.setNoMore(true);
                        } else {
                            mXrvOderLsit.setNoMore(false);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        pageNum--;
                        mXrvOderLsit.loadMoreComplete();
                    }
                });

        addSubscription(subscribe);
    }
}
