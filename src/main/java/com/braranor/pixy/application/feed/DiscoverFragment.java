/*
 * Shows one feed tab as a two-column grid with an optional banner header, a loading footer, and
 * three full-size state views (no result, network error, load failure) stacked over the list.
 * onCreateView builds a FeedPresenter for the tab's TagItem, wires the views in setupViews, then
 * starts the spinner and the first requests. The presenter calls back through the PrinceListView
 * methods to switch between the list and a state view. Scrolling to the end posts a delayed task
 * that asks the presenter for the next page. Banner auto-scroll follows the fragment's pause and
 * resume and the parent pager's drags.
 */
package com.braranor.pixy.application.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.live.BannerPagerAdapter;
import com.braranor.pixy.application.prince.PrinceListFragment;
import com.braranor.pixy.base.TagItem;
import com.braranor.pixy.biz.service.misc.BannerItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.common.widgets.viewpager.AutoScrollViewPager;

import java.util.Collections;
import java.util.List;

/**
 * Acts as the PrinceListView for a FeedPresenter; the presenter created in onCreateView holds this
 * fragment as its host.
 */
public final class DiscoverFragment extends BaseFragment implements PrinceContracts.PrinceListView {
    private RecyclerView listView;
    private SwipeRefreshLayout refreshLayout;
    private AutoScrollViewPager adsPager;
    private PrinceContracts.PrinceView presenter;
    private TagItem listType;
    private RecyclerView.LayoutManager layoutManager;
    private BannerPagerAdapter liveAdapter;
    private PrinceListAdapter feedAdapter;
    /**
     * True from the moment a next-page task is posted until a later downward scroll finds the end
     * out of view, so one end-of-list hit posts only once.
     */
    private boolean loadingMore = false;
    private EmptyResultView noResultView;
    private EmptyResultView networkErrorView;
    private EmptyResultView loadFailView;
    private View loadingView;
    /**
     * Set true by resumeAds and false by pauseAds; the parent pager listener reads it so a drag
     * only pauses running banners and settling only resumes stopped ones.
     */
    private boolean pageVisible = false;
    /**
     * True while a state view covers the list; set by beginLoading, endLoading and refreshTabs,
     * cleared by showChannels with a non-empty list, and checked by showAnchors.
     */
    private boolean stateShown = false;
    private View bannerView;
    private ViewPager hostPager;
    private ViewPager.OnPageChangeListener pagerListener;
    /**
     * Posted with a 500 ms delay by the scroll listener and cancelled by showChannels; the
     * presenter's hideLoading asks for the next video page. The null check covers a run after
     * onDestroyView cleared the presenter.
     */
    private Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            if (presenter != null) {
                presenter.hideLoading();
            }
        }
    };

    /**
     * Needs presenter and listType set beforehand, since it reads the click listener, the
     * empty-view icon and text, and the tag id; the root view must be a ViewGroup for the state
     * views to be added to it.
     */
    private void setupViews(View view) {
        noResultView = createNoResultView();
        networkErrorView = createNetworkErrorView();
        loadFailView = createLoadFailView();

        // Any view already holding the no-result id in the layout is removed, so the one built
        // here is the only view with that id.
        View rView = view.findViewById(R.id.id_noresult_view);

        if (rView != null) {
            ((ViewGroup) view).removeView(rView);
        }

        // One params object, filling the parent and centered, is shared by all three state views
        // so each covers the list at full size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        noResultView.setLayoutParams(params);
        noResultView.setId(R.id.id_noresult_view);
        ((ViewGroup) view).addView(noResultView);
        noResultView.setRefreshEnabled(true);
        // Every retry restarts from the first page through showLoading.
        noResultView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.showLoading();
            }
        });

        networkErrorView.setLayoutParams(params);
        networkErrorView.setId(R.id.id_networkerror_view);
        ((ViewGroup) view).addView(networkErrorView);
        networkErrorView.setRefreshEnabled(true);
        networkErrorView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.showLoading();
            }
        });

        loadFailView.setLayoutParams(params);
        loadFailView.setId(R.id.id_loadfail_view);
        ((ViewGroup) view).addView(loadFailView);
        loadFailView.setRefreshEnabled(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.showLoading();
            }
        });

        // All state views start hidden; the presenter's callbacks decide which one, if any, shows.
        noResultView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);

        // The loading view becomes the adapter footer; the banner layout becomes the header only
        // once banners arrive in showAnchors.
        loadingView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_talk_loading, (ViewGroup) view, false);

        View banner = LayoutInflater.from(view.getContext()).inflate(R.layout.prince_banner, (ViewGroup) view, false);
        adsPager = (AutoScrollViewPager) banner.findViewById(R.id.viewpager_ads);
        adsPager.setCycle(true);
        adsPager.setInterval(3000);

        liveAdapter = new BannerPagerAdapter();
        // Tracking is enabled only for tag 1000, the only tab for which loadMore requests banners.
        liveAdapter.setTrackingEnabled(1000 == listType.tagId);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh reloads the first page and, on tag 1000, the banners too.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.showLoading();
                presenter.loadMore();
            }
        });

        listView = (RecyclerView) view.findViewById(R.id.newlive_list);
        feedAdapter = new PrinceListAdapter();
        feedAdapter.setItemClickListener(presenter.getItemClickListener());
        feedAdapter.setFooterView(loadingView);
        bannerView = banner;
        feedAdapter.setBannerAdapter(liveAdapter);
        feedAdapter.setBannerPager(adsPager);
        listView.setAdapter(feedAdapter);

        // Two columns; FeedSpanSizeLookup widens the header, the footer and some item types to
        // both.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        FeedSpanSizeLookup lookup = new FeedSpanSizeLookup(this.feedAdapter, (GridLayoutManager) this.layoutManager);
        ((GridLayoutManager) this.layoutManager).setSpanSizeLookup(lookup);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);

        // Requests the next page shortly after the list has been scrolled to its end
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked, so scrolling up never requests a page.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = 0;

                    if (layoutManager instanceof LinearLayoutManager) {
                        pastVisibleItems = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof GridLayoutManager) {
                        pastVisibleItems = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else {
                        return;
                    }

                    // Example: with 6 children, first visible position 14 and 20 items, 6 + 14 >=
                    // 20 posts the task and sets loadingMore; once a page brings the total to 40,
                    // the next downward scroll sees 20 < 40 and clears the flag.
                    if (loadingMore) {
                        if ((visibleItemCount + pastVisibleItems) < totalItemCount) {
                            loadingMore = false;
                        }
                    }

                    if (!loadingMore && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        ((BaseActivity) getContext()).postDelayedRunnable(loadMoreTask, 500);
                        loadingMore = true;
                    }
                }
            }
        });

        // Only when nested in a PrinceListFragment that has a pager does the banner follow that
        // pager's drags.
        if (getParentFragment() != null && getParentFragment() instanceof PrinceListFragment) {
            ViewPager pager = ((PrinceListFragment) getParentFragment()).getPager();

            if (pager != null) {
                hostPager = pager;
                pagerListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        // A drag of the parent pager stops banner auto-scroll if running;
                        // returning to idle restarts it if stopped.
                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            if (pageVisible) {
                                pauseAds();
                            }
                        }

                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            if (!pageVisible) {
                                resumeAds();
                            }
                        }
                    }

                };
                pager.addOnPageChangeListener(pagerListener);
            }
        }

    }

    private EmptyResultView createNoResultView() {
        // The presenter's getTabCount and getCurrentTab return its empty-list icon and text ids,
        // passed where the other two state views pass a mipmap and a string id.
        return new EmptyResultView(getActivity(), this.presenter.getTabCount(), this.presenter.getCurrentTab());
    }

    private EmptyResultView createNetworkErrorView() {
        return new EmptyResultView(getActivity(), R.mipmap.ic_nowifi_live, R.string.pixy_common_networkerr);
    }

    private EmptyResultView createLoadFailView() {
        return new EmptyResultView(getActivity(), R.mipmap.ic_reload_live, R.string.pixy_contribution_retry);
    }

    /**
     * Shows the no-result view; the presenter calls this when a response left it with no items.
     */
    @Override
    public void beginLoading() {
        stateShown = true;
        noResultView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    public void setListType(TagItem item) {
        this.listType = item;
    }

    @Override
    public void attach(PrinceContracts.PrinceView presenter) {
        this.presenter = presenter;
    }

    /**
     * Cancels any pending next-page task, then returns to the list only for a non-empty list; a
     * null or empty list still reaches the adapter but leaves any state view up. The footer shows
     * only while the presenter reports more pages.
     */
    @Override
    public void showChannels(List<FeedItem> items) {
        ((BaseActivity) getContext()).removeHandlerCallbacks(loadMoreTask);

        if (items != null && items.size() > 0) {
            stateShown = false;
            noResultView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (presenter.hasMore()) {
                feedAdapter.showFooter();
            } else {
                feedAdapter.hideFooter();
            }
        }

        feedAdapter.setItems(items);
        feedAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the network-error view; the presenter calls this for a negative result code when it
     * holds no items yet.
     */
    @Override
    public void endLoading() {
        stateShown = true;
        noResultView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        loadFailView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showAnchors(List<BannerItem> anchors) {

        // While a state view is up, banners that arrive are dropped so the list stays hidden.
        if (stateShown) {
            return;
        }

        if (anchors != null && anchors.size() != 0) {
            noResultView.setVisibility(View.GONE);
            networkErrorView.setVisibility(View.GONE);
            loadFailView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            // Banner height follows screen width at 5:14; a 1080-pixel-wide screen gives 1080 * 5
            // / 14 = 385 with integer division.
            int dimension = ((WindowManager) PixyApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            layoutParams.height = dimension * 5 / 14;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            bannerView.setLayoutParams(layoutParams);

            // The page indicator is hidden when there is only one banner.
            if (anchors.size() == 1) {
                ((View) bannerView.findViewById(R.id.indicator)).setVisibility(View.GONE);
            } else {
                ((View) bannerView.findViewById(R.id.indicator)).setVisibility(View.VISIBLE);
            }

            if (HelperFunc.isRtlLayout()) {
                // Reverses the caller's list in place so banners run in right-to-left order.
                Collections.reverse(anchors);
            }

            // The header is attached once; later banner results only refill the banner adapter.
            if (!feedAdapter.hasHeader()) {
                feedAdapter.setHeaderView(bannerView);
            }

            liveAdapter.setBanners(anchors);
            liveAdapter.notifyDataSetChanged();
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the pull-to-refresh spinner and scrolls to the top, doing nothing without a network
     * connection; setRefreshing is posted to the layout's queue instead of called directly.
     */
    @Override
    public void showEmpty() {
        if (!HelperFunc.isNetworkConnected()) {
            return;
        }

        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        if (listView != null) {
            listView.scrollToPosition(0);
        }
    }

    /**
     * Stops the spinner; the presenter calls this on every list response, successful or not.
     */
    @Override
    public void showError() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    @Nullable
    public Activity getHostActivity() {
        return super.getActivity();
    }

    public void onHook() {

    }

    /**
     * Also called from onPause, and resumeAds from onResume, so banners stop while the fragment is
     * paused.
     */
    public void pauseAds() {
        pageVisible = false;
        adsPager.stopAutoScroll();
    }

    public void resumeAds() {
        pageVisible = true;
        adsPager.startAutoScroll();
    }

    /**
     * Sends the view event only for tags 1000, 1001 and 1002; other tags send nothing, though the
     * expiry check still runs first.
     */
    public void trackPageView() {
        if (presenter != null) {
            presenter.refreshIfExpired();
        }

        String refTypeDesc = "";

        if (1000 == listType.tagId) {
            refTypeDesc = TrackingEvents.trendingView;
        } else if (1001 == listType.tagId) {
            refTypeDesc = TrackingEvents.liveTabView;
        } else if (1002 == listType.tagId) {
            refTypeDesc = TrackingEvents.videoTabView;
        } else {
            return;
        }

        TrackingEvents.sendEvent(refTypeDesc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // listType comes from the "PIXY_TAG" argument when arguments exist; otherwise a value
            // given through setListType stays.
            listType = (TagItem) getArguments().getSerializable("PIXY_TAG");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Order matters: setupViews reads from the presenter, and showEmpty needs the built views;
        // showLoading then requests the first page and loadMore the banners on tag 1000.
        presenter = new FeedPresenter(this, listType);
        View view = inflater.inflate(R.layout.fragment_prince_list, container, false);
        setupViews(view);
        showEmpty();
        presenter.showLoading();
        presenter.loadMore();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing presenter makes a late loadMoreTask skip its request.
        if (presenter != null) {
            presenter.refresh();
            presenter = null;
        }
        // Removing the listener stops the parent pager from driving the banner pager of a
        // destroyed view.
        if (hostPager != null && pagerListener != null) {
            hostPager.removeOnPageChangeListener(pagerListener);
            hostPager = null;
            pagerListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAds();
    }

    /**
     * Shows the load-failure view; the presenter calls this for a positive result code.
     */
    @Override
    public void refreshTabs() {
        stateShown = true;
        noResultView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        loadFailView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
}
