/*
 * Fills each row of the supplier's shipping order list from an OrderListBean.OrderBean, writing a
 * string-resource label plus the bean value into fifteen text views. The one derived field is the
 * logistics status line: it turns the bean's status text into a number, compares it with the
 * current time in seconds and appends one of two status strings. Every other field is copied
 * through unchanged, and each bind rewrites all fifteen views, so recycled rows never keep another
 * order's values.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.OrderListBean;

import java.util.List;

/**
 * 发货供应商界面的订单条目显示适配器
 */
public class OrderSendAdapter extends CommonRecycleAdapter<OrderListBean.OrderBean> {

    public OrderSendAdapter(Context context, List<OrderListBean.OrderBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }


    @Override
    public void bindData(CommonViewHolder holder, int position) {
        View view = holder.itemView;
        OrderListBean.OrderBean bean = dataList.get(position);
        final TextView mTvLogisticsStatus = (TextView) holder.getView(R.id.tv_logistics_status);
        TextView mTvConsignNum = (TextView) holder.getView(R.id.tv_consign_num);
        TextView mTvConsignDate = (TextView) holder.getView(R.id.tv_consign_date);
        TextView mTvExpectDate = (TextView) holder.getView(R.id.tv_expect_date);
        TextView mTvAttributes = (TextView) holder.getView(R.id.tv_attributes);
        TextView mTvRebate = (TextView) holder.getView(R.id.tv_rebate);
        TextView mTvManufacturer = (TextView) holder.getView(R.id.tv_manufacturer);
        TextView mTvProductModel = (TextView) holder.getView(R.id.tv_product_model);
        TextView mTvModifier = (TextView) holder.getView(R.id.tv_modifier);
        TextView mTvCreateDate = (TextView) holder.getView(R.id.tv_create_date);
        TextView mTvSignedPersion = (TextView) holder.getView(R.id.tv_signed_persion);
        TextView mTvPhoneNum = (TextView) holder.getView(R.id.tv_phone_num);
        TextView mTvArrivalAddress = (TextView) holder.getView(R.id.tv_arrival_address);
        TextView mTvRemark = (TextView) holder.getView(R.id.tv_remark);
        TextView tv_order_id = (TextView) holder.getView(R.id.tv_order_id);
        // The parse and the comparison are wrapped together so that a malformed status only
        // affects this one line and the rest of the row still binds.
        try {
            // Strips every ASCII hyphen and em dash before parsing, so only digits are expected to
            // remain; e.g. "1-234" parses as 1234. Letters, an empty result or a value above
            // Integer.MAX_VALUE throw NumberFormatException.
            int logistics_status = Integer.parseInt(bean.getLogistics_status().replace("-","").replace("—",""));
            // Current Unix time in whole seconds, narrowed to int so it can be compared directly
            // with the parsed status value.
            int nowtime = (int) (System.currentTimeMillis()/1000);
            // A status value below now selects the caoqi string, an equal or later one selects
            // zhengchang; e.g. with now at 1000, a status of 999 gives caoqi and 1000 gives
            // zhengchang.
            if (logistics_status<nowtime){
                mTvLogisticsStatus.setText(context.getString(R.string.logistics_status) + context.getString(R.string.caoqi));
            }else {
                mTvLogisticsStatus.setText(context.getString(R.string.logistics_status) +context.getString(R.string.zhengchang));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // When parsing fails, for instance a status made only of dashes that strips to an
            // empty string, the line shows the bare label with no status suffix.
            mTvLogisticsStatus.setText(context.getString(R.string.logistics_status));
        }

        // The remaining fields are plain label plus value; a null value renders as the text null
        // after its label.
        mTvConsignNum.setText(context.getString(R.string.consign_num) + bean.getConsign_num());
        mTvConsignDate.setText(context.getString(R.string.consign_date) + bean.getConsign_date());
        mTvExpectDate.setText(context.getString(R.string.expect_date)+bean.getExpect_date());
        mTvAttributes.setText(context.getString(R.string.attributes) + bean.getAttributes());
        mTvRebate.setText(context.getString(R.string.rebate) + bean.getRebate());
        mTvManufacturer.setText(context.getString(R.string.manufacturer) + bean.getManufacturer());
        mTvProductModel.setText(context.getString(R.string.product_model) + bean.getProduct_model());
        mTvModifier.setText(context.getString(R.string.modifier) + bean.getModifier());
        mTvCreateDate.setText(context.getString(R.string.create_date) + bean.getCreate_date());
        mTvSignedPersion.setText(context.getString(R.string.signed_persion) + bean.getSigned_persion());
        mTvPhoneNum.setText(context.getString(R.string.phone_num) + bean.getPhone_num());
        mTvArrivalAddress.setText(context.getString(R.string.arrival_address) + bean.getArrival_address());
        mTvRemark.setText(context.getString(R.string.remark) + bean.getRemark());
        tv_order_id.setText(context.getString(R.string.order) + bean.getOrder_no());
    }
}
