/*
 * Binds one warehouse inventory entry per row. Four header text views get a label plus the entry's
 * value, and a LinearLayout inside the row is emptied and refilled with one inflated item_inner
 * line per nested InventoryBean, each showing product model, inventory number and remark. These
 * nested lines are rebuilt by hand on every bind rather than through a second adapter, so the
 * number of lines always matches the current entry's list.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.R;
import com.dordero.freezer.bean.InventoryListBean;

import java.util.List;

/**
 * Row layout must contain llayout_content and the four header text views, since each looked-up
 * view is cast and used without a null check.
 */
public class OrderSupplierInventoryAdapter extends CommonRecycleAdapter<InventoryListBean.InventoryItemBean> {

    public OrderSupplierInventoryAdapter(Context context, List<InventoryListBean.InventoryItemBean> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }

    @Override
    void bindData(CommonViewHolder holder, int position) {
        View view = holder.itemView;
        InventoryListBean.InventoryItemBean bean = dataList.get(position);

        TextView mTvUpdateTime = (TextView) holder.getView(R.id.tv_update_time);
        TextView mTvManufacturer = (TextView) holder.getView(R.id.tv_manufacturer);
        TextView mTvWarehouseName = (TextView) holder.getView(R.id.tv_warehouse_name);
        TextView mTvWarehouseAddress = (TextView) holder.getView(R.id.tv_warehouse_address);
        LinearLayout mLlayoutContent = (LinearLayout) holder.getView(R.id.llayout_content);

        mTvUpdateTime.setText(context.getString(R.string.update_time) + bean.getUpdateTime());
        mTvManufacturer.setText(context.getString(R.string.manufacturer) + bean.getManufacturer());
        mTvWarehouseName.setText(context.getString(R.string.warehouse_name) + bean.getWarehouse_name());
        mTvWarehouseAddress.setText(context.getString(R.string.warehouse_address) + bean.getWarehouse_address());

        List<InventoryListBean.InventoryItemBean.InventoryBean> list = bean.getList();
        // Clears lines left from the previous bind, because a recycled row keeps its children;
        // without this, a row reused for an entry with 2 items after one with 3 would show 5
        // lines.
        mLlayoutContent.removeAllViews();
        for (int i = 0; i <list.size() ; i++) {
            // Inflated with no parent and then added, so the line's own root layout attributes are
            // dropped and the container's defaults apply; an entry with an empty list leaves the
            // container empty.
            View line = layoutInflater.inflate(R.layout.item_inner, null, false);
            mLlayoutContent.addView(line);
            TextView tv_product_model = (TextView) line.findViewById(R.id.tv_product_model);
            TextView tv_inventory_num = (TextView) line.findViewById(R.id.tv_inventory_num);
            TextView tv_remark = (TextView) line.findViewById(R.id.tv_remark);
            tv_product_model.setText(context.getString(R.string.product_model) + list.get(i).getProductModel());
            tv_inventory_num.setText(context.getString(R.string.inventory_num) + list.get(i).getInventoryNum());
            tv_remark.setText(context.getString(R.string.remark) + list.get(i).getRemark());
        }
    }
}
