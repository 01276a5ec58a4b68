/*
 * Shows the picture through drawMatrix, which is baseMatrix (the fit to the view, set by
 * fitPicture) followed by userMatrix (zoom and pan from gestures). Every touch goes to a
 * ScaleGestureDetector and a GestureDetector whose callbacks change userMatrix. Each change ends
 * in keepInView, which corrects userMatrix so the picture stays placed and passes drawMatrix to
 * setImageMatrix. A new or resized picture drops the zoom and fits again; a change in the view's
 * size only rebuilds the fit.
 */
package com.braranor.pixy.common.widgets.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.obrilia.android.image.ImageViewEx;

/**
 * Image view for the picture viewer that can be zoomed: the picture first fits the view, pinching
 * zooms between 1x and 4x, a double tap toggles 2.5x at the tapped point, and a zoomed picture can
 * be dragged. While zoomed it keeps the touches from its parent pager.
 */
public class PhotoView extends ImageViewEx {
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for reading userMatrix in getScale.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Drawable shownDrawable;
    private int shownWidth;
    private int shownHeight;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The MATRIX scale type makes the view draw with whatever matrix is passed to
        // setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // The requested zoom is clamped and the step is recomputed from it. For example,
                // at 3.5x a factor of 1.5 asks for 5.25x, which is cut to 4x, so the step used is
                // 4 / 3.5, about 1.14.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                userMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false at 1x keeps an unzoomed picture from being dragged.
                if (getScale() <= 1f) {
                    return false;
                }
                // The detector reports distances as the previous position minus the current one,
                // so they are negated to move the picture with the finger.
                userMatrix.postTranslate(-distanceX, -distanceY);
                keepInView();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The small margin above 1 keeps float drift at 1x from counting as zoomed. A
                // zoomed picture goes back to the fitted view; otherwise it zooms 2.5x around the
                // tap.
                if (getScale() > 1.01f) {
                    userMatrix.reset();
                } else {
                    userMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                keepInView();
                return true;
            }
        });
    }

    /**
     * The zoom on top of the fitted picture, 1 when not zoomed.
     */
    private float getScale() {
        userMatrix.getValues(values);
        // userMatrix only ever gets uniform scales, so the x scale stands for the zoom.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture the view behaves as a plain image view.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed, or while two or more fingers are down, the parent may not take over
            // the gesture, so a pager can swipe only an unzoomed picture.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitPicture();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new picture, or a loaded one whose size changed, starts again unzoomed.
        Drawable drawable = getDrawable();
        // The drawable is compared by identity and by intrinsic size, so a size change in the same
        // drawable object is also caught.
        if (drawable != shownDrawable || (drawable != null
                && (drawable.getIntrinsicWidth() != shownWidth || drawable.getIntrinsicHeight() != shownHeight))) {
            // The zoom is dropped before fitting, so a new picture opens unzoomed.
            userMatrix.reset();
            fitPicture();
        }
        super.onDraw(canvas);
    }

    private void fitPicture() {
        Drawable drawable = getDrawable();
        shownDrawable = drawable;
        baseMatrix.reset();
        if (drawable != null) {
            shownWidth = drawable.getIntrinsicWidth();
            shownHeight = drawable.getIntrinsicHeight();
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            // If any of the sizes is zero, baseMatrix stays the identity.
            if (shownWidth > 0 && shownHeight > 0 && width > 0 && height > 0) {
                baseMatrix.setRectToRect(new RectF(0, 0, shownWidth, shownHeight),
                        new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            }
        }
        keepInView();
    }

    /**
     * Centres the picture along a side where it is smaller than the view and closes any gap at the
     * edges along a side where it is larger, then shows the result.
     */
    private void keepInView() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            int height = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = shift(rect.left, rect.right, width);
            float dy = shift(rect.top, rect.bottom, height);
            if (dx != 0 || dy != 0) {
                // The correction is stored in userMatrix as well, so the next gesture starts from
                // the corrected position.
                userMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift for one axis. A picture no longer than the view is centred: 300 px at 50
     * in a 500 px view moves by 50, to 100..400. A longer one has an edge gap closed: a start at
     * 20 moves by -20, and an end at 450 in a 500 px view moves by 50.
     */
    private static float shift(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
