/*
 * Wraps another RecyclerView adapter and appends one footer row after its items. Counts and view
 * types send footer positions to the stored footer view; every other position is created and bound
 * by the wrapped adapter.
 */
package com.dordero.freezer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	   private final RecyclerView. Adapter realAdapter;

	    private View footView;
	    /**
	     * View type for the footer: with 5 wrapped items the total is 6 and position 5 gets this
	     * type.
	     */
	    private int FootViewType=1;

	    public WrapRecyclerView(Context context, RecyclerView.Adapter realAdaper, View footView) {
	        this.realAdapter = realAdaper;
	        this.footView = footView;
	    }

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        return isFootView(viewType) ? new FootViewHolder(footView) : realAdapter.onCreateViewHolder(parent, viewType);
	    }

	    @Override
	    public int getItemViewType(int position) {
	        // Other positions take RecyclerView.Adapter's default type 0, so the wrapped adapter
	        // always receives 0 in onCreateViewHolder.
	        return position >= realAdapter.getItemCount() ? FootViewType : super.getItemViewType(position);
	    }

	    private boolean isFootView(int viewType) {
	        return viewType == FootViewType;
	    }

	    class FootViewHolder extends RecyclerView.ViewHolder {

	        public FootViewHolder(View itemView) {
	            super(itemView);
	        }
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        // The footer position is skipped; its view is shown as given.
	        if (position < realAdapter.getItemCount()) {
	            realAdapter.bindViewHolder(holder,position);
	        }

	    }

	    @Override
	    public int getItemCount() {
	        return realAdapter.getItemCount() + 1;
	    }
}
