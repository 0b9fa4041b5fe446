/*
 * Feeds a ListView with ScanBean rows, each showing the asset number, product model and a
 * formatted recycle time, with a background chosen by asset type. The adapter keeps the very list
 * object it is given, so the caller and the adapter see the same rows. addData and setData change
 * that list in place and then notify the view. getView reuses rows through a ViewHolder stored in
 * each view's tag.
 */
package com.dordero.freezer.kuguan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordero.freezer.FreezerApplication;
import com.dordero.freezer.R;
import com.dordero.freezer.bean.User;
import com.dordero.freezer.jingxiaoshang.bean.ScanBean;
import com.dordero.freezer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty list made here is replaced in the constructor by the caller's list, which is held
     * by reference rather than copied.
     */
    private List<ScanBean> data = new ArrayList<>();
    private User user;

    public HomeListAdapter(Context mContext, List<ScanBean> data) {
        this.context = mContext;
        this.data = data;
        user = FreezerApplication.getSavedUser();
    }

    /**
     * A null list is ignored; otherwise rows are appended, e.g. 30 existing rows plus 30 new ones
     * gives 60.
     */
    public void addData(List<ScanBean> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public List<ScanBean> getData() {
        return data;
    }

    /**
     * Clears and refills the shared list, so the caller's list also ends up holding only the new
     * rows; null leaves everything unchanged.
     */
    public void setData(List<ScanBean> data) {
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ScanBean itemData = data.get(position);
        // Inflating only when no recycled view is offered, and caching the child views in the tag,
        // avoids repeated layout and findViewById work while scrolling.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_home_list, null);
            viewHolder.findId(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(itemData, position);
        if (itemData.getAssetType() != null) {
            // Type "1" and any unrecognised type both get the GPRS background, "2" gets the
            // general one and "3" the beike drawable.
            switch (itemData.getAssetType()) {
                case "1":
                    viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_gprs);
                    break;
                case "2":
                    viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_general);
                    break;
                case "3":
                    viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_beike);
                    break;
                default:
                    viewHolder.rlRoot.setBackgroundResource(R.drawable.home_list_item_bg_gprs);
            }
        }
        return convertView;
    }

    class ViewHolder {
        View rlRoot;
        private TextView tv_title1;
        private TextView tv_title2;
        private LinearLayout ll_date;
        private TextView tv_charge_time;

        private void findId(View view) {
            rlRoot = view.findViewById(R.id.rl_root);
            tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
            tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
            ll_date = (LinearLayout) view.findViewById(R.id.ll_date);
            tv_charge_time = (TextView) view.findViewById(R.id.tv_charge_time);
        }

        /**
         * Each text joins a label resource with the bean's value passed through
         * getDefaultStrContent; the recycle time is first formatted with getStringDate.
         */
        private void setData(ScanBean itemData, int position) {
            tv_title1.setText(context.getResources().getString(R.string.string181) +
                    CommonUtil.getDefaultStrContent(itemData.getAssetsNum()));
            tv_title2.setText(context.getResources().getString(R.string.string182) +
                    CommonUtil.getDefaultStrContent(itemData.getProductModel()));
            tv_charge_time.setText(context.getResources().getString(R.string.string184) +
                    CommonUtil.getDefaultStrContent(CommonUtil.getStringDate(itemData.getRecycleTime())));
        }
    }
}
