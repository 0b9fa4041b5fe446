/*
 * Base RecyclerView adapter that inflates one layout for every data row and can show an optional
 * header view as row zero. With a header set, the row count, view types and ids shift by one.
 * Subclasses receive data indexes, so bindData never sees the header. CommonViewHolder caches
 * looked-up views, so each id is searched at most once per row.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonRecycleAdapter<T> extends RecyclerView.Adapter<CommonRecycleAdapter.CommonViewHolder> {
    /**
     * View type reserved for the header. Data rows use the default type 0, so 0xFF (255) never
     * clashes with them.
     */
    private int HeadViewType = 0xFF;
    private View headView;

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> dataList;
    protected int layoutId;


    public CommonRecycleAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces only the list reference; the caller must notify the adapter afterwards.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    @Override
    public long getItemId(int position) {
        return headView == null ? super.getItemId(position) : super.getItemId(position) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header, and only while a header is set.
        return position == 0 && headView != null ? HeadViewType : super.getItemViewType(position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        // The header holder wraps the single header view itself rather than inflating layoutId.
        if (isHeadView(viewType)) {
            holder = new CommonViewHolder(headView);
        } else {
            View itemView = layoutInflater.inflate(layoutId, parent, false);
            holder = new CommonViewHolder(itemView);
        }
        return holder;
    }

    /**
     * 填充数据的抽象方法
     */
    abstract void bindData(CommonViewHolder holder, int position);

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // With a header, position 0 binds nothing and position 1 binds data index 0; for example,
        // 5 items give 6 rows and indexes 0 to 4.
        if (headView != null) {
            if (position == 0) return;
            bindData(holder, position - 1);
        } else {
            bindData(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return headView == null ? dataList.size() : dataList.size() + 1;
    }

    private boolean isHeadView(int viewType) {
        return viewType == HeadViewType ? true : false;
    }

    /**
     * Setting or clearing the header changes the row count by one, so the adapter needs a full
     * refresh afterwards.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
    }

    public View getHeadView() {
        return headView;
    }

    public static class CommonViewHolder extends RecyclerView.ViewHolder {
        // 通过SparseArray缓存View，统一由getView返回对应的View
        private SparseArray<View> viewSparseArray = new SparseArray<>();

        public CommonViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * 将itemView 内部的View ，传给viewHolder管理
         */
        public <V extends View> V getView(int viewId) {
            // The first lookup of an id searches itemView and caches the result, and later calls
            // reuse it. The cast is unchecked, so the type the caller expects must match the view
            // in the layout.
            View view = viewSparseArray.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                viewSparseArray.put(viewId, view);
            }
            return (V) view;

        }
    }
}
