/*
 * Hosts a horizontally paged set of TalkListFragment pages, one for each home tag from TagManager,
 * under a scrolling tab strip whose titles are each tag's category name in upper case. The title
 * list and the fragment list are filled once. The pager adapter and the page-change listener both
 * read them, and the listener pauses the list that was showing and resumes the newly selected one.
 * currentIndex tracks the selected page, is saved to and restored from the instance-state bundle,
 * and layout direction decides both the list order and the starting page.
 */
package com.braranor.pixy.application.talk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.base.TagManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ColorScrollBar;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ColorTransitionBuilder;
import com.braranor.pixy.common.widgets.viewpagerindicator2.IndicatorHelper;
import com.braranor.pixy.common.widgets.viewpagerindicator2.ScrollIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class TalkFragment extends BaseFragment {

    /**
     * Wraps the tab strip and the ViewPager. It stays null until setupPager runs from
     * onCreateView, which is why getPager and onResume check it.
     */
    private IndicatorHelper indicator;
    /**
     * Parallel to fragments: index i of both lists belongs to the same tag, because getCount reads
     * this list and getItem reads the other.
     */
    private List<String> titles = new ArrayList<>();
    private List<TalkListFragment> fragments = new ArrayList<>();
    /**
     * Selected page index. -1 means no page has been chosen yet, so setupPager picks a default;
     * onCreate overwrites it from the saved state.
     */
    public int currentIndex = -1;


    private void initView(View view) {
        setupPager(view);
    }

    /**
     * Titles and fragments keep the same order; in RTL layouts both are prepended, so they run
     * in reverse tag order. For tags A, B, C the titles are C, B, A and the fragments are C, B, A.
     */
    private void loadCategories() {
        // The lists outlive the view, so when onCreateView runs again on this instance the
        // existing tags and fragments are reused rather than appended a second time.
        if (!titles.isEmpty()) {
            return;
        }
        List<TagItem> categories = TagManager.getInstance().getHomeTags();
        for (TagItem item : categories) {
            titles.add(HelperFunc.isRtlLayout() ? 0 : titles.size(), TagManager.getVideoCategoryName(item.tagId).toUpperCase());
            if(HelperFunc.isRtlLayout()) {
                fragments.add(0, TagManager.createTalkFragment(item));
            }else {
                fragments.add(TagManager.createTalkFragment(item));
            }
        }
    }

    private void setupPager(View view) {
        loadCategories();
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        ScrollIndicatorView scrollIndicatorView = (ScrollIndicatorView) view.findViewById(R.id.indicator);
        scrollIndicatorView.setPinnedTabView(false);
        // Tab text moves between these two colors as pages change. The size is 12 in both states,
        // so only the color changes; the first color is also the 3dp underline bar color.
        int defaultTextColor = getActivity().getResources().getColor(R.color.color_15181B);
        scrollIndicatorView.setOnTransitionListener(new ColorTransitionBuilder()
                .setColor(defaultTextColor, getActivity().getResources().getColor(R.color.color_9fa0a4))
                .setSize(12.0F, 12.0F));
        ColorScrollBar scrollBar = new ColorScrollBar(getActivity(), defaultTextColor, HelperFunc.dpToPx(3));
        scrollIndicatorView.setScrollBar(scrollBar);
        viewPager.setOffscreenPageLimit(2);

        indicator = new IndicatorHelper(scrollIndicatorView, viewPager);
        indicator.setAdapter(new TalkPagerAdapter(getChildFragmentManager()));

        if (indicator.getViewPager() != null && indicator.getViewPager().getAdapter() != null) {
            indicator.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    // The list that was current is paused and the newly selected one resumed.
                    // currentIndex must already be a valid index here, which is why a default is
                    // assigned before setCurrentItem below.
                    if (position != currentIndex) {
                        TalkListFragment fragment = fragments.get(currentIndex);
                        fragment.pause();
                        TalkListFragment fragment1 = fragments.get(position);
                        fragment1.resume();
                    }
                    currentIndex = position;
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // The default is the second tag in either direction. With tags A, B, C, D, LTR order is A,
        // B, C, D and index 1 is B; RTL order is D, C, B, A and index 4 - 2 = 2 is again B.
        if (currentIndex == -1) {
            currentIndex = HelperFunc.isRtlLayout() ? fragments.size() - 2 : 1;
        }
        // Because currentIndex is set first, the initial selection equals it, so the listener
        // records it without pausing or resuming anything. Passing false jumps without a scroll
        // animation.
        indicator.setCurrentItem(currentIndex, false);
        indicator.getViewPager().setOffscreenPageLimit(5);
    }


    /**
     * 获取viewpager
     */
    public ViewPager getPager() {
        // Returns null until the view has been created, since indicator is only assigned in
        // setupPager. Child fragments read this to watch the outer pager.
        return indicator != null ? indicator.getViewPager() : null;
    }

    /**
     * Forwards visibility to every list fragment, not only the current one, through
     * updateRefreshing.
     */
    public void dispatchUserVisible(boolean userVisible) {
        for (TalkListFragment f : fragments) {
            f.updateRefreshing(userVisible);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only restored state sets currentIndex here. On a fresh start it stays -1 until
        // setupPager chooses the default.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("CurrentViewPagerIndex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_talk, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (fragments != null) {
            // The modulo keeps the index inside the list. Because getCount equals titles.size()
            // and both lists have the same length, a valid index is left unchanged, e.g. 3 % 4 =
            // 3.
            TalkListFragment  curFragment = fragments.get(indicator.getCurrentItem() % fragments.size());
            if(curFragment != null) {
                curFragment.pause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(fragments != null && indicator != null) {
            TalkListFragment  curFragment = fragments.get(indicator.getCurrentItem() % fragments.size());
            if(curFragment != null) {
                curFragment.resume();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the tracked index rather than reading the pager, so the value is the one
        // onPageSelected last recorded or the default.
        outState.putInt("CurrentViewPagerIndex", currentIndex);
        super.onSaveInstanceState(outState);
    }

    private class TalkPagerAdapter extends IndicatorHelper.IndicatorPagerAdapter {

        public TalkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // -1 equals PagerAdapter.POSITION_UNCHANGED, so existing pages keep their positions
            // when the data changes.
            return -1;
        }

        @Override
        public Fragment getItem(int position) {
            // Position and list index match in both directions, because loadCategories already
            // ordered the fragments for the layout direction.
            return fragments.get(position % fragments.size());
        }

        @Override
        public View getTabView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            // Uses the same index mapping as getItem, so each tab title lines up with its page.
            textView.setText(titles.get(position % titles.size()));
            return textView;
        }
    }

}
