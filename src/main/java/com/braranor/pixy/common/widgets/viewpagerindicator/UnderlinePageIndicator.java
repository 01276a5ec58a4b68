/*
 * Draws a filled rectangle one page slot wide at the bound pager's current page plus scroll
 * offset, and can fade it out once the pager is idle. It listens to the pager itself and forwards
 * every callback to the optional listener. Fading is a self-reposting runnable on this view's
 * message queue that lowers the paint alpha step by step. Scroll events cancel it and restore full
 * alpha, and a return to the idle state schedules it again after a short delay.
 */
package com.braranor.pixy.common.widgets.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Line under the bound pager's current tab: the view is split into one slot per page and the line
 * fills the current slot, sliding along while the pager is dragged. With fades on, the line fades
 * out once the pager comes to rest and shows again when it moves. Page changes are passed on to
 * the listener set with setOnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int FADE_DELAY = 300;
    private static final int FADE_STEP_TIME = 30;
    /**
     * Integer division gives 25, so from 255 the alpha goes 230, 205 and on down to 5, then 0.
     * That is eleven steps, about 330ms after the 300ms delay.
     */
    private static final int FADE_STEP = 255 / 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean fades = true;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private final Runnable fadeStep = new Runnable() {
        @Override
        public void run() {
            // Stops without touching the alpha once fades is off.
            if (!fades) {
                return;
            }
            int alpha = Math.max(paint.getAlpha() - FADE_STEP, 0);
            paint.setAlpha(alpha);
            invalidate();
            // Reposts only while the line is still partly visible, so the loop ends at alpha 0.
            if (alpha > 0) {
                postDelayed(this, FADE_STEP_TIME);
            }
        }
    };

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(0xFFFFC107);
    }

    public void setFades(boolean fades) {
        if (this.fades == fades) {
            return;
        }
        this.fades = fades;
        // Any pending fade is dropped first. Turning fades on starts a fade after the delay, and
        // turning it off restores full opacity at once.
        removeCallbacks(fadeStep);
        if (fades) {
            postDelayed(fadeStep, FADE_DELAY);
        } else {
            paint.setAlpha(255);
            invalidate();
        }
    }

    public void setViewPager(ViewPager pager) {
        // Rebinding the same pager returns early so the listener is not registered twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
        }
        pageOffset = 0;
        invalidate();
    }

    /**
     * Turns the bound pager to item (when one is bound) and moves the line there.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) {
            viewPager.setCurrentItem(item);
        }
        currentPage = item;
        pageOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        // Movement cancels a running or pending fade and shows the line at full opacity again.
        if (fades) {
            removeCallbacks(fadeStep);
            paint.setAlpha(255);
        }
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging, onPageScrolled already moves the line.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
        }
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        // A fade begins only after the pager settles, and a drag that resumes within the delay
        // cancels it again in onPageScrolled.
        if (fades && state == ViewPager.SCROLL_STATE_IDLE) {
            removeCallbacks(fadeStep);
            postDelayed(fadeStep, FADE_DELAY);
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: 300px wide with no padding and 3 pages gives 100px slots, so page 1 at offset
        // 0.5 draws from 150 to 250.
        float slot = width / count;
        // The page is clamped into 0..count-1 so an index left from a larger adapter still lands
        // inside the view.
        float left = getPaddingLeft() + slot * (Math.max(0, Math.min(count - 1, currentPage)) + pageOffset);
        canvas.drawRect(left, getPaddingTop(), left + slot, getHeight() - getPaddingBottom(), paint);
    }
}
