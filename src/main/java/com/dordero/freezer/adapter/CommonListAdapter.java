package com.dordero.freezer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter for one row layout; BindData fills each row. The list is kept by reference, so
 * addData and setData also change the caller's list (the pager counts its rows).
 */
public class CommonListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> data;
    private final int layoutId;
    private final BindData<T> bindData;

    public CommonListAdapter(Context context, List<T> data, int layoutId, BindData<T> bindData) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
        this.bindData = bindData;
    }

    public List<T> getData() {
        return data;
    }

    /** Replaces the rows; null is ignored. */
    public void setData(List<T> list) {
        if (list != null) {
            if (list != data) {
                data.clear();
                data.addAll(list);
            }
            notifyDataSetChanged();
        }
    }

    /** Appends the rows; null is ignored. */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        bindData.setData(convertView, data.get(position), position);
        return convertView;
    }
}
