/* Stand-in for XListView (not served): a ListView with a refresh header row at position 0 (pull down at the top, or
   autoRefresh(), calls onRefresh) and a load-more footer (tapped or scrolled to, calls onLoadMore). */
package com.telrara.pulltorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private String refreshTime;
    private float downY = -1;
    private final float pullDistance;
    private final TextView headerText;
    private final TextView footerText;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 64 * getResources().getDisplayMetrics().density;
        headerText = addRow(context, true);
        footerText = addRow(context, false);
        footerText.setText("查看更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // A scroll listener that the app sets later replaces this one here, so scrolling to the
        // end no longer loads more. The library's XListView keeps its own listener and forwards
        // scroll events to the app's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** A header or footer row whose text collapses to nothing while hidden. */
    private TextView addRow(Context context, boolean header) {
        LinearLayout row = new LinearLayout(context);
        TextView text = new TextView(context);
        int pad = (int) (pullDistance / 4);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(GONE);
        row.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (header) {
            addHeaderView(row, null, false);
        } else {
            addFooterView(row, null, false);
        }
        return text;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    /** Shows or hides the load-more footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        loadingMore = false;
        footerText.setText("查看更多");
        footerText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    /** Shows the refreshing header and calls onRefresh. */
    public void autoRefresh() {
        refreshing = true;
        showHeader("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        headerText.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerText.setText("查看更多");
    }

    private void startLoadMore() {
        if (pullLoadEnable && !loadingMore && !refreshing && listener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            loadingMore = true;
            footerText.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    private void showHeader(String state) {
        headerText.setText(refreshTime == null ? state : state + "\n最后更新：" + refreshTime);
        headerText.setVisibility(VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float pulled = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View first = getChildAt(0);
                downY = pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (first == null || first.getTop() >= 0) ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && pulled > 0) {
                    // Only the header's prompt text changes here. In the library, the header row
                    // grows with the pull distance and springs back when released.
                    showHeader(pulled > pullDistance ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downY >= 0) {
                    downY = -1;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled > pullDistance) {
                        autoRefresh();
                    } else {
                        headerText.setVisibility(GONE);
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
