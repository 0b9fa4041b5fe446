/*
 * Lets the user build a list of purchase order rows for a chosen dealer, then checks them and
 * hands them to New2OrdersActivity. The rows live in newOrdersBean's list, which NewOrdersAdapter
 * shows between a header (dealer picker and budget figures) and a footer (add row). Tapping a row
 * field goes to onItemInnerClick, which records the tapped view and row, fetches options and
 * slides in the curtain list. Picking an option goes to onItemClick, which uses the recorded view
 * id to decide which field of that row to fill. Choosing a dealer runs initData, which loads the
 * budget bean that the next button's checks need.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.NewOrdersAdapter;
import com.dordero.freezer.adapter.OptionAdapter;
import com.dordero.freezer.bean.DealerListBean;
import com.dordero.freezer.bean.NewOrdersBean;
import com.dordero.freezer.bean.ProcurementOrderNewBean;
import com.dordero.freezer.bean.RebateBean;
import com.dordero.freezer.bean.SelectByTypeBean;
import com.dordero.freezer.kuguan.bean.DealerBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.view.BottomObjectOptionView;
import com.landeren.mycommon.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 创建新的采购订单
 */
public class NewOrdersActivity extends BaseMNActivity implements NewOrdersAdapter.OnItemInnerClick, OptionAdapter.OnItemClickListener, View.OnClickListener {
    private NewOrdersAdapter adapter;
    /**
     * Holds the order rows plus the dealer and user fields. The whole object is later passed to
     * the next screen.
     */
    private NewOrdersBean newOrdersBean;
    private RecyclerView mRvAddOrder;
    private RelativeLayout rlayout_curtain;
    private Animation animationIn, animationOut;
    /**
     * Option list inside the curtain overlay. Every option fetch replaces its adapter.
     */
    private RecyclerView mLvOptions;
    private OptionAdapter optionAdapter;
    /**
     * The option list currently shown. onItemClick indexes into it by the clicked position, so it
     * must be the same list the current OptionAdapter was built from.
     */
    private SelectByTypeBean byTypeBean;
    /**
     * Row index of the field last tapped. Set in onItemInnerClick and read later by the date
     * picker, the rebate sheet and onItemClick, which all run after the user picks.
     */
    private int optionPosition;
    /**
     * The view last tapped. Its id selects the branch in onItemClick. It is set by
     * onItemInnerClick and by a tap on the dealer name.
     */
    View optionView;
    /**
     * Stays null until a dealer is picked in onItemClick. It is then sent to initData and copied
     * into newOrdersBean by the next button.
     */
    private String dealerCompanyId;//经销商的公司ID
    private TextView tv_dealer_name;
    private TextView mTvAvailableGtBudget;
    private TextView mTvTotalDgBudget;
    private TextView mTvTotalGtPlanPurchase;
    private TextView mTvTotalDgPlanPurchase;
    /**
     * Null until a dealer is chosen and initData succeeds. The next button refuses to continue
     * while it is null and compares the row totals against its budgets.
     */
    public ProcurementOrderNewBean procurementOrderNewBean;//计划正常创建采购订单的bean
    private ImageView iv_next;
    /**
     * Market type taken from the selected dealer. The footer's add button gives it to each new
     * row, so new rows follow the dealer. It starts as an empty bean.
     */
    SelectByTypeBean.ListBean marketTypeBean = new SelectByTypeBean.ListBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_orders);
        // Seeds the list with one empty row before initView, because the adapter is built around
        // this same list instance and every later change mutates it.
        newOrdersBean = new NewOrdersBean();
        List<NewOrdersBean.NewOrderListDataBean> rows = new ArrayList<NewOrdersBean.NewOrderListDataBean>();
        rows.add(new NewOrdersBean.NewOrderListDataBean());
        newOrdersBean.setList(rows);
        initView();
    }
    /**
     * Loads the order setup data for the saved user and the selected dealer. It must run after
     * dealerCompanyId is set. On success it stores the bean, enables the next button only when the
     * state is at least 8, and fills the header budget labels. On failure it toasts the error
     * message.
     */
    private void initData() {
        Subscription subscription=NetWorkManager.getAPIService().initProcurementOrder(FreezerApplication.getSavedUser().getId(),
                dealerCompanyId)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.showNetProgress(NewOrdersActivity.this))
                .subscribe(new Action1<ProcurementOrderNewBean>() {
            @Override
            public void call(ProcurementOrderNewBean procurementOrderNewBeans) {
                // The stored bean is replaced only on success, so after a failed reload the
                // previous dealer's bean remains.
                procurementOrderNewBean=procurementOrderNewBeans;//计划正常创建采购订单的bean
                //根据state=是否>=8来判断经销商是够可以创建订单
                if (procurementOrderNewBean.getState()<8) {
                    iv_next.setEnabled(false);
                    showDialogMeg(getString(R.string.hite_can_not_new_orders));
                } else {
                    iv_next.setEnabled(true);
                }
            // For isBinPing users the four header labels are left as the layout defines them.
            if(FreezerApplication.getSavedUser().isBinPing()){}else {
                   mTvAvailableGtBudget.setText(getString(R.string.available_gt_budget) + String.valueOf(procurementOrderNewBean.getAvailableGtBudget()));
                   mTvTotalDgBudget.setText(getString(R.string.total_dg_budget) + String.valueOf(procurementOrderNewBean.getAvailableDgBudget()));
                   mTvTotalGtPlanPurchase.setText(getString(R.string.total_gt_plan_purchase) + String.valueOf(procurementOrderNewBean.getTotalGtPlanPurchase()));
                   mTvTotalDgPlanPurchase.setText(getString(R.string.total_dg_plan_purchase) + String.valueOf(procurementOrderNewBean.getTotalDgPlanPurchase()));
               }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showShortToast(throwable.getMessage());
        }
            });
        addSubscription(subscription);
    }
    /**
     * Finds views, builds the order list with its header and footer, and prepares the curtain
     * animations. It relies on newOrdersBean already having its list, because the adapter takes
     * that list directly.
     */
    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRvAddOrder = (RecyclerView) findViewById(R.id.rv_add_order);
        rlayout_curtain = (RelativeLayout) findViewById(R.id.rlayout_curtain);
        mLvOptions = (RecyclerView) findViewById(R.id.lv_options);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRvAddOrder.setLayoutManager(new LinearLayoutManager(this));
        mRvAddOrder.setItemAnimator(new DefaultItemAnimator());

        mLvOptions.setLayoutManager(new LinearLayoutManager(this));
        mLvOptions.setItemAnimator(new DefaultItemAnimator());
        mLvOptions.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter wraps the live row list. Adding to newOrdersBean.getList() and notifying is
        // how new rows appear.
        adapter = new NewOrdersAdapter(this, newOrdersBean.getList(), R.layout.item_new_order);

        View footView = LayoutInflater.from(this).inflate(R.layout.item_plan_add_view, null, false);
        footView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each added row starts with the current dealer market type. The index passed to
                // notifyItemInserted is the list size after the add.
                NewOrdersBean.NewOrderListDataBean dataBean=new NewOrdersBean.NewOrderListDataBean();
                dataBean.setMarketType(marketTypeBean);
                newOrdersBean.getList().add(dataBean);
                adapter.notifyItemInserted(newOrdersBean.getList().size());

            }
        });

        // The header holds the dealer selector and the four budget labels that initData fills.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_new_orders, null, false);
        mTvAvailableGtBudget = (TextView) headView.findViewById(R.id.tv_available_gt_budget);
        mTvTotalDgBudget = (TextView) headView.findViewById(R.id.tv_total_dg_budget);
        mTvTotalGtPlanPurchase = (TextView) headView.findViewById(R.id.tv_total_gt_plan_purchase);
        mTvTotalDgPlanPurchase = (TextView) headView.findViewById(R.id.tv_total_dg_plan_purchase);

        tv_dealer_name = (TextView) headView.findViewById(R.id.tv_dealer_name);
        // A tap on the dealer name is handled by this activity's onClick, which fetches the dealer
        // list.
        tv_dealer_name.setOnClickListener(this);

        adapter.setHeadView(headView);
        adapter.setfootView(footView);
        adapter.setOnItemInnerClick(this);
        mRvAddOrder.setAdapter(adapter);
        // Tapping the curtain backdrop slides the option list out without choosing anything.
        rlayout_curtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlayout_curtain.startAnimation(animationOut);

            }
        });
       iv_next.setOnClickListener(this);

        animationIn = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in1);
        animationOut = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out1);
        // Visibility changes only when an animation ends. The curtain becomes VISIBLE after
        // sliding in and INVISIBLE after sliding out, so it stops catching taps once hidden.
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlayout_curtain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlayout_curtain.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onItemInnerClick(View view, int pos) {
        optionView = view;
        optionPosition = pos;
        Map<String, Object> map = new HashMap<>();
        switch (view.getId()) {
            case R.id.tv_time:
                // Year range runs from the current year to 50 years later, with today preselected.
                // The chosen dateDesc string is stored on the row at optionPosition.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        newOrdersBean.getList().get(optionPosition).setExpectedDate(dateDesc);
                        adapter.notifyDataSetChanged();
                    }
                }).textConfirm("确定") //text of confirm button
                        .textCancel("取消") //text of cancel button
                        .btnTextSize(Utils.sp2px(this, 5)) // button text size
                        .viewTextSize(Utils.sp2px(this, 5)) // pick view text size
                        .colorCancel(Color.parseColor("#999999")) //color of cancel button
                        .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                        .minYear(Integer.parseInt(Utils.getTime(System.currentTimeMillis(), "yyyy"))) //min year in loop
                        .maxYear(Integer.parseInt(Utils.getTime(System.currentTimeMillis(), "yyyy")) + 50) // max year in loop
                        .dateChose(Utils.getTime(System.currentTimeMillis(), "yyyy-MM-dd")) // date chose when init popwindow
                        .build();
                pickerPopWin.showPopWin(this);

                break;
            case R.id.tv_channel_type://渠道类型
                //type=channel_type&userId={userId}&parentId={prentId}
                map.put("type", "channel_type");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", "");
                showOptions(map);
                break;
            case R.id.tv_second_channel_type://二级渠道type=second_channel_type&userId={userId}&parentId={prentId}
                // The second level is filtered by the selected channel type's value. If that is
                // blank, a toast asks for a channel type and nothing is fetched.
                if(newOrdersBean.getList().get(pos).getChannelType().getValue().isEmpty()){
                    showShortToast("请选择渠道类型");
                    return;
                }
                map.put("type", "secondary_channel_type");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", newOrdersBean.getList().get(pos).getChannelType().getValue());
                showOptions(map);
                break;
            case R.id.tv_third_channel_type://三级渠道type=third_channel_type&userId={userId}&parentId={prentId}
                // The third level likewise needs the second level chosen and filters by its value.
                if(newOrdersBean.getList().get(pos).getSecondChannelType().getValue().isEmpty()){
                    showShortToast("请选择二级渠道");
                    return;
                }
                map.put("type", "third_channel_type");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", newOrdersBean.getList().get(pos).getSecondChannelType().getValue());
                showOptions(map);
                break;
            case R.id.tv_product_model://产品名称type=product_model&userId={userId}&parentId={prentId}
                // Product models are filtered by the selected manufacturer value, so a
                // manufacturer must be picked first.
                if(newOrdersBean.getList().get(pos).getManufacturer().getValue().isEmpty()){
                    showShortToast("请选择供应商");
                    return;
                }
                map.put("type", "product_model");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", newOrdersBean.getList().get(pos).getManufacturer().getValue());
                // Fetched here rather than through showOptions so that entries can be filtered
                // before display. The case returns instead of breaking because nothing follows the
                // switch.
                Subscription subscription = NetWorkManager.getAPIService().getSelectByType(map).compose(SchedulerProvider.applySchedulers())
                        .compose(ResponseTransformer.handleResult())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                showLoadingDialog();
                            }
                        })
                        .finallyDo(new Action0() {
                            @Override
                            public void call() {
                                hidenDialog();
                            }
                        })
                        .subscribe(new Action1<SelectByTypeBean>() {
                            @Override
                            public void call(SelectByTypeBean selectByTypeBeans) {
                                byTypeBean = selectByTypeBeans;
                                // Removes entries whose appFlag is 0 through the iterator, which
                                // avoids a ConcurrentModificationException. The removal changes
                                // byTypeBean's list in place, so positions in onItemClick index
                                // the filtered list.
                                for (Iterator<SelectByTypeBean.ListBean> iterator=byTypeBean.getList().iterator();iterator.hasNext();){
                                    SelectByTypeBean.ListBean bean=iterator.next();
                                    if(bean.getAppFlag()==0){
                                        iterator.remove();
                                    }
                                }
                                optionAdapter = new OptionAdapter(NewOrdersActivity.this, byTypeBean.getList(), R.layout.item_options_modify);
                                optionAdapter.setOnItemClickListener(NewOrdersActivity.this);
                                mLvOptions.setAdapter(optionAdapter);
                                rlayout_curtain.startAnimation(animationIn);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showShortToast(throwable.getMessage());
                            }
                        });

                addSubscription(subscription);
                return;
            case R.id.tv_market_type://市场type=market_type&userId={userId}&parentId={prentId}
                map.put("type", "market_type");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", "");
                showOptions(map);
                break;
            case R.id.tv_attributes://属性type=attributes&userId={userId}&parentId={prentId}
                map.put("type", "attributes");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", "");
                showOptions(map);
                break;
            case R.id.tv_manufacturer://供应商type=manufacturer&userId={userId}&parentId={prentId}
                map.put("type", "manufacturer");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", "");
                showOptions(map);
                break;
            case R.id.tv_rebate://返利
                // A rebate needs both an attribute and a product model. Each check stops with its
                // own toast.
                if(newOrdersBean.getList().get(pos).getAttributes().getValue().isEmpty()){
                    showShortToast(getString(R.string.hite_select_attribute));
                    return;
                }

                if(newOrdersBean.getList().get(pos).getProductModel().getValue().isEmpty()){
                    showShortToast(getString(R.string.hite_select_productModuel));
                    return;
                }
                // The rebate query sends the attribute value, the user, the product model value
                // and a fixed year of 2019.
                map.put("attribute", newOrdersBean.getList().get(pos).getAttributes().getValue());
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("productModel", newOrdersBean.getList().get(pos).getProductModel().getValue());
                map.put("year", 2019);

                Subscription rebateSubscription=NetWorkManager.getAPIService().getRebate(map)
                        .compose(SchedulerProvider.applySchedulers())
                        .compose(ResponseTransformer.handleResult())
                        .compose(ResponseTransformer.showNetProgress(this))
                        .subscribe(new Action1<RebateBean>() {
                            @Override
                            public void call(final RebateBean rebateBean) {
                                // Rebates open in a bottom sheet instead of the curtain, so the
                                // choice is handled in this listener and not by onItemClick. The
                                // chosen label and value are copied into a new ListBean and stored
                                // as the rebate of the row at optionPosition.
                                new BottomObjectOptionView.Builder<RebateBean.DataBean>(NewOrdersActivity.this).setDatas(rebateBean.getData(), "label", RebateBean.DataBean.class)
                                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                RebateBean.DataBean dataBean = rebateBean.getData().get(position);
                                                dataBean.getReturnMoney();
                                                SelectByTypeBean.ListBean listBean = new SelectByTypeBean.ListBean();
                                                listBean.setLabel(dataBean.getLabel());
                                                listBean.setValue(dataBean.getValue());
                                                newOrdersBean.getList().get(optionPosition).setRebate(listBean);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }).build().show();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showShortToast(throwable.getMessage());
                            }
                        });
                addSubscription(rebateSubscription);
                break;
            case R.id.tv_purchase_form://采购形式type=purchase_form&userId={userId}&parentId={prentId}
                map.put("type", "purchase_form");
                map.put("userId", FreezerApplication.getSavedUser().getId());
                map.put("parentId", "");
                showOptions(map);
                break;
        }

    }

    /**
     * Shared fetch for plain option types. A loading dialog shows on subscribe, and finallyDo
     * hides it after either success or error. On success byTypeBean is replaced before the new
     * adapter is set, so the positions onItemClick receives match the list on screen. The curtain
     * then slides in.
     */
    private void showOptions(Map<String, Object> map) {
        Subscription subscription = NetWorkManager.getAPIService().getSelectByType(map).compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.handleResult())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .finallyDo(new Action0() {
                    @Override
                    public void call() {
                        hidenDialog();
                    }
                })
                .subscribe(new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(SelectByTypeBean selectByTypeBeans) {
                        byTypeBean = selectByTypeBeans;
                        optionAdapter = new OptionAdapter(NewOrdersActivity.this, selectByTypeBeans.getList(), R.layout.item_options_modify);
                        optionAdapter.setOnItemClickListener(NewOrdersActivity.this);
                        mLvOptions.setAdapter(optionAdapter);
                        rlayout_curtain.startAnimation(animationIn);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                });

        addSubscription(subscription);
    }

    @Override
    public void onItemClick(int pos) {

        switch (optionView.getId()) {
            case R.id.tv_channel_type:
                newOrdersBean.getList().get(optionPosition).setChannelType(byTypeBean.getList().get(pos));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_second_channel_type:
                newOrdersBean.getList().get(optionPosition).setSecondChannelType(byTypeBean.getList().get(pos));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_third_channel_type:
                newOrdersBean.getList().get(optionPosition).setThirdChannelType(byTypeBean.getList().get(pos));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_product_model:
                newOrdersBean.getList().get(optionPosition).setProductModel(byTypeBean.getList().get(pos));
                // Picking a product model also copies its description and its price, stored as
                // text. A stale rebate is blanked because the rebate query depends on the product
                // model.
                newOrdersBean.getList().get(optionPosition).setDescription(byTypeBean.getList().get(pos).getDescription());
                newOrdersBean.getList().get(optionPosition).setUnitPrice(String.valueOf(byTypeBean.getList().get(pos).getPrice()));
                SelectByTypeBean.ListBean rebate=new SelectByTypeBean.ListBean();
                rebate.setLabel("");rebate.setValue("");
                newOrdersBean.getList().get(optionPosition).setRebate(rebate);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_dealer_name://经销商
                // For dealers, id is the dealer id, companyId becomes agencyId, and label is the
                // company name shown in the header.
                dealerCompanyId = byTypeBean.getList().get(pos).getId();
                newOrdersBean.setDealerCompanyId(byTypeBean.getList().get(pos).getId());
                newOrdersBean.setAgencyId(byTypeBean.getList().get(pos).getCompanyId());
                newOrdersBean.setAgencyName(byTypeBean.getList().get(pos).getLabel());
                tv_dealer_name.setText(getString(R.string.dealerCompany_id_label)+byTypeBean.getList().get(pos).getLabel());
                //经销商中市场类型没有，需同步市场类型
                marketTypeBean = new SelectByTypeBean.ListBean();
                marketTypeBean.setLabel(byTypeBean.getList().get(pos).getMarketTypeName());
                marketTypeBean.setValue(byTypeBean.getList().get(pos).getMarketType());
                for (int i=0;i<newOrdersBean.getList().size();i++){
                    newOrdersBean.getList().get(i).setMarketType(marketTypeBean);
                }
                adapter.notifyDataSetChanged();
                // Reloads the budget bean for the newly chosen dealer. Until that succeeds, the
                // next button checks against the previous bean.
                initData();
                break;
            case R.id.tv_market_type://市场
                newOrdersBean.getList().get(optionPosition).setMarketType(byTypeBean.getList().get(pos));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_attributes://属性
                newOrdersBean.getList().get(optionPosition).setAttributes(byTypeBean.getList().get(pos));
                SelectByTypeBean.ListBean listBean = new SelectByTypeBean.ListBean();
                listBean.setValue("");
                listBean.setLabel("");
                newOrdersBean.getList().get(optionPosition).setRebate(listBean);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_manufacturer:
                newOrdersBean.getList().get(optionPosition).setManufacturer(byTypeBean.getList().get(pos));
                newOrdersBean.getList().get(optionPosition).setDescription("");
                newOrdersBean.getList().get(optionPosition).setUnitPrice("0");
                SelectByTypeBean.ListBean productModeelBean = new SelectByTypeBean.ListBean();
                productModeelBean.setLabel("");
                productModeelBean.setValue("");
                newOrdersBean.getList().get(optionPosition).setProductModel(productModeelBean);
                SelectByTypeBean.ListBean rebate_manufacturer=new SelectByTypeBean.ListBean();
                rebate_manufacturer.setLabel("");rebate_manufacturer.setValue("");
                newOrdersBean.getList().get(optionPosition).setRebate(rebate_manufacturer);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_rebate://返利
                newOrdersBean.getList().get(optionPosition).setRebate(byTypeBean.getList().get(pos));
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_purchase_form:
                newOrdersBean.getList().get(optionPosition).setPurchaseForm(byTypeBean.getList().get(pos));
                adapter.notifyDataSetChanged();
                break;
        }
        rlayout_curtain.startAnimation(animationOut);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_next:
                // Dealer and user details are copied in before validation, so they are already set
                // when the bean is passed on.
                newOrdersBean.setDealerCompanyId(String.valueOf(dealerCompanyId));
                newOrdersBean.setUserId(FreezerApplication.getSavedUser().getId());
                newOrdersBean.setUserName(FreezerApplication.getSavedUser().getRealName());
                // dg and gt are int, so each `+= Float.valueOf(...)` is cast back to int and drops
                // fractions. For example, gt of 3 plus "12.7" gives 15.
                int dg=0;
                int gt=0;
                if (newOrdersBean.getList().size() == 0) {
                    showShortToast("没有新增计划");
                    return;
                }
                for (int i = 0; i < newOrdersBean.getList().size(); i++) {
                    NewOrdersBean.NewOrderListDataBean row = newOrdersBean.getList().get(i);
                    // Rows with attribute value "1" add their purchasing amount to gt. Rows with
                    // "2" add their num to dg. Text that fails to parse adds nothing.
                    if(newOrdersBean.getList().get(i).getAttributes().getValue().equals("1")){
                        try {
                            gt+=Float.valueOf(newOrdersBean.getList().get(i).getPurchasingAmount());
                        }catch (NumberFormatException e){

                        }

                    }else if(newOrdersBean.getList().get(i).getAttributes().getValue().equals("2")){
                        try {
                            dg+=Float.valueOf(newOrdersBean.getList().get(i).getNum());
                        }catch (NumberFormatException e){

                        }

                    }
                    // Rows are checked in order, and the first row with any blank required field
                    // stops the flow and scrolls the list toward index i.
                    if (row.getPurchaseForm().getValue().isEmpty() || row.getExpectedDate().isEmpty()
                            || row.getRebate().getValue().isEmpty() || row.getAttributes().getValue().isEmpty()
                            || row.getPurchaseForm().getValue().isEmpty() || row.getChannelType().getValue().isEmpty()
                            || row.getProductModel().getValue().isEmpty() || row.getManufacturer().getValue().isEmpty()) {
                        showShortToast("请选择数据");
                        mRvAddOrder.smoothScrollToPosition(i);
                        return;
                    } else if (row.getNum().equals("0")) {
                        showShortToast("需求数量不能为0");
                        return;
                    }
                }
                // The bean is null when no dealer has been chosen yet or every load so far has
                // failed.
                if(procurementOrderNewBean==null){
                    showShortToast("限制数量无法拉取，请再次选择经销商");
                    return;
                }
                //判断金额和数量不可超过可用金额或者数量
                if(FreezerApplication.getSavedUser().isBinPing()){
                    if(dg>procurementOrderNewBean.getTotalDgPlanPurchase()){
                        showShortToast("代购数量不可超过可用数量");
                        return;
                    }
                    if(gt>procurementOrderNewBean.getAvailableGtBudget()){
                        showShortToast("公投金额不可超过可用金额");
                        return;
                    }
                }else {
                    if(gt>procurementOrderNewBean.getAvailableGtBudget()){
                        showShortToast("公投金额不可超过可用金额");
                        return;
                    }
                }
                Intent intent = new Intent(this, New2OrdersActivity.class);
                // The whole bean, with its rows, travels to the next screen as an intent extra.
                intent.putExtra(New2OrdersActivity.NEW_ORDERS_BEAN, newOrdersBean);
                startActivity(intent);
                break;
            case R.id.tv_dealer_name://经销商选择
                // Setting optionView here is what routes the later list click to the dealer branch
                // of onItemClick.
                optionView = v;
                Subscription subscription = NetWorkManager.getAPIService().getDealerList(FreezerApplication.getSavedUser().getId())
                        .compose(SchedulerProvider.applySchedulers())
                        .compose(ResponseTransformer.handleResult())
                        .compose(ResponseTransformer.showNetProgress(NewOrdersActivity.this))
                        .subscribe(new Action1<DealerListBean>() {
                            @Override
                            public void call(DealerListBean bean) {
                                // Dealers are mapped into ListBean entries so the same
                                // OptionAdapter and onItemClick path can show and handle them.
                                // Value and id both carry the dealer id, label carries the company
                                // name, and companyId and the market type fields travel along for
                                // onItemClick.
                                byTypeBean = new SelectByTypeBean();
                                byTypeBean.setList(new ArrayList<SelectByTypeBean.ListBean>());
                                for (int i=0;i<bean.getList().size();i++){
                                    SelectByTypeBean.ListBean listBean = new SelectByTypeBean.ListBean();
                                    listBean.setValue(bean.getList().get(i).getId());
                                    listBean.setLabel(bean.getList().get(i).getCompanyName());
                                    listBean.setCompanyId(bean.getList().get(i).getCompanyId());
                                    listBean.setId(bean.getList().get(i).getId());
                                    listBean.setMarketType(bean.getList().get(i).getMarketType());
                                    listBean.setMarketTypeName(bean.getList().get(i).getMarketTypeName());
                                    byTypeBean.getList().add(listBean);
                                }
                                optionAdapter = new OptionAdapter(NewOrdersActivity.this, byTypeBean.getList(), R.layout.item_options_modify);
                                optionAdapter.setOnItemClickListener(NewOrdersActivity.this);
                                mLvOptions.setAdapter(optionAdapter);
                                rlayout_curtain.startAnimation(animationIn);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showShortToast(throwable.getMessage());
                            }
                        });
                addSubscription(subscription);
               break;
        }

    }
}
