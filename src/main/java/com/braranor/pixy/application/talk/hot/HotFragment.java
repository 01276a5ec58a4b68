/*
 * Shows users in a two-column grid with an optional auto-scrolling banner header, a loading footer
 * and an empty-state view, all wired to a HotTalkPresenterImpl created in onCreateView. The
 * presenter delivers the full user list through appendItems and banners through showBanners. The
 * fragment reveals that list 20 users at a time, growing a prefix of it as the user scrolls near
 * the end. The page counter, the current list and the noResult flag are the shared state, and
 * banner auto-scroll follows pause, resume and drags of the parent pager.
 */
package com.braranor.pixy.application.talk.hot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.live.BannerPagerAdapter;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.application.talk.TalkFragment;
import com.braranor.pixy.application.talk.TalkListFragment;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.common.widgets.adapter.HeaderFooterSpanSizeLookup;
import com.braranor.pixy.common.widgets.viewpager.AutoScrollViewPager;
import com.braranor.pixy.dao.model.UserModel;

import java.util.Collections;
import java.util.List;

public class HotFragment extends TalkListFragment<UserModel> implements HotTalkContract.HotTalkView, HotTalkContract.OnUserClickListener {

    private long lastUserId = -1;
    /**
     * Set once a delayed load is posted at the end of the list and cleared once the end scrolls
     * out of view, so each arrival at the end posts one load.
     */
    private boolean loadingMore = false;
    /**
     * Records whether the banner was last started or stopped, so page-drag callbacks do not repeat
     * the same call.
     */
    private boolean adsAutoScroll = false;
    /**
     * True after showNoResult until non-empty items arrive. showBanners does nothing while it is
     * set.
     */
    private boolean noResult = false;
    private View headView;
    private AutoScrollViewPager adsPager;
    private View loadingView;
    private BannerPagerAdapter adsAdapter;
    protected EmptyResultView emptyView;

    /**
     * Counts how many full groups of page fit in size, which is size / page rounded down for a
     * positive page. Example: size 45 and page 20 count the groups ending at 20 and 40, stop
     * because 60 > 45, and return 2; size 40 also returns 2.
     */
    private int pageCount(int size, int page) {
        int count = 0;
        int _page = 0;
        while (_page * page <= size) {
            if ((_page + 1) * page > size) {
                break;
            }
            count++;
            _page++;
        }
        return count;
    }

    /**
     * Number of 20-user pages already shown; the adapter holds users[0, page * 20), capped at the
     * list size. Refresh, retry, showLoading and resetPaging all reset it to 0.
     */
    private int page = 0;



    /**
     * The latest full list from the presenter. The adapter shows a prefix of it.
     */
    private List<UserModel> users = null;

    // Shows the next page of 20 users from the received list
    private void loadPage(boolean forceReload) {
        if(users == null || users.size() == 0) {
            return;
        }
        // Once page * 20 passes the list size, everything is already shown and further calls do
        // nothing.
        if(page * 20 > users.size()) {
            return;
        }
        int end = 0;
        // Example with 45 users: page 0 shows 20 and keeps the footer, and page 1 shows 40. Page 2
        // reaches 60 >= 45, so it shows all 45 and hides the footer. Page is then 3, and the next
        // call returns at the check above.
        if((page + 1) * 20 >= users.size()) {
            adapter.hideFooter();
            end = users.size();
        }else {
            adapter.showFooter();
            end = (page + 1) * 20;
        }
        // subList starts at 0, so the adapter receives the whole prefix, not only the newest 20.
        List<UserModel> userModels = users.subList(0, end) ;
        adapter.setItems(userModels);
        page++;
        adapter.notifyDataSetChanged();
    }

    /**
     * Re-applies the current depth to a freshly received list instead of starting over, so new
     * data does not collapse what the user has scrolled through.
     */
    private void reloadPages() {
        if(page == 0) {
            loadPage(true);
            return;
        }else {
            if(users == null || users.size() == 0) {
                return;
            }
            int end = 0;
            // The new list is shorter than what was shown, so all of it is shown and page becomes
            // its full page count plus one. Example: page 3 with 45 users gives end 45 and page 2
            // + 1 = 3, so the next loadPage returns at its size check.
            if(page * 20 > users.size()) {
                end = users.size();
                page = pageCount(users.size(), 20);
                page++;
            }else {
                end = page * 20;
            }
            // This only hides the footer. appendItems has already shown it for any non-empty list,
            // so a partly shown list keeps it.
            if(end == users.size()) {
                adapter.hideFooter();
            }
            List<UserModel> userModels = users.subList(0, end);
            adapter.setItems(userModels);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, and used to delay
     * loadMoreTask.
     */
    Handler handler = new Handler();



    /**
     * Posted with a one-second delay from the scroll listener and removed in appendItems, so a
     * pending page advance is dropped when a fresh list arrives.
     */
    Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            loadMore();
        }
    };

