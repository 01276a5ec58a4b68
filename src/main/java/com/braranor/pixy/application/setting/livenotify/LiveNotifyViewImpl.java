/*
 * Builds the list side of the notify screen: a SwipeRefreshLayout around a RecyclerView backed by
 * LiveNotifyAdapter, plus the row listener that forwards toggles to the presenter. Pull-to-refresh
 * resets paging and calls onLoadStart. Scrolling down to the end requests the next page through
 * presenter.setPage, and loadingMore blocks repeat requests until the list grows. updateItem and
 * setItemsVisible change rows already on screen, while the adapter applies the same state to rows
 * bound later. The presenter must be attached before a scroll reaches the end.
 */
package com.braranor.pixy.application.setting.livenotify;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class LiveNotifyViewImpl implements LiveNotifyContract.LiveNotifyView, LiveNotifyContract.ItemListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private LiveNotifyAdapter adapter;

    private Context context;
    private View rootView;
    private LiveNotifyContract.LiveNotifyPresenter presenter;
    private View divider;
    private LinearLayoutManager layoutManager;

    /**
     * Index of the last page requested; it goes back to 0 on refresh.
     */
    private int page = 0;
    private boolean loadingMore = false;
    private boolean headerVisible;
    private boolean itemsVisible = false;

    public LiveNotifyViewImpl(Context context) {
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_follow, null, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                loadingMore = false;
                if (presenter != null) {
                    presenter.onLoadStart();
                }
            }
        });
        listView = (RecyclerView) rootView.findViewById(R.id.list);
        layoutManager = new LinearLayoutManager(context);
        adapter = new LiveNotifyAdapter(context);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // Once more rows have arrived and the end is no longer visible, the pending
                    // flag is cleared so the next end can load again.
                    if (loadingMore) {
                        if (visibleItemCount + pastVisibleItems < totalItemCount) {
                            loadingMore = false;
                        }
                    }
                    if (!loadingMore) {
                        // Example: 3 visible rows, first visible position 17 and 20 rows in total
                        // give 20 >= 20, so page becomes 1 and setPage(1) is sent.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            page++;
                            presenter.setPage(page);
                            loadingMore = true;
                        }
                    }
                }
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setPage(int page) {
        // The value received is shown as an error code through the hosting BaseActivity; any other
        // context shows nothing.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showErrorCode(page);
        }
    }

    @Override
    public void updateItem(int pos, Long data) {
        // Example: with a header, item index 2 becomes adapter position 3.
        int position = adapter.hasHeader()? pos + 1 : pos;
        UserModel user = UserLevels.findUser(data);
        if (user == null) {
            return;
        }
        LiveNotifyAdapter.ItemHolder holder = (LiveNotifyAdapter.ItemHolder)
                listView.findViewHolderForAdapterPosition(position);
        // The holder is null when the row is not laid out; such a row reads the model when it is
        // next bound.
        if (holder == null) {
            return;
        }
        if (user.getLiveNotify()==0) {
            holder.muteSwitch.setChecked(false);
        }else if (user.getLiveNotify()==1){
            holder.muteSwitch.setChecked(true);
        }
    }

    @Override
    public void onItemToggled(int pos, Long uid, boolean isChecked) {
        presenter.setItemNotify(pos, uid, isChecked);
    }

    @Override
    public void onItemPosition(int pos, Long data) {

    }

    @Override
    public void setHeaderView(View headerView) {
        if (headerView != null) {
            divider = headerView.findViewById(R.id.divider);
        }
        adapter.setHeaderView(headerView);
    }

    @Override
    public void attach(LiveNotifyContract.LiveNotifyPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showData(List<ContributionItem> data) {
        // A null or empty list leaves the existing items in place, but the adapter is still
        // notified.
        if (data != null && data.size() != 0) {
            adapter.setItems(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Passing true enables refresh, and false disables it.
        refreshLayout.setEnabled(enabled);
    }

    @Override
    public void appendData(List<ContributionItem> data) {
        // The new page and the current items both pass through HelperFunc.removeCommonElements,
        // and only its result is added.
        data = HelperFunc.removeCommonElements(data, adapter.getItems());
        adapter.addItems(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setItemsVisible(boolean visible) {
        this.itemsVisible = visible;
        this.headerVisible = visible;
        adapter.setItemsVisible(visible);
        int viewVisibility = visible ? View.VISIBLE: View.GONE;
        // Example: with a header, 5 items and no footer, getItemCount is 6, so positions 1 to 5
        // are updated.
        int startPos = adapter.hasHeader() ? 1 : 0;
        int endPos = adapter.getItemCount() -1 - (adapter.hasFooter()? 1: 0);
        for (int i=startPos; i<=endPos; i++) {
            LiveNotifyAdapter.ItemHolder holder = (LiveNotifyAdapter.ItemHolder)
                    listView.findViewHolderForAdapterPosition(i);
            if(holder!=null)
                holder.itemView.setVisibility(viewVisibility);
        }

        // The divider changes only when there are items; with an empty list it keeps its current
        // visibility.
        boolean hasItems = adapter.getItems() != null && adapter.getItems().size() != 0;
        if (hasItems && divider != null) {
            divider.setVisibility(viewVisibility);
        }
    }

    @Override
    public void showRefreshing() {
        // Posting runs the change on the UI thread through the layout's message queue, after work
        // already queued there.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void stopRefreshing() {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
