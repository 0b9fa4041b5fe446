/*
 * Shows one procurement plan: header fields come from the plan passed in the intent, and its
 * detail rows load from the network page by page. Pull-to-refresh reloads page 1 and builds a new
 * adapter on that response's list. Load-more fetches the next page and appends its rows to the
 * list held in detailBean. initView must run before initData, because initData writes into the
 * views and then starts the first refresh. The revise icon opens the modify screen only after a
 * refresh has succeeded, and every request's subscription is added to msubscription.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.RefriPlanDetailsAdapter;
import com.dordero.freezer.bean.ProcurementDetailBean;
import com.dordero.freezer.bean.RefriPlanBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.utils.BusinessUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Description:采购计划的详情
 */

public class RefriPlanDetailsActivity extends BaseMNActivity implements View.OnClickListener,XRecyclerView.LoadingListener {

    /**
     * Intent extra key for the RefriPlanBean.ListBean this screen shows. The same key is used when
     * passing the plan on to RefriPlansModifyActivity, and by RefriPlansActivity when it opens
     * this screen.
     */
    public static final String BUYPLAN = "BUYPLAN";
    private Toolbar mToolbar;
    private ImageView mIv1;
    private TextView mTvExamineState;
    private TextView mTvDealerId;
    private TextView mTvDealerName;
    private TextView mTvDealerPlanNum;
    private TextView mTvDealerConfirmNum;
    private TextView mTvDealerPeople;
    private TextView mTvDealerTime;
    private RelativeLayout mRlayoutBuyPlan;
    private XRecyclerView mLvDetail;
    private Map<Object ,Object> parameters = new HashMap<>();
    /**
     * 1-based page last requested. onRefresh resets it to 1, onLoadMore increments it before
     * asking, and a failed load-more steps it back.
     */
    private int pageNum = 1;
    private int pageSize =10;
    /**
     * Null until the first refresh succeeds. It holds the page-1 response, whose list later pages
     * are appended to, and it is what the revise tap passes to the modify screen.
     */
    private ProcurementDetailBean detailBean;
    private RefriPlanDetailsAdapter adapter;
    private RefriPlanBean.ListBean listBean;
    private ImageView iv_revice;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refri_plan_details);
        initView();
        initData();
    }

    private void initData() {
        listBean = (RefriPlanBean.ListBean) getIntent().getSerializableExtra(BUYPLAN);
        // append adds each value after whatever text the layout already gave the view, rather than
        // replacing it.
        mTvDealerId.append(listBean.getAgencyId());
        mTvDealerName.append(listBean.getAgencyName());
        mTvDealerPlanNum.append(String.valueOf(listBean.getTotalPlanPurchase()));
        mTvDealerConfirmNum.append(String.valueOf(listBean.getProcured()));
        mTvDealerPeople.append(listBean.getLastUpdateUser());
        mTvDealerTime.append(listBean.getLastUpdateTime());
        // The state label depends on the plan state and on the saved user's isBinPing flag. The
        // colour depends on the state alone.
        mTvExamineState.setText(BusinessUtil.getStateDes(listBean.getState(),FreezerApplication.getSavedUser().isBinPing()));
        mTvExamineState.setTextColor(BusinessUtil.getStateColor(this,listBean.getState()));
        // The revise icon is made visible only for states 0 and 1; for other states it keeps the
        // visibility the layout gave it.
        if (listBean.getState() == 1||listBean.getState() == 0){
            iv_revice.setVisibility(View.VISIBLE);
        }
        // Starts a pull-to-refresh, which reaches onRefresh through the listener set in initView
        // and loads page 1.
        mLvDetail.refresh();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        mTvExamineState = (TextView) findViewById(R.id.tv_examine_state);
        mTvDealerId = (TextView) findViewById(R.id.tv_dealer_id);
        mTvDealerName = (TextView) findViewById(R.id.tv_dealer_name);
        mTvDealerPlanNum = (TextView) findViewById(R.id.tv_dealer_plan_num);
        mTvDealerConfirmNum = (TextView) findViewById(R.id.tv_dealer_confirm_num);
        mTvDealerPeople = (TextView) findViewById(R.id.tv_dealer_people);
        mTvDealerTime = (TextView) findViewById(R.id.tv_dealer_time);
        mRlayoutBuyPlan = (RelativeLayout) findViewById(R.id.rlayout_buy_plan);
        mLvDetail = (XRecyclerView) findViewById(R.id.lv_detail);
        iv_revice = (ImageView) findViewById(R.id.iv_revice);
        iv_revice.setOnClickListener(this);
        mLvDetail.setLayoutManager(new LinearLayoutManager(this));
        mLvDetail.setItemAnimator(new DefaultItemAnimator());
        // Both gestures are enabled, and this activity handles them through onRefresh and
        // onLoadMore.
        mLvDetail.setLoadingMoreEnabled(true);
        mLvDetail.setPullRefreshEnabled(true);
        mLvDetail.setLoadingListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_revice:
                // A tap before the first successful load does nothing, since there is no detail
                // bean to hand over yet.
                if (detailBean!=null){
                     Intent intent = new Intent(this, RefriPlansModifyActivity.class);
                    intent.putExtra(RefriPlansModifyActivity.DETAILBEAN,detailBean);
                    intent.putExtra(BUYPLAN,listBean);
                    startActivity(intent);
                }
                break;

        }
    }

    @Override
    public void onRefresh() {
        pageNum =1;
        Subscription subscribe = NetWorkManager.getAPIService().getProcurementDetailBean(FreezerApplication.getSavedUser().getId(),listBean.getDealerCompanyId(),pageNum,pageSize)
                .compose(ResponseTransformer.<ProcurementDetailBean>handleResult())
                .compose(SchedulerProvider.<ProcurementDetailBean>applySchedulers())
                .subscribe(new Action1<ProcurementDetailBean>() {
                    @Override
                    public void call(ProcurementDetailBean procurementDetailBean) {
                        detailBean = procurementDetailBean;
                        adapter = new RefriPlanDetailsAdapter(RefriPlanDetailsActivity.this,detailBean.getList(),R.layout.item_buy_plan_detail);
                        mLvDetail.setAdapter(adapter);
                        mLvDetail.refreshComplete();
                        // A page shorter than pageSize means the server has no more rows. For
                        // example, 7 rows on page 1 gives 7 < 1*10, so load-more is switched off.
                        if (adapter.getDataList().size()<pageNum*pageSize){
                            mLvDetail.setNoMore(true);
                        }else {
                            mLvDetail.setNoMore(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        mLvDetail.refreshComplete();
                    }
                });
        msubscription.add(subscribe);
    }

    @Override
    public void onLoadMore() {
        // pageNum is incremented before the request, so the first load-more after a refresh asks
        // for page 2.
        Subscription subscribe = NetWorkManager.getAPIService().getProcurementDetailBean(FreezerApplication.getSavedUser().getId(), listBean.getDealerCompanyId(), ++pageNum, pageSize)
                .compose(SchedulerProvider.<ProcurementDetailBean>applySchedulers())
                .compose(ResponseTransformer.<ProcurementDetailBean>handleResult())
                .subscribe(new Action1<ProcurementDetailBean>() {
                    @Override
                    public void call(ProcurementDetailBean procurementDetailBean) {
                        // New rows are appended to the list from the page-1 response, and the
                        // adapter is then told its data changed.
                        detailBean.getList().addAll(procurementDetailBean.getList());
                        adapter.notifyDataSetChanged();
                        mLvDetail.loadMoreComplete();
                        // For example, page 1 with 10 rows plus page 2 with 4 rows gives 14 <
                        // 2*10, so no further pages are requested.
                        if (adapter.getDataList().size()<pageNum*pageSize){
                            mLvDetail.setNoMore(true);
                        }else {
                            mLvDetail.setNoMore(false);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                        // Undoes the increment, so the next load-more asks for the same page
                        // again.
                        pageNum--;
                        mLvDetail.loadMoreComplete();
                    }
                });
        msubscription.add(subscribe);
    }
}
