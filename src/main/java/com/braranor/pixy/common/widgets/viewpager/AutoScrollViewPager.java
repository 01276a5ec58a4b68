/*
 * Auto-advancing pager: startAutoScroll posts a repeating main-thread task that moves one page per
 * interval until stopAutoScroll or a touch clears the flag. Each tick reads the adapter's count
 * and steps one page in the set direction. Steps inside the range are animated, and a wrap made
 * with cycle on is a jump without animation. Touches pause and resume it through the same start
 * and stop calls. Detaching drops the pending tick but keeps the flag, so reattaching resumes it.
 */
package com.braranor.pixy.common.widgets.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every interval while auto-scroll is on. Direction 1
 * (the default) goes forward and 0 goes back; with cycle on it wraps around at the ends, otherwise
 * it stops there. A finger on the pager pauses it until released.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    private long interval = 1500;
    private int direction = RIGHT;
    private boolean cycle = true;
    private boolean autoScrolling;
    private boolean pausedByTouch;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reposts itself after each page turn, and the flag check ends the loop once auto-scroll has
     * been turned off.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!autoScrolling) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first keeps repeated starts from queuing a second loop that would turn pages
        // twice per interval.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(turnPage);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 1) {
            return;
        }
        // Any direction other than LEFT moves forward. With 5 pages, going right from page 4 gives
        // next 5, so cycling jumps to page 0 and otherwise the pager stays put.
        int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
        if (next < 0) {
            if (cycle) {
                setCurrentItem(count - 1, false);
            }
        } else if (next >= count) {
            if (cycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Only a press during auto-scroll sets pausedByTouch, so releasing after a press on a
        // stopped pager does not start it.
        if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrolling) {
            startAutoScroll();
        }
    }
}
