/*
 * Pager adapter for a user's following, followers and stars lists at positions 0, 1 and 2. Each
 * instantiateItem call builds a fresh list view and presenter for its page, stores them in fields
 * and starts the load at once. destroyItem removes the view and ends the load of the presenter
 * held for that position. The item listener is handed to each list when its page is created, so it
 * must be set before the pager asks for pages.
 */
package com.braranor.pixy.application.living.dialog;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.living.stars.FollowListPresenter;
import com.braranor.pixy.application.living.stars.FollowListView;
import com.braranor.pixy.application.setting.follow.FollowerPresenter;
import com.braranor.pixy.application.setting.follow.FollowingPresenter;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.widgets.EmptyResultView;

public class UserInfoPagerAdapter extends PagerAdapter {

    /**
     * Identifies whose lists are shown, and is also compared with the session user to choose the
     * empty-state wording.
     */
    private long userId;
    private com.braranor.pixy.application.setting.follow.FollowContract.FollowPresenter followingPresenter;
    private com.braranor.pixy.application.setting.follow.FollowContract.FollowPresenter followersPresenter;
    private com.braranor.pixy.application.setting.follow.FollowContract.FollowPresenter starsPresenter;
    private com.braranor.pixy.application.setting.follow.FollowListView followingAdapter;
    private com.braranor.pixy.application.setting.follow.FollowListView followersAdapter;
    private FollowListView starsAdapter;
    /**
     * Passed to a list only when its page is built, so changing it later leaves existing pages
     * with the old value.
     */
    private com.braranor.pixy.application.setting.follow.FollowContract.ItemClickListener followListener;

    public UserInfoPagerAdapter(long userId) {
        this.userId = userId;
    }