    private void loadMore() {
        loadPage(false);
    }

    @Override
    public void resetPaging() {
        page = 0;
    }

    @Override
    public void showLoading() {
        // With no network connection, the loading UI is not shown and paging is left as it is.
        if (!HelperFunc.isNetworkConnected()) {
            return;
        }
        super.showLoading();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        // Returns to the first page with the grid at the top, so the next delivered list starts
        // from 20 users.
        page = 0;
    }

    private void initViews(View root) {

        // refreshAdapter is a hook that subclasses override to supply a different empty message.
        // The view it returns replaces any id_noresult_view already in the layout and takes that
        // id.
        emptyView = refreshAdapter();
        View noResultView = root.findViewById(R.id.id_noresult_view);
        if (noResultView != null) {
            ((ViewGroup) root).removeView(noResultView);
        }
        // Full-size, centered params. This cast and the addView calls assume the inflated root is
        // a FrameLayout.
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        emptyView.setLayoutParams(lp);
        emptyView.setId(R.id.id_noresult_view);
        ((ViewGroup) root).addView(emptyView);
        emptyView.setRefreshEnabled(true);
        // Retry starts over from the first page and asks the presenter, held in the inherited view
        // field assigned in onCreateView, to load.
        emptyView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                page = 0;
                view.onLoadingChanged(true);
            }
        });
        // Hidden until showNoResult; arriving items and banners hide it again.
        emptyView.setVisibility(View.GONE);

        // Both views are inflated without being attached. The adapter later uses loadingView as
        // the footer and headView as the banner header.
        loadingView = LayoutInflater.from(root.getContext()).inflate(R.layout.item_talk_loading, (ViewGroup) root, false);
        headView = LayoutInflater.from(root.getContext()).inflate(R.layout.headview_live_new, (ViewGroup) root, false);

        adsPager = (AutoScrollViewPager) headView.findViewById(R.id.viewpager_ads);
        // The banner cycles with an interval of 3000, but it only starts moving through
        // startBanner.
        adsPager.setCycle(true);
        adsPager.setInterval(3000);
        adsAdapter = new BannerPagerAdapter();

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging, then calls onLoadComplete and requestOnline on
                // the presenter. The cast works because onCreateView assigns a
                // HotTalkPresenterImpl.
                page = 0;
                view.onLoadComplete();
                ((HotTalkContract.HotTalkPresenter)view).requestOnline();
            }
        });

        recyclerView = (RecyclerView) root.findViewById(R.id.newlive_list);
        // The adapter shares the footer, the banner pager adapter and the banner pager built
        // above, so showBanners only has to fill adsAdapter and set the header.
        adapter = new HotUserAdapter(getActivity());
        ((HotUserAdapter)adapter).setFooterView(loadingView);
        ((HotUserAdapter)adapter).setBannerAdapter(adsAdapter);
        ((HotUserAdapter)adapter).setBannerPager(adsPager);
        recyclerView.setAdapter(adapter);


        ((HotUserAdapter) adapter).setOnUserClickListener(this);

        // Two columns; HotUserAdapter pads and sizes its cells for exactly two.
        layoutManager = new GridLayoutManager(getActivity(), 2);

        // The span size of each row comes from HeaderFooterSpanSizeLookup, built over this adapter
        // and grid.
        HeaderFooterSpanSizeLookup spanSizeLookup = new HeaderFooterSpanSizeLookup(adapter, (GridLayoutManager) layoutManager);

        ((GridLayoutManager) layoutManager).setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems;

                    // GridLayoutManager extends LinearLayoutManager, so the first branch handles
                    // this grid.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                        pastVisibleItems = gridLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        return;
                    }

                    // Example: 22 items, 6 attached and first visible 16 gives 22 >= 22, so a load
                    // is posted. A later downward scroll with the end out of view, e.g. 6 + 10 =
                    // 16 < 22, clears the flag and allows another load.
                    if (loadingMore) {
                        if ((visibleItemCount + pastVisibleItems) < totalItemCount) {
                            loadingMore = false;
                        }
                    }
                    if (!loadingMore) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            handler.postDelayed(loadMoreTask, 1000);
                            loadingMore = true;
                        }
                    }
                }
            }
        });

        // Inside TalkFragment, banner auto-scroll stops while the outer pager is dragged and
        // restarts once it settles. adsAutoScroll is checked so each state change acts once. If
        // getPager returns null, no listener is added.
        if (getParentFragment() != null && getParentFragment() instanceof TalkFragment) {
            ViewPager viewPager = ((TalkFragment) getParentFragment()).getPager();
            if (viewPager != null) {
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            if (adsAutoScroll) {
                                stopBanner();
                            }
                        }
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            if (!adsAutoScroll) {
                                startBanner();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemPosition(int position, UserModel item) {
        // Opens the tapped user's profile, passing the id as the uid extra.
        Intent intent = new Intent(getContext(), PersonalPageActivity.class);
        intent.putExtra("uid", item.getUserId());
        startActivity(intent);
    }




    @Override
    public void appendItems(List<UserModel> items) {
        // Drops any pending page advance so it cannot apply to the list that replaces users here.
        handler.removeCallbacks(loadMoreTask);
        // The list is replaced, not appended to. reloadPages then shows the new list down to the
        // current page depth.
        users = items;
        if(items != null && items.size() != 0) {
            noResult = false;
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The footer is shown first, and reloadPages hides it again if the whole list ends up
            // visible.
            adapter.showFooter();
        }

        reloadPages();

    }

    @Override
    public void setItems(List<UserModel> items) {
        super.setItems(items);

        if (items != null && items.size() != 0) {
            noResult = false;
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Remembers the id of the last item in the list.
            UserModel model = items.get(items.size() - 1);
            lastUserId = model.getUserId();
        }
    }

    @Override
    protected void loadData(boolean isAuto) {
        // Loading goes through the presenter, which requests users for this fragment's tag.
        if (view != null) {
            view.onLoadingChanged(isAuto);
        }
    }

    @Override
    public void showBanners(List<BannerItem> banners) {
        // While the empty view is showing, banners are ignored so the grid stays hidden.
        if(noResult) {
            return;
        }

        if(banners == null || banners.size() == 0) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = headView.getLayoutParams();
        WindowManager windowManager = (WindowManager) PixyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // The header is full width and its height is 5/14 of the screen width; e.g. a 1080 px wide
        // screen gives 5400 / 14 = 385 px.
        lp.height = windowManager.getDefaultDisplay().getWidth() * 5 / 14;
        lp.width = -1;
        headView.setLayoutParams(lp);
        if(banners.size() == 1) {
            headView.findViewById(R.id.indicator).setVisibility(View.GONE);
        }else {
            headView.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        }
        // In RTL the list is reversed in place, which also changes the caller's list.
        // HotUserAdapter then starts the indicator on the last page, which holds the first banner.
        if(HelperFunc.isRtlLayout()) {
            Collections.reverse(banners);
        }
        // The header is set only once; later calls only refresh the banner data.
        if(!adapter.hasHeader()) {
            adapter.setHeaderView(headView);
        }

        adsAdapter.setBanners(banners);
        adsAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_talk_hot, container, false);
        initViews(root);
        // The presenter is created after initViews, so the listeners set there reach it only when
        // they fire. onRefresh then requests the first data.
        view = new HotTalkPresenterImpl(this, tag);
        view.onRefresh();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops banner auto-scroll.
     */
    public void stopBanner() {
        adsAutoScroll = false;
        adsPager.stopAutoScroll();
    }

    /**
     * Starts banner auto-scroll.
     */
    public void startBanner() {
        adsAutoScroll = true;
        adsPager.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner auto-scroll follows this fragment's pause and resume.
        stopBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        startBanner();
    }

    @Override
    public void showNoResult() {
        // Set before the grid is hidden, so banner results that arrive later are ignored until
        // items arrive again.
        noResult = true;
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Hook that supplies the empty-state view; FollowFragment overrides it with its own message.
     */
    protected EmptyResultView refreshAdapter() {
        return new EmptyResultView(getActivity(), -1, R.string.pixy_online_tagpage_empty);
    }
}
