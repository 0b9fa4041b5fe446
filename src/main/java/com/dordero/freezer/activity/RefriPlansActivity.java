/*
 * Lists the user's procurement plans page by page. Each page is fetched by posting form parameters
 * through ParseStringProtocol and parsing the returned JSON with Gson. Page 1 replaces the stored
 * bean and adapter, while later pages append to the stored list. Tapping a row opens
 * RefriPlanDetailsActivity with that plan. Tapping its look button opens a bottom sheet to approve
 * or reject the plan, which sends a review request and then reloads the list. Users in the
 * "areaAssets" group also get an add menu that opens the modify screen.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.RefriPlansAdapter;
import com.dordero.freezer.bean.RefriPlanBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.view.BottomOptionView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Description:采购计划
 */

public class RefriPlansActivity extends BaseMNActivity implements RefriPlansAdapter.OnItemClickListener, XRecyclerView.LoadingListener, Toolbar.OnMenuItemClickListener {

    private XRecyclerView mIrv_buy_plan;
    private RefriPlansAdapter adapter;
    /**
     * Bound to the getProcurementPlan endpoint in initdata. It must exist before the first refresh
     * calls getdata.
     */
    private ParseStringProtocol parseStringProtocol;
    /**
     * The field tracks the last page requested. getdata's parameter of the same name shadows it
     * inside its callbacks.
     */
    private int pageNum = 1;
    private RefriPlanBean refriPlanBean;
    private static final int pageSize = 10;
    /**
     * A single map is reused for every request, and each getdata call overwrites the same three
     * keys.
     */
    Map<String, String> parameters = new HashMap<>();
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refri_plans);
        initView();
        initdata();
    }

    /**
     * 初始化数据解析器
     */
    private void initdata() {
        parseStringProtocol = new ParseStringProtocol(this,
                ChannelUtil.getHost(this) + "service/remoting/procurement/getProcurementPlan/");
        // Triggers onRefresh, and so getdata(1). It has to come after the protocol is created on
        // the line above.
        mIrv_buy_plan.refresh();

    }

    /**
     * 获取数据
     *
     * @param pageNum
     */
    private void getdata(final int pageNum) {
        parameters.put("userId", FreezerApplication.getSavedUser().getId());
        parameters.put("pageNum", pageNum + "");
        // Sent as a literal string that matches the pageSize constant used in the no-more check.
        parameters.put("pageSize", "10");
        parseStringProtocol.postData(parameters, new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                try {
                    RefriPlanBean bean = new Gson().fromJson(data.json, RefriPlanBean.class);
                    // pageNum here is the final parameter captured when the request was sent, not
                    // the field, so a late reply is still handled as the page it asked for.
                    if (pageNum == 1) {
                        mIrv_buy_plan.refreshComplete();
                        refriPlanBean = bean;
                        adapter = new RefriPlansAdapter(RefriPlansActivity.this, refriPlanBean.getList());
                        adapter.setOnItemClickListener(RefriPlansActivity.this);
                        mIrv_buy_plan.setAdapter(adapter);
                    } else {
                        refriPlanBean.getList().addAll(bean.getList());
                        adapter.notifyDataSetChanged();
                        mIrv_buy_plan.loadMoreComplete();
                    }
                    // For example, pages 1 and 2 returning 10 + 3 rows gives 13 < 2*10, so
                    // load-more is switched off.
                    if (refriPlanBean.getList().size() < pageNum * pageSize) {
                        mIrv_buy_plan.setNoMore(true);
                    } else {
                        mIrv_buy_plan.setNoMore(false);
                    }
                } catch (JsonSyntaxException e) {
                    showShortToast("服务器数据异常");
                }
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // Stops whichever indicator matches the request, refresh for page 1 and load-more
                // otherwise. A failed load-more steps pageNum back, so the same page is asked again.
                if (pageNum == 1) {
                    mIrv_buy_plan.refreshComplete();
                } else {
                    RefriPlansActivity.this.pageNum--;
                    mIrv_buy_plan.loadMoreComplete();
                }
                showShortToast(errorModel.getMsg());

            }

            @Override
            public void onStart() {

            }
        });
    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The add menu appears only when the saved user's group id is "areaAssets"; both branches
        // check the same thing, whatever isBinPing returns.
        if (FreezerApplication.getSavedUser().isBinPing()) {
            if (FreezerApplication.getSavedUser().getGroupId().equals("areaAssets")) {
                toolbar.inflateMenu(R.menu.add);
                toolbar.setOnMenuItemClickListener(this);
            }
        } else {
            if (FreezerApplication.getSavedUser().getGroupId().equals("areaAssets")) {
                toolbar.inflateMenu(R.menu.add);
                toolbar.setOnMenuItemClickListener(this);
            }
        }


        mIrv_buy_plan = (XRecyclerView) findViewById(R.id.irv_buy_plan);
        mIrv_buy_plan.setLayoutManager(new LinearLayoutManager(this));
        mIrv_buy_plan.setItemAnimator(new DefaultItemAnimator());
        // Only the listener is set here; whether pull-refresh and load-more are enabled is left to
        // XRecyclerView's defaults.
        mIrv_buy_plan.setLoadingListener(this);

    }

    @Override
    public void onItemClick(View v, int pos) {
        // The clicked view's id tells whether the whole row or its look button was tapped, because
        // the adapter reports both through this one callback.
        switch (v.getId()) {
            case R.id.rlayout_buy_plan:
                Intent intent = new Intent(this, RefriPlanDetailsActivity.class);
                intent.putExtra(RefriPlanDetailsActivity.BUYPLAN, refriPlanBean.getList().get(pos));
                startActivity(intent);
                break;
            case R.id.tv_look:
                // Stores the row index so that reViewOrder, which runs later from the sheet's
                // callback, knows which plan to review.
                selectpotion = pos;
                BottomOptionView bottomOptionView = new BottomOptionView.Builder(this)
                        .setDatas("通过", "驳回", "取消")
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Sheet position 0 approves and sends state 2, position 1 rejects
                                // and sends state 1, and position 2 (cancel) sends nothing.
                                if (position == 0) {
                                    //通过
                                    reViewOrder(2);
                                } else if (position == 1) {
                                    //驳回
                                    reViewOrder(1);
                                }
                            }
                        }).build();
                bottomOptionView.show();
                break;
        }
    }

    /**
     * Index into refriPlanBean's list, set when a look button is tapped and read in reViewOrder.
     */
    private int selectpotion;

    private void reViewOrder(int states) {
        // Sends the reviewer's id and real name, the selected plan's dealer company id, and the
        // new state, with a progress indicator shown while the request runs.
        NetWorkManager.getAPIService().reviewProcurementPlan(FreezerApplication.getSavedUser().getId(),
                FreezerApplication.getSavedUser().getRealName(),
                refriPlanBean.getList().get(selectpotion).getDealerCompanyId(), states)
                .compose(SchedulerProvider.<String>applySchedulers())
                .compose(ResponseTransformer.<String>handleResult())
                .compose(ResponseTransformer.<String>showNetProgress(this))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showShortToast("提交成功");
                        // Reloads from page 1 so that the reviewed plan shows its new state.
                        mIrv_buy_plan.refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Each refresh restarts from the first page, and getdata then replaces the list instead of
        // appending to it.
        pageNum = 1;
        getdata(pageNum);

    }

    @Override
    public void onLoadMore() {
        // The field is incremented before the call. onFailure steps it back, so the same page is
        // retried on the next load-more.
        getdata(++pageNum);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                // Opens the modify screen with no extras, unlike the details screen's revise path,
                // which passes a detail bean and a plan.
                startActivity(RefriPlansModifyActivity.class);
                break;
        }
        return false;
    }
}
