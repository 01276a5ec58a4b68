package com.braranor.pixy.common.widgets.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for zoomable pictures. A pinch that starts or ends on another page can hand the pager a
 * pointer it never saw, which ViewPager reports with IllegalArgumentException; such an event is
 * dropped instead of crashing the viewer.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // The event is reported as unhandled rather than rethrown; later events in the gesture
            // still reach ViewPager.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // As in onInterceptTouchEvent, the failing event is skipped and not retried.
            return false;
        }
    }
}
