/*
 * Lets the user drag the layout up and down through its top margin. On release it animates either
 * fully open at margin 0 or collapsed to maxTop, where only ShowHeight pixels stay in view.
 * onMeasure recomputes maxTop from the measured height, onTouchEvent tracks raw Y between events,
 * processDy moves and clamps the margin, and processUP runs the snap animation. The parent must
 * supply MarginLayoutParams.
 */
package com.dordero.freezer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landeren.mycommon.utils.Utils;

public class CurLinearLayout extends LinearLayout {

    private String TAG = "tag";

    public CurLinearLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        ShowHeight = Utils.dip2px(getContext(), 50);
    }

    public CurLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float curRawY;
        float dy;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int top = getTop();
                processUP(top);
                break;
            case MotionEvent.ACTION_MOVE:
                curRawY = event.getRawY();
                dy = curRawY - lastRawY;
                processDy(dy);
                lastRawY = curRawY;
                break;
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                break;

        }

        // Consuming every event, DOWN included, keeps the gesture's MOVE and UP events coming to
        // this view.
        return true;
    }


    float lastRawY;
    int maxTop;

    private int ShowHeight;


    private void processUP(int top) {
        // setFrameDelay is static, so this 50 ms frame delay is set for ValueAnimator in general,
        // not only for this animator.
        ValueAnimator.setFrameDelay(50);
        ValueAnimator animator = new ValueAnimator();
        // 超过一半则收起，否则回到顶部
        if (Math.abs(top) > Math.abs(maxTop) / 2) {
            animator.setIntValues(top, maxTop);
            animator.setDuration(2000 / (getHeight() - ShowHeight) * (top - maxTop));
        } else {
            animator.setIntValues(top, 0);
            animator.setDuration(Math.abs(2000 / (getHeight() - ShowHeight) * top));
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animation.getAnimatedValue();
                Log.i(TAG, "onAnimationUpdate: " + (int) animation.getAnimatedValue());
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                layoutParams.topMargin = (int) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();


    }


    private void processDy(float dy) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();

        // The float is added and truncated back to int, so -100 plus 30.7 gives -69, which is then
        // clamped to the range maxTop to 0.
        layoutParams.topMargin += dy;

        layoutParams.topMargin = Math.min(0, Math.max(maxTop, layoutParams.topMargin));

        requestLayout();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        maxTop = -(getMeasuredHeight() - ShowHeight);

    }
}
