/*
 * Shows followed users' channels as a paged, pull-to-refresh list for the following tab. A
 * FollowPresenter created in onCreateView fetches pages and calls back into setItems, appendItems,
 * showEmptyView or hideEmptyView. Scrolling to the end asks it for the next page, while
 * pull-to-refresh and auto-refresh reload the first page. Tapping a card opens the channel,
 * tapping its avatar opens the owner's profile, and tapping the empty-state text broadcasts a jump
 * to the hot tab.
 */
package com.braranor.pixy.application.live.follow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.live.LiveFragment;
import com.braranor.pixy.application.live.LiveListFragment;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class FollowLiveFragment extends LiveListFragment<ChannelInfo> implements LiveContract.FollowListView, LiveContract.ChannelClickListener {
    private View emptyView;
    /**
     * Page counter sent with load-more requests. Pull-to-refresh and appendItems set it back to 0.
     */
    private int currentPage = 0;
    /**
     * Blocks a second request while the end of the list stays on screen waiting for the previous
     * page.
     */
    private boolean isLoadingMore = false;

    private void initViews(View contentView) {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 0;
                FollowLiveFragment.this.presenter.setLoading(true);
            }
        });
        recyclerView = (RecyclerView) contentView.findViewById(R.id.newlive_list);
        bindScrollBehavior(recyclerView);
        adapter = new HotLiveAdapter(getActivity());
        ((HotLiveAdapter) adapter).setItemClickListener((this));
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can start a load.
                if (dy > 0) {
                    int visibleChildCount = FollowLiveFragment.this.layoutManager.getChildCount();
                    int totalItemCount = FollowLiveFragment.this.layoutManager.getItemCount();
                    int pastVisibleItems = ((LinearLayoutManager) FollowLiveFragment.this.layoutManager).findFirstVisibleItemPosition();
                    // Lifts the block once the list has grown beyond the visible end, for example
                    // when the total rises from 20 to 30 while 15 + 5 still sum to 20.
                    if (FollowLiveFragment.this.isLoadingMore && visibleChildCount + pastVisibleItems < totalItemCount) {
                        FollowLiveFragment.this.isLoadingMore = false;
                    }
                    // Request the next page once the end of the list is reached
                    if (!FollowLiveFragment.this.isLoadingMore && visibleChildCount + pastVisibleItems >= totalItemCount) {
                        // With 5 children visible from position 15 in a 20-item list, 15 + 5 >=
                        // 20, so the next page is requested and further requests are blocked.
                        currentPage++;
                        presenter.onPageChanged(currentPage);
                        FollowLiveFragment.this.isLoadingMore = true;
                    }
                }
            }
        });
        emptyView = contentView.findViewById(R.id.no_result);
        ImageView resultImage = (ImageView) emptyView.findViewById(R.id.no_result_image);
        TextView resultText = (TextView) emptyView.findViewById(R.id.no_result_text);
        resultImage.setImageResource(R.mipmap.ic_people);
        resultText.setText(getResources().getString(R.string.pixy_home_following_hint_empty));
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("action_home_livetab_jump");
                // hotTabIndex is read at click time, so it reflects the index loadTabs chose.
                intent.putExtra("extra_jump_tab_index", LiveFragment.hotTabIndex);
                LocalBroadcast.send(intent);
            }
        });
    }

    @Override
    public void onItemPosition(int index, ChannelInfo obj) {
        Navigator.openLiveChannel(getActivity(), obj);
    }

    @Override
    public void onOwnerClick(int index, long user_id) {
        Navigator.openPersonalDetails(getActivity(), user_id);
    }


    @Override
    public void appendItems(List<ChannelInfo> newItems) {
        super.appendItems(newItems);
        // Resets paging after any append, so the next end-of-list request asks for page 1.
        this.currentPage = 0;
    }

    @Override
    public boolean hasBanner() {
        return false;
    }

    @Override
    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isExposureEnabled() {
        return true;
    }

    @Override
    public boolean isAutoRefreshEnabled() {
        return true;
    }

    @Override
    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // An empty append also resets currentPage through the override above.
        appendItems(new ArrayList<ChannelInfo>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_live_follow, container, false);
        initViews(contentView);
        presenter = new FollowPresenter(this);
        // Starts the first load as soon as the views and presenter exist.
        presenter.refreshList();
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        presenter.hideLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onLiveStarted();
    }

    @Override
    protected void onAutoRefresh() {
        if (presenter != null) {
            // Auto-refresh reloads the first page with false, while pull-to-refresh passes true.
            presenter.setLoading(false);
        }
    }
}
