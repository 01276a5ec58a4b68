/*
 * Draws a centred row of outlined circles, one per adapter page of the bound pager, and a filled
 * circle at the current position. It registers itself as the pager's page-change listener and
 * forwards each callback to the optional listener after its own update. onPageScrolled stores the
 * page and the fractional offset that onDraw uses to place the filled circle between two outlines.
 * Circles are two radii wide with one radius of gap, so centres sit three radii apart, and
 * onMeasure and onDraw share that geometry.
 */
package com.braranor.pixy.common.widgets.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of circles, one per page of the bound pager, with the current page filled. The filled
 * circle follows the pager while it is dragged. Page changes are passed on to the listener set
 * with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Page at the left of the pager's scroll, with pageOffset giving how far, from 0 to 1, it has
     * moved toward the next page; onDraw places the filled circle from both.
     */
    private int currentPage;
    private float pageOffset;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default radius of 3dp is converted to pixels for this screen, while setRadius later
        // takes pixels directly.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        strokePaint.setColor(0xFFDDDDDD);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setViewPager(ViewPager pager) {
        // Rebinding the same pager returns early so the listener is not added twice.
        if (viewPager == pager) {
            return;
        }
        // Detaching from the old pager stops its callbacks from moving this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            currentPage = viewPager.getCurrentItem();
        }
        pageOffset = 0;
        // The page count, and with it the measured width, can differ for the new pager, hence a
        // new layout pass.
        requestLayout();
        invalidate();
    }

    /**
     * Turns the bound pager to item (when one is bound) and marks it.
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

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag from page 2 toward 3 this arrives with position 2 and offsets rising from
        // 0 toward 1, sliding the filled circle.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging, onPageScrolled already moves the circle.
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
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float stroke = strokePaint.getStrokeWidth();
        // Example: 4 pages, a 6px radius and a 2px stroke give 4·12 + 3·6 + 2 = 68px plus padding,
        // with the stroke counted once for the half stroke at each end. resolveSize lets the
        // parent's spec cap or override this.
        int wantedWidth = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius + stroke);
        int wantedHeight = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + stroke);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        float rowWidth = count * 2 * radius + (count - 1) * radius;
        // left is the centre of the first circle: the row is centred in the padded area and then
        // shifted right by one radius. With a width of 100, no padding and the 66px row of 4 at
        // radius 6, left is 17 + 6 = 23 and the centres fall at 23, 41, 59 and 77.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f + radius;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Outlines are drawn with the stroke centred on innerRadius so that their outer edge stays
        // within radius.
        float innerRadius = radius - strokePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, centerY, innerRadius, strokePaint);
        }
        // The page is clamped into the row, so an index left from a larger adapter still draws.
        // Example: page 1 at offset 0.5 puts the fill centre at 23 + 1.5·18 = 50.
        int page = Math.max(0, Math.min(count - 1, currentPage));
        canvas.drawCircle(left + (page + pageOffset) * step, centerY, radius, fillPaint);
    }
}
