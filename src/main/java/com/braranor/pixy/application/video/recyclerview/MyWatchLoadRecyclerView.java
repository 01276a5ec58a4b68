/*
 * Turns scroll-state changes into load requests. A finger drag sets dragged, and the next idle
 * state after it checks whether the list can still scroll, calling onRefresh when it cannot go up
 * and onLoadMore when it cannot go down. One busy flag, loadingMore, guards both requests, so
 * after either one nothing more is asked until loadMoreComplete clears it.
 */
package com.braranor.pixy.application.video.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that asks its LoadingListener for more rows when a drag or fling comes to rest
 * at the bottom of the list, and for a refresh when it comes to rest pulled at the top. Each load
 * runs until loadMoreComplete; either kind of load can be switched off.
 */
public class MyWatchLoadRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * Busy flag for refresh and load-more alike; it is set just before either callback and cleared
     * only by loadMoreComplete or by turning load-more off.
     */
    private boolean loadingMore;
    private int loadingMoreProgressStyle;
    /** Set while the user's finger moves the list, so a rest after a programmatic scroll loads nothing. */
    private boolean dragged;

    public MyWatchLoadRecyclerView(Context context) {
        this(context, null);
    }

    public MyWatchLoadRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWatchLoadRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            // Clearing here means load-more that is turned back on later does not start out
            // blocked.
            loadingMore = false;
        }
    }

    /** The look of the load-more spinner. */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_DRAGGING) {
            dragged = true;
            return;
        }
        // Settling frames are ignored, and a rest with no drag before it loads nothing. With no
        // listener, dragged stays set for a later rest.
        if (state != SCROLL_STATE_IDLE || !dragged || loadingListener == null) {
            return;
        }
        dragged = false;
        // The top is checked first, so on a list too short to scroll, where both ends hold, only
        // onRefresh fires when refresh is on.
        if (pullRefreshEnabled && !loadingMore && !canScrollVertically(-1)) {
            loadingMore = true;
            loadingListener.onRefresh();
        } else if (loadingMoreEnabled && !loadingMore && !canScrollVertically(1)) {
            loadingMore = true;
            loadingListener.onLoadMore();
        }
    }
}
