/*
 * Shows one procurement order per row from ProcurementOrderBean.ListBean: agent id and name,
 * expected receiver, address, contact and order time as label plus value, and an examine-state
 * line whose text and colour come from BusinessUtil. Taps on the row's buy plan area go to an
 * optional OnRVItemClickListener with the row position; when no listener has been set, taps do
 * nothing.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.ProcurementOrderBean;
import com.dordero.freezer.utils.BusinessUtil;

import java.util.List;

/**
 * 采购单条目显示适配器
 */
public class RefriOrdersAdapter extends CommonRecycleAdapter<ProcurementOrderBean.ListBean> {

    /**
     * 每个条目的点击监听
     */
    private OnRVItemClickListener listener;


    public RefriOrdersAdapter(Context context, List<ProcurementOrderBean.ListBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    void bindData(CommonViewHolder holder, final int position) {

        // position must be a valid index; the state lines below look up the same element again by
        // position.
        ProcurementOrderBean.ListBean bean = getDataList().get(position);
        ImageView mIv1 = (ImageView) holder.getView(R.id.iv_1);
        TextView mTvExamineState = (TextView) holder.getView(R.id.tv_examine_state);
        RelativeLayout mRlayoutBuyPlan = (RelativeLayout) holder.getView(R.id.rlayout_buy_plan);

        TextView mTv_agency_id = (TextView) holder.getView(R.id.tv_agency_id);      //经办人工号
        TextView mTv_agency_name = (TextView) holder.getView(R.id.tv_agency_name);   // 经办人名字
        TextView mTv_master_porter = (TextView) holder.getView(R.id.tv_master_porter); // 预计收货人 姓名
        TextView mTv_arrival_address = (TextView) holder.getView(R.id.tv_arrival_address);   // 采购订单的收货地址
        TextView mTv_contact = (TextView) holder.getView(R.id.tv_contact);  // 收货人联系电话
        TextView tv_order_date = (TextView) holder.getView(R.id.tv_order_date);  // 采购单创建时间

        // The state text and its colour depend on both the order state and the current user's
        // isBinPing flag. FreezerApplication.getSavedUser() must be non-null whenever rows bind.
        mTvExamineState.setText(BusinessUtil.getOrderStateDes(dataList.get(position).getState(),
                FreezerApplication.getSavedUser().isBinPing()));
        mTvExamineState.setTextColor(BusinessUtil.getOrderStateColor(dataList.get(position).getState(), context,
                FreezerApplication.getSavedUser().isBinPing()));
        // The final position is captured, so the click reports the index the row had at bind time.
        mRlayoutBuyPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check makes the listener optional, and because the field is read at
                // click time, rows bound before setListener still reach a listener set later.
                if (listener != null) {
                    listener.OnItemClick(view, position);
                }
            }
        });

        // A format of two %s just joins label and value; a null value prints as null.
        mTv_agency_id.setText(String.format("%s%s", context.getString(R.string.agencyid), bean.getAgencyId()));
        mTv_agency_name.setText(String.format("%s%s", context.getString(R.string.agency_name), bean.getAgencyName()));
        mTv_master_porter.setText(String.format("%s%s", context.getString(R.string.master_porter), bean.getMasterPorter()));
        mTv_arrival_address.setText(String.format("%s%s", context.getString(R.string.arrival_address), bean.getArrivalAddress()));
        mTv_contact.setText(String.format("%s%s", context.getString(R.string.contact), bean.getContact()));
        tv_order_date.setText(String.format("%s%s", context.getText(R.string.oder_time), bean.getOrderDate()));
    }

    /**
     * Replaces any earlier listener; already bound rows use the new one too, since their handlers
     * read this field on each click.
     */
    public void setListener(OnRVItemClickListener listener) {
        this.listener = listener;

    }
}
