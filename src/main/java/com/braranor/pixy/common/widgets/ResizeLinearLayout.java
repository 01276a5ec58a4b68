/*
 * LinearLayout that passes each size change to an optional WheelChangeListener after the
 * superclass has handled it.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLinearLayout extends LinearLayout {

    private WheelChangeListener callback = null;

    public ResizeLinearLayout(Context context) {
        super(context);
    }

    public ResizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // No callback set means size changes are only handled by the layout itself.
        if (callback != null) {
            callback.onChanged(w, h, oldw, oldh);
        }
    }

    public void setCallback(WheelChangeListener callback) {
        this.callback = callback;
    }
}
