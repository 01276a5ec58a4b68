/*
 * Hosts a tabbed screen: a toolbar with a search action above a ViewPager whose pages are
 * DiscoverFragment instances, one per channel from PrinceTabs. onCreateView inflates the layout;
 * initToolbar then builds the menu, loadTabs fills parallel title and fragment lists, and
 * initPager wires the indicator, colors and page listener. currentTab tracks the selected page so
 * page switches and onResume report to the right tab fragment. In RTL layouts the tab order is
 * reversed and the first page shown is the last index.
 */
package com.braranor.pixy.application.prince;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.feed.DiscoverFragment;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ColorScrollBar;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ColorTransitionBuilder;
import com.braranor.pixy.common.widgets.viewpagerindicator2.IndicatorHelper;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class PrinceListFragment extends BaseFragment {

    private static int searchItemId;

    private IndicatorHelper tabIndicator;

    /**
     * Titles and fragments are parallel lists: the same index names and holds the same tab, which
     * loadTabs keeps even when reversing for RTL.
     */
    private List<String> tabTitles = new ArrayList<>();

    private List<DiscoverFragment> tabFragments = new ArrayList<>();

    /**
     * Selected page index, -1 until initPager first picks a default. It stays on the fragment
     * instance across view recreation, so a rebuilt pager returns to the last selected tab.
     */
    public int currentTab = -1;

    /**
     * loadTabs must run before initPager, because the adapter counts tabTitles and the RTL default
     * reads tabFragments.size().
     */
    private void initToolbar(View view) {
        ToolbarManager toolbar = new ToolbarManager((Toolbar) view.findViewById(R.id.tool_bar));
        toolbar.setNavigationBack(false);
        toolbar.putMenuItem(searchItemId, new ToolbarManager.MenuItemConfig(
                searchItemId,
                R.string.pixy_common_search,
                R.mipmap.ic_search_blue,
                0, new ToolbarManager.ActionClickListener() {
            @Override
            public void onClick() {
                Navigator.openSearch(getActivity());
            }
        }));
        toolbar.updateMenu();
        loadTabs();
        initPager(view);
    }

    /**
     * In RTL the titles and fragments are prepended, so both lists are reversed together; with
     * three channels, fragment 0 and title 0 are both the last channel.
     */
    private void loadTabs() {
        // Clearing first lets each new view start from fresh lists, since onCreateView can run
        // again on the same fragment; new tab fragments are created each time.
        tabTitles.clear();
        tabFragments.clear();
        for (TagItem tab : PrinceTabs.getInstance().getChannels()) {
            if (HelperFunc.isRtlLayout()) {
                tabTitles.add(0, PrinceTabs.getTitle(tab.tagId));
                tabFragments.add(0, PrinceTabs.createTabFragment(tab));
            } else {
                tabTitles.add(PrinceTabs.getTitle(tab.tagId));
                tabFragments.add(PrinceTabs.createTabFragment(tab));
            }
        }
    }

    private void initPager(View root) {
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        ScrollIndicatorView tabs = (ScrollIndicatorView) root.findViewById(R.id.indicator);
        tabs.setPinnedTabView(false);

        int selectedColor = getResources().getColor(R.color.subject_color_2001);
        int unSelectedColor = getResources().getColor(R.color.toolbar_text);
        // Selected and unselected tabs differ in color, with the same size 16 for both states.
        tabs.setOnTransitionListener(new ColorTransitionBuilder().setColor(selectedColor, unSelectedColor)
                .setSize(16f, 16f));

        // The scroll bar under the tabs uses the selected color and is 3dp thick.
        ColorScrollBar scrollBar = new ColorScrollBar(getActivity(), selectedColor, HelperFunc.dpToPx(3));
        tabs.setScrollBar(scrollBar);


        tabIndicator = new IndicatorHelper(tabs, viewPager);
        tabIndicator.setAdapter(new TabPagerAdapter(getChildFragmentManager()));

        // The listener is registered only if the helper holds a pager with an adapter.
        if (null != tabIndicator.getViewPager()
                && null != tabIndicator.getViewPager().getAdapter()) {
            tabIndicator.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // On a real switch, the tab being left gets onHook before the new tab records
                    // a page view. currentTab must be a valid index here, which the default below
                    // ensures. If the initial selection is dispatched, position equals currentTab
                    // and neither call runs.
                    if (position != currentTab) {
                        tabFragments.get(currentTab).onHook();
                        tabFragments.get(position).trackPageView();
                    }
                    currentTab = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        // Only an unset tab gets a default: 0 in LTR, or the last index in RTL, which holds the
        // first channel because loadTabs reversed the lists. For example, 3 tabs select index 2.
        if (currentTab == -1) {
            if (!HelperFunc.isRtlLayout()) {
                currentTab = 0;
            } else {
                currentTab = tabFragments.size() - 1;
            }
        }

        tabIndicator.setCurrentItem(currentTab, false);
        // Keeps up to 5 pages on each side alive; with the three channels PrinceTabs builds, every
        // tab fragment stays in memory.
        tabIndicator.getViewPager().setOffscreenPageLimit(5);
    }

    /**
     * Null until initPager has run.
     */
    public ViewPager getPager() {
        return null != tabIndicator ? tabIndicator.getViewPager() : null;
    }

    /**
     * initToolbar builds the whole tab UI here, and a user info request for the current user is
     * sent on every view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_princelist, container, false);
        initToolbar(root);
        ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The bounds check skips tracking while currentTab is still -1 or past the end of the
        // list.
        if (currentTab >= 0 && tabFragments.size() > currentTab) {
            tabFragments.get(currentTab).trackPageView();
        }
    }

    /**
     * Indexes both parallel lists by page position; the modulo keeps an index in range and leaves
     * any position below getCount unchanged.
     */
    private class TabPagerAdapter extends IndicatorHelper.IndicatorPagerAdapter {


        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(tabTitles.get(position % tabTitles.size()));

            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position % tabFragments.size());
        }

        /**
         * -1 is PagerAdapter.POSITION_UNCHANGED, so existing pages keep their places when the
         * adapter is notified of changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return -1;
        }
    }
}
