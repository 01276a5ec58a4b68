/*
 * Hosts the live section's tabbed pager: a toolbar with search and filter actions, a scrolling tab
 * indicator, and one list page per enabled tab. onCreateView inflates the layout and builds the
 * tabs from remote config flags: an optional new tab, an always-present hot tab and an optional
 * following tab. It reverses their order for right-to-left layouts and selects the restored or
 * default tab. Only the selected page is resumed; switching pages pauses the page being left, and
 * pausing the fragment pauses the page in view. A LiveReceiver created with the view routes
 * tab-jump broadcasts to onSelectedItem, and a filter guide overlay is shown for each user until
 * they dismiss it.
 */
package com.braranor.pixy.application.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.live.follow.FollowLiveFragment;
import com.braranor.pixy.application.live.home.HomeFragment;
import com.braranor.pixy.application.live.newchannel.NewLiveFragment;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ColorScrollBar;
import com.braranor.pixy.common.widgets.viewpagerindicator2.IndicatorHelper;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ScrollIndicatorView;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ColorTransitionBuilder;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveFragment extends BaseFragment implements LiveContract2.LiveView {
    private ToolbarManager toolbar;
    /**
     * These indexes are static, so every instance shares them. When the new tab is disabled,
     * loadTabs lowers hotTabIndex to 0 and tabCount to 1. Other pages read hotTabIndex when they
     * ask to jump to the hot tab.
     */
    public static int newTabIndex = 0;
    public static int hotTabIndex = 1;
    public static int tabCount = 2;
    private List<String> tabTitles = new ArrayList<>();
    private List<LiveListFragment> tabFragments = new ArrayList<>();
    private String logTag = "LiveFragment2";
    private IndicatorHelper tabController;
    /**
     * -1 means no tab has been chosen yet. onCreate may restore a saved index, and initViewPager
     * replaces -1 with the default tab.
     */
    public int currentTabIndex = -1;
    private View floatingActionButton;
    private ViewGroup rootLayout;

    private void initViews(View root) {
        floatingActionButton = root.findViewById(R.id.floating_action_button);
        initToolbar(root);
        initViewPager(root);

    }


    private void initToolbar(View view) {
        toolbar = new ToolbarManager((Toolbar) view.findViewById(R.id.tool_bar));
        toolbar.setNavigationBack(false);
        toolbar.setNavigationIcon(R.mipmap.ic_search);
        toolbar.setBackground(R.color.toolbar_bg);
        // The filter action first dismisses the guide overlay, which also records that the guide
        // was seen, and then opens the filter screen.
        toolbar.putMenuItem(0, new ToolbarManager.MenuItemConfig(0, R.string.pixy_app, R.mipmap.ic_filter, new ToolbarManager.ActionClickListener() {
            @Override
            public void onClick() {
                dismissFilterGuide();
                Navigator.openFilter(getActivity(), "prefrence_filter_live");
            }
        }));
        toolbar.updateMenu();
        toolbar.setNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openSearch(getActivity());


            }
        });
    }


    private void initViewPager(View root) {
        loadTabs();
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        ScrollIndicatorView indicatorView = (ScrollIndicatorView) root.findViewById(R.id.indicator);
        indicatorView.setPinnedTabView(false);
        // The first colour is used for the selected tab and the scroll bar, and the second for
        // unselected tabs. Both text sizes are 12, so only the colour changes during a transition.
        int primaryColor = getActivity().getResources().getColor(R.color.color_15181B);
        int disableColor = getActivity().getResources().getColor(R.color.color_9fa0a4);
        indicatorView.setOnTransitionListener(
                new ColorTransitionBuilder().setColor(primaryColor, disableColor).setSize(12.0f, 12.0f));
        indicatorView.setScrollBar(new ColorScrollBar(getActivity(), primaryColor, HelperFunc.dpToPx(3.0f)));
        // Keeps up to three pages on each side of the current one, so with three tabs or fewer no
        // page fragment is dropped while swiping.
        viewPager.setOffscreenPageLimit(3);
        tabController = new IndicatorHelper(indicatorView, viewPager);
        tabController.setAdapter(new LiveTabAdapter(getChildFragmentManager()));
        if (tabController.getViewPager() != null && tabController.getViewPager().getAdapter() != null) {
            tabController.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int page, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int page) {
                    // Pauses updates on the page being left and resumes them on the newly selected
                    // one. currentTabIndex already holds a valid tab by the time setCurrentItem
                    // runs below, so the lookup by the old index stays in range.
                    if (page != currentTabIndex) {
                        tabFragments.get(currentTabIndex).pauseUpdates();
                        tabFragments.get(page).resumeUpdates();
                    }
                    currentTabIndex = page;
                }
            });
        }
        // If only the hot tab exists (new and following both disabled), the indicator is hidden.
        if (tabFragments.size() == 1) {
            indicatorView.setVisibility(View.GONE);
        }

        // The default tab is the first logical one. After RTL reversal that is the last index; for
        // example, the order new, hot, following becomes following, hot, new, and the default
        // index is 2, the new tab.
        if (currentTabIndex == -1) {
            if (!HelperFunc.isRtlLayout()) {
                currentTabIndex = 0;
            }else{
                currentTabIndex = tabFragments.size() - 1 ;
            }
        }
        tabController.setCurrentItem(currentTabIndex, false);
    }


    /**
     * Builds titles and fragments in parallel so that the same index refers to the same tab.
     * Clearing first stops repeated view creation from duplicating tabs.
     */
    private void loadTabs() {
        tabTitles.clear();
        tabFragments.clear();
        if (SomaConfigManager.getInstance().isLiveTabNewEnabled()) {
            NewLiveFragment newFragment = new NewLiveFragment();
            tabFragments.add(newFragment);
            tabTitles.add(getResources().getString(R.string.pixy_home_new).toUpperCase());
        } else {
            // With no new tab, hot moves to position 0 and the count covers only the new and hot
            // slots.
            hotTabIndex = 0;
            tabCount = 1;
        }
        tabTitles.add(getResources().getString(R.string.pixy_home_hot).toUpperCase());
        HomeFragment hotFragment = new HomeFragment();
        tabFragments.add(hotFragment);
        if (SomaConfigManager.getInstance().isLiveTabFollowingEnabled()) {
            FollowLiveFragment followingFragment = new FollowLiveFragment();
            tabFragments.add(followingFragment);
            tabTitles.add(getResources().getString(R.string.pixy_common_following).toUpperCase());
        }
        // The fragments and tabTitles are reversed together, so each label stays with its page.
        if (HelperFunc.isRtlLayout()) {
            Collections.reverse(tabFragments);
            Collections.reverse(tabTitles);
        }
    }

    @Override
    public void scrollToTop() {

    }

    @Override
    public void onSelectedItem(int index) {
        if (this.tabController != null) {
            // Calls made before the pager exists, or with an index outside 0..tabCount-1, are
            // ignored.
            if (index >= 0 && index < tabCount) {
                this.tabController.setCurrentItem(index, true);
            }
        }
    }

    @Override
    public void attach(LiveContract2.LivePresenter presenter) {

    }

    private class LiveTabAdapter extends IndicatorHelper.IndicatorPagerAdapter {
        public LiveTabAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            // The titles list always has the same length as tabFragments, so either list gives the
            // page count.
            return tabTitles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // -1 equals PagerAdapter.POSITION_UNCHANGED, so the pager keeps existing pages in
            // place when the data set changes.
            return -1;
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps any position inside the list, so index 3 with three tabs maps back
            // to 0.
            return tabFragments.get(position % tabFragments.size());
        }

        @Override
        public View getTabView(final int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles.get(position % tabTitles.size()));
            return convertView;
        }
    }

    public void setAllPagesVisible(boolean visible) {
        // Passes the visibility flag to refresh on every page, not only the selected one.
        for (LiveListFragment fragment : tabFragments) {
            fragment.refresh(visible);
        }
    }

    public View getFloatingActionButton() {
        return this.floatingActionButton;
    }

    public void showFilterGuide() {
        CurrentUser currentUser = UserSession.getCurrentUser();
        // The preference key includes the user id, so each account on the device gets its own
        // guide flag. The flag defaults to true, which means the guide shows until it is
        // dismissed.
        String conditionTag = "prefence_first_filter_guide" + currentUser.getUserId();
        if (!SessionStorage.getInstance().getDeviceInfo().getBoolean(conditionTag, true)) {
            return;
        }
        // rootLayout is passed only to get matching layout params. The view is attached explicitly
        // below.
        ViewGroup filterGuideLayout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.pop_filter_guide, rootLayout, false);
        filterGuideLayout.setBackgroundResource(!HelperFunc.isRtlLayout() ? R.drawable.bg_apply_guide_right : R.drawable.bg_apply_guide_left);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) filterGuideLayout.getLayoutParams();
        rootLayout.removeView(filterGuideLayout);
        rootLayout.addView(filterGuideLayout);
        filterGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFilterGuide();
            }
        });
        int[] location = new int[2];
        ViewGroup toolbar = (ViewGroup) rootLayout.findViewById(R.id.tool_bar);
        toolbar.getLocationOnScreen(location);
        // The top margin is 48 dp converted to pixels; for example, at density 3.0 it is 144 px.
        // END gravity places the overlay on the trailing edge in both layout directions.
        params.topMargin = (int)(ScreenUtil.getDensity() * 48.0f);
        params.gravity = Gravity.END;
        filterGuideLayout.setLayoutParams(params);
    }

    public void dismissFilterGuide() {
        // If no overlay is showing, nothing is stored, so the guide stays pending for a later call
        // to showFilterGuide.
        View guideLayout = rootLayout.findViewById(R.id.filter_guide_layout);
        if (guideLayout != null) {
            rootLayout.removeView(guideLayout);
            CurrentUser currentUser = UserSession.getCurrentUser();
            SessionStorage.getInstance().getDeviceInfo().putBoolean("prefence_first_filter_guide" + currentUser.getUserId(), false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab chosen before recreation, so initViewPager skips choosing a
            // default.
            currentTabIndex = savedInstanceState.getInt("CurrentViewPagerIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_live2, container, false);
        rootLayout = (ViewGroup) root;
        initViews(root);
        // Must run after initViews, because showFilterGuide uses rootLayout and the toolbar it
        // inflates.
        showFilterGuide();
        // A receiver is created for each view creation and released in onDestroy.
        liveReceiver = new LiveReceiver(this);
        return root;
    }

    private LiveReceiver liveReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        liveReceiver.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.tabFragments != null) {
            // Uses the pager's current item, wrapped by the tab count, to pause only the page in
            // view.
            LiveListFragment fragment = this.tabFragments.get(tabController.getCurrentItem() % this.tabFragments.size());
            if (fragment != null) {
                fragment.pauseUpdates();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.tabFragments != null && tabController != null) {
            LiveListFragment fragment = this.tabFragments.get(tabController.getCurrentItem() % this.tabFragments.size());
            if (fragment != null) {
                fragment.resumeUpdates();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tracked index so onCreate can restore it.
        outState.putInt("CurrentViewPagerIndex", currentTabIndex);
        super.onSaveInstanceState(outState);
    }
}
