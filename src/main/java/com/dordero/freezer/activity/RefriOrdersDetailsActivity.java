/*
 * Shows one procurement order's remittance rows in a pull-to-refresh list, lets the user edit each
 * row's payment date and voucher image, submit the edited rows, and approve or reject the order.
 * onCreate wires the views, then initData reads the order passed in the Intent and starts a
 * refresh; onRefresh fetches the order detail and builds a fresh adapter over its rows. The
 * evidence button turns on edit mode, and row edits set each row's modify flag. Uploaded voucher
 * paths go into paymentVoucherMap, keyed by row id, and saving sends only the flagged rows.
 * picselectOrgin carries the tapped row position through the image picker's activity result to the
 * upload callback.
 */
package com.dordero.freezer.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.adapter.OrdersDetailsAdapter;
import com.dordero.freezer.bean.ProcurementOrderBean;
import com.dordero.freezer.bean.ProcurementOrderDetail;
import com.dordero.freezer.bean.ProcurementOrderModifyBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.dordero.freezer.utils.ChannelUtil;
import com.dordero.freezer.utils.Constants;
import com.dordero.freezer.view.BottomOptionView;
import com.landeren.mycommon.callback.IResponseCallback;
import com.landeren.mycommon.model.DataSourceModel;
import com.landeren.mycommon.model.ErrorModel;
import com.landeren.mycommon.retrofit2.ParseStringProtocol;
import com.landeren.mycommon.utils.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as its own list-loading, button-click and row-image listener, so every callback reads and
 * writes the same fields: itemBean, orderDetail, adapter and the voucher map.
 */
public class RefriOrdersDetailsActivity extends BaseMNActivity implements XRecyclerView.LoadingListener, View.OnClickListener, OrdersDetailsAdapter.OnItemIVClickListener {
    /**
     * Used only to decide whether the list shows "no more": for example, with pageNum 1 the
     * threshold is 1 * 10 = 10 rows.
     */
    private static final int pagetxSize = 10;
    private XRecyclerView mRvBuyPlans;
    private int pageNum = 1;//默认是一面，第一页开始
    private OrdersDetailsAdapter adapter;
    /**
     * Intent extra key under which the caller must put a Serializable
     * ProcurementOrderBean.ListBean; if it is missing, getSerializableExtra returns null and the
     * first request in onRefresh fails on itemBean.getId().
     */
    public static final String ProcurementOrderItemBean = "ProcurementOrderItemBean";
    private ProcurementOrderBean.ListBean itemBean;
    private ProcurementOrderDetail orderDetail;
    private ImageView iv_save_submit;
    private ImageView iv_add_evidence;
    /**
     * Reused request body for the save button; its list is cleared and refilled on every save.
     */
    private ProcurementOrderModifyBean modifyListBean;
    private RelativeLayout rlayout_modify;
    private ImageView iv_cancel;

