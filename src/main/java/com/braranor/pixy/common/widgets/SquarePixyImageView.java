/*
 * An image view that keeps PixyImageView's own measuring and then replaces the measured height
 * with the measured width, so it is as tall as it is wide.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class SquarePixyImageView extends PixyImageView {
    public SquarePixyImageView(final Context context) {
        super(context);
    }

    public SquarePixyImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SquarePixyImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is replaced; the width stays as the parent class measured it.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
