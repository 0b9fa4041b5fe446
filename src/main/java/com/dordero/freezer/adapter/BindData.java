/*
 * Callback contract for filling a row view with one data item and its position.
 */
package com.dordero.freezer.adapter;

import android.view.View;

public interface BindData<T> {
    void setData(View contentView, T data, int position);
}
