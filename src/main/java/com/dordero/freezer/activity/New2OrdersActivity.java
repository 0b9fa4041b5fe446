/*
 * Shows the second step of a new procurement order. It reads a NewOrdersBean from the launching
 * Intent, shows today's date and the bean's agency fields, and collects the arrival address,
 * contact and mEdtMasterPorter text. When the submit image is clicked, onClick writes those three
 * fields back into the bean. Only if all three are non-empty does it build a SubmitNewOrdersBean
 * and post it through addProcurementOrder. On success the user is sent back to
 * RefriOrdersActivity; on failure the error message is shown as a toast.
 */
package com.dordero.freezer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.NewOrdersBean;
import com.dordero.freezer.net.NetWorkManager;
import com.dordero.freezer.net.ResponseTransformer;
import com.dordero.freezer.net.SchedulerProvider;
import com.landeren.mycommon.utils.Utils;

import rx.Subscription;
import rx.functions.Action1;

public class New2OrdersActivity extends BaseMNActivity implements View.OnClickListener {

    /**
     * 列表数据
     */
    private NewOrdersBean bean;
    /**
     * Extra key the launching Intent must fill with a NewOrdersBean. initData and onClick call the
     * bean's getters without a null check, so the extra must be present.
     */
    public static String NEW_ORDERS_BEAN = "NEW_ORDERS_BEAN";
    /**
     * 备注
     */
    private EditText edt_remark;
    private TextView mTvCurTime;//当前时间
    private TextView mTvAgencyId;//服务商
    private TextView mTvDealerCompanyIdLabel;//经销商
    private EditText mEdtMasterPorter;//项目工长
    private EditText mEdtArrivalAddress;//到货地址
    private EditText mEdtContact;//联系人电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new2_orders);

        // The bean is read before initView and initData run, because initData reads from it at
        // once.
        bean = (NewOrdersBean) getIntent().getSerializableExtra(NEW_ORDERS_BEAN);


        initView();
        // initData must follow initView, since it appends into the TextViews that initView looks
        // up.
        initData();
    }

    private void initView() {
        edt_remark = (EditText) findViewById(R.id.edt_remark);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        /**当前时间*/
        mTvCurTime = (TextView) findViewById(R.id.tv_cur_time);
        /**服务商*/
        mTvAgencyId = (TextView) findViewById(R.id.tv_agency_id);
        /**经销商*/
        mTvDealerCompanyIdLabel = (TextView) findViewById(R.id.tv_dealerCompany_id_label);
        /**项目工长*/
        mEdtMasterPorter = (EditText) findViewById(R.id.edt_master_porter);
        /**到货地址*/
        mEdtArrivalAddress = (EditText) findViewById(R.id.edt_arrival_address);
        /**联系人电话*/
        mEdtContact = (EditText) findViewById(R.id.edt_contact);
        ImageView mIvSaveSubmit = (ImageView) findViewById(R.id.iv_save_submit);

        mIvSaveSubmit.setOnClickListener(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // append keeps any text the view already has and adds the value after it; the date is
        // formatted as "yyyy-MM-dd", so the result looks like "2024-03-09".
        mTvCurTime.append(Utils.getTime(System.currentTimeMillis(), "yyyy-MM-dd"));
        // The view named for the dealer gets the agency name, and the next line puts the agency id
        // into mTvAgencyId.
        mTvDealerCompanyIdLabel.append(bean.getAgencyName());
        mTvAgencyId.append(bean.getAgencyId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_save_submit:
                // Each field is trimmed before it is stored, so input made only of spaces becomes
                // empty and fails the check below.
                bean.setArrivalAddress(mEdtArrivalAddress.getText().toString().trim());
                bean.setContact(mEdtContact.getText().toString().trim());
                bean.setMasterPorter(mEdtMasterPorter.getText().toString().trim());
                // The remark is optional and is not checked. If any one of the three trimmed
                // fields is empty, nothing is sent and a toast asks the user to fill in the data.
                if(!bean.getArrivalAddress().isEmpty()
                        && !bean.getContact().isEmpty()
                        && !bean.getMasterPorter().isEmpty()){
                    NewOrdersBean.SubmitNewOrdersBean submitNewOrdersBean = new NewOrdersBean.SubmitNewOrdersBean();
                    submitNewOrdersBean.agencyId = bean.getAgencyId();
                    submitNewOrdersBean.agencyName = bean.getAgencyName();
                    submitNewOrdersBean.arrivalAddress = bean.getArrivalAddress();
                    submitNewOrdersBean.contact = bean.getContact();
                    submitNewOrdersBean.dealerCompanyId = bean.getDealerCompanyId();
                    submitNewOrdersBean.masterPorter = bean.getMasterPorter();
                    submitNewOrdersBean.userId = bean.getUserId();
                    submitNewOrdersBean.userName = bean.getUserName();
                    // The remark is sent untrimmed, unlike the three required fields.
                    submitNewOrdersBean.remark = edt_remark.getText().toString();
                    // The loop variable shadows the field, so this.bean means the activity's bean.
                    // Each list item gets one submit entry, created with `bean.new` so that the
                    // item is its enclosing instance; no fields are set on the entry here.
                    for(NewOrdersBean.NewOrderListDataBean bean : this.bean.getList()){
                        NewOrdersBean.NewOrderListDataBean.SubmitNewOrderListDataBean dataBean =
                                bean.new SubmitNewOrderListDataBean();
                        submitNewOrdersBean.list.add(dataBean);
                    }
                    // The String result passes through handleResult, then applySchedulers, then
                    // showNetProgress(this), in that order, before it reaches the callbacks below.
                    // The Subscription is handed to the base activity through addSubscription.
                    Subscription subscribe = NetWorkManager.getAPIService()
                            .addProcurementOrder(submitNewOrdersBean)
                            .compose(ResponseTransformer.<String>handleResult())
                            .compose(SchedulerProvider.<String>applySchedulers())
                            .compose(ResponseTransformer.<String>showNetProgress(this))
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    showShortToast("提交成功");
                                    Intent intent = new Intent(New2OrdersActivity.this, RefriOrdersActivity.class);
                                    // With CLEAR_TOP and SINGLE_TOP together, if
                                    // RefriOrdersActivity is already in the task, every activity
                                    // above it, this one included, is finished. The existing
                                    // instance then receives the intent instead of a new one being
                                    // created.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    showShortToast(throwable.getMessage());
                                }
                            });
                    addSubscription(subscribe);

                }else{
                    showShortToast("请填充数据");
                }
                break;
            default:
                break;
        }

    }
}
