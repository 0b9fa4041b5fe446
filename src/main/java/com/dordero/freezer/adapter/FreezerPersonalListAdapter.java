/*
 * Adapter for freezer rows built in code. Each row is a vertical LinearLayout of four TextViews,
 * created once and reused through convertView, then filled from a FreezerBriefInfo. The row
 * background comes from CommonUtil.setFreezerItemBg. The list passed in is held directly, so the
 * caller's list and the adapter's rows are one object.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.bean.FreezerBriefInfo;
import com.dordero.freezer.utils.CommonUtil;

import java.util.List;

/**
 * Rows of the personal freezer list (store, asset number, model, address, patrol count, time), the
 * background following the asset type. The list is kept by reference; setData refills it.
 */
public class FreezerPersonalListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Shared with the caller, so the caller's changes show up after the next notifyDataSetChanged.
     */
    private final List<FreezerBriefInfo> data;

    public FreezerPersonalListAdapter(Context context, List<FreezerBriefInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<FreezerBriefInfo> list) {
        if (list != null) {
            // Without this check, clear would also empty list before the copy, leaving no rows.
            if (list != data) {
                data.clear();
                data.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FreezerBriefInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the item's own id rather than its position.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12dp in pixels. Vertical padding is half of it, giving 12dp on the sides and 6dp top
            // and bottom.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(pad, pad / 2, pad, pad / 2);
            // getView finds the children by index 0 to 3, so the setText calls rely on this order.
            for (int i = 0; i < 4; i++) {
                row.addView(new TextView(context));
            }
        }
        FreezerBriefInfo item = data.get(position);
        // Runs on every bind, recycled rows included, so the background follows the current item.
        CommonUtil.setFreezerItemBg(item, row);
        ((TextView) row.getChildAt(0)).setText(item.getStoreName() + "  " + item.getAssetsNum());
        ((TextView) row.getChildAt(1)).setText("型号：" + item.getProductModel());
        ((TextView) row.getChildAt(2)).setText("地址：" + item.getStoreAddress());
        ((TextView) row.getChildAt(3)).setText("巡检次数：" + CommonUtil.getDefaultStrContent(item.getCheckCount())
                + "    " + CommonUtil.getStringDate(item.getCrtimes()));
        return row;
    }
}
