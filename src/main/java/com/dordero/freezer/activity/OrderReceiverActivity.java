/*
 * Shows a paged list of the saved user's orders for receiving, asking getOrderList for type 3, 10
 * rows at a time, in OrderReceiverAdapter rows. The XRecyclerView calls onRefresh and onLoadMore
 * through the LoadingListener registered in initView, and initData starts the first load with
 * refresh(). onRefresh resets pageNum to 1 and replaces the adapter. onLoadMore appends the next
 * page to beanList's list and calls notifyDataSetChanged, relying on the adapter having been built
 * on that same list.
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
import com.dordero.freezer.adapter.OrderReceiverAdapter;
import com.dordero.freezer.bean.OrderListBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

public class OrderReceiverActivity extends BaseMNActivity implements XRecyclerView.LoadingListener {

    public OrderListBean beanList;
    private XRecyclerView mXrvOderLsit;
    /**
     * Rows per page. It is sent with each request and is used in the no-more check.
     */
    private static final int pagetxSize = 10;
    private OrderReceiverAdapter adapter;
    /**
     * A 1-based page number. It is raised before each load-more request and lowered again if that
     * request fails.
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
        // This must come after initView, because refresh() reaches onRefresh only through the
        // listener set there.
        mXrvOderLsit.refresh();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mXrvOderLsit = (XRecyclerView) findViewById(R.id.xrv_oder_lsit);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.order_receiver));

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
        pageNum = 1;
        Subscription subscribe = NetWorkManager.getAPIService()
                .getOrderList(FreezerApplication.getSavedUser().getId(), 3, pageNum, pagetxSize)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBeans) {
                        beanList = orderListBeans;
                        adapter = new OrderReceiverAdapter(OrderReceiverActivity.this,
                                orderListBeans.getList(), R.layout.item_orders_receiver);
                        mXrvOderLsit.setAdapter(adapter);
                        mXrvOderLsit.refreshComplete();
                        // Loading stops when the rows held are fewer than pageNum times 10. For
                        // example, a first page of 4 rows gives 4 < 10, so there is no more. A
                        // full first page of 10 allows page 2, and a second page of 6 gives 16 <
                        // 20, so loading then stops.
                        if (adapter.getDataList().size() < pageNum * pagetxSize) {
                            mXrvOderLsit.setNoMore(true);
                        } else {
                            mXrvOderLsit.setNoMore(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        // Even on failure the refresh header has to be closed, or the list stays
                        // in its refreshing state.
                        mXrvOderLsit.refreshComplete();
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    public void onLoadMore() {
        Subscription subscribe = NetWorkManager.getAPIService()
                .getOrderList(FreezerApplication.getSavedUser().getId(), 3, ++pageNum, pagetxSize)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBeans) {
                        // New rows are added to the list from the last refresh instead of a new
                        // adapter being created, so the rows already shown stay in place.
                        beanList.getList().addAll(orderListBeans.getList());
                        adapter.notifyDataSetChanged();
                        mXrvOderLsit.loadMoreComplete();
                        if (adapter.getDataList().size() < pageNum * pagetxSize) {
                            mXrvOderLsit.setNoMore(true);
                        } else {
                            mXrvOderLsit.setNoMore(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        // Without this decrement a failed page would be skipped, since the next
                        // onLoadMore increments again before sending the request.
                        pageNum--;
                        mXrvOderLsit.loadMoreComplete();
                    }
                });
        addSubscription(subscribe);
    }
}
