/* Stand-in for citypickerview's WheelView (not served): a vertical wheel of items; dragging or tapping a row picks
   one, and changing listeners hear of each new pick. */
package com.lljjcoder.citypickerview.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lljjcoder.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    private final List<OnWheelChangingListener> changingListeners = new ArrayList<OnWheelChangingListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<?> adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float offset;
    private float lastY;
    private float downY;
    private int startItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addChangingListener(OnWheelChangingListener listener) {
        changingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Shows the adapter's items from the first one; null shows nothing. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = count();
        if (count == 0) {
            return;
        }
        // When the wheel is not cyclic, an index outside the items is clamped here to the first or
        // last item and listeners are still told. The library's WheelView ignores such a call and
        // keeps its current item.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            invalidate();
            for (OnWheelChangingListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return adapter == null ? 40 * getResources().getDisplayMetrics().density
                : adapter.getTextSize() + 2 * adapter.getPadding();
    }

    private boolean canMove(int step) {
        int next = currentItem + step;
        return cyclic ? count() > 0 : next >= 0 && next < count();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * visibleItems), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float h = itemHeight();
        float cy = getHeight() / 2f;
        if (count > 0) {
            paint.setTextSize(adapter.getTextSize());
            float baseline = -(paint.descent() + paint.ascent()) / 2;
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = (index % count + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                paint.setColor(adapter.getTextColor());
                paint.setAlpha(i == 0 ? 255 : 110);
                canvas.drawText(adapter.getItemText(index), getWidth() / 2f, cy + i * h + offset + baseline, paint);
            }
        }
        paint.setColor(0x40000000);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = downY = event.getY();
                startItem = currentItem;
                break;
            // Dragging here moves currentItem one row at a time without telling the changing
            // listeners. On release they hear a single onChanged, from the starting row to the
            // final one, and the wheel does not keep moving afterwards. The library's wheel flings
            // with momentum and notifies its listeners for each row it passes.
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                while (offset > h / 2 && canMove(-1)) {
                    currentItem = (currentItem - 1 + count()) % count();
                    offset -= h;
                }
                while (offset < -h / 2 && canMove(1)) {
                    currentItem = (currentItem + 1) % count();
                    offset += h;
                }
                offset = Math.max(-h / 2, Math.min(h / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                int picked = currentItem;
                currentItem = startItem;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < h / 4) {
                    // A tap on a row above or below the middle one picks that row.
                    picked = currentItem + Math.round((event.getY() - getHeight() / 2f) / h);
                }
                invalidate();
                setCurrentItem(picked);
                break;
        }
        return true;
    }
}
