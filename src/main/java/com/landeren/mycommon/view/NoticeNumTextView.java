/*
 * Draws a rounded badge with a text count over the normal text of an AppCompatTextView. Style
 * attributes, or field defaults in the one-argument constructor, set the badge size, outline
 * color, corner and margins. setNoticeNum stores the text and asks for a redraw. onDraw skips the
 * badge while the text is empty; otherwise it shifts the canvas to the chosen corner, paints a
 * white pill, its colored outline and the centered text, then restores the canvas.
 */
package com.landeren.mycommon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.landeren.mycommon.R;
import com.landeren.mycommon.utils.DipPixUtils;

/**
 * 有通知条数的TextView
 */
public class NoticeNumTextView extends AppCompatTextView {
    /**
     * Corner codes compared against notice_loc; any value other than 2, 3 or 4 is drawn as left
     * top.
     */
    private static final int leftTop = 1;
    private static final int leftBottom = 2;
    private static final int rightTop = 3;
    private static final int rightBottom = 4;

    /**
     * Gaps between the badge and the view edges; only the two that match the chosen corner are
     * applied.
     */
    private float notice_leftMagin;
    private float notice_rightMagin;
    private float notice_bottomMagin;
    private float notice_topMagin;

    /**
     * 消息栏的宽
     */
    private float notice_width = 0;
    /**
     * 消息栏的高
     */
    private float notice_hight = 10;

    private int notice_color = Color.RED;

    private int notice_loc = leftTop;


    private String num= "";


    /**
     * Static, so all instances share it, and each construction overwrites it with 0.5dp converted
     * for its own context.
     */
    private static float mStrokeWidth;

    private Paint paint;

    public NoticeNumTextView(Context context) {
        super(context);
        init(context);
    }

    public NoticeNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public NoticeNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Attribute defaults differ from field defaults: height falls back to 5 here but stays 10 in
     * the one-argument constructor. The second init must run after the height is read, because it
     * sizes the text from it.
     */
    private void init(Context context,AttributeSet attrs) {
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.NoticeNumTextView);
        notice_width = ar.getDimension(R.styleable.NoticeNumTextView_notice_width, 0);
        notice_hight = ar.getDimension(R.styleable.NoticeNumTextView_notice_hight, 5);
        notice_color = ar.getColor(R.styleable.NoticeNumTextView_notice_color, Color.RED);
        notice_loc = ar.getInt(R.styleable.NoticeNumTextView_notice_loc, leftTop);
        notice_leftMagin=ar.getDimension(R.styleable.NoticeNumTextView_notice_leftMagin,0);
        notice_rightMagin=ar.getDimension(R.styleable.NoticeNumTextView_notice_rightMagin,0);
        notice_bottomMagin=ar.getDimension(R.styleable.NoticeNumTextView_notice_bottomMagin,0);
        notice_topMagin=ar.getDimension(R.styleable.NoticeNumTextView_notice_topMagin,0);
        ar.recycle();
        init(context);

    }

    private void init(Context context){

        mStrokeWidth = DipPixUtils.Dp2Px(context,0.5f);
        paint=new Paint();
        paint.setStrokeWidth(mStrokeWidth);
        // Text is 80% of the badge height, e.g. a 20px badge gives 16px text.
        paint.setTextSize((float) (notice_hight*0.8));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // num is dereferenced here, so it must not be null; an empty string hides the badge.
        if(!num.isEmpty()){
            // save/restore keeps the corner translation from shifting later drawing on this
            // canvas.
            canvas.save();
            drawRoundRectAndText(canvas);
            canvas.restore();
        }
    }


    private void drawRoundRectAndText(Canvas canvas){
        int width=getMeasuredWidth();
        int hight=getMeasuredHeight();
        Rect rect=new Rect();
        paint.getTextBounds(num,0,num.length(),rect);
        float notice_now_width;

        // Auto width adds half the text bound height as padding, e.g. bounds of 12x8 give
        // 12+4=16px.
        if (notice_width==0){//使用默认宽（自适应文本大小）
            notice_now_width=(float) (rect.width()+rect.height()*0.5);

        }else{
            notice_now_width = notice_width;
        }

        if(notice_loc==rightBottom){//右下角
            // Right corners subtract two stroke widths, the badge width and the margin from the
            // measured width, so the badge's right edge sits that far in from the view edge.
            canvas.translate(width-mStrokeWidth*2-notice_now_width-notice_rightMagin,
                    hight-mStrokeWidth*2-notice_hight-notice_bottomMagin);
        }else if(notice_loc==rightTop){//右上角
            canvas.translate(width-mStrokeWidth*2-notice_now_width-notice_rightMagin,
                    notice_topMagin);

        }else if(notice_loc==leftBottom){//左下角
            canvas.translate(notice_leftMagin,
                    hight-mStrokeWidth*2- notice_hight-notice_bottomMagin);
        }else{//左上角
            canvas.translate(notice_leftMagin,
                    notice_topMagin);
        }


        // Insetting by half the stroke keeps the outline inside the badge box, and a radius of
        // half the height rounds the ends into a pill.
        RectF rectF=new RectF(mStrokeWidth/2,mStrokeWidth/2, notice_now_width-mStrokeWidth/2, notice_hight-mStrokeWidth/2);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF,  notice_hight/2, notice_hight/2,paint);

        paint.setColor(notice_color);
        // The paint is still in STROKE style for drawText, so the digits come out as outlines in
        // notice_color.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rectF,  notice_hight/2, notice_hight/2,paint);


        // Subtracting rect.left and rect.top moves the glyph bounds to the origin, and half the
        // leftover space centers them. With rectF at 16x10 and bounds left 1, top -7, 8 wide and 7
        // high: x = -1+4 = 3, y = 7+1.5 = 8.5.
        canvas.drawText(num, 0-rect.left  +(rectF.width() - rect.width())/2,  0-rect.top+(rectF.height() - rect.height())/2, paint);

    }

    /**
     * invalidate repaints with the new text, but the view's measured size is not recomputed.
     */
    public void setNoticeNum(String num){
        this.num=num;
        invalidate();
    }






}