    private View createFollowingPage(ViewGroup parent) {

        Context context = parent.getContext();
        EmptyResultView emptyView;
        // A signed-in user viewing their own following list gets a different empty message from
        // someone viewing another user's list.
        if (UserSession.getCurrentUser().getUserId() == userId) {
            emptyView = new EmptyResultView(parent.getContext(), R.mipmap.ic_people_add, R.string.pixy_follow_empty_self, 1);
        } else {
            emptyView = new EmptyResultView(parent.getContext(), R.mipmap.ic_people_add, R.string.pixy_follow_empty, 1);

        }
        emptyView.setInfoPaddingEnabled(false);
        followingAdapter = new com.braranor.pixy.application.setting.follow.FollowListView(parent.getContext());
        followingAdapter.setShowDivider(false);
        followingAdapter.setNoResultView(emptyView);
        followingAdapter.setRefreshEnabled(true);
        followingAdapter.setBackgroundColor(parent.getResources().getColor(R.color.white));
        followingAdapter.setItemClickListener(followListener);

        // The network-error and load-failed placeholders use the live-screen icons, and only the
        // load-failed one is made clickable to retry.
        EmptyResultView networkErrorView = new EmptyResultView(context, R.mipmap.ic_nowifi_live, com.braranor.pixy.R.string.pixy_common_networkerr, 1);
        followingAdapter.setNetworkErrorView(networkErrorView);
        networkErrorView.setInfoPaddingEnabled(false);

        EmptyResultView loadFailView = new EmptyResultView(context, R.mipmap.ic_reload_live, com.braranor.pixy.R.string.pixy_contribution_retry, 1);
        followingAdapter.setLoadFailView(loadFailView);
        loadFailView.setInfoPaddingEnabled(false);

        followingPresenter = new FollowingPresenter(followingAdapter, userId, 7);
        // Loading starts as soon as the page is created, not when it becomes visible.
        followingPresenter.onLoadEmpty();

        loadFailView.setImageClickable(true);
        // Retry reads the field at tap time, so it reaches whichever presenter the latest build of
        // this page stored.
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                followingPresenter.onLoadEmpty();
            }
        });

        // initViews produces the page's root view, which instantiateItem then adds to the pager.
        return followingAdapter.initViews();
    }

    private View createFollowersPage(ViewGroup parent) {
        Context context = parent.getContext();

        EmptyResultView emptyView;
        // Same own-profile check as on the following page, with follower wording.
        if (UserSession.getCurrentUser().getUserId() == userId) {
            emptyView = new EmptyResultView(parent.getContext(), R.mipmap.ic_people, R.string.pixy_follower_empty_self, 1);

        } else {
            emptyView = new EmptyResultView(parent.getContext(), R.mipmap.ic_people, R.string.pixy_follower_empty, 1);
        }
        emptyView.setInfoPaddingEnabled(false);
        followersAdapter = new com.braranor.pixy.application.setting.follow.FollowListView(parent.getContext());
        followersAdapter.setShowDivider(false);
        followersAdapter.setNoResultView(emptyView);
        followersAdapter.setRefreshEnabled(true);
        followersAdapter.setItemClickListener(followListener);
        followersAdapter.setBackgroundColor(parent.getResources().getColor(R.color.white));

        EmptyResultView networkErrorView = new EmptyResultView(context, R.mipmap.ic_nowifi_live, com.braranor.pixy.R.string.pixy_common_networkerr, 1);
        followersAdapter.setNetworkErrorView(networkErrorView);
        networkErrorView.setInfoPaddingEnabled(false);

        EmptyResultView loadFailView = new EmptyResultView(context, R.mipmap.ic_reload_live, com.braranor.pixy.R.string.pixy_contribution_retry, 1);
        followersAdapter.setLoadFailView(loadFailView);
        loadFailView.setInfoPaddingEnabled(false);

        followersPresenter = new FollowerPresenter(followersAdapter, userId, 7);
        followersPresenter.onLoadEmpty();

        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                followersPresenter.onLoadEmpty();
            }
        });

        return followersAdapter.initViews();

    }


    /**
     * The stars page always uses the same empty message, calls setAdapterIncludeSelf(false) unlike
     * the other two pages, and is backed by a different presenter type.
     */
    private View createStarsPage(ViewGroup parent) {
        Context context = parent.getContext();

        EmptyResultView emptyView = new EmptyResultView(parent.getContext(), R.mipmap.ic_stargroup, R.string.pixy_stars_empty, 1);

        emptyView.setInfoPaddingEnabled(false);
        starsAdapter = new FollowListView(parent.getContext());
        starsAdapter.setNoResultView(emptyView);
        starsAdapter.setAdapterIncludeSelf(false);
        starsAdapter.setRefreshEnabled(true);
        starsAdapter.setItemClickListener(followListener);
        starsAdapter.setBackgroundColor(parent.getResources().getColor(R.color.white));

        EmptyResultView networkErrorView = new EmptyResultView(context, R.mipmap.ic_nowifi_live, com.braranor.pixy.R.string.pixy_common_networkerr, 1);
        starsAdapter.setNetworkErrorView(networkErrorView);
        networkErrorView.setInfoPaddingEnabled(false);

        EmptyResultView loadFailView = new EmptyResultView(context, R.mipmap.ic_reload_live, com.braranor.pixy.R.string.pixy_contribution_retry, 1);
        starsAdapter.setLoadFailView(loadFailView);
        loadFailView.setInfoPaddingEnabled(false);

        starsPresenter = new FollowListPresenter(starsAdapter, userId);
        starsPresenter.onLoadEmpty();

        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                starsPresenter.onLoadEmpty();
            }
        });

        return starsAdapter.initViews();

    }

    public void setFollowListener(com.braranor.pixy.application.setting.follow.FollowContract.ItemClickListener followListener) {
        this.followListener = followListener;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
        // The presenter is chosen from the fields by position, so it is the one from that page's
        // most recent build, and any position other than 0 or 1 maps to stars. For example,
        // destroying position 1 ends followersPresenter.
        com.braranor.pixy.application.setting.follow.FollowContract.FollowPresenter currentPresenter = position == 0 ? followingPresenter : (position == 1 ? followersPresenter : starsPresenter);
        currentPresenter.onLoadEnd();
    }

    @Override
    public int getCount() {
        // Fixed at three pages, matching the three branches in instantiateItem and destroyItem.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view;

        // Position 0 builds the following page, 1 the followers page, and anything else the stars
        // page.
        if (position == 0) {
            view = createFollowingPage(container);
        } else if (1 == position) {
            view = createFollowersPage(container);
        } else {
            view = createStarsPage(container);
        }

        // The view must be added to the container here, because the pager does not add it by
        // itself.
        container.addView(view);
        return view;
    }
}
