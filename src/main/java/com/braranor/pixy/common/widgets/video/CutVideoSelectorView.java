/*
 * Lets the user pick a sub-range of a video as two fractions between 0 and 1, drawn over a track
 * that leaves pinOffset (19 dp) at each end of the view. A touch-down decides whether the left
 * pin, the right pin or the whole selection is dragged. Each later event goes through moveCursor,
 * which turns the finger's movement into a fraction of the track, clamps it, applies the width
 * limits, redraws and notifies the listener. setCursorRange and setMaxWidth reset the selection to
 * start at 0. Callers read the result through getLeftCursorpos and getRightCursorpos.
 */
package com.braranor.pixy.common.widgets.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class CutVideoSelectorView extends View {
    /**
     * 1 drags the left pin, 2 the right pin, and 3 moves both together. It is set only on
     * touch-down.
     */
    private int activeHandle;
    private Paint borderPaint;
    private Paint cursorPaint;
    /**
     * X of the previous handled event, so moveCursor works from the change since then rather than
     * from the touch-down point.
     */
    int lastTouchX;
    private CursorChangeListener cursorChangeListener;
    private Bitmap leftPin;
    private float leftCursorPos;
    private int pinOffset;
    private Paint shadePaint;
    /**
     * maxWidth and minWidth are fractions of the track, not pixels.
     */
    private float maxWidth;
    private float minWidth;
    private Bitmap rightPin;
    private float rightCursorPos;

    public interface CursorChangeListener {
        void onCursorChanged(float f);
    }

    public CutVideoSelectorView(Context context) {
        super(context);
        // All four constructors run the same initialisation, so any change to the defaults must be
        // made in each of them.
        this.leftPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_02);
        this.rightPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_03);
        this.leftCursorPos = 0.0f;
        this.rightCursorPos = 1.0f;
        this.maxWidth = 1.0f;
        this.minWidth = 0.001f;
        this.pinOffset = HelperFunc.dpToPx(19.0f);
        this.borderPaint = new Paint();
        this.cursorPaint = new Paint();
        this.shadePaint = new Paint();
        initPaints();
    }

    public CutVideoSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.leftPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_02);
        this.rightPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_03);
        this.leftCursorPos = 0.0f;
        this.rightCursorPos = 1.0f;
        this.maxWidth = 1.0f;
        this.minWidth = 0.001f;
        this.pinOffset = HelperFunc.dpToPx(19.0f);
        this.borderPaint = new Paint();
        this.cursorPaint = new Paint();
        this.shadePaint = new Paint();
        initPaints();
    }

    public CutVideoSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.leftPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_02);
        this.rightPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_03);
        this.leftCursorPos = 0.0f;
        this.rightCursorPos = 1.0f;
        this.maxWidth = 1.0f;
        this.minWidth = 0.001f;
        this.pinOffset = HelperFunc.dpToPx(19.0f);
        this.borderPaint = new Paint();
        this.cursorPaint = new Paint();
        this.shadePaint = new Paint();
        initPaints();
    }

    @SuppressLint({"NewApi"})
    public CutVideoSelectorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.leftPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_02);
        this.rightPin = BitmapFactory.decodeResource(getResources(), R.mipmap.pin_03);
        this.leftCursorPos = 0.0f;
        this.rightCursorPos = 1.0f;
        this.maxWidth = 1.0f;
        this.minWidth = 0.001f;
        this.pinOffset = HelperFunc.dpToPx(19.0f);
        this.borderPaint = new Paint();
        this.cursorPaint = new Paint();
        this.shadePaint = new Paint();
        initPaints();
    }

    // Keeps the selected range between minWidth and maxWidth, moving the cursor that is not being dragged.
    private void enforceWidthLimits() {
        // Example with maxWidth 0.5: dragging the right pin to 0.7 while the left pin is at 0.1
        // gives a width of 0.6, so the left pin moves to 0.2.
        if (this.rightCursorPos - this.leftCursorPos > this.maxWidth) {
            if (this.activeHandle != 1) {
                this.leftCursorPos = this.rightCursorPos - this.maxWidth;
            } else {
                this.rightCursorPos = this.leftCursorPos + this.maxWidth;
            }
        } else if (!(this.rightCursorPos - this.leftCursorPos < this.minWidth)) {
            return;
        } else {
            // In this branch the dragged left pin is the one moved; it is placed minWidth to the
            // left of the right pin.
            if (this.activeHandle == 1) {
                this.leftCursorPos = this.rightCursorPos - this.minWidth;
            } else {
                this.rightCursorPos = this.leftCursorPos + this.minWidth;
            }
        }
    }

    private void moveCursor(int currentX) {
        int deltaX = currentX - this.lastTouchX;
        float cursorChangePos = 0.0f;
        // The track is the measured width less 38 dp, the two 19 dp margins. On a 1000 px track, a
        // 50 px drag moves the pin by 0.05.
        float mvPos = ((float) (1.0d * ((double) deltaX))) / ((float) (getMeasuredWidth() - HelperFunc.dpToPx(38.0f)));
        switch (this.activeHandle) {
            case 1:
                // The left pin is clamped to [0, 1] and then kept from passing the right pin.
                if (this.leftCursorPos + mvPos < 0.0f) {
                    this.leftCursorPos = 0.0f;
                } else if (this.leftCursorPos + mvPos > 1.0f) {
                    this.leftCursorPos = 1.0f;
                } else {
                    this.leftCursorPos += mvPos;
                }
                if (this.leftCursorPos > this.rightCursorPos) {
                    this.leftCursorPos = this.rightCursorPos;
                }
                cursorChangePos = this.leftCursorPos;
                break;
            case 2:
                if (this.rightCursorPos + mvPos < 0.0f) {
                    this.rightCursorPos = 0.0f;
                } else if (this.rightCursorPos + mvPos > 1.0f) {
                    this.rightCursorPos = 1.0f;
                } else {
                    this.rightCursorPos += mvPos;
                }
                // The right pin likewise cannot pass the left pin.
                if (this.leftCursorPos > this.rightCursorPos) {
                    this.rightCursorPos = this.leftCursorPos;
                }
                cursorChangePos = this.rightCursorPos;
                break;
            case 3:
                // mvPos is trimmed so that neither end leaves [0, 1]. Both pins then move by the
                // same amount, so the selection keeps its width.
                if (this.rightCursorPos + mvPos < 0.0f) {
                    mvPos = -this.rightCursorPos;
                } else if (this.rightCursorPos + mvPos > 1.0f) {
                    mvPos = 1.0f - this.rightCursorPos;
                }
                if (this.leftCursorPos + mvPos < 0.0f) {
                    mvPos = -this.leftCursorPos;
                } else if (this.leftCursorPos + mvPos > 1.0f) {
                    mvPos = 1.0f - this.leftCursorPos;
                }
                this.leftCursorPos += mvPos;
                this.rightCursorPos += mvPos;
                cursorChangePos = this.leftCursorPos;
                break;
        }
        // The value for the listener was taken before this adjustment, so it can differ from the
        // final position when a limit applies.
        enforceWidthLimits();
        invalidate();
        // The listener gets the left position when the left pin or the whole selection moved, the
        // right position for the right pin, and 0 if no handle was chosen.
        if (this.cursorChangeListener != null) {
            this.cursorChangeListener.onCursorChanged(cursorChangePos);
        }
    }

    private void initPaints() {
        this.borderPaint.setColor(Color.parseColor("#959595"));
        this.cursorPaint.setColor(getResources().getColor(R.color.video_seekbar));
        this.shadePaint.setColor(Color.parseColor("#80000000"));
    }

    public void setCursorRange(float maxWidth, float minWidth) {
        float clampedMaxWidth;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
        // The clamp only affects where the right pin is placed; the stored maxWidth keeps the
        // given value. So setCursorRange(1.4, 0.1) places the pins at 0 and 1, while
        // enforceWidthLimits later checks against 1.4.
        if (maxWidth > 1.0f) {
            clampedMaxWidth = 1.0f;
        } else {
            clampedMaxWidth = maxWidth;
        }
        int state = clampedMaxWidth < minWidth ? -1 : clampedMaxWidth == minWidth ? 0 : 1;
        this.leftCursorPos = 0.0f;
        this.rightCursorPos = this.leftCursorPos + clampedMaxWidth;
        invalidate();
    }

    public float getLeftCursorpos() {
        return this.leftCursorPos;
    }

    public float getRightCursorpos() {
        return this.rightCursorPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Track x positions are pinOffset plus the fraction times this width.
        float measureWidth = (float) (getMeasuredWidth() - HelperFunc.dpToPx(38.0f));
        // Draws 6 dp bars along the top and bottom edges between the pins, in cursorPaint.
        canvas.drawRect(((float) this.pinOffset) + (this.leftCursorPos * measureWidth), (float) HelperFunc.dpToPx(0.0f), ((float) this.pinOffset) + (this.rightCursorPos * measureWidth), (float) HelperFunc.dpToPx(6.0f), this.cursorPaint);
        canvas.drawRect(((float) this.pinOffset) + (this.leftCursorPos * measureWidth), (float) HelperFunc.dpToPx(64.0f), ((float) this.pinOffset) + (this.rightCursorPos * measureWidth), (float) HelperFunc.dpToPx(70.0f), this.cursorPaint);
        // Shades the band from 6 dp to 64 dp outside the selection, both left of the left pin and
        // right of the right pin.
        canvas.drawRect((float) this.pinOffset, (float) HelperFunc.dpToPx(6.0f), ((float) this.pinOffset) + (this.leftCursorPos * measureWidth), (float) HelperFunc.dpToPx(64.0f), this.shadePaint);
        canvas.drawRect(((float) this.pinOffset) + (this.rightCursorPos * measureWidth), (float) HelperFunc.dpToPx(6.0f), (float) (getMeasuredWidth() - this.pinOffset), (float) HelperFunc.dpToPx(64.0f), this.shadePaint);
        // The left pin bitmap starts pinOffset before where the selection begins, and the right
        // pin bitmap starts where the selection ends.
        canvas.drawBitmap(this.leftPin, this.leftCursorPos * measureWidth, 0.0f, (Paint) null);
        canvas.drawBitmap(this.rightPin, ((float) this.pinOffset) + (this.rightCursorPos * measureWidth), 0.0f, (Paint) null);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float measureWidth = (float) (getMeasuredWidth() - HelperFunc.dpToPx(38.0f));
        int currentX = (int) event.getX();
        // 0, 1, 2 and 3 are ACTION_DOWN, ACTION_UP, ACTION_MOVE and ACTION_CANCEL.
        switch (event.getAction()) {
            case 0:
                // The grab margin is a tenth of the selection's width in pixels, capped at 10 dp.
                int handleHotTouchWidth = (int) ((measureWidth * (this.rightCursorPos - this.leftCursorPos)) / 10.0f);
                if (handleHotTouchWidth > HelperFunc.dpToPx(10.0f)) {
                    handleHotTouchWidth = HelperFunc.dpToPx(10.0f);
                }
                // Zones are tried in order: left pin, right pin, then middle, so the left pin wins
                // where zones overlap. Example with a 1000 px track, pins at 0.2 and 0.6,
                // pinOffset 19 px and a 10 px margin: the left pin zone runs from 162 to 229, the
                // right pin from 609 to 676, and the middle from 229 to 609, all exclusive.
                if (((float) currentX) <= (measureWidth * this.leftCursorPos) - ((float) (this.pinOffset * 2)) || ((float) currentX) >= (measureWidth * this.leftCursorPos) + ((float) this.pinOffset) + ((float) handleHotTouchWidth)) {
                    if (((float) currentX) <= ((measureWidth * this.rightCursorPos) + ((float) this.pinOffset)) - ((float) handleHotTouchWidth) || ((float) currentX) >= (measureWidth * this.rightCursorPos) + ((float) (this.pinOffset * 4))) {
                        if (((float) currentX) <= (measureWidth * this.leftCursorPos) + ((float) this.pinOffset) + ((float) handleHotTouchWidth) || ((float) currentX) >= ((measureWidth * this.rightCursorPos) + ((float) this.pinOffset)) - ((float) handleHotTouchWidth)) {
                            // Returning false for a touch-down outside every zone means this view
                            // gets no further events from that gesture.
                            return false;
                        }
                        this.activeHandle = 3;
                        break;
                    } else {
                        this.activeHandle = 2;
                        break;
                    }
                } else {
                    this.activeHandle = 1;
                    break;
                }
            case 1:
            case 2:
            case 3:
                // Up and cancel events also apply their final movement.
                moveCursor(currentX);
                break;
        }
        // This is also updated on touch-down, so the first move is measured from the touch-down
        // point.
        this.lastTouchX = currentX;
        return true;
    }

    public void setCursorChangeListener(CursorChangeListener listener) {
        this.cursorChangeListener = listener;
    }

    public void setMaxWidth(float maxWidth) {
        // Also moves the pins back to the start of the track.
        setCursorRange(maxWidth, this.minWidth);
    }

    public void setMinWidth(float minWidth) {
        // Only stores the value; the pins and the drawing change on the next drag.
        this.minWidth = minWidth;
    }
}
