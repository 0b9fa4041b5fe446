/*
 * Shows read-only order records in a RecyclerView through the CommonRecycleAdapter base, which
 * supplies the context, dataList and holder view lookup used here. bindData looks up each text
 * field of the row, then writes a resource label followed by one value of the OrderBean into it.
 * Switches turn three numeric status codes into fixed texts, and all other values are joined as
 * the getters return them. There is no click handling and no footer, so each position indexes
 * dataList directly.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.OrderListBean;

import java.util.List;

public class OrderListAdapter extends CommonRecycleAdapter<OrderListBean.OrderBean>{

    public OrderListAdapter(Context context, List<OrderListBean.OrderBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    /**
     * Every field is set on each bind, the status fields included through their default branches,
     * so a recycled holder shows nothing from the order it showed before.
     */
    @Override
    void bindData(CommonViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView mTvOrderStatusItemOrdersListView = holder.getView(R.id.tv_order_status);
        TextView mTvSignStatusItemOrdersListView =holder.getView(R.id.tv_sign_status);
        TextView mTvSignNumItemOrdersListView = holder.getView(R.id.tv_sign_num);
        TextView mTvProductModelItemOrdersListView = holder.getView(R.id.tv_product_model);
        TextView mTvRebateItemOrdersListView = holder.getView(R.id.tv_rebate);
        TextView mTvPurchasingAmountItemOrdersListView = holder.getView(R.id.tv_purchasing_amount);
        TextView mTvRemitAmountItemOrdersListView = holder.getView(R.id.tv_remit_amount);
        TextView mTvRemitDataItemOrdersListView = holder.getView(R.id.tv_remit_data);
        TextView mTvRemarkItemOrdersListView = holder.getView(R.id.tv_remark);
        TextView mTvConsignStatusItemOrdersListView = holder.getView(R.id.tv_consign_status);
        TextView mTvConsignNumItemOrdersListView = holder.getView(R.id.tv_consign_num);
        TextView mTvManufacturerItemOrdersListView = holder.getView(R.id.tv_manufacturer);
        TextView mTvNeedNumItemOrdersListView = holder.getView(R.id.tv_need_num);
        TextView mTvUnitPriceItemOrdersListView = holder.getView(R.id.tv_unit_price);
        TextView mTvPurchasingTypeItemOrdersListView = holder.getView(R.id.tv_purchasing_type);
        TextView mTvRemitPersionItemOrdersListView = holder.getView(R.id.tv_remit_persion);
        TextView tv_attributes = holder.getView(R.id.tv_attributes);
        TextView tv_order_no = holder.getView(R.id.tv_order_no);
        OrderListBean.OrderBean orderBean = dataList.get(position);
        tv_order_no.setText(context.getString(R.string.order)+orderBean.getOrder_no());
        // The status labels are fixed strings, not resources. Codes other than 1 and 2 show the
        // bare label, so a reused holder keeps no other order's status.
        switch (orderBean.getOrder_status()){
            case 1:
                mTvOrderStatusItemOrdersListView.setText(context.getString(R.string.order_status)+"正常");
                break;
            case 2:
                mTvOrderStatusItemOrdersListView.setText(context.getString(R.string.order_status)+"作废");
                break;
                // Example: order status 0 lands here and shows only the order_status label.
                default:
                    mTvOrderStatusItemOrdersListView.setText(context.getString(R.string.order_status));
                    break;

        }
        // Sign status codes 1 to 3 map to fixed labels. Other codes show the bare label.
        switch (orderBean.getSign_status()){
            case 1:
                mTvSignStatusItemOrdersListView.setText(context.getString(R.string.sign_status)+"尚未签收");
                break;
            case 2:
                mTvSignStatusItemOrdersListView.setText(context.getString(R.string.sign_status)+"部分签收");
                break;
            case 3:
                mTvSignStatusItemOrdersListView.setText(context.getString(R.string.sign_status)+"全部签收");
                break;
                default:
                    mTvSignStatusItemOrdersListView.setText(context.getString(R.string.sign_status));
                    break;

        }
        // From here values are joined with no default, so a null getter result shows as the text
        // null and a number shows in Java's default string form.
        mTvSignNumItemOrdersListView.setText(context.getString(R.string.sign_num)+orderBean.getSign_num());
        mTvProductModelItemOrdersListView.setText(context.getString(R.string.product_model)+orderBean.getProduct_model());
        mTvRebateItemOrdersListView.setText(context.getString(R.string.rebate)+orderBean.getRebate());
        mTvPurchasingAmountItemOrdersListView.setText(context.getString(R.string.purchasing_amount)+orderBean.getPurchase_money());
        mTvRemitAmountItemOrdersListView.setText(context.getString(R.string.remit_amount)+orderBean.getRemit_money());
        mTvRemitDataItemOrdersListView.setText(context.getString(R.string.remit_data)+orderBean.getRemit_date());
        mTvRemarkItemOrdersListView.setText(context.getString(R.string.remark)+orderBean.getRemark());
        // Consign status uses the same 1 to 3 scheme. Other codes show the bare label.
        switch (orderBean.getConsign_status()){
            case 1:
                mTvConsignStatusItemOrdersListView.setText(context.getString(R.string.consign_status)+"尚未发货");
                break;
            case 2:
                mTvConsignStatusItemOrdersListView.setText(context.getString(R.string.consign_status)+"部分发货");
                break;
            case 3:
                mTvConsignStatusItemOrdersListView.setText(context.getString(R.string.consign_status)+"全部发货");
                break;
                default:
                    mTvConsignStatusItemOrdersListView.setText(context.getString(R.string.consign_status));
                    break;
        }
        // Sign, consign and need counts are shown side by side as stored, and no totals or
        // comparisons are computed here.
        mTvConsignNumItemOrdersListView.setText(context.getString(R.string.consign_num)+orderBean.getConsign_num());
        mTvManufacturerItemOrdersListView.setText(context.getString(R.string.manufacturer)+orderBean.getManufacturer());
        mTvNeedNumItemOrdersListView.setText(context.getString(R.string.need_num)+orderBean.getNeed_num());
        // Unit price and purchase amount come straight from the bean. Unlike the new-order lines,
        // nothing is recomputed from price and quantity.
        mTvUnitPriceItemOrdersListView.setText(context.getString(R.string.unit_price)+orderBean.getPrice());
        mTvPurchasingTypeItemOrdersListView.setText(context.getString(R.string.purchasing_type)+orderBean.getPurchase_type());
        mTvRemitPersionItemOrdersListView.setText(context.getString(R.string.remitter)+orderBean.getRemit_persion());
        tv_attributes.setText(context.getString(R.string.attributes)+orderBean.getAttributes());
    }
}