    {
        // Runs once per activity instance, before onCreate, so the save handler can clear and add
        // to the list without a null check.
        modifyListBean = new ProcurementOrderModifyBean();
        modifyListBean.setList(new ArrayList<ProcurementOrderModifyBean.ListBean>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_details);
        // initView must run first because initData calls refresh on the list it looks up, and
        // initData must run before the refresh callback reads itemBean.
        initView();
        initData();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mRvBuyPlans = (XRecyclerView) findViewById(R.id.rv_buy_plans);
        iv_save_submit = (ImageView) findViewById(R.id.iv_save_submit);
        iv_add_evidence = (ImageView) findViewById(R.id.iv_add_evidence);
        rlayout_modify = (RelativeLayout) findViewById(R.id.rlayout_modify);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_save_submit.setOnClickListener(this);
        iv_add_evidence.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        mRvBuyPlans.setLoadingListener(this);
        mRvBuyPlans.setPullRefreshEnabled(true);// 是否启用下拉刷新功能
        mRvBuyPlans.setLoadingMoreEnabled(false);// 是否启用上拉加载功能
        mRvBuyPlans.setLayoutManager(new LinearLayoutManager(this));
        mRvBuyPlans.setItemAnimator(new DefaultItemAnimator());
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        itemBean = (ProcurementOrderBean.ListBean) getIntent().getSerializableExtra(ProcurementOrderItemBean);
        // Triggers onRefresh through the list's loading listener, so the first load follows the
        // same path as a pull-down.
        mRvBuyPlans.refresh();
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // Resets to the first page and requests the whole detail by the saved user's id and this
        // order's id.
        Subscription subscribe = NetWorkManager.getAPIService().getProcurementOrderDetail(FreezerApplication.getSavedUser().getId(), itemBean.getId())
                .compose(ResponseTransformer.<ProcurementOrderDetail>handleResult())
                .compose(SchedulerProvider.<ProcurementOrderDetail>applySchedulers())
                .subscribe(new Action1<ProcurementOrderDetail>() {
                    @Override
                    public void call(ProcurementOrderDetail detailbean) {
                        orderDetail = detailbean;
                        // A new adapter is built on each refresh over the freshly fetched rows;
                        // later edits change those row objects and then call notifyDataSetChanged
                        // on this adapter.
                        adapter = new OrdersDetailsAdapter(RefriOrdersDetailsActivity.this, orderDetail.getList(), R.layout.item_orders_details);
                        adapter.setOnItemIVClickListener(RefriOrdersDetailsActivity.this);
                        mRvBuyPlans.setAdapter(adapter);
                        mRvBuyPlans.refreshComplete();
                        // Fewer rows than pageNum * pagetxSize means the server returned less than
                        // a full page. For example, 7 < 10 sets no-more, while 10 rows clear it.
                        if (adapter.getDataList().size() < (pageNum * pagetxSize)) {
                            mRvBuyPlans.setNoMore(true);
                        } else {
                            mRvBuyPlans.setNoMore(false);
                        }
                        // Reveals the edit bar only when the order has at least one row; this
                        // method does not hide it again.
                        if (!orderDetail.getList().isEmpty()) {
                            rlayout_modify.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Ends the pull-down spinner even on failure so the list does not stay in
                        // its refreshing state.
                        mRvBuyPlans.refreshComplete();
                        showShortToast(throwable.getMessage());
                    }
                });
        addSubscription(subscribe);
    }

    @Override
    public void onLoadMore() {
        // Requests the same order detail as onRefresh and appends the result; loading more is
        // disabled in initView, so this runs only if that setting is turned on.
        Subscription subscribe = NetWorkManager.getAPIService().getProcurementOrderDetail(FreezerApplication.getSavedUser().getId(), itemBean.getId())
                .compose(SchedulerProvider.<ProcurementOrderDetail>applySchedulers())
                .compose(ResponseTransformer.<ProcurementOrderDetail>handleResult())
                .subscribe(new Action1<ProcurementOrderDetail>() {
                    @Override
                    public void call(ProcurementOrderDetail detailbean) {
                        mRvBuyPlans.loadMoreComplete();
                        orderDetail.getList().addAll(detailbean.getList());
                        adapter.notifyDataSetChanged();
                        if (adapter.getDataList().size() < (pageNum * pagetxSize)) {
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
        addSubscription(subscribe);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                // Cancel leaves edit mode and drops the edits: the uploaded vouchers are forgotten
                // and the rows (with their modify flags) are reloaded from the server.
                iv_save_submit.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.GONE);
                iv_add_evidence.setVisibility(View.VISIBLE);
                adapter.setEdit(false);
                paymentVoucherMap.clear();
                mRvBuyPlans.refresh();
                break;
            case R.id.iv_save_submit:
                // Builds one request entry for each row whose modify flag was set by a date pick
                // or a voucher upload; unflagged rows are not sent.
                modifyListBean.setUserId(FreezerApplication.getSavedUser().getId());
                modifyListBean.setUserName(FreezerApplication.getSavedUser().getRealName());
                // Cleared first so that retrying after a failed submit does not send rows twice.
                modifyListBean.getList().clear();
                for (int i = 0; i < orderDetail.getList().size(); i++) {
                    ProcurementOrderDetail.ListBean listBean = orderDetail.getList().get(i);
                    if (listBean.isModify()) {
                        ProcurementOrderModifyBean.ListBean modifyItem = new ProcurementOrderModifyBean.ListBean(listBean.getId());
                        modifyItem.setAmount(listBean.getAmount());
                        // Rows changed only by date have no map entry, so their voucher is sent as
                        // null. For example, with row 5 re-dated and row 8 given a voucher, two
                        // entries go out and only row 8 carries a path.
                        modifyItem.setPaymentVoucher(paymentVoucherMap.get(listBean.getId()));
                        modifyItem.setPaymentDate(listBean.getPaymentDate());
                        modifyItem.setRemark(listBean.getRemark());
                        modifyItem.setRemitter(listBean.getRemitter());
                        modifyItem.setId(listBean.getId());
                        modifyListBean.getList().add(modifyItem);
                    }
                }
                Subscription subscribe = NetWorkManager.getAPIService().editRemittance(modifyListBean)
                        .compose(SchedulerProvider.<String>applySchedulers())
                        .compose(ResponseTransformer.<String>handleResult())
                        .compose(ResponseTransformer.<String>showNetProgress(this))
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // On success the edit state and the stored voucher paths are
                                // dropped, and the rows are reloaded from the server; on failure
                                // both are kept so the user can submit again.
                                paymentVoucherMap.clear();
                                mRvBuyPlans.refresh();
                                showShortToast("提交成功");
                                iv_save_submit.setVisibility(View.GONE);
                                iv_cancel.setVisibility(View.GONE);
                                iv_add_evidence.setVisibility(View.VISIBLE);
                                adapter.setEdit(false);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                showShortToast(throwable.getMessage());
                            }
                        });
                addSubscription(subscribe);
                break;
            case R.id.iv_add_evidence:
                // Enters edit mode, which swaps the evidence button for save and cancel and makes
                // voucher taps open the image picker instead of the viewer.
                iv_save_submit.setVisibility(View.VISIBLE);
                iv_cancel.setVisibility(View.VISIBLE);
                iv_add_evidence.setVisibility(View.GONE);
                adapter.setEdit(true);
                break;
        }
    }

