/*
 * Holds one horizontal LinearLayout of tabs inside a horizontal scroll view, with position and
 * positionOffset recording where the pager is. Each update from onPageScrolled or setCurrentItem
 * runs the same sequence. It restyles the tabs by how selected each is, scrolls so the
 * interpolated tab is centred, and redraws so dispatchDraw paints the bar between the current and
 * next tab. Pinning cancels scrolling for the first tab by translating it by the scroll amount.
 */
package com.braranor.pixy.common.widgets.viewpagerindicator2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Horizontally scrolling row of tabs for a pager. It marks the tab under the pager's position,
 * draws the scroll bar under it and keeps it in view; IndicatorHelper feeds it the tabs and the
 * pager's movement. With a pinned tab view the first tab stays at the left edge while the others
 * scroll.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabStrip;
    private ColorScrollBar scrollBar;
    private ColorTransitionBuilder transition;
    private boolean pinnedTabView;
    private OnTabClickListener tabClickListener;
    /**
     * Page at the pager's left and, in positionOffset, the fraction 0..1 toward the next; only
     * onPageScrolled and setCurrentItem set them.
     */
    private int position;
    private float positionOffset;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the view's width when the tabs are narrower, and
        // the weight of 1 on each tab shares that extra width.
        setFillViewport(true);
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setPinnedTabView(boolean pinned) {
        pinnedTabView = pinned;
        pinFirstTab();
    }

    public void setScrollBar(ColorScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    public void setOnTransitionListener(ColorTransitionBuilder transition) {
        this.transition = transition;
        applyTransition();
    }

    ViewGroup getTabStrip() {
        return tabStrip;
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    View getTab(int index) {
        return index >= 0 && index < tabStrip.getChildCount() ? tabStrip.getChildAt(index) : null;
    }

    /**
     * Replaces the tabs. They share the width when they fit and scroll when they do not.
     */
    void setTabs(List<View> tabs) {
        tabStrip.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            View tab = tabs.get(i);
            // A view that already has a parent cannot be added again, so each tab is first
            // detached from wherever it is.
            if (tab.getParent() instanceof ViewGroup) {
                ((ViewGroup) tab.getParent()).removeView(tab);
            }
            // The click listener captures this index, and because setTabs replaces every tab's
            // listener, a reordered list gets correct indices.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // The new first tab picks up the current pin state, and the styles and bar follow the
        // stored position.
        pinFirstTab();
        applyTransition();
        invalidate();
    }

    /**
     * Follows the pager: position is the page at the left of the view, offset how far the next one
     * has come in.
     */
    void onPageScrolled(int position, float offset) {
        this.position = position;
        this.positionOffset = offset;
        applyTransition();
        keepInView(false);
        invalidate();
    }

    void setCurrentItem(int position, boolean smooth) {
        this.position = position;
        this.positionOffset = 0;
        applyTransition();
        keepInView(smooth);
        invalidate();
    }

    private void applyTransition() {
        int count = tabStrip.getChildCount();
        // Example: position 2 at offset 0.3 gives tab 2 a fraction of 0.7 and tab 3 a fraction of
        // 0.3. Tab 2 is marked selected since round(2.3) is 2, and at offset 0.6 tab 3 would be.
        int selected = Math.round(position + positionOffset);
        for (int i = 0; i < count; i++) {
            float fraction = i == position ? 1f - positionOffset : (i == position + 1 ? positionOffset : 0f);
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == selected);
            if (transition != null) {
                transition.apply(tab, fraction);
            }
        }
    }

    private void keepInView(boolean smooth) {
        View tab = getTab(position);
        // Before layout the width is 0 and tab positions are unknown, so this waits for onLayout,
        // which calls it again.
        if (tab == null || getWidth() == 0) {
            return;
        }
        View next = getTab(position + 1);
        float left = tab.getLeft() + (next == null ? 0 : (next.getLeft() - tab.getLeft()) * positionOffset);
        // Scrolls so the current tab sits centred: a tab at left 400 and 100px wide in a 360px
        // view gives 400 − 130 = 270.
        int target = (int) (left - (getWidth() - tab.getWidth()) / 2f);
        if (smooth) {
            smoothScrollTo(target, 0);
        } else {
            scrollTo(target, 0);
        }
    }

    private void pinFirstTab() {
        View first = getTab(0);
        if (first != null) {
            // Translating by the scroll amount cancels the scroll for this tab, and the raised z
            // keeps it drawn over the tabs that slide beneath it.
            first.setTranslationX(pinnedTabView ? getScrollX() : 0);
            first.setTranslationZ(pinnedTabView ? 1 : 0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (pinnedTabView) {
            pinFirstTab();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        keepInView(false);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children so it lies over the tabs.
        super.dispatchDraw(canvas);
        View tab = getTab(position);
        if (scrollBar == null || tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getTab(position + 1);
        // Both edges move toward the next tab's edges, so the bar also changes width between tabs
        // of different sizes. Its bottom is the view's height.
        if (next != null && positionOffset > 0) {
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        scrollBar.draw(canvas, left, right, getHeight());
    }
}
