/*
 * Routes full changes, insertions and removals to one Change() hook, which does nothing unless a
 * subclass overrides it; item range changes and moves do not reach it.
 */
package com.dordero.freezer.adapter;

import android.support.v7.widget.RecyclerView;

public class SimpeAdapterDataObserver extends RecyclerView.AdapterDataObserver {
	@Override
	public void onChanged() {
		Change();
	}

	@Override
	public void onItemRangeInserted(int positionStart, int itemCount) {
		Change();
	}

	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount) {
		Change();
	}

	public void Change() {
	}
}
