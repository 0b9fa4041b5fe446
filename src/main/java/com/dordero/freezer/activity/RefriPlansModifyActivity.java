/*
 * Lets the user create or edit a procurement plan made of rows, each holding a sale method,
 * supplier, model and quantity, plus header choices for dealer and market type. Each header or row
 * selection fetches its options from the server into byTypeBean, fills the mLvOptions list and
 * slides the rlayout_curtain panel in. The focu field and, for row choices, selectPos are set
 * before each fetch, so that onItemClick knows which field the tapped option belongs to. Header
 * picks go into submitBean and row picks go into the shared detailBean list, which the row adapter
 * also displays. The save button copies every row into submitBean, validates it, and then sends it
 * to either the add or the edit endpoint, depending on isadd.
 */
package com.dordero.freezer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.OptionAdapter;
import com.dordero.freezer.adapter.RefriPlansModifyAdapter;
import com.dordero.freezer.adapter.SimpeAdapterDataObserver;
import com.dordero.freezer.bean.DealerListBean;
import com.dordero.freezer.bean.EditProcurementListBean;
import com.dordero.freezer.bean.ProcurementDetailBean;
import com.dordero.freezer.bean.RefriPlanBean;
import com.dordero.freezer.bean.SelectByTypeBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.utils.BusinessUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Acts as the listener for row-internal taps and edits from RefriPlansModifyAdapter, for taps in
 * the option list from OptionAdapter, and for the header and save-button clicks.
 */