    @Override
    public void onItemIVClick(View view, final int pos) {
        switch (view.getId()) {
            case R.id.tv_look:
                new BottomOptionView.Builder(this)
                        .setDatas("通过", "驳回", "取消")
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position 0 of the sheet sends review state 2, position 1 sends
                                // state 1, and the third option sends nothing.
                                if (position == 0) {
                                    reViewOrder(2);
                                } else if (position == 1) {
                                    reViewOrder(1);
                                }
                            }
                        }).build().show();
                break;
            case R.id.llayout_payment_date:
                // The picked date is written into row pos and flags that row as modified, so the
                // next save includes it.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        orderDetail.getList().get(pos).setModify(true);
                        orderDetail.getList().get(pos).setPaymentDate(dateDesc);
                        adapter.notifyDataSetChanged();
                    }
                })
                        .textConfirm("确定") //text of confirm button
                        .textCancel("取消") //text of cancel button
                        .btnTextSize(Utils.sp2px(this, 5))
                        .viewTextSize(Utils.sp2px(this, 5))
                        .colorCancel(Color.parseColor("#999999")) //color of cancel button
                        .colorConfirm(Color.parseColor("#009900")) //color of confirm button
                        .minYear(Integer.parseInt(Utils.getTime(System.currentTimeMillis(), "yyyy")) - 10) //min year in loop
                        .maxYear(Integer.parseInt(Utils.getTime(System.currentTimeMillis(), "yyyy")) + 10) // max year in loop
                        .dateChose(Utils.getTime(System.currentTimeMillis(), "yyyy-MM-dd")) // date chose when init popwindow
                        .build();
                pickerPopWin.showPopWin(this);
                break;
            case R.id.iv_payment_voucher:
                // Stored before branching because the image picker returns through
                // onActivityResult, which has no access to pos.
                picselectOrgin = pos;
                // Outside edit mode, a row with a stored voucher opens it full-screen. In edit
                // mode the picker opens. Outside edit mode with no voucher, nothing happens.
                if (!adapter.isEditState() && StringUtils.isNotEmpty(orderDetail.getList().get(pos).getPaymentVoucher())) {
                    Intent intent = new Intent(this, ImageViewShowActivity.class);
                    // The row keeps only a path, so the full image URL is the fixed image prefix
                    // followed by that path.
                    intent.putExtra("url", Constants.mengniuIMG + orderDetail.getList().get(pos).getPaymentVoucher());
                    // Scene-transition animations need API 21; older devices start the viewer
                    // without the shared-element animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this, view, "button").toBundle());
                    } else {
                        startActivity(intent);
                    }
                } else if (adapter.isEditState()) {
                    MultiImageSelector.create(this).showCamera(true).count(1).single().multi().origin(uriList).start(this, REQUEST_IMAGE);
                }
                break;
        }
    }

    /**
     * Sends the review decision with the current user's id and name, the order's dealer company
     * and id, and the state chosen in the sheet, then reloads the rows on success.
     */
    private void reViewOrder(int state) {
        NetWorkManager.getAPIService().reviewProcurementOrder(FreezerApplication.getSavedUser().getId(), FreezerApplication.getSavedUser().getRealName(), itemBean.getDealerCompanyId(), state, itemBean.getId())
                .compose(SchedulerProvider.<String>applySchedulers())
                .compose(ResponseTransformer.<String>handleResult())
                .compose(ResponseTransformer.<String>showNetProgress(this))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        showShortToast("提交成功");
                        mRvBuyPlans.refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Maps row id to the voucher path the server returned on upload; read by save and cleared by
     * cancel and by a successful save.
     */
    Map<Integer, String> paymentVoucherMap = new HashMap<>();
    /**
     * Passed to the picker as its origin selection.
     */
    ArrayList<String> uriList = new ArrayList<>();
    /**
     * Row position whose voucher image is being chosen, set in onItemIVClick and read by the
     * upload callback.
     */
    int picselectOrgin;
    public static final int REQUEST_IMAGE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful picker result; since the picker is limited to one image, only
        // the first selected path is uploaded.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            upLoadImg(data.getStringArrayListExtra("select_result").get(0));
        }
    }

    /**
     * 上传图片给服务器
     */
    private void upLoadImg(String localFilePath) {
        // Upload endpoint is the host chosen for this build's channel followed by the image upload
        // path.
        ParseStringProtocol protocolUpload = new ParseStringProtocol(this, ChannelUtil.getHost(this) + Constants.uploadImageHaiEr);
        IResponseCallback<DataSourceModel<String>> callbackUpload = new IResponseCallback<DataSourceModel<String>>() {
            @Override
            public void onSuccess(DataSourceModel<String> data) {
                // On success the returned path is stored three ways: the row is flagged, the map
                // entry is filled for save, and the row shows the new voucher.
                orderDetail.getList().get(picselectOrgin).setModify(true);
                paymentVoucherMap.put(orderDetail.getList().get(picselectOrgin).getId(), data.msg);
                hidenDialog();
                orderDetail.getList().get(picselectOrgin).setPaymentVoucher(data.msg);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorModel errorModel) {
                // The loading dialog opened in onStart is closed on both success and failure.
                hidenDialog();
                showShortToast(getResources().getString(R.string.string406));
            }

            @Override
            public void onStart() {
                showLoadingDialog();
            }
        };
        Map<String, RequestBody> maps = new HashMap<>();
        File fileSave = new File(localFilePath);
        // Sends the picked local file as the part body, with a generic image media type.
        RequestBody requestBodySave = RequestBody.create(MediaType.parse("image/*"), fileSave);
        // When the key is written into a multipart header as name="<key>", the embedded quotes
        // produce a part named image whose filename is the local file's name.
        maps.put("image\"; filename=\"" + fileSave.getName(), requestBodySave);
        protocolUpload.uploadImgs(maps, callbackUpload);
    }

}
