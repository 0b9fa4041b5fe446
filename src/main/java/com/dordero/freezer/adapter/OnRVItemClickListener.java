/*
 * Callback that receives a clicked list row's view and its position.
 */
package com.dordero.freezer.adapter;

import android.view.View;

public interface OnRVItemClickListener {
    void OnItemClick(View v, int position);
}
