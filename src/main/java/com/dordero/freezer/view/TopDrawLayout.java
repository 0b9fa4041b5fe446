/*
 * A RelativeLayout that uses ViewDragHelper to let the user drag its second child vertically,
 * between fully shown at top 0 and collapsed so only ShowHeight pixels remain. Touches pass
 * through onInterceptTouchEvent and onTouchEvent into the helper. On release, the callback settles
 * the child to whichever end is nearer. computeScroll steps that settle each frame and records
 * SHOW, HIET or SCROLL for getChildState.
 */
package com.dordero.freezer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.landeren.mycommon.utils.Utils;

public class TopDrawLayout extends RelativeLayout {

    public static final String TAG = "tag";

    public static int SHOW = 10;
    public static int HIET = 11;
    public static int SCROLL = 12;

    ViewDragHelper mViewDragHelper;
    private int ShowHeight;

    private int childState = SHOW;

    public TopDrawLayout(Context context) {
        super(context);
        init();
    }

    public TopDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopDrawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mViewDragHelper = ViewDragHelper.create(this, 1f, new ViewDragCallback());
        ShowHeight = Utils.dip2px(getContext(), 40);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up or cancel ends any drag in progress, and the method then returns false so the
                // event passes on to the children.
                mViewDragHelper.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动发生在第二个子view范围内时始终拦截
                if (ev.getY() < getChildAt(1).getBottom()) {
                    // The helper still sees the move so it can capture the child, even though its
                    // return value is ignored here.
                    mViewDragHelper.shouldInterceptTouchEvent(ev);
                    return true;
                }
            // A MOVE below the second child also falls through to this case, so the helper
            // decides.
            default:
                return mViewDragHelper.shouldInterceptTouchEvent(ev);
        }


        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {

        // continueSettling advances the settle by one frame and returns true while movement
        // remains. Once it stops, a child resting at top 0 counts as SHOW and any other top counts
        // as HIET.
        if (mViewDragHelper.continueSettling(true)) {


            ViewCompat.postInvalidateOnAnimation(this);

            // 该方法主要是在滑动过程中，不断通知父类可以将子view绘制出来！
            childState = SCROLL;
        } else if (mViewDragHelper.getCapturedView() != null) {
            if (mViewDragHelper.getCapturedView().getTop() == 0) {
                childState = SHOW;
            } else {
                childState = HIET;
            }
        }

    }

    public int getChildState() {
        return childState;
    }

    public void hiteChild() {

    }

    public void showChild() {

    }

    class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the child at index 1 can be dragged; touches on other children start no drag.
            return getChildAt(1) != null && getChildAt(1) == child;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {

            Log.i(TAG, "onViewReleased: " + yvel);
            Log.i(TAG, "onViewReleased: " + releasedChild.getHeight());

            int top = releasedChild.getTop();
            int height = releasedChild.getHeight();

            // Example with height 400 and ShowHeight 80: the limit is 160, so a release at top
            // -200 settles at -320 and a release at -100 returns to 0. The release velocity is
            // only logged and does not affect the choice.
            if (Math.abs(top) > (height - ShowHeight) / 2) {
                mViewDragHelper.settleCapturedViewAt(0, ShowHeight - releasedChild.getHeight());
            } else {
                mViewDragHelper.settleCapturedViewAt(0, 0);
            }

            // Invalidating triggers computeScroll, which starts moving the settle.
            postInvalidate();

        }


        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The horizontal clamp pins left at 0, and this clamp keeps top between the collapsed
            // position (ShowHeight minus the height) and 0.
            int minclamp = ShowHeight - child.getHeight();
            int maxclamp = 0;
            return Math.min(maxclamp, Math.max(top, minclamp));
        }

    }

}
