/*
 * Supplies a three-page ViewPager for one user's profile: page 0 lists the user's videos, page 1
 * who they follow, page 2 their followers. Each instantiateItem call builds a fresh list view,
 * gives it empty, network-error and load-fail placeholders, creates its presenter and at once asks
 * it to load; the load-fail placeholder's retry reruns that load. destroyItem removes the view and
 * calls onLoadEnd on the matching presenter, so it relies on instantiateItem having created that
 * presenter first. The follow pages pick their empty text by whether the user is the signed-in
 * one.
 */
package com.braranor.pixy.application.person.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.application.setting.follow.FollowListView;
import com.braranor.pixy.application.setting.follow.FollowerPresenter;
import com.braranor.pixy.application.setting.follow.FollowingPresenter;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.EmptyResultView;
import com.braranor.pixy.dao.model.UserModel;

public class VideoPagerAdapter extends PagerAdapter {
    private final static String CLASS_NAME = "com.braranor.pixy.application.person.video.a";
    /**
     * Profile owner; passed to all three presenters and compared with the session user.
     */
    private long userId;
    private PersonalVideoListView videoView;
    private FollowListView followingView;
    private FollowListView followerView;
    private PersonalVideoPagerContract.Presenter videoPresenter;
    private FollowContract.FollowPresenter followingPresenter;
    private FollowContract.FollowPresenter followerPresenter;
    /**
     * Looked up once in the constructor; createVideoPage reads its nickname, so it must be found
     * before page 0 is built.
     */
    private UserModel user;
    /**
     * Handed to each follow list when its page is created, so setFollowListener must be called
     * before those pages are instantiated to reach them.
     */
    private FollowContract.ItemClickListener followListener;

    public VideoPagerAdapter(long userId) {
        this.userId = userId;
        user = UserLevels.findUser(userId);
    }

    private View createFollowerPage(ViewGroup container) {
        Context context = container.getContext();
        EmptyResultView noResultView;
        // Viewing one's own profile selects the self-directed empty message; any other id gets the
        // generic one.
        if (UserSession.getCurrentUser().getUserId() == userId) {
            noResultView = new EmptyResultView(container.getContext(), R.mipmap.ic_people,
                    R.string.pixy_follower_empty_self, 1);
        } else {
            noResultView = new EmptyResultView(container.getContext(), R.mipmap.ic_people,
                    R.string.pixy_follower_empty, 1);
        }
        noResultView.setInfoPaddingEnabled(false);
        followerView = new FollowListView(container.getContext());
        followerView.setShowDivider(false);
        followerView.setNoResultView(noResultView);
        followerView.setRefreshEnabled(true);
        followerView.setItemClickListener(followListener);
        followerView.setBackgroundColor(container.getResources().getColor(R.color.white));
        EmptyResultView networkErrorView = new EmptyResultView(context,
                R.mipmap.ic_nowifi_live, R.string.pixy_common_networkerr,
                1);

        followerView.setNetworkErrorView(networkErrorView);
        networkErrorView.setInfoPaddingEnabled(false);

        EmptyResultView loadFailView = new EmptyResultView(context,
                R.mipmap.ic_reload_live, R.string.pixy_contribution_retry,
                1);
        followerView.setLoadFailView(loadFailView);
        loadFailView.setInfoPaddingEnabled(false);

        // Loading starts here, before the view is added to the container; the retry listener below
        // reuses this same presenter.
        followerPresenter = new FollowerPresenter(followerView, userId, 7);
        followerPresenter.onLoadEmpty();
        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                followerPresenter.onLoadEmpty();
            }
        });
        return followerView.initViews();
    }

    private View createFollowingPage(ViewGroup container) {
        Context context = container.getContext();
        EmptyResultView noResultView;
        if (UserSession.getCurrentUser().getUserId() == userId) {
            noResultView = new EmptyResultView(container.getContext(), R.mipmap.ic_people_add,
                    R.string.pixy_follow_empty_self, 1);
        } else {
            noResultView = new EmptyResultView(container.getContext(), R.mipmap.ic_people_add,
                    R.string.pixy_follow_empty, 1);
        }
        noResultView.setInfoPaddingEnabled(false);
        followingView = new FollowListView(container.getContext());
        followingView.setShowDivider(false);
        followingView.setNoResultView(noResultView);
        followingView.setRefreshEnabled(true);
        followingView.setBackgroundColor(container.getResources().getColor(R.color.white));
        followingView.setItemClickListener(followListener);

        EmptyResultView networkErrorView = new EmptyResultView(context,
                R.mipmap.ic_nowifi_live, R.string.pixy_common_networkerr,
                1);

        followingView.setNetworkErrorView(networkErrorView);
        networkErrorView.setInfoPaddingEnabled(false);

        EmptyResultView loadFailView = new EmptyResultView(context,
                R.mipmap.ic_reload_live, R.string.pixy_contribution_retry,
                1);
        followingView.setLoadFailView(loadFailView);
        loadFailView.setInfoPaddingEnabled(false);

        followingPresenter = new FollowingPresenter(followingView, userId, 7);
        followingPresenter.onLoadEmpty();
        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                followingPresenter.onLoadEmpty();
            }
        });
        return followingView.initViews();
    }

    private View createVideoPage(ViewGroup container) {
        Context context = container.getContext();
        EmptyResultView noResultView = new EmptyResultView(container.getContext(),
                R.mipmap.ic_novideo, R.string.prince_userprofile_novideo,
                1);
        noResultView.setInfoPaddingEnabled(false);
        // Replaces the plain string with one formatted with the user's nickname.
        noResultView.setTextStr(
                HelperFunc.getString(R.string.prince_userprofile_novideo, user.getNickName()));
        videoView = new PersonalVideoListView(container.getContext());
        videoView.setNoResultView(noResultView);
        videoView.setRefreshEnabled(true);
        // On this page the white background goes on rootView through setHeaderColor.
        videoView.setHeaderColor(container.getResources().getColor(R.color.white));

        EmptyResultView networkErrorView = new EmptyResultView(context,
                R.mipmap.ic_nowifi_live, R.string.pixy_common_networkerr,
                1);

        videoView.setNetworkErrorView(networkErrorView);
        networkErrorView.setInfoPaddingEnabled(false);

        EmptyResultView loadFailView = new EmptyResultView(context,
                R.mipmap.ic_reload_live, R.string.pixy_contribution_retry,
                1);
        videoView.setLoadFailView(loadFailView);
        loadFailView.setInfoPaddingEnabled(false);

        videoPresenter = new VideoListByUserPresenter(videoView, userId);
        videoPresenter.onLoadEmpty();
        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                videoPresenter.onLoadEmpty();
            }
        });
        // initViews only returns rootView, so the whole list is the page that the pager adds and
        // later removes.
        return videoView.initViews();
    }

    public void setFollowListener(FollowContract.ItemClickListener listener) {
        followListener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Positions match instantiateItem: 0 is videos, 1 following, anything else followers.
        if (position == 0) {
            videoPresenter.onLoadEnd();
        } else if (position == 1) {
            followingPresenter.onLoadEnd();
        } else {
            followerPresenter.onLoadEnd();
        }
    }

    @Override
    public int getCount() {
        // Fixed at three; instantiateItem and destroyItem treat every position above 1 as the
        // follower page.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            view = createVideoPage(container);
        } else if (1 == position) {
            view = createFollowingPage(container);
        } else {
            view = createFollowerPage(container);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }
}
