/*
 * Screen that lists either the followers or the followed users of the account whose id is in the
 * "uid" extra; the "INTENT_KEY_ISFOLLOWERS" extra picks which. onCreate reads the extras and
 * setUpList builds the toolbar, a FollowListView and its no-result, load-fail and network-error
 * views. It then pairs the view with a FollowerPresenter or FollowingPresenter before the first
 * load starts. Every retry view restarts loading through the presenter's onLoadEmpty, and
 * onBeforeDestroy calls the presenter's onLoadEnd.
 */
package com.braranor.pixy.application.setting.follow;

import android.os.Bundle;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.common.ToolbarManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.EmptyResultView;

public class FollowActivity extends ToolbarActivity {

    private boolean followersMode = false;
    private long targetId;

    private FollowContract.FollowPresenter presenter;
    private FollowContract.FollowView followView;

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        presenter.onLoadEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to false, which means the following list.
        followersMode = getIntent().getBooleanExtra("INTENT_KEY_ISFOLLOWERS", false);
        targetId = getIntent().getLongExtra("uid", -1L);
        // Without a "uid" extra the id is -1 and creation stops with an exception, so callers must
        // always pass the uid.
        if (targetId == -1L) {
            throw new IllegalArgumentException("targetId is invalid");
        } else {
            setUpList();
        }
        // Runs after setUpList() has built the presenter; calling it earlier would dereference a
        // null presenter.
        presenter.onLoadEmpty();
    }

    private void setUpList() {
        // Only the following list gets the toolbar action, which opens search through Navigator.
        if (followersMode) {
            setTitle(R.string.pixy_live_Follower);
        } else {
            setTitle(R.string.pixy_common_following);
            getToolbarHelper().putMenuItem(0, new ToolbarManager.MenuItemConfig(0, R.string.pixy_app, R.mipmap.ic_add_big, new ToolbarManager.ActionClickListener() {
                @Override
                public void onClick() {
                    Navigator.openSearch(FollowActivity.this.getContext());
                }
            }));
            getToolbarHelper().updateMenu();
        }

        getToolbarHelper().setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowActivity.this.onBackPressed();
            }
        });

        followView = new FollowListView(this);
        // Only onItemPosition acts here: a row tap opens the tapped uid's personal details.
        // Follow-area taps are handled inside FollowListView.
        followView.setItemClickListener(new FollowContract.ItemClickListener() {
            @Override
            public void onItemClick(int position, Long object) {
            }

            @Override
            public void onItemPosition(int position, Long object) {
                openUserVideos(position, object);
            }

            public void openUserVideos(int position, Long object) {
                Navigator.openPersonalDetails(FollowActivity.this, object.longValue());
            }
        });

        addContentView(followView.initViews());
        EmptyResultView loadFailview = new EmptyResultView(this, R.mipmap.ic_reload, R.string.pixy_contribution_retry);
        followView.setLoadFailView(loadFailview);
        EmptyResultView networkerrorView = new EmptyResultView(this, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr);
        followView.setNetworkErrorView(networkerrorView);

        // When the list belongs to the signed-in user, setIncludeSelf(true) and the self-worded
        // empty message are used; otherwise the generic message is used. The 6 given to either
        // presenter becomes its pageIndex, which list-result broadcasts must echo.
        EmptyResultView noresultView = null;
        if (followersMode) {
            if (targetId == UserSession.getCurrentUser().getUserId()) {
                followView.setIncludeSelf(true);
                noresultView = new EmptyResultView(this, R.mipmap.ic_people, R.string.pixy_follower_empty_self);
            } else {
                noresultView = new EmptyResultView(this, R.mipmap.ic_people, R.string.pixy_follower_empty);
            }
            followView.setNoResultView(noresultView);
            presenter = new FollowerPresenter(followView, targetId, 6);
        } else {
            if (targetId == UserSession.getCurrentUser().getUserId()) {
                followView.setIncludeSelf(true);
                noresultView = new EmptyResultView(this, R.mipmap.ic_people_add, R.string.pixy_follow_empty_self);
            } else {
                noresultView = new EmptyResultView(this, R.mipmap.ic_people_add, R.string.pixy_follow_empty);
            }
            followView.setNoResultView(noresultView);
            presenter = new FollowingPresenter(followView, targetId, 6);
        }

        // Both branches above assign noresultView, so it is non-null when its retry listener is
        // set below.
        final EmptyResultView finalNoresultView = noresultView;

        // All three fallback views retry the same way: onLoadEmpty shows the refresh indicator and
        // reloads the first page.
        networkerrorView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });
        finalNoresultView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });
        loadFailview.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });
        // Only the load-fail view has a clickable image.
        loadFailview.setImageClickable(true);

    }
}
