/*
 * Draws a rounded rectangle with a solid fill and a gradient outline, both given by the caller as
 * color strings. The constructor parses the strings once. setBounds builds the diagonal stroke
 * shader and the inset rectangle, and draw paints the fill and then the stroke, but only after
 * setBounds has run. Alpha and color filters have no effect.
 */
package com.braranor.pixy.common.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class GradientStrokeDrawable extends Drawable {
    private Paint strokePaint = new Paint();
    private Paint fillPaint;
    private RectF bounds;
    private int[] colors;
    private float strokeWidth;
    private float radius;

    /**
     * Every string must be a color that Color.parseColor accepts, or construction throws
     * IllegalArgumentException.
     */
    public GradientStrokeDrawable(String[] colors, String filledColor, float strokeWidth, float radius) {
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor(filledColor));

        this.strokeWidth = strokeWidth;

        strokePaint.setStrokeWidth(this.strokeWidth);

        this.colors = new int[colors.length];

        for (int i = 0, l = this.colors.length; i < l; i++) {
            this.colors[i] = Color.parseColor(colors[i]);
        }

        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        getBounds();
        if (this.bounds == null) {
            return;
        }

        // Fill first, then stroke, so the outline is painted over the edge of the fill.
        canvas.drawRoundRect(this.bounds, radius, radius, fillPaint);
        canvas.drawRoundRect(this.bounds, radius, radius, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // The stop array has five positions, so a colors array of any other length makes
        // LinearGradient throw when the drawable is first sized.
        LinearGradient gradient = new LinearGradient(left, top, right, bottom, colors, new float[]{0f, 0.32f, 0.4f, 0.8f, 1f}, Shader.TileMode.MIRROR);
        strokePaint.setShader(gradient);

        // Example: strokeWidth 4 and bounds (0, 0, 100, 50) give (2, 2, 98, 48); the stroke is
        // centered on that path, so its outer edge meets the bounds.
        this.bounds = new RectF(left + strokeWidth/2f, top + strokeWidth/2f, right - strokeWidth/2f, bottom - strokeWidth/2f);
    }
}
