/*
 * SwipeRefreshLayout that lets a child stop it from intercepting touches for the rest of the
 * current gesture; each new ACTION_DOWN lifts that block.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Set from the child's request and reset on each ACTION_DOWN, so one request lasts a single
     * gesture.
     */
    private boolean interceptDisabled = false;

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            interceptDisabled = false;
        }
        if (interceptDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean b) {
        // super is not called, so the request stops here and is not passed on to this layout's own
        // parents.
        interceptDisabled = b;
    }
}
