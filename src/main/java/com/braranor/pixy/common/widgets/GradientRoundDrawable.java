/*
 * Fills a rounded rectangle with a diagonal gradient through three colors and draws no outline.
 * setBounds rebuilds the shader and the drawing rectangle, and draw skips drawing until that has
 * happened. Alpha and color filters have no effect.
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

public class GradientRoundDrawable extends Drawable {
    private Paint paint = new Paint();
    private RectF bounds;
    private int[] colors;
    /**
     * Never assigned, so it stays 0 and the inset in setBounds leaves the rectangle equal to the
     * bounds, e.g. (0, 0, 100, 50) stays (0, 0, 100, 50).
     */
    private float strokeWidth;
    private float radius;

    public GradientRoundDrawable(float radius) {
        paint.setAntiAlias(true);
        colors = new int[3];
        colors[0] = Color.parseColor("#FFFF0F80");
        colors[1] = Color.parseColor("#b3ff0f80");
        colors[2] = Color.parseColor("#00ff0f80");
        this.radius = radius;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        getBounds();
        // Null until setBounds has run at least once.
        if (this.bounds == null) {
            return;
        }


        canvas.drawRoundRect(this.bounds, radius, radius, paint);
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

        // The gradient runs from the top-left to the bottom-right corner; its three colors pair
        // with the stops 0, 0.5 and 1, and it is rebuilt on every resize.
        LinearGradient gradient = new LinearGradient(left, top, right, bottom, colors, new float[]{0f, 0.5f, 1f}, Shader.TileMode.MIRROR);
        paint.setShader(gradient);

        this.bounds = new RectF(left + strokeWidth / 2f, top + strokeWidth / 2f, right - strokeWidth / 2f, bottom - strokeWidth / 2f);
    }
}
