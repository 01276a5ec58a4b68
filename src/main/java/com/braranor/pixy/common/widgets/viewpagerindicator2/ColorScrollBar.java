package com.braranor.pixy.common.widgets.viewpagerindicator2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bar of one colour drawn along the bottom of the selected tab.
 */
public class ColorScrollBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int height;

    /**
     * height is in pixels.
     */
    public ColorScrollBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    void draw(Canvas canvas, float left, float right, float bottom) {
        // The bar's lower edge sits at bottom and it extends upward by height pixels.
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
