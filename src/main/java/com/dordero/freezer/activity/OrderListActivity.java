/*
 * Shows a paged list of the saved user's orders, asking getOrderList for type 1, 10 rows at a
 * time. The XRecyclerView drives the paging: initData calls refresh(), which runs onRefresh
 * through the LoadingListener set in initView, and scrolling to the end runs onLoadMore. onRefresh
 * resets pageNum to 1 and builds a new OrderListAdapter. onLoadMore appends the next page to
 * beanList's list and calls notifyDataSetChanged, which relies on the adapter holding that same
 * list.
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
import com.dordero.freezer.adapter.OrderListAdapter;
import com.dordero.freezer.bean.OrderListBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

public class OrderListActivity extends BaseMNActivity implements XRecyclerView.LoadingListener {

    public OrderListBean beanList;
    private XRecyclerView mXrvOderLsit;
    /**
     * Rows per page. It is sent to the server and is also used to decide when there is no more
     * data.
     */
    private static final int pagetxSize = 10;
    private OrderListAdapter adapter;
    /**
     * A 1-based page counter. onLoadMore raises it before each request, and its error path lowers
     * it again.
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
        // refresh() is only useful because initView has already registered this activity as the
        // LoadingListener.
        mXrvOderLsit.refresh();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mXrvOderLsit = (XRecyclerView) findViewById(R.id.xrv_oder_lsit);
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(getString(R.string.order_list));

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
        // The second argument, 1, selects this screen's order type; OrderReceiverActivity sends 3
        // to the same endpoint.
        Subscription subscribe = NetWorkManager.getAPIService()
                .getOrderList(FreezerApplication.getSavedUser().getId(), 1, pageNum, pagetxSize)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBeans) {

                        beanList = orderListBeans;
                        adapter = new OrderListAdapter(OrderListActivity.this,
                                orderListBeans.getList(), R.layout.item_orders_list);
                        mXrvOderLsit.setAdapter(adapter);
                        mXrvOderLsit.refreshComplete();
                        // If fewer rows are held than pageNum full pages, the last page was short
                        // and loading stops. For example, page 1 returning 7 rows gives 7 < 10, so
                        // there is no more. Returning 10 rows lets page 2 load, and if page 2 then
                        // returns 0 rows, 10 < 20 stops it.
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
                        mXrvOderLsit.refreshComplete();
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    public void onLoadMore() {

        Subscription subscribe = NetWorkManager.getAPIService()
                .getOrderList(FreezerApplication.getSavedUser().getId(), 1, ++pageNum, pagetxSize)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<OrderListBean>() {
                    @Override
                    public void call(OrderListBean orderListBeans) {
                        // New rows go into the list kept from the last refresh, so a load-more
                        // that finishes before any refresh has set beanList would have nowhere to
                        // put its rows.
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
                        // The failed page number is taken back, so the next onLoadMore asks for
                        // the same page again.
                        pageNum--;
                        mXrvOderLsit.loadMoreComplete();
                    }
                });
        addSubscription(subscribe);
    }
}
