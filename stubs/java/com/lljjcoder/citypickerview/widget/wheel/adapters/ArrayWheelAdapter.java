/* Stand-in for citypickerview's ArrayWheelAdapter (not served): the items a WheelView shows (their toString()) and how they look. */
package com.lljjcoder.citypickerview.widget.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;

public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private int padding = 5;
    private int textColor = 0xff585858;
    private int textSize = 18;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** Space above and below each item, in dp. */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Item text size, in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItemText(int index) {
        return String.valueOf(items[index]);
    }

    public int getTextColor() {
        return textColor;
    }

    /** Text size in pixels. */
    public float getTextSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
    }

    /** Padding in pixels. */
    public float getPadding() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
    }
}
