/*
 * Wires a pager, its adapter and a ScrollIndicatorView in both directions. The pager's scroll
 * callbacks move the indicator continuously, and a selection reported while the pager is idle
 * snaps it into place. A tab click goes through setCurrentItem to turn both. Tabs are built from
 * the adapter's getTabView whenever the adapter is set or reports a data change, offering each
 * index the indicator's current tab for reuse.
 */
package com.braranor.pixy.common.widgets.viewpagerindicator2;

import android.database.DataSetObserver;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a ScrollIndicatorView to a ViewPager of fragments: the adapter gives both the pages and
 * their tab views, a tapped tab turns the pager, and the indicator follows the pager's movement.
 */
public class IndicatorHelper {

    /**
     * Fragment pages that also make the tab shown for each page.
     */
    public static abstract class IndicatorPagerAdapter extends FragmentPagerAdapter {
        public IndicatorPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * convertView is the indicator's existing tab at that index, or null, and container is the
         * indicator's tab strip.
         */
        public abstract View getTabView(int position, View convertView, ViewGroup container);
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private IndicatorPagerAdapter adapter;
    /**
     * Tracks the pager's scroll state so onPageSelected snaps the indicator only when no drag or
     * settle is feeding onPageScrolled.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Rebuilds the tabs whenever the adapter calls notifyDataSetChanged, keeping their count in
     * step with the pages.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public IndicatorHelper(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorHelper.this.indicatorView.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    IndicatorHelper.this.indicatorView.setCurrentItem(position, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
        indicatorView.setOnTabClickListener(new ScrollIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                setCurrentItem(position, true);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        // The old observer is removed so a replaced adapter's changes no longer rebuild these
        // tabs.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // The pager gets the adapter before buildTabs, so the current item read there belongs to
        // the new adapter.
        viewPager.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        buildTabs();
    }

    private void buildTabs() {
        List<View> tabs = new ArrayList<>();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Passing the existing tab lets the adapter reuse it, and setTabs detaches it from the
            // strip before adding it again.
            tabs.add(adapter.getTabView(i, indicatorView.getTab(i), indicatorView.getTabStrip()));
        }
        indicatorView.setTabs(tabs);
        indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item, boolean smooth) {
        viewPager.setCurrentItem(item, smooth);
        // Both are moved here because the pager's own onPageSelected callback skips the indicator
        // unless the pager is idle.
        indicatorView.setCurrentItem(item, smooth);
    }
}
