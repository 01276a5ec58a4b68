/*
 * Draws a rounded rectangle filled with one solid color and outlined by a diagonal linear
 * gradient. The constructor parses the colors with Color.parseColor. setBounds builds the gradient
 * shader and the inset rectangle, and draw paints nothing until setBounds has run.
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

public class GradientBorderDrawable extends Drawable {
    private Paint strokePaint;
    private Paint fillPaint;
    private float strokeWidth;
    private float cornerRadius;
    private RectF bounds;
    private int[] gradientColors;

    public GradientBorderDrawable(@NonNull String[] viewGradientColors, float viewStrokeWidth, float viewCornerRadius, String fillColor) {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor(fillColor));

        strokeWidth = viewStrokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);

        gradientColors = new int[viewGradientColors.length];
        for (int i=0, size = gradientColors.length; i < size; i++) {
            gradientColors[i] = Color.parseColor(viewGradientColors[i]);
        }

        cornerRadius = viewCornerRadius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        getBounds();

        if (bounds == null) {
            return;
        }
        // The fill goes down first so the gradient stroke sits on top of it.
        canvas.drawRoundRect(bounds, this.cornerRadius, this.cornerRadius, fillPaint);
        canvas.drawRoundRect(bounds, this.cornerRadius, this.cornerRadius, strokePaint);
    }

    @Override
    public void setAlpha(int i) {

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
        // The gradient runs from the top-left to the bottom-right corner with five fixed stops, so
        // the constructor must receive exactly five colors or LinearGradient rejects the arrays.
        LinearGradient shader = new LinearGradient(left, top,
                right, bottom, gradientColors, new float[]{0.0f, 0.32f, 0.4f, 0.8f, 1.0f}, Shader.TileMode.MIRROR);
        strokePaint.setShader(shader);
        // The stroke is centered on the path, so insetting by half its width keeps it inside the
        // bounds; a width of 4 insets each side by 2.
        bounds = new RectF(left + strokeWidth/2, top + strokeWidth/2, right - strokeWidth/2, bottom - strokeWidth/2);
    }
}
