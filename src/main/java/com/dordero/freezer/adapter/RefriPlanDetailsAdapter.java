/*
 * Binds the detail rows of a plan from ProcurementDetailBean.DetailItemBean, choosing per row
 * between a budget view and a quantity view from its attributes value. The same two text views,
 * tv_gt_2 and tv_gt_4, carry either budget totals or planned and procured counts, so both branches
 * write both views and a recycled row never shows the other mode's text. Supplier, model and plan
 * type labels are written the same way in either mode.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.ProcurementDetailBean;

import java.util.List;

/**
 * 冰箱计划单详情的条目显示适配器
 */
public class RefriPlanDetailsAdapter extends CommonRecycleAdapter<ProcurementDetailBean.DetailItemBean> {

    public RefriPlanDetailsAdapter(Context context, List<ProcurementDetailBean.DetailItemBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }


    /**
     * Delegates unchanged to the base binding and adds no behaviour of its own.
     */
    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    void bindData(CommonViewHolder holder, int position) {
        ProcurementDetailBean.DetailItemBean data = dataList.get(position);
        TextView mTvGongyingshang = (TextView) holder.getView(R.id.tv_gt_1);
        mTvGongyingshang.setText(context.getResources().getString(R.string.gongyingshang) + data.getManufacturerLabel());
        TextView mTvGt2 = (TextView) holder.getView(R.id.tv_gt_2);

        //计划类型为 1 时显示预算，否则显示采购数量
        if (data.getAttributes().equals("1")) {
            // Budget mode: e.g. attributes "1" with a total of 100 and 40 available shows the
            // plan_acount_hint label then 100, and the available_budget label then 40.
            mTvGt2.setText(context.getResources().getString(R.string.plan_acount_hint) + String.valueOf(data.getTotalGtBudget()));
            TextView mTvGt4 = (TextView) holder.getView(R.id.tv_gt_4);
            mTvGt4.setText(context.getResources().getString(R.string.available_budget) + String.valueOf(data.getAvailableGtBudget()));
        } else {
            // Any other attributes value, such as "2" or an empty string, lands here and shows num
            // after the guihuucaigou label and procured after the bennianyicaigou label.
            mTvGt2.setText(context.getResources().getString(R.string.guihuucaigou) + data.getNum());
            TextView mTvGt4 = (TextView) holder.getView(R.id.tv_gt_4);
            mTvGt4.setText(context.getResources().getString(R.string.bennianyicaigou) + String.valueOf(data.getProcured()));

        }

        TextView mTvGt3 = (TextView) holder.getView(R.id.tv_gt_3);
        mTvGt3.setText(context.getResources().getString(R.string.xinghao) + data.getProductModelLabel());

        TextView mTvAttributesLabel = (TextView) holder.getView(R.id.tv_attributes_label);  //计划类型
        // The plan type label is shown alone, with no prefix string, unlike the other fields.
        mTvAttributesLabel.setText(data.getAttributesLabel());
    }
}
