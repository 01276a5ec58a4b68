/*
 * Draws a rounded rectangle with a diagonal gradient fill and a diagonal gradient outline, taken
 * from two fixed color ramps. setBounds builds both shaders from the new bounds and computes the
 * inset rectangle. draw does nothing until setBounds has run; after that it paints the fill, then
 * the stroke on top, with the constructor's corner radius. Alpha and color filters have no effect.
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

public class GradientGlowDrawable extends Drawable {
    private Paint strokePaint = new Paint();
    private Paint fillPaint;
    private RectF bounds;
    private int[] colors1;
    private int[] colors2;
    private float strokeWidth;
    private float radius;

    public GradientGlowDrawable(float strokeWidth, float radius) {
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        // store the constructor argument and apply it to the stroke
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(this.strokeWidth);

        // Five stroke colors, paired with the five stop positions in setBounds; LinearGradient
        // rejects color and position arrays of different lengths.
        colors1 = new int[5];
        colors1[0] = Color.parseColor("#FFF5C95D");
        colors1[1] = Color.parseColor("#FFF7D26C");
        colors1[2] = Color.parseColor("#FFFCEBAD");
        colors1[3] = Color.parseColor("#80E59E2D");
        colors1[4] = Color.parseColor("#00FFFFFF");

        // Three fill colors, paired with the three stops 0, 0.5 and 1 in setBounds.
        colors2 = new int[3];
        colors2[0] = Color.parseColor("#80DE922A");
        colors2[1] = Color.parseColor("#40F1C454");
        colors2[2] = Color.parseColor("#00FFFFFF");

        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        getBounds();
        // bounds stays null until setBounds runs, so nothing is drawn before the drawable is
        // sized.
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
        // 0 is PixelFormat.UNKNOWN.
        return 0;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        // Both gradients run from the top-left to the bottom-right corner of the bounds and are
        // rebuilt on every resize; MIRROR only affects pixels outside that span.
        LinearGradient gradient = new LinearGradient(left, top, right, bottom, colors1, new float[]{0f, 0.32f, 0.4f, 0.8f, 1f}, Shader.TileMode.MIRROR);
        LinearGradient gradient1 = new LinearGradient(left, top, right, bottom, colors2, new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR);
        strokePaint.setShader(gradient);
        fillPaint.setShader(gradient1);

        // Insets by half the stroke width so the stroke stays inside the bounds.
        this.bounds = new RectF(left + strokeWidth / 2f, top + strokeWidth / 2f, right - strokeWidth / 2f, bottom - strokeWidth / 2f);
    }
}
