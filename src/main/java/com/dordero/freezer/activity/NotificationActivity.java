/*
 * Lists the saved user's important notifications and opens the screen that matches a tapped
 * notification's message type. initView sets up the XRecyclerView with pull-refresh and load-more
 * both switched off, and initData then calls onRefresh once. onRefresh fetches the whole list,
 * keeps it in notificationBean, and installs a new AlarmAdapter that reports taps to onItemClick.
 * onItemClick reads the stored list, so taps can only happen after a load has succeeded.
 */
package com.dordero.freezer.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.AlarmAdapter;
import com.dordero.freezer.bean.NotificationListBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Description : 通知管理页面
 */
public class NotificationActivity extends BaseMNActivity implements AlarmAdapter.OnItemClickListener {


    private XRecyclerView mXrvOderLsit;
    /**
     * A new adapter is created on every successful onRefresh; the list never keeps its old one.
     */
    private AlarmAdapter adapter;
    /**
     * 消息通知消息
     */
    public NotificationListBean notificationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        initView();
        initData();
    }


    private void initData() {
        onRefresh();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mXrvOderLsit = (XRecyclerView) findViewById(R.id.xrv_oder_lsit);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mXrvOderLsit.setLayoutManager(new LinearLayoutManager(this));
        mXrvOderLsit.setItemAnimator(new DefaultItemAnimator());

        // Both gestures are off and no LoadingListener is set, so nothing in this class calls
        // onRefresh again after initData.
        mXrvOderLsit.setLoadingMoreEnabled(false);
        mXrvOderLsit.setPullRefreshEnabled(false);
    }


    /**
     * Not a LoadingListener callback here. It loads the whole list in one request, with no page
     * arguments.
     */
    public void onRefresh() {
        // Here the scheduler transformer is applied before handleResult, and no progress
        // transformer is used.
        Subscription subscribe = NetWorkManager.getAPIService()
                .getImportantNotificationList(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .subscribe(new Action1<NotificationListBean>() {
                    @Override
                    public void call(NotificationListBean listBean) {
                        notificationBean = listBean;
                        adapter = new AlarmAdapter(NotificationActivity.this, notificationBean.getList());
                        adapter.setListener(NotificationActivity.this);
                        // Replacing the adapter discards the previous rows, so each refresh shows
                        // only the latest server list.
                        mXrvOderLsit.setAdapter(adapter);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the previous adapter, if there is one, stays in place and
                        // only a toast is shown.
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * 消息管理点击事件
     */
    @Override
    public void onItemClick(int pos) {
          // The checks run in this order and use contains, so the first match wins. For example, a
          // type containing both "采购规划" and "发货" opens RefriPlansActivity. A type that matches
          // none of the five shows the "数据异常" toast.
          if (notificationBean.getList().get(pos).getMsgType().contains("采购规划")){       //跳转到采购规划
             startActivity(RefriPlansActivity.class);
          }else if (notificationBean.getList().get(pos).getMsgType().contains("采购下单")){    //跳转到采购下单
             startActivity(RefriOrdersActivity.class);
          }else if (notificationBean.getList().get(pos).getMsgType().contains("积分兑换")){     //跳转到积分兑换
             startActivity(MyPointsListActivity.class);
          }else if (notificationBean.getList().get(pos).getMsgType().contains("发货")){
             startActivity(OrderSendActivity.class);
          }else if (notificationBean.getList().get(pos).getMsgType().contains("签收")){
            startActivity(OrderReceiverActivity.class);
        }else {
            showShortToast("数据异常");
        }
    }
}
