/*
 * Draws its drawable through an image Matrix. fitToView resets the matrix to fit and centre the
 * drawable whenever a new bitmap is set or the view resizes, and records that scale as fitScale.
 * Pinches post scale changes around the focus point, clamped so the total scale stays between
 * fitScale and four times it, and one-finger moves post translations. After each change,
 * keepInView shifts the mapped image so it is centred on an axis where it is smaller than the view
 * and leaves no gap at the edges where it is larger.
 */
package com.dordero.freezer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView showing one bitmap fitted to the view, which pinching zooms (1x to 4x) and a finger
 * drags.
 */
public class ZoomImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float fitScale = 1f;
    private float lastX, lastY;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX, the ImageView draws through setImageMatrix, which every other method here
        // relies on.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // Clamps the factor so current * factor stays within [fitScale, fitScale * 4].
                // Example: fitScale 0.5, current 1.8 and a gesture factor of 1.3 give an upper
                // bound of 2 / 1.8 ≈ 1.11, so the scale lands at 2.
                float factor = Math.max(fitScale / current,
                        Math.min(detector.getScaleFactor(), fitScale * MAX_SCALE / current));
                // Scaling about the focus point keeps the spot under the fingers in place, before
                // keepInView may shift it.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // Refits for each new bitmap, discarding the zoom and pan of the previous one.
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change, including the first layout, refits. Before that, width and height are
        // 0, and fitToView leaves the matrix at identity with fitScale 1.
        fitToView();
    }

    private void fitToView() {
        matrix.reset();
        if (getDrawable() != null && getWidth() > 0 && getHeight() > 0) {
            RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            // CENTER keeps the aspect ratio, fits the whole image inside the view and centres it.
            // E.g. a 2000×1000 bitmap in a 1000×1000 view gets scale 0.5 and a 250 px top offset.
            matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Read after the fit, so it becomes the smallest scale a pinch allows.
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the X scale is read, since every change here scales X and Y equally. A 0 entry
        // counts as 1, so the divisions in onScale never divide by zero.
        return values[Matrix.MSCALE_X] == 0 ? 1f : values[Matrix.MSCALE_X];
    }

    /** Centres the image on an axis where it is smaller than the view, else keeps its edges outside. */
    private void keepInView() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        // The drawable's bounds mapped through the matrix give where the image lies on screen now.
        matrix.mapRect(rect);
        // Example with a 1000 px wide view: an image 800 wide at left 50 moves by 100 - 50 = 50 to
        // centre it, and one 1500 wide at left 30 moves by -30 so its left edge meets the view's.
        float dx = rect.width() <= getWidth() ? (getWidth() - rect.width()) / 2 - rect.left
                : Math.min(0, -rect.left) + Math.max(0, getWidth() - rect.right);
        float dy = rect.height() <= getHeight() ? (getHeight() - rect.height()) / 2 - rect.top
                : Math.min(0, -rect.top) + Math.max(0, getHeight() - rect.bottom);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the scale detector first, so it tracks pointers even during a drag.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN) {
            // Resets the drag anchor whenever the set of pointers changes, so the next move does
            // not jump. When pointer 0 lifts, index 1 is used, because that finger stays down;
            // otherwise index 0 is used.
            int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(index);
            lastY = event.getY(index);
        } else if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            lastX = event.getX();
            lastY = event.getY();
            keepInView();
        }
        // Consumes every event, so the view keeps getting the later events of each gesture.
        return true;
    }
}
