/* Stand-in for XRecyclerView (not served): a RecyclerView that calls onRefresh when pulled down at the top or on
   refresh(), and onLoadMore when scrolled to the end, drawing a short status text meanwhile. */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY = -1;
    private final float pullDistance;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        pullDistance = 64 * density;
        paint.setTextSize(14 * density);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /** Starts a refresh as a pull would: calls the listener's onRefresh. */
    public void refresh() {
        // Unlike the library, this stub does not check pullRefreshEnabled here, so calling
        // refresh() reaches onRefresh even when pull refresh is turned off.
        if (loadingListener != null) {
            refreshing = true;
            invalidate();
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshing = false;
        invalidate();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        invalidate();
    }

    /** While true, reaching the end asks for nothing more. */
    public void setNoMore(boolean noMore) {
        // Nothing is drawn for the no-more state here, whereas the library's footer shows a
        // no-more message.
        this.noMore = noMore;
        loadingMore = false;
        invalidate();
    }

    private void loadMore() {
        if (loadingMoreEnabled && !loadingMore && !refreshing && !noMore && loadingListener != null
                && getAdapter() != null && getAdapter().getItemCount() > 0) {
            loadingMore = true;
            invalidate();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnabled && !refreshing && downY >= 0 && ev.getY() - downY > pullDistance
                        && !canScrollVertically(-1)) {
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (refreshing) {
            // Only a line of text is drawn, where the library shows a refresh header view with an
            // arrow and a progress indicator, and a load-more footer view.
            canvas.drawText("正在刷新...", getWidth() / 2f, pullDistance / 2, paint);
        } else if (loadingMore) {
            canvas.drawText("正在加载...", getWidth() / 2f, getHeight() - pullDistance / 2, paint);
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