public class RefriPlansModifyActivity extends BaseMNActivity implements RefriPlansModifyAdapter.RefriPlansModifyClickListener, OptionAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra key for the ProcurementDetailBean to edit; when that extra is missing, the
     * screen runs in add mode.
     */
    public static String DETAILBEAN = "DETAILBEAN";
    private Toolbar mToolbar;
    private ImageView mIv1;
    private TextView tv_market_type;
    private TextView tv_dealer_name;
    private TextView mTvExamineState;
    private RecyclerView mRvBuyPlans;
    private RecyclerView mLvOptions;
    /**
     * Holds the rows being edited. Its list is the same instance handed to the row adapter, so any
     * change made here must be followed by a notify call on adapter.
     */
    private ProcurementDetailBean detailBean;
    private RelativeLayout rlayout_curtain;
    private ImageView iv_save_submit;
    /**
     * Makes the save button visible when the row adapter reports a change through this observer;
     * it is registered in initdata and unregistered in onDestroy.
     */
    RecyclerView.AdapterDataObserver observer = new SimpeAdapterDataObserver() {
        @Override
        public void Change() {
            iv_save_submit.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Plan summary from the intent, used only to seed the state text, dealer name and dealer id;
     * when absent it is replaced by an empty bean.
     */
    RefriPlanBean.ListBean listBean;
    RefriPlansModifyAdapter adapter;
    /**
     * Index of the row whose inner view was tapped last; onItemClick and the model request read it
     * later to know which row to update.
     */
    int selectPos;
    /**
     * Options currently shown in the curtain. onItemClick indexes this list with the tapped
     * position, so it must be the same list that optionAdapter was built from.
     */
    SelectByTypeBean byTypeBean;
    private OptionAdapter optionAdapter;
    /**
     * Request body that is built up over time: the dealer id comes from initdata or the dealer
     * picker, the market type from the market picker, and the rows only when save is pressed.
     */
    private EditProcurementListBean submitBean;
    private TextView tv_title;
    /**
     * True when the screen opened without a detail bean; it sends the submit to addProcurementList
     * instead of editProcurementList.
     */
    private boolean isadd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refri_plans_modify);
        // initView must run first, because initdata writes to views and attaches the adapter that
        // initView looks up and configures.
        initView();
        initdata();
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mIv1 = (ImageView) findViewById(R.id.iv_1);
        tv_market_type = (TextView) findViewById(R.id.tv_market_type);
        tv_dealer_name = (TextView) findViewById(R.id.tv_dealer_name);
        mTvExamineState = (TextView) findViewById(R.id.tv_examine_state);
        mRvBuyPlans = (RecyclerView) findViewById(R.id.rv_buy_plans);
        mLvOptions = (RecyclerView) findViewById(R.id.lv_options);
        rlayout_curtain = (RelativeLayout) findViewById(R.id.rlayout_curtain);
        iv_save_submit = (ImageView) findViewById(R.id.iv_save_submit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Header rows and the save icon share this activity's onClick, which tells them apart by
        // view id.
        findViewById(R.id.rlayout_market_type).setOnClickListener(this);
        findViewById(R.id.rlayout_dealer_name).setOnClickListener(this);
        iv_save_submit.setOnClickListener(this);

        // Tapping the dimmed curtain slides it out without a choice, so focu and the row data stay
        // unchanged.
        rlayout_curtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlayout_curtain.startAnimation(animationOut);
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Both lists get a vertical LinearLayoutManager; only the option list also gets dividers.
        mRvBuyPlans.setLayoutManager(new LinearLayoutManager(this));
        mRvBuyPlans.setItemAnimator(new DefaultItemAnimator());
        mLvOptions.setLayoutManager(new LinearLayoutManager(this));
        mLvOptions.setItemAnimator(new DefaultItemAnimator());
        mLvOptions.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    private void initdata() {
        // The two extras are read independently, so the screen can get a detail bean without a
        // summary, or the reverse.
        detailBean = (ProcurementDetailBean) getIntent().getSerializableExtra(DETAILBEAN);
        listBean = (RefriPlanBean.ListBean) getIntent().getSerializableExtra(RefriPlanDetailsActivity.BUYPLAN);
        // Add mode starts with an empty, mutable row list, so the footer's add button and the
        // delete dialog can change it in place.
        if (detailBean == null) {
            isadd = true;
            tv_title.setText(R.string.new_buy_plan);
            detailBean = new ProcurementDetailBean();
            detailBean.setList(new ArrayList<ProcurementDetailBean.DetailItemBean>());
        }
        if (listBean == null) {
            listBean = new RefriPlanBean.ListBean();
        }
        // Starts a fresh request body on each screen creation, so the market type must be picked
        // again before saving.
        submitBean = new EditProcurementListBean();
        // State text and colour both come from listBean.getState(); an empty summary passes
        // whatever default state the bean holds.
        mTvExamineState.setText(BusinessUtil.getStateDes(listBean.getState(), FreezerApplication.getSavedUser().isBinPing()));
        mTvExamineState.setTextColor(BusinessUtil.getStateColor(this, listBean.getState()));
        tv_dealer_name.setText(String.format("%s%s", getString(R.string.dealer_name), listBean.getAgencyName()));
        // Seeds the dealer id from the summary, so an edit can be saved without opening the dealer
        // picker again.
        submitBean.setDealerCompanyId(listBean.getDealerCompanyId());
        // The adapter receives detailBean's own list, not a copy, so adds and removes made here
        // show up after the matching notify call.
        adapter = new RefriPlansModifyAdapter(this, detailBean.getList(), R.layout.item_refri_plans_modify);
        adapter.setRefriPlansModifyClickListener(this);
        // The footer is inflated without a parent and handed to the adapter, which places it in
        // the list; its add button appends new rows.
        View footView = LayoutInflater.from(this).inflate(R.layout.item_plan_add_view, null, false);
        adapter.setfootView(footView);
        // Registered before setAdapter, so changes made through this adapter can reveal the save
        // button.
        adapter.registerAdapterDataObserver(observer);
        mRvBuyPlans.setAdapter(adapter);
        footView.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a blank row and reports the insert at the new last index; for example,
                // with 2 rows the new one lands at index 2 after the add.
                detailBean.getList().add(new ProcurementDetailBean.DetailItemBean());
                adapter.notifyItemInserted(detailBean.getList().size() - 1);
            }
        });

        // Both curtain animations are created once and reused by every picker; their listeners
        // switch the curtain's visibility when each animation ends.
        animationIn = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in1);
        animationOut = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out1);
        // The curtain becomes VISIBLE only after the slide-in finishes, and INVISIBLE after the
        // slide-out.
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

    /**
     * 当前选择项:
     * 0.经销商名称
     * 1.销售方式(重置型号与数量)
     * 2.供应商
     * 3.型号
     * 4.销售市场
     **/
    private int focu;

    /**
     * Remembers the tapped row first, because every branch and the later option click act on
     * selectPos.
     */
    @Override
    public void onItemInnerClick(View view, int pos) {
        selectPos = pos;
        switch (view.getId()) {

            case R.id.tv_delect:
                showDelectDialog(pos);
                break;


            case R.id.rlayout_throw_type:
                focu = 1;
                showThrowType();
                break;
            case R.id.rlayout_supplier:
                focu = 2;
                showSupplier();
                break;
            // A model list is requested only after the row has a supplier, because the model
            // request uses the row's manufacturer value as its parentId.
            case R.id.rlayout_product_type:
                focu = 3;
                if (StringUtils.isNotEmpty(detailBean.getList().get(selectPos).getManufacturer())) {
                    showProductType(pos);
                } else {
                    showShortToast("请选择供应商");
                }

                break;
        }

    }

    /**
     * Any direct edit inside a row, such as typing a quantity, reveals the save button.
     */
    @Override
    public void onItemInnerEdit(View view, int pos) {
        iv_save_submit.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before removing a row; cancel only closes the dialog.
     */
    private void showDelectDialog(final int pos) {
        new AlertDialog.Builder(this)
                .setMessage("删除此条规划")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the removal, every later row moves up one place. Rebinding the
                        // range from pos to the end refreshes their positions; for example,
                        // deleting row 1 of 4 leaves 3 rows and rebinds positions 1 and 2.
                        detailBean.getList().remove(pos);
                        adapter.notifyItemRemoved(pos);
                        adapter.notifyItemRangeChanged(pos, detailBean.getList().size() - pos);
                    }
                }).create().show();
    }


    /**
     * Runs two requests in a row: first the manufacturer list, shown with the network progress,
     * then, when it succeeds, the product models under the selected row's manufacturer.
     */
    private void showProductType(final int pos) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "manufacturer");
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("parentId", "");
        Subscription subscribe = NetWorkManager.getAPIService()
                .getSelectByType(map)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.<SelectByTypeBean>handleResult())
                .compose(ResponseTransformer.<SelectByTypeBean>showNetProgress(this))
                .subscribe(new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(SelectByTypeBean manufacturerBean) {

                        // The inner request is built inside the first success callback, so it
                        // starts only after the manufacturer request has succeeded.
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "product_model");
                        map.put("userId", FreezerApplication.getSavedUser().getId());
                        // Reads the manufacturer from selectPos at response time, which is the row
                        // whose model cell was tapped.
                        map.put("parentId", detailBean.getList().get(selectPos).getManufacturer());
                        Subscription subscribe = NetWorkManager.getAPIService()
                                .getSelectByType(map)
                                .compose(SchedulerProvider.applySchedulers())
                                .compose(ResponseTransformer.<SelectByTypeBean>handleResult())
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
                                    public void call(SelectByTypeBean byTypeBeans) {
                                        // The filtered list is kept in byTypeBean and also given
                                        // to optionAdapter, so the positions from onItemClick
                                        // match the visible options.
                                        byTypeBean = byTypeBeans;
                                        // 只保留 appFlag 不为 0 的型号
                                        Iterator<SelectByTypeBean.ListBean> iterator = byTypeBean.getList().iterator();
                                        // Removes entries through the iterator, which allows
                                        // removal while iterating. For example, appFlag values 1,
                                        // 0, 2 leave two models.
                                        while (iterator.hasNext()) {
                                            SelectByTypeBean.ListBean bean = iterator.next();
                                            if (bean.getAppFlag() == 0) {
                                                iterator.remove();
                                            }
                                        }
                                        // A new OptionAdapter is built for each picker, replacing
                                        // the previous option list before the curtain slides in.
                                        optionAdapter = new OptionAdapter(RefriPlansModifyActivity.this, byTypeBean.getList(), R.layout.item_options_modify);
                                        optionAdapter.setOnItemClickListener(RefriPlansModifyActivity.this);
                                        mLvOptions.setAdapter(optionAdapter);
                                        rlayout_curtain.startAnimation(animationIn);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        showShortToast(throwable.getMessage());
                                    }
                                });
                        // Both the inner and outer subscriptions are passed to addSubscription.
                        RefriPlansModifyActivity.this.addSubscription(subscribe);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * Asks for the top-level manufacturer options; focu 2 is already set by the caller, so the
     * choice is stored as the row's supplier.
     */
    private void showSupplier() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "manufacturer");
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("parentId", "");
        showOptions(map);
    }

    /**
     * Asks for the "attributes" options, which fill a row's sale method when focu is 1.
     */
    private void showThrowType() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "attributes");
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("parentId", "");
        showOptions(map);
    }

    /**
     * Dealers come from a separate endpoint, so the result is converted into the SelectByTypeBean
     * form that onItemClick reads.
     */
    private void showDealerName() {
        Subscription subscribe = NetWorkManager.getAPIService()
                .getDealerList(FreezerApplication.getSavedUser().getId())
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.<DealerListBean>handleResult())
                .compose(ResponseTransformer.<DealerListBean>showNetProgress(this))
                .subscribe(new Action1<DealerListBean>() {
                    @Override
                    public void call(DealerListBean dealerListBean) {
                        // Each dealer becomes one option, with its id as the value and its company
                        // name as the label; index i in the dealer list equals index i in the
                        // option list.
                        byTypeBean = new SelectByTypeBean();
                        byTypeBean.setList(new ArrayList<SelectByTypeBean.ListBean>());
                        for (int i = 0; i < dealerListBean.getList().size(); i++) {
                            SelectByTypeBean.ListBean b = new SelectByTypeBean.ListBean();
                            b.setValue(dealerListBean.getList().get(i).getId());
                            b.setLabel(dealerListBean.getList().get(i).getCompanyName());
                            byTypeBean.getList().add(b);
                        }
                        optionAdapter = new OptionAdapter(RefriPlansModifyActivity.this, byTypeBean.getList(), R.layout.item_options_modify);
                        optionAdapter.setOnItemClickListener(RefriPlansModifyActivity.this);
                        mLvOptions.setAdapter(optionAdapter);
                        rlayout_curtain.startAnimation(animationIn);
                    }


                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscribe);
    }

    /**
     * Market type is a header-level choice; onItemClick with focu 4 stores it in submitBean.
     */
    private void showMarketType() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "market_type");
        map.put("userId", FreezerApplication.getSavedUser().getId());
        map.put("parentId", "");
        showOptions(map);

    }

    /**
     * Shared loader for the option types that use getSelectByType without extra processing. A
     * loading dialog is shown on subscribe and hidden in finallyDo, which runs after either
     * success or error.
     */
    private void showOptions(Map<String, Object> map) {
        Subscription subscribe = NetWorkManager.getAPIService()
                .getSelectByType(map)
                .compose(SchedulerProvider.applySchedulers())
                .compose(ResponseTransformer.<SelectByTypeBean>handleResult())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                        Log.i("RefriPlansMod", "call:doOnSubscribe " + Thread.currentThread().getName());
                    }
                })
                .finallyDo(new Action0() {
                    @Override
                    public void call() {
                        hidenDialog();
                        Log.i("RefriPlansMod", "call:finallyDo " + Thread.currentThread().getName());
                    }
                })
                .subscribe(new Action1<SelectByTypeBean>() {
                    @Override
                    public void call(SelectByTypeBean selectByTypeBean) {
                        String s = selectByTypeBean.toString();
                        Log.i("==", "call: "+s);
                        Log.i("==", "call: " + selectByTypeBean.getList());
                        // Stores the result before building the adapter, so onItemClick later
                        // indexes the same list the user sees.
                        byTypeBean = selectByTypeBean;
                        optionAdapter = new OptionAdapter(RefriPlansModifyActivity.this, selectByTypeBean.getList(), R.layout.item_options_modify);
                        optionAdapter.setOnItemClickListener(RefriPlansModifyActivity.this);
                        mLvOptions.setAdapter(optionAdapter);
                        // Failures only show the error message, and the curtain stays as it was.
                        rlayout_curtain.startAnimation(animationIn);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is always set by initdata during onCreate, so it can be unregistered here
        // without a null check.
        adapter.unregisterAdapterDataObserver(observer);
        animationIn.cancel();
        animationOut.cancel();
    }

    /**
     * 动画 出现与消失
     */
    private Animation animationIn;
    private Animation animationOut;


    /**
     * Writes the option at pos into the target that focu names, then refreshes the rows and closes
     * the curtain.
     */
    @Override
    public void onItemClick(int pos) {
        switch (focu) {
            case 0://经销商名称
                // Header choices update both the visible label and submitBean; the dealer label is
                // built as the dealer_name string followed by the option label.
                tv_dealer_name.setText(String.format("%s%s", getString(R.string.dealer_name), byTypeBean.getList().get(pos).getLabel()));
                submitBean.setDealerCompanyId(byTypeBean.getList().get(pos).getValue());
                break;

            case 1://销售方式
                // Row choices store both the label shown in the row and the value sent on submit.
                detailBean.getList().get(selectPos).setAttributesLabel(byTypeBean.getList().get(pos).getLabel());
                detailBean.getList().get(selectPos).setAttributes(byTypeBean.getList().get(pos).getValue());
                detailBean.getList().get(selectPos).setProductModelLabel("");
                detailBean.getList().get(selectPos).setProductModel("");
                // The quantity is reset to the string "0", so the row still passes the
                // empty-number check on save.
                detailBean.getList().get(selectPos).setNum("0");
                break;
            case 2:  //供应商
                detailBean.getList().get(selectPos).setManufacturerLabel(byTypeBean.getList().get(pos).getLabel());
                detailBean.getList().get(selectPos).setManufacturer(byTypeBean.getList().get(pos).getValue());
                break;
            case 3://型号
                // pos indexes the model list after the appFlag filter, which is the same list the
                // option adapter displays.
                detailBean.getList().get(selectPos).setProductModelLabel(byTypeBean.getList().get(pos).getLabel());
                detailBean.getList().get(selectPos).setProductModel(byTypeBean.getList().get(pos).getValue());
                break;
            case 4://销售市场
                tv_market_type.setText(String.format("%s%s", getString(R.string.market_type), byTypeBean.getList().get(pos).getLabel()));
                submitBean.setMarketType(byTypeBean.getList().get(pos).getValue());
                break;
        }
        // A full refresh redraws whichever row changed, because focu does not say which rows a
        // header choice affects.
        adapter.notifyDataSetChanged();
        rlayout_curtain.startAnimation(animationOut);
    }

    /**
     * The save icon, the dealer row and the market-type row all route through here, told apart by
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stamps the current user on the request each time it is saved.
            case R.id.iv_save_submit:
                submitBean.setUserId(FreezerApplication.getSavedUser().getId());
                submitBean.setUserName(FreezerApplication.getSavedUser().getLoginName());
                // Rebuilds the submitted rows from detailBean on every save; labels are not sent,
                // only the attributes, manufacturer, quantity and model values.
                List<EditProcurementListBean.Procurement> list = new ArrayList<>();
                for (ProcurementDetailBean.DetailItemBean detailItemBean : detailBean.getList()) {
                    EditProcurementListBean.Procurement procurement = new EditProcurementListBean.Procurement();
                    procurement.setAttributes(detailItemBean.getAttributes());
                    procurement.setManufacturer(detailItemBean.getManufacturer());
                    // The quantity is converted to its string form before it is sent.
                    procurement.setNum(String.valueOf(detailItemBean.getNum()));
                    procurement.setProductModel(detailItemBean.getProductModel());
                    list.add(procurement);
                }
                submitBean.setList(list);
                submitModifyData(submitBean);
                break;
            // Header pickers set focu before loading, so the option tap that follows writes into
            // the header and not into a row.
            case R.id.rlayout_dealer_name:
                focu = 0;
                showDealerName();
                break;
            case R.id.rlayout_market_type:
                focu = 4;
                showMarketType();
                break;
        }
    }

    /**
     * 提交数据
     * @param submitBean
     */
    private void submitModifyData(EditProcurementListBean submitBean) {
        Log.i("==", "submitModifyData: "+submitBean.toString());
        // Checks run in a fixed order, and the first failure shows its message and stops the save.
        // A dealer id that is null or empty fails the first check.
        if (!StringUtils.isNotEmpty(submitBean.getDealerCompanyId())) {
            showShortToast("请选择经销商名称");
            return;
        }
        if (!StringUtils.isNotEmpty(submitBean.getMarketType())) {
            showShortToast("请选择市场类型");
            return;
        }
        // A plan with no rows is not sent.
        if (submitBean.getList().size() == 0) {
            //空表
            showShortToast("没有新增计划");
            return;
        } else {
            //逐条校验
            for (int i = 0; i < submitBean.getList().size(); i++) {
                // Each row needs a sale method and a quantity; the supplier and model are not
                // checked here.
                EditProcurementListBean.Procurement p = submitBean.getList().get(i);
                if (!StringUtils.isNotEmpty(p.getAttributes()) || !StringUtils.isNotEmpty(p.getNum())) {
                    showShortToast("请选择数据");
                    // Scrolls to the first row that fails, so the user can see which one needs
                    // input.
                    mRvBuyPlans.smoothScrollToPosition(i);
                    return;
                }
            }
            //提交数据
            Gson gson = new Gson();
            // The JSON string is only logged; the request sends the submitBean object itself.
            String json = gson.toJson(submitBean);
            Log.i("==", "submitModifyData: " + json);
            // isadd, set in initdata, picks between the add and edit endpoints; both show the
            // network progress and report errors as a toast.
            if (isadd){
                NetWorkManager.getAPIService()
                        .addProcurementList(submitBean)
                        .compose(SchedulerProvider.applySchedulers())
                        .compose(ResponseTransformer.<String>handleResult())
                        .compose(ResponseTransformer.<String>showNetProgress(this))
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                showShortToast("新增成功");
                                // Hiding the save icon after success marks the plan as saved;
                                // later edits or adapter changes show it again.
                                iv_save_submit.setVisibility(View.INVISIBLE);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.i("==", "call: "+throwable.getMessage()+"_"+throwable.toString());
                                showShortToast(throwable.getMessage());
                            }
                        });

            }else{
                NetWorkManager.getAPIService()
                        .editProcurementList(submitBean)
                        .compose(SchedulerProvider.applySchedulers())
                        .compose(ResponseTransformer.<String>handleResult())
                        .compose(ResponseTransformer.<String>showNetProgress(this))
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                showShortToast("修改成功");
                                iv_save_submit.setVisibility(View.INVISIBLE);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.i("==", "call: "+throwable.getMessage()+"_"+throwable.toString());
                                showShortToast(throwable.getMessage());
                            }
                        });

            }
        }

    }
}
