/*
 * RelativeLayout that passes each size change to an optional WheelChangeListener, except in the
 * layout editor preview, where the callback is never called.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout {

    private WheelChangeListener callback = null;

    public ResizeRelativeLayout(Context context) {
        super(context);
        if (isInEditMode()) {
            return;
        }
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Editor previews stop here, so the callback only runs on a device.
        if (isInEditMode()) {
            return;
        }

        // With no callback set, the size change only reaches the superclass.
        if (callback == null) {
            return;
        }
        callback.onChanged(w, h, oldw, oldh);
    }

    public void setCallback(WheelChangeListener callback) {
        this.callback = callback;
        if (isInEditMode()) {
            return;
        }
    }
}
