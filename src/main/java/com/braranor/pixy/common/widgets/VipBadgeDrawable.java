/*
 * Paints a card background. The constructor picks one row of LEVEL_COLORS from the level, and
 * onBoundsChange builds the vertical gradient for the current bounds. draw fills the bounds with
 * that gradient, then adds a rounded badge in the row's first colour holding the label in white
 * bold 11 sp text.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Background for a VIP user's card: a top-to-bottom gradient in the level's colour with a
 * "VIP n" badge in the top-left corner. Levels 2, 3 and 4 or more each get their own colour.
 */
public class VipBadgeDrawable extends Drawable {
    /**
     * Each row holds the gradient's top and bottom colours; the top colour also fills the badge.
     */
    private static final int[][] LEVEL_COLORS = {
            {0xFF4A7BF7, 0xFFF2F2F2},
            {0xFF9B4DF5, 0xFFF2F2F2},
            {0xFFF5A623, 0xFFF2F2F2},
    };

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] colors;
    private final String label;
    private final float density;

    public VipBadgeDrawable(Context context, Integer vipLevel) {
        int level = vipLevel == null ? 0 : vipLevel;
        // The row index is level - 2 clamped to 0..2: null or 0 gives row 0, level 3 gives row 1
        // and level 7 gives row 2.
        colors = LEVEL_COLORS[Math.max(0, Math.min(LEVEL_COLORS.length - 1, level - 2))];
        // The label uses the level as it is, so null gives "VIP0" and level 3 gives "VIP3".
        label = "VIP" + level;
        density = context.getResources().getDisplayMetrics().density;
        badgePaint.setColor(colors[0]);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The gradient depends on the bounds, so it is rebuilt here rather than in draw; draw
        // relies on this having run.
        fillPaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, colors[0], colors[1],
                Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fillPaint);
        // Margin and padding are fixed in dp and converted with the density read in the
        // constructor.
        float margin = 12 * density;
        float padding = 6 * density;
        float textWidth = textPaint.measureText(label);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float left = bounds.left + margin;
        float top = bounds.top + margin;
        // A radius of half the badge height makes its short ends fully round.
        float radius = (textHeight + padding) / 2f;
        canvas.drawRoundRect(left, top, left + textWidth + 2 * padding, top + textHeight + padding, radius, radius,
                badgePaint);
        // The ascent is negative, so subtracting it puts the text's top padding / 2 inside the
        // badge.
        canvas.drawText(label, left + padding, top + padding / 2f - metrics.ascent, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
