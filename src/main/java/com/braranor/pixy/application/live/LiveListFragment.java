/*
 * An abstract fragment that shows home items in a RecyclerView with pull-to-refresh, implementing
 * LiveContract.LivePresenter while holding a LiveContract.LiveView in the field named presenter.
 * Two Handlers drive repeating timers. One scans the visible rows every 6 s and passes each
 * channel's index and id to presenter.showErrorMessage. The other calls the subclass's
 * onAutoRefresh every 120 s. resumeUpdates and pauseUpdates start and stop both timers and the
 * banner auto-scroll, and updateChannel later writes refreshed viewer counts into the matching
 * visible row in place. Scroll listeners reschedule the scan and slide the parent LiveFragment's
 * floating button in and out.
 */
package com.braranor.pixy.application.live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channel.HomeItem.HomeItemBean;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.viewpager.AutoScrollViewPager;

import java.util.List;

/**
 * Subclasses must assign recyclerView, adapter, layoutManager, refreshLayout and bannerPager; this
 * class never sets them. Most methods null-check them, but appendItems and setItems need adapter
 * already set.
 */
public abstract class LiveListFragment<T extends HomeItemBean> extends BaseFragment
        implements LiveContract.LivePresenter<T> {

    protected RecyclerView recyclerView;
    protected LiveListAdapter<T> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected SwipeRefreshLayout refreshLayout;
    private ExposureHandler exposureHandler = new ExposureHandler();
    private AutoRefreshHandler autoRefreshHandler = new AutoRefreshHandler();
    /**
     * Assigned through attach or setPresenter; it receives exposure requests and loading calls,
     * and refresh skips the call while it is still null.
     */
    protected LiveContract.LiveView presenter;

    protected AutoScrollViewPager bannerPager;

    /**
     * Read lazily on the first scroll event and used as the minimum per-event scroll distance that
     * moves the button; 0 means not yet read.
     */
    private int scrollBarSize = 0;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Shared by both slide animations, so no slide starts while either one is running.
     */
    private boolean animating = false;
    /**
     * Wall-clock time of the last pause, set in stopTimers only when exposure is enabled; 0 means
     * never paused, which suppresses the catch-up refresh in startTimers.
     */
    protected long lastActiveTime;

    private void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps visible adapter positions to item indices, then reports each channel item (itemType 0)
     * to the presenter. With a header, position 0 is the header, so index is position minus one;
     * when the header itself is visible its slot is dropped from the count. Example: header
     * present, first visible 0, 5 children gives items 0..3; first visible 3 gives items 2..6,
     * capped at the list size.
     */
    private void reportVisibleExposure() {
        if (this.adapter == null || this.layoutManager == null || this.adapter.getItems() == null) {
            return;
        }

        // Requires a LinearLayoutManager; findFirstVisibleItemPosition returns -1 when no row is
        // laid out.
        int firstVisiblePosition = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        int childCount = this.layoutManager.getChildCount();
        int index = firstVisiblePosition;

        if (this.adapter.hasHeader()) {
            index = firstVisiblePosition - 1;

            if (index == -1) {
                index = 0;
                childCount -= 1;
            }
        } else {
            // Without a header, -1 is moved to 0 so the loop never calls items.get with a negative
            // index.
            if (firstVisiblePosition == -1) {
                index = 0;
            }
        }

        List<T> items = ((LiveListAdapter) recyclerView.getAdapter()).getItems();
        if (items == null) {
            return;
        }

        // This is an exclusive end index, capped at the list size so footer rows or an overcount
        // never read past the list.
        int lastVisiblePosition = childCount + index;
        if (lastVisiblePosition >= items.size()) {
            lastVisiblePosition = items.size();
        }

        for (; index < lastVisiblePosition; index++) {
            T item = items.get(index);
            // The cast below relies on itemType 0 always being a ChannelInfo.
            if (item.itemType == 0) {
                presenter.showErrorMessage(index, ((ChannelInfo) item).channel_id);
            }
        }
    }

    /**
     * Restarts the 6-second countdown. Removing the old message first keeps at most one pending,
     * so repeated scroll events only push the scan later.
     */
    public void scheduleExposure() {
        exposureHandler.removeMessages(0);
        exposureHandler.sendEmptyMessageDelayed(0, 6000);
    }

    public void cancelExposure() {
        exposureHandler.removeMessages(0);
    }

    /**
     * Same pattern as scheduleExposure, with a 120-second period.
     */
    public void scheduleAutoRefresh() {
        autoRefreshHandler.removeMessages(0);
        autoRefreshHandler.sendEmptyMessageDelayed(0, 120000);
    }

    /**
     * If more than two minutes passed since the last pause, refreshes at once before restarting
     * the 120-second cycle. Example: a pause 150000 ms ago calls onAutoRefresh now, while 60000 ms
     * does not.
     */
    private void startTimers() {
        if (isAutoRefreshEnabled()) {
            if (lastActiveTime != 0 &&
                    System.currentTimeMillis() - lastActiveTime > 2 * 60 * 1000) {
                onAutoRefresh();
            }
            autoRefreshHandler.removeCallbacksAndMessages(null);
            scheduleAutoRefresh();
        }
        if (isExposureEnabled()) {
            exposureHandler.removeCallbacksAndMessages(null);
            scheduleExposure();
        }
    }

    /**
     * Also hides the refresh spinner, so a pause never leaves it spinning.
     */
    private void stopTimers() {
        if (isExposureEnabled()) {
            lastActiveTime = System.currentTimeMillis();
            exposureHandler.removeCallbacksAndMessages(null);
        }
        if (isAutoRefreshEnabled()) {
            autoRefreshHandler.removeCallbacksAndMessages(null);
        }
        hideLoading();
    }

    /**
     * Dragging cancels the pending scan, while idle or settling restarts the 6-second countdown,
     * so no scan runs while the finger is moving the list.
     */
    public void attachExposureListener(RecyclerView recyclerView) {
        if (!isExposureEnabled() || recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    scheduleExposure();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    cancelExposure();
                }
            }
        });
    }

    protected abstract void onAutoRefresh();

    /**
     * Only applies inside a parent LiveFragment that exposes a floating button. Clicking the
     * button calls prepare on a MaintabActivity host, and scrolling hides or reveals it.
     */
    protected void bindScrollBehavior(RecyclerView recyclerView) {
        if (getParentFragment() == null ||
                !(getParentFragment() instanceof LiveFragment)) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        final View fab = ((LiveFragment) getParentFragment()).getFloatingActionButton();
        if (fab == null) {
            return;
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof MaintabActivity) {
                    ((MaintabActivity) activity).prepare();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollBarSize == 0) {
                    scrollBarSize = ViewConfiguration.get(getActivity()).getScaledScrollBarSize();
                }

                // An upward step larger than scrollBarSize reveals the button and a downward one
                // hides it; smaller steps change nothing.
                if (dy < 0 && -dy > scrollBarSize) {
                    if (fab.getVisibility() != View.VISIBLE) {
                        if (slideInAnimation == null) {
                            // Built once and reused: the button starts 95 dp lower and slides up
                            // over 200 ms, and it becomes visible when the slide starts.
                            slideInAnimation = new TranslateAnimation(0, 0, HelperFunc.dpToPx(95), 0);
                            slideInAnimation.setDuration(200);
                            slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    animating = true;
                                    fab.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    animating = false;
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        // Skips while either slide is running, so slide-in and slide-out never
                        // overlap.
                        if (fab == null || animating) {
                            return;
                        }
                        fab.startAnimation(slideInAnimation);
                    }
                } else if (dy > 0 && dy > scrollBarSize) {
                    if (fab.getVisibility() == View.VISIBLE) {
                        if (slideOutAnimation == null) {
                            slideOutAnimation = new TranslateAnimation(0, 0, 0, HelperFunc.dpToPx(95));
                            slideOutAnimation.setDuration(200);
                            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    animating = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    animating = false;
                                    // Hidden only at the end, so the button stays visible while it
                                    // slides down.
                                    fab.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        if (fab == null || animating) {
                            return;
                        }
                        fab.startAnimation(slideOutAnimation);
                    }
                }
            }
        });
    }

    /**
     * Hands the whole list to adapter.setItems and redraws every row.
     */
    @Override
    public void appendItems(List<T> list) {
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateItem(int index, T channel) {
        updateChannel(index, channel);
    }

    /**
     * Finds the item by channel id, not by the passed index, which only has to be in range. Only
     * user_count is copied, then the visible row's labels are set directly without rebinding. A
     * user_count of -1 marks an ended live: it shows the end label and a count of 0.
     */
    public void updateChannel(int index, T tmp_channel) {
        if (tmp_channel.itemType == 0) {
            ChannelInfo channel = (ChannelInfo) tmp_channel;
            if (channel != null && !TextUtils.isEmpty(channel.channel_id)
                    && adapter != null
                    && layoutManager != null
                    && adapter.getItems() != null
                    && index < adapter.getItems().size()
                    && adapter.getItems().get(index) != null) {

                int indexInList = indexOfChannel(channel.channel_id, adapter.getItems());
                int realIndexInList = indexInList;
                // A header takes adapter position 0, so item 4 sits at adapter position 5.
                if (adapter.hasHeader()) {
                    realIndexInList += 1;
                }

                if (indexInList == -1) {
                    return;
                }
                HomeItemBean item = adapter.getItems().get(indexInList);
                if (item instanceof ChannelInfo) {
                    ChannelInfo infoInList = (ChannelInfo) item;
                    //only modify the user count
                    infoInList.user_count = channel.user_count;
                    // Assumes channel rows use LiveViewHolder.
                    LiveViewHolder view = (LiveViewHolder) recyclerView.findViewHolderForAdapterPosition(realIndexInList);

                    // Null when the row is off screen; the stored count has already been updated.
                    if (view == null) {
                        return;
                    }

                    if (channel.user_count.intValue() == -1) {
                        view.liveStateView.setText(R.string.pixy_home_liveend);
                        view.viewCountView.setText("0");
                    } else {
                        view.liveStateView.setText(R.string.pixy_live_hint);
                        view.viewCountView.setText("" + channel.user_count);
                    }
                }
            }
        }
    }

    /**
     * Linear search for the first channel item with this id, or -1. Non-channel items are skipped
     * before the cast.
     */
    private int indexOfChannel(String channelId, List<? extends T> items) {
        for (int i = 0; i < items.size(); i++) {
            HomeItemBean item = items.get(i);
            if (item.itemType == 0 && channelId.equals(((ChannelInfo) item).channel_id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The spinner change is posted to the refresh layout's queue rather than applied inline; the
     * list also scrolls back to the top.
     */
    @Override
    public void showLoading() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }

        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void hideLoading() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Passes the incoming and current items to HelperFunc.removeCommonElements, appends the list
     * it returns, and redraws.
     */
    @Override
    public void setItems(List<T> tList) {
        List<T> newList = HelperFunc.removeCommonElements(tList, adapter.getItems());
        adapter.addItems(newList);
        adapter.notifyDataSetChanged();
    }

    /**
     * A forced refresh shows the spinner and scrolls up; otherwise only existing rows are redrawn.
     * Either way the presenter gets setLoading with force as its flag.
     */
    public final void refresh(boolean force) {
        if (force) {
            showLoading();
        } else {
            refreshAdapter();
        }

        if (presenter != null) {
            presenter.setLoading(force);
        }
    }

    public void setPresenter(LiveContract.LiveView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void attach(LiveContract.LiveView presenter) {
        setPresenter(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Counterpart of resumeUpdates: stops both timers, records the pause time and halts banner
     * auto-scroll.
     */
    public void pauseUpdates() {
        stopTimers();

        if (hasBanner()) {
            stopBanner();
        }
    }

    public void resumeUpdates() {
        startTimers();

        if (hasBanner()) {
            startBanner();
        }
    }

    public void stopBanner() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    public void startBanner() {
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

    /**
     * These subclass flags are read afresh at every pause and resume.
     */
    public abstract boolean hasBanner();

    public abstract boolean isAutoRefreshEnabled();

    public abstract boolean isExposureEnabled();

    /**
     * Built with the looper of the thread that creates the fragment. Each message runs a scan and
     * posts itself again 6 s later, so one scheduleExposure keeps the scan repeating until its
     * messages are removed.
     */
    private class ExposureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                removeMessages(0);
                reportVisibleExposure();
                sendEmptyMessageDelayed(0, 6000);
            }
        }
    }

    /**
     * Same self-reposting pattern, calling onAutoRefresh every 120 s until stopTimers removes the
     * message.
     */
    private class AutoRefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                removeMessages(0);
                onAutoRefresh();
                sendEmptyMessageDelayed(0, 120000);
            }
        }
    }
}
