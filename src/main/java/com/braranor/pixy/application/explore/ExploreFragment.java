/*
 * Builds the explore tab: three horizontal lists for live channels, new broadcasters and hot
 * videos, a search toolbar action, a pull-to-refresh spinner and a hint panel for errors.
 * onCreateView binds the views, creates an ExplorePresenter and requests the discover data. The
 * presenter reports back through the View2 methods, and each shows its section for a non-empty
 * list and hides it otherwise. Follow taps from the broadcaster list arrive in onFollowChanged,
 * which opens a wait dialog that onFollowSuccess or onFollowError closes. onDestroy drops the
 * presenter, layout and adapters, and the spinner methods check refreshLayout for null.
 */
package com.braranor.pixy.application.explore;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.BaseFragment;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class ExploreFragment extends BaseFragment implements ExploreContract.View2, ExploreContract.FollowListener {

    private ExplorePresenter presenter;
    protected SwipeRefreshLayout refreshLayout;
    private ExploreRecommendAdapter channelAdapter;
    private BroadcasterAdapter broadcasterAdapter;
    private ExploreVideoAdapter hotVideoAdapter;

    private View liveDivider;
    private View broadcasterDivider;
    private View hotVideosDivider;
    private View liveLayout;
    private View broadcasterLayout;
    private View hotVideosLayout;
    private ScrollView scrollView;

    //hint views
    private View hintLayout;
    private ImageView hintImage;
    private TextView hintText;
    private View scrollContent;


    private static int toolbarId;

    /**
     * Binds the error hint panel and the scroll content it replaces; the show methods always set
     * these two to opposite visibilities.
     */
    private void bindHintViews(View view) {
        hintLayout = view.findViewById(R.id.explore_hint_layout);
        hintImage = (ImageView) view.findViewById(R.id.explore_hint_img);
        hintText = (TextView) view.findViewById(R.id.explore_hint_text);
        scrollContent = view.findViewById(R.id.scroll_linear_layout);
    }

    private void initViews(View view) {
        ToolbarManager manager = new ToolbarManager((Toolbar) view.findViewById(R.id.tool_bar));
        manager.setNavigationBack(false);
        manager.setTitle(R.string.prince_explore_title);
        // The search action opens the search screen from the host activity.
        manager.putMenuItem(toolbarId, new ToolbarManager.MenuItemConfig(toolbarId,
                R.string.pixy_common_search, R.mipmap.ic_search_blue, 0
                , new ToolbarManager.ActionClickListener() {
            @Override
            public void onClick() {
                Navigator.openSearch(getActivity());
            }
        }));
        manager.updateMenu();

        scrollView = view.findViewById(R.id.explore_scrollview);
        liveDivider = view.findViewById(R.id.live_rc_line);
        broadcasterDivider = view.findViewById(R.id.new_broadcaster_rc_line);
        hotVideosDivider = view.findViewById(R.id.hot_videos_rc_line);
        liveLayout = view.findViewById(R.id.live_rc_layout);
        broadcasterLayout = view.findViewById(R.id.new_broadcaster_rc_layout);
        hotVideosLayout = view.findViewById(R.id.hot_videos_rc_layout);

        final RecyclerView liveRecylerView = (RecyclerView) view.findViewById(R.id.live_recylerview);
        RecyclerView broadcastersRV = (RecyclerView) view.findViewById(R.id.new_broadcaster_recylerview);
        RecyclerView hotVideoRV = (RecyclerView) view.findViewById(R.id.hot_videos_recylerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        liveRecylerView.setLayoutManager(layoutManager);
        // Edge spacing for the horizontal lists: 16dp before the first item and after the last,
        // and 8dp after every other item.
        final int start = HelperFunc.dipToPx(getContext(), 16.0F);
        final int padding = HelperFunc.dipToPx(getContext(), 8.0F);
        // With three channels, item 0 gets left 16dp and right 8dp, item 1 right 8dp, and item 2
        // right 16dp. A single channel matches only the first branch, so its right gap stays 8dp.
        // channelAdapter is read at layout time, after it is assigned further down.
        liveRecylerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = padding;
                outRect.bottom = 0;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = start;
                } else if (parent.getChildAdapterPosition(view) == channelAdapter.getItemCount() - 1) {
                    outRect.right = start;
                }
            }
        });
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The broadcaster list gets no item decoration, so its items have none of these gaps.
        LinearLayoutManager broadcasterLayoutManager = new LinearLayoutManager(getContext());
        broadcastersRV.setLayoutManager(broadcasterLayoutManager);
        broadcasterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager hotVideoLayoutManager = new LinearLayoutManager(getContext());
        hotVideoRV.setLayoutManager(hotVideoLayoutManager);
        // Same spacing rule as the live list, counted against the hot video adapter.
        hotVideoRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.right = padding;
                outRect.bottom = 0;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = start;
                } else if (parent.getChildAdapterPosition(view) == hotVideoAdapter.getItemCount() - 1) {
                    outRect.right = start;
                }
            }
        });
        hotVideoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The adapters start with no data; the presenter's callbacks fill them through setItems,
        // setUsers and setVideos.
        channelAdapter = new ExploreRecommendAdapter(null, this.getContext());
        liveRecylerView.setAdapter(channelAdapter);
        broadcasterAdapter = new BroadcasterAdapter(null, this.getContext());
        // Follow toggles from broadcaster rows come back to onFollowChanged.
        broadcasterAdapter.setListener(this);
        broadcastersRV.setAdapter(broadcasterAdapter);
        hotVideoAdapter = new ExploreVideoAdapter(null, getContext());
        hotVideoRV.setAdapter(hotVideoAdapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the same discover request made at startup; hideRefresh clears the
                // spinner.
                presenter.requestDiscover();
            }
        });
        // Shows the spinner for the first load, which initPresenter starts.
        startRefreshing();
    }

    /**
     * attach is empty, so the fragment keeps its own reference to the presenter created here.
     */
    private void initPresenter() {
        presenter = new ExplorePresenter(this);
        presenter.requestDiscover();
    }

    @Override
    public void hideRefresh() {
        if (refreshLayout != null) {
            // Posted to the layout's queue; the null check covers calls after onDestroy has
            // cleared the field.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void showNetworkState(int state) {
        // A negative state shows the no-network hint, a positive one shows the retry hint, and 0
        // changes nothing. Both hints hide all three sections together.
        if (state < 0) {
            hintLayout.setVisibility(View.VISIBLE);
            scrollContent.setVisibility(View.GONE);
            hintImage.setImageResource(R.mipmap.ic_nowifi_live);
            hintText.setText(getString(R.string.pixy_common_networkerr));
        } else if (0 < state) {
            hintLayout.setVisibility(View.VISIBLE);
            scrollContent.setVisibility(View.GONE);
            hintImage.setImageResource(R.mipmap.ic_reload_live);
            hintText.setText(getString(R.string.pixy_contribution_retry));
        }
    }

    @Override
    public void attach(ExploreContract.Presenter presenter) {
    }

    @Override
    public void showChannels(List<ChannelInfo> channels) {

        // A non-empty list also clears any error hint, so one filled section brings the content
        // back. A null or empty list hides only this section and its divider, and the adapter
        // keeps its old items.
        if (channels != null && channels.size() > 0) {
            channelAdapter.setItems(channels);
            liveLayout.setVisibility(View.VISIBLE);
            liveDivider.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            scrollContent.setVisibility(View.VISIBLE);
        } else {
            liveLayout.setVisibility(View.GONE);
            liveDivider.setVisibility(View.GONE);
        }
    }

    public void startRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void showBroadcasters(List<UserModel> broadcasters) {


        // Same rule as showChannels, applied to the broadcaster section.
        if (broadcasters != null && broadcasters.size() > 0) {
            broadcasterAdapter.setUsers(broadcasters);
            broadcasterLayout.setVisibility(View.VISIBLE);
            broadcasterDivider.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            scrollContent.setVisibility(View.VISIBLE);
        } else {
            broadcasterLayout.setVisibility(View.GONE);
            broadcasterDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHotVideos(List<VideoSimplePB> videosPBList) {
        // Same rule as showChannels, applied to the hot video section.
        if (videosPBList != null && videosPBList.size() > 0) {
            hotVideoAdapter.setVideos(videosPBList);
            hotVideosLayout.setVisibility(View.VISIBLE);
            hotVideosDivider.setVisibility(View.VISIBLE);
            hintLayout.setVisibility(View.GONE);
            scrollContent.setVisibility(View.VISIBLE);
        } else {
            hotVideosLayout.setVisibility(View.GONE);
            hotVideosDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and hint views are bound before the presenter starts loading, because its
        // callbacks write to them.
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        initViews(view);
        bindHintViews(view);
        initPresenter();
        // Sends one explore view event each time the view is created.
        TrackingEvents.sendEvent(TrackingEvents.exploreView);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Fields are cleared after destroy; hideRefresh and startRefreshing check refreshLayout
        // before using it.
        if (presenter != null) {
            presenter.refresh();
            presenter = null;
        }

        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (channelAdapter != null) {
            channelAdapter = null;
        }
        if (broadcasterAdapter != null) {
            broadcasterAdapter = null;
        }
        if (hotVideoAdapter != null) {
            hotVideoAdapter = null;
        }
    }

    @Override
    public void onFollowChanged(int position, UserModel user) {
        ((BaseActivity) getActivity()).showCancelableWaitDialog();
        // Inverts the current state: a followed user is unfollowed and any other user is followed.
        // The host activity must be a BaseActivity for the dialog casts in this method and the two
        // follow callbacks.
        if (user.getIsFollow()) {
            presenter.followUser(user.getUserId(), false);
        } else {
            presenter.followUser(user.getUserId(), true);
        }
    }

	@Override
	public void onFollowError(final long userId, final int errcode, final boolean isFollow) {
		((BaseActivity) getActivity()).hideProgressDialog();
		// Both blocked messages name the user found through UserLevels.findUser. The follow limit
		// has its own message, and any other code goes to showNetworkError.
		if (errcode == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()) {
			((BaseActivity) getActivity())
					.showShortToast(getString(R.string.pixy_blocked_follow_toast, UserLevels.findUser(userId).getNickName()));
		} else if (errcode == 10000) {
			((BaseActivity) getActivity())
					.showShortToast(getString(R.string.pixy_blocked_follow_toast_self, UserLevels.findUser(userId).getNickName()));
		} else if (errcode == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()) {
			((BaseActivity) getActivity())
					.showShortToast(getString(R.string.pixy_common_follow_limit));
		} else {
			showNetworkError(errcode);
		}
	}

	/**
	 * Only closes the wait dialog; the list is not changed here.
	 */
	@Override
	public void onFollowSuccess(final long userId, final boolean isFollow) {
		((BaseActivity) getActivity()).hideProgressDialog();
	}

}
