/*
 * Builds a swipe-to-refresh RecyclerView from an inflated layout, pages it with an index, and
 * switches among three optional status views for no result, network error and load failure. The
 * constructor runs initViews, which calls getLayoutRes, isPullToRefreshEnabled, initLayoutManager,
 * initAdapter and isLoadMoreEnabled before any subclass field initializer or constructor body has
 * run, so those overrides must not rely on subclass fields. A pull sets pageIndex to 0 and calls
 * refresh. A downward scroll that reaches the last item raises pageIndex and calls loadMore. Each
 * show method makes one status view visible and hides the other two.
 */
package com.braranor.pixy.application.common;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braranor.pixy.R;

import java.util.List;

public abstract class BaseRefreshListView<T1, T2 extends RefreshContracts.LoadStateListener> implements RefreshListContract<T1, T2> {
    protected View noResultView;
    protected View networkErrorView;
    protected View loadFailView;
    protected ViewGroup contentView;

    /**
     * Latch against repeat loadMore calls: it is set when a load starts and cleared only by a
     * later downward scroll that finds the end out of view, not by the load finishing.
     */
    private boolean loadingMore = false;
    protected Context context;
    protected View rootView;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView.Adapter adapter;
    /**
     * Page to load: 0 at start and after a pull, raised by one just before each loadMore, so the
     * subclass reads it as the page to fetch.
     */
    protected int pageIndex = 0;

    public BaseRefreshListView(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With a null parent the root's XML layout params are not applied, which is why
        // setListSize copes with null params; the root must be a ViewGroup since status views are
        // added to it.
        rootView = LayoutInflater.from(context).inflate(getLayoutRes(), null, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // Read only once, here; when it returns false no listener is set, so a pull never resets
        // pageIndex or calls refresh.
        if (isPullToRefreshEnabled())
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pageIndex = 0;
                    refresh();
                }
            });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        recyclerView.setVerticalScrollBarEnabled(true);
        initLayoutManager();
        initAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        if (isLoadMoreEnabled()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0)//向下滚动
                    {
                        // Only LinearLayoutManager and its subclasses offer
                        // findFirstVisibleItemPosition, so any other layout manager never triggers
                        // loadMore.
                        if (!(layoutManager instanceof LinearLayoutManager)) {
                            return;
                        }
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

                        int visibleItemCount = layoutManager.getChildCount(); //当前可见的所有的条目数量
                        int totalItemCount = layoutManager.getItemCount();//所有的条目总数
                        int firstVisibleItemIndex = manager.findFirstVisibleItemPosition();//屏幕中显示的第一个条目索引

                        // Example: 5 items shown from index 15 of 20 gives 5 + 15 = 20 >= 20, so a
                        // load starts; after 20 more items arrive, a further scroll gives 5 + 16 =
                        // 21 < 40, which clears the latch so the next end can load again.
                        if (loadingMore && (visibleItemCount + firstVisibleItemIndex) < totalItemCount) {
                            loadingMore = false;
                        }

                        // If a load adds no items, the latch stays set and scrolling at the end
                        // asks for no new page until a downward scroll starts away from the end.
                        if (!loadingMore && (visibleItemCount + firstVisibleItemIndex) >= totalItemCount) {
                            pageIndex++;
                            loadingMore = true;
                            loadMore();
                        }
                    }
                }
            });
        }
    }

    protected abstract void loadMore();

    protected abstract boolean isLoadMoreEnabled();

    protected abstract void initAdapter();

    protected abstract void initLayoutManager();

    @Override
    public final void setPage(int page) {
        // The code goes to the host activity only when the context is a BaseActivity; in any other
        // context the call does nothing.
        if (context instanceof BaseActivity){
            ((BaseActivity)context).showErrorCode(page);
        }
    }

    public final void setListSize(int width, int height) {
        // The same params object then goes to the refresh layout and to each status view already
        // set, replacing the centered FrameLayout params the setters gave them.
        ViewGroup.LayoutParams params = refreshLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }

        params.width = width;
        params.height = height;
        refreshLayout.setLayoutParams(params);
        if (null != noResultView) noResultView.setLayoutParams(params);
        if (null != loadFailView) loadFailView.setLayoutParams(params);
        if (null != networkErrorView) networkErrorView.setLayoutParams(params);
        rootView.requestLayout();
    }

    @Override
    public final void setNoResultView(View v) {
        this.noResultView = v;
        // The search for a previous view with this id runs inside rootView, so a new view replaces
        // an older one already added there.
        View oldNoResultView = rootView.findViewById(R.id.id_noresult_view);
        if (oldNoResultView != null) {
            ((ViewGroup) rootView).removeView(oldNoResultView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        noResultView.setLayoutParams(lp);
        // The fixed id lets the next call find and remove this view; its visibility is left as
        // passed in, so it shows until a show method or hideStatusViews changes it.
        noResultView.setId(R.id.id_noresult_view);
        getContentView().addView(noResultView);
    }

    @Override
    public abstract void attach(T2 refresher);

    protected ViewGroup getContentView() {
        return ((ViewGroup) rootView);
    }

    @Override
    public final void setLoadFailView(View v) {
        this.loadFailView = v;
        View oldLoadFailView = rootView.findViewById(R.id.id_loadfail_view);
        if (oldLoadFailView != null) {
            ((ViewGroup) rootView).removeView(oldLoadFailView);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        loadFailView.setLayoutParams(lp);
        loadFailView.setId(R.id.id_loadfail_view);
        getContentView().addView(loadFailView);
    }

    @Override
    public final void setNetworkErrorView(View v) {
        this.networkErrorView = v;
        View oldNetworkErrorView = rootView.findViewById(R.id.id_networkerror_view);
        if (oldNetworkErrorView != null) {
            ((ViewGroup) rootView).removeView(oldNetworkErrorView);
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        networkErrorView.setLayoutParams(lp);
        networkErrorView.setId(R.id.id_networkerror_view);
        getContentView().addView(networkErrorView);
    }

    /**
     * The layout must hold a SwipeRefreshLayout with id swipe_refresh and a RecyclerView with id
     * list, since initViews casts both.
     */
    protected int getLayoutRes() {
        return R.layout.view_base_refreshlistview_with_info;
    }

    protected abstract void refresh();

    @Override
    public void showData(List<T1> data) {
        // Null or empty data leaves the status views as they are, so the caller chooses the empty
        // state, for example with showNoResult; no items reach an adapter here.
        if (null != data && data.size() != 0) {
            hideStatusViews();
        }
    }

    @Override
    public void showNoResult() {
        if (noResultView != null) {
            noResultView.setVisibility(View.VISIBLE);
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(View.GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNetworkError() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.VISIBLE);
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(View.GONE);
        }
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadFail() {
        if (loadFailView != null) {
            loadFailView.setVisibility(View.VISIBLE);
        }
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void setRefreshEnabled(boolean enable) {
        // Passing true enables the refresh layout, and false disables it.
        refreshLayout.setEnabled(enable);
    }

    @Override
    public final void showRefreshing() {
        // Posting defers the change to the view's UI thread queue, so calls made before layout
        // still take effect, and a show followed by stopRefreshing apply in that order.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public final void stopRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    protected void hideStatusViews() {
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
        if (loadFailView != null) {
            loadFailView.setVisibility(View.GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }
}
