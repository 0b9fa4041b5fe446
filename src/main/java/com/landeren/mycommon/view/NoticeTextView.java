/*
 * Paints a filled circle with a white ring at a set point over the text, and optionally a count
 * inside it. All geometry is in raw pixels kept in fields with public getters and setters, and
 * onDraw reads them on every pass. No setter calls invalidate, so a change shows only on the next
 * redraw. The digits shrink and shift by fixed fractions of the radius as the count grows.
 */
package com.landeren.mycommon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 通知数的 TextView
 */
public class NoticeTextView extends AppCompatTextView {
    /**
     * Radius and centers are pixels, not dp; mCenterX starts at 0, meaning it is derived from the
     * width.
     */
    private int mRadius = 20;
    private int mCenterX;
    private int mCenterY = 55;
    private int mColor = 0xFFDC143C;
    private boolean isShowNotice;
    private boolean isShowNum = true;
    private Paint mPaint;
    private Paint mPaintStroke;
    private int mNum;

    public NoticeTextView(Context context) {
        super(context);
        initPaint();
    }
    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public NoticeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setTextSize(30);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        mPaintStroke = new Paint();
        mPaintStroke.setColor(Color.WHITE);
        mPaintStroke.setStrokeWidth(1);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isShowNotice){
            // Zero means unset: x is taken from the current width once and then kept, so later
            // width changes do not move it unless it is set back to 0.
            if(mCenterX == 0){
                mCenterX = getWidth() / 2 + 30;
            }
            // The color is reset on each pass because the number text below turns the same paint
            // white.
            mPaint.setColor(mColor);
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
            // mPaintStroke uses STROKE style, so this draws only a 1px white ring over the filled
            // circle.
            canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaintStroke);
            if(isShowNum){
                mPaint.setColor(Color.WHITE);
                // Integer arithmetic: with radius 20 the x offsets are 8, 13, 18 and 20 pixels and
                // the y offsets 10, 10, 6 and 5. Negative counts take this first branch.
                if(mNum < 10){
                    mPaint.setTextSize(30);
                    canvas.drawText(String.valueOf(mNum),
                            mCenterX - mRadius * 5 / 12,
                            mCenterY + mRadius / 2, mPaint);
                }else if(mNum < 100){
                    mPaint.setTextSize(25);
                    canvas.drawText(String.valueOf(mNum),
                            mCenterX - mRadius * 2 / 3,
                            mCenterY + mRadius / 2, mPaint);
                }else if(mNum < 1000){
                    mPaint.setTextSize(22);
                    canvas.drawText(String.valueOf(mNum),
                            mCenterX - mRadius * 9 / 10,
                            mCenterY + mRadius / 3, mPaint);
                }else{
                    mPaint.setTextSize(18);
                    canvas.drawText(String.valueOf(mNum),
                            mCenterX - mRadius,
                            mCenterY + mRadius / 4, mPaint);
                }
            }
        }
    }
    public int getRadius() {
        return mRadius;
    }
    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
    }
    public int getColor() {
        return mColor;
    }
    public void setColor(int mColor) {
        this.mColor = mColor;
    }
    public int getCenterX() {
        return mCenterX;
    }
    public void setCenterX(int mCenterX) {
        this.mCenterX = mCenterX;
    }
    public int getCenterY() {
        return mCenterY;
    }
    public void setCenterY(int mCenterY) {
        this.mCenterY = mCenterY;
    }
    public boolean isShowNotice() {
        return isShowNotice;
    }
    public void setShowNotice(boolean isShowNotice) {
        this.isShowNotice = isShowNotice;
    }
    public boolean isShowNum() {
        return isShowNum;
    }
    public void setShowNum(boolean isShowNum) {
        this.isShowNum = isShowNum;
    }
    public int getNum() {
        return mNum;
    }
    /**
     * Like the other setters, this only stores the value.
     */
    public void setNum(int mNum) {
        this.mNum = mNum;
    }
}
