/*
 * Draws a horizontal bar in one onDraw pass: the reached part from the left padding, then the
 * percentage text, then the unreached part up to the right padding. Each setter stores its value
 * and repaints through postInvalidate. onMeasure asks only for enough height to fit the text or
 * the thicker bar, whichever is taller.
 */
package com.braranor.pixy.common.widgets.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the filled part: a filled
 * bar, the "n%" text, then the thinner unfilled rest. Progress runs from 0 to 100.
 */
public class NumberProgressBar extends View {
    private static final int MAX = 100;

    private int progress;
    private int reachedBarColor = 0xFFFF3D7F;
    private int unreachedBarColor = 0xFFCCCCCC;
    private int progressTextColor = 0xFFFF3D7F;
    private float progressTextSize;
    private final float reachedBarHeight;
    private final float unreachedBarHeight;
    private final float textOffset;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reachedBarHeight = dp(2.5f);
        unreachedBarHeight = dp(1f);
        textOffset = dp(3f);
        progressTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics());
        textPaint.setTextSize(progressTextSize);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values outside 0..100 are clamped. May be called from any thread.
     */
    public void setProgress(int progress) {
        // For example, 130 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public void incrementProgressBy(int by) {
        // Going through setProgress means the sum is clamped as well.
        setProgress(progress + by);
    }

    public void setProgressTextColor(int color) {
        progressTextColor = color;
        postInvalidate();
    }

    /**
     * Size of the percentage text in pixels.
     */
    public void setProgressTextSize(float size) {
        progressTextSize = size;
        textPaint.setTextSize(size);
        // The text height sets the measured height, so a new size needs a new layout as well as a
        // redraw.
        requestLayout();
        postInvalidate();
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec as it is, whatever its mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float content = Math.max(textPaint.descent() - textPaint.ascent(), Math.max(reachedBarHeight, unreachedBarHeight));
        // For example, text 14.2 px high with 4 px padding at top and bottom asks for 23 px, which
        // resolveSize may cut down to the parent's limit.
        int wanted = (int) Math.ceil(content) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        // The room for the reached bar leaves space for the text and a gap on each side of it, so
        // at 100% the text still ends at the right edge. Example: 200 px wide, no padding, text 30
        // px wide and gaps of 6 px give 158.
        float available = right - left - textWidth - 2 * textOffset;
        float centerY = getHeight() / 2f;

        // Continuing the example at 50%: the reached bar ends at 79, the text runs from 85 to 115,
        // and the unreached bar runs from 121 to 200.
        float reachedEnd = left + Math.max(0, available) * progress / MAX;
        if (progress > 0) {
            barPaint.setColor(reachedBarColor);
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, barPaint);
        }
        float textStart = progress > 0 ? reachedEnd + textOffset : left;
        textPaint.setColor(progressTextColor);
        // Subtracting half of descent plus ascent centres the text's height on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        // At 100% unreachedStart lands on right, so the unreached part is skipped.
        if (unreachedStart < right) {
            barPaint.setColor(unreachedBarColor);
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2, barPaint);
        }
    }
}
