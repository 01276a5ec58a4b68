/*
 * Drives user search and follow actions by calling the message service and reacting to its reply
 * broadcasts. search and loadMore each request 10 results for a keyword. A matching
 * action_searchuser reply is shown only if its keyword still equals the view's current text.
 * follow picks follow or unfollow from the cached user model and remembers the list position, so
 * the later action_follow or action_unfollow reply can redraw that row.
 */
package com.braranor.pixy.application.setting.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchPresenter extends BasePresenter<SearchContract.View2> implements
        SearchContract.Presenter
{
    /**
     * Maps a user id to the list row last passed to follow(); a repeat for the same user
     * overwrites the earlier position, and entries are only ever added.
     */
    private Map<Long, Integer> positions = new HashMap<>();
    UserStateCallback followManager;


    public SearchPresenter(SearchContract.View2 view) {
        super(view);
        followManager = ServiceManager.getInstance().getMessageService();
    }

    @Override
    public void setPage(int page)
    {

    }

    @Override
    public void follow(int position, Long userId) {
        // Stored before the user lookup, so the position is kept even when no cached user model is
        // found and no request is sent.
        positions.put(userId, position);
        UserModel userModel = null;
        userModel = UserLevels.findUser(userId);
        if (userModel == null) {
            return;
        }
        // The cached follow flag decides the direction: a followed user is unfollowed, any other
        // user is followed.
        if (userModel.getIsFollow()) {
            followManager.unfollow(userId);
        } else {
            followManager.followUser(userId);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent)
    {
        if ((intent == null)) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals("action_searchuser")) {
            int retCode = intent.getIntExtra("retCode", -1);

            String keyword = intent.getStringExtra("key_search_keyword");
            // Drops replies for an outdated query; for example, a reply for "ab" that arrives
            // after the input has become "abc" is ignored.
            if (host == null || !host.initViews().equals(keyword)) {
                return;
            }

            switch (retCode) {
                case 0:
                    ArrayList<ContributionItem> followList = intent.getParcelableArrayListExtra("key_data_follow_list");
                    // key_load_more separates an appended page from a fresh result; an empty fresh
                    // result shows the no-result view instead of an empty list.
                    boolean moreValue = intent.getBooleanExtra("key_load_more", false);
                    if (moreValue) {
                        host.showMoreResult(followList, keyword);

                    } else {
                        if (followList.size() == 0) {
                            host.showNoResult();
                        } else {
                            host.showSearchResult(followList, keyword);
                        }
                    }
                    break;
                default:
                    // A missing retCode reads as -1, so it shows the network-error view like any
                    // negative code; positive codes show the load-fail view.
                    if (retCode < 0) {
                        host.showNetworkError();
                    } else {
                        host.showLoadFail();
                    }
                    break;
            }

        } else if (action.equals("action_follow")) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                long userFolloweeId = intent.getLongExtra("uid", -1);
                // Only rows this presenter asked to follow are redrawn; a reply for another user,
                // or one without a uid (read as -1), is ignored.
                if (positions.containsKey(userFolloweeId)) {
                    host.updateFollowState(positions.get(userFolloweeId), userFolloweeId);
                }
            } else if (retCode == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()) {
                // The blocked-account and follow-limit codes become toasts, and the blocked toast
                // includes the target's nickname.
                String tips = PixyApplication.getAppContext().getResources().getString(R.string.pixy_blocked_follow_toast,
                        UserLevels.nickNameOf(intent.getLongExtra("uid", -1)));
                host.showToast(tips);
            }
            else if (retCode == 10000) {
                String tips = PixyApplication.getAppContext().getResources().getString(R.string.pixy_blocked_follow_toast_self,
                        UserLevels.nickNameOf(intent.getLongExtra("uid", -1)));
                host.showToast(tips);
            }
            else if (retCode == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()) {
                String tips = PixyApplication.getAppContext().getResources().getString(R.string.pixy_common_follow_limit);
                host.showToast(tips);
            } else {
                host.setPage(retCode);
            }
        } else if (action.equals("action_unfollow")) {
            // Only a successful unfollow is handled, by redrawing the remembered row; failure
            // codes get no response here.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                long userFolloweeId = intent.getLongExtra("uid", -1);
                if (positions.containsKey(userFolloweeId)) {
                    host.updateFollowState(positions.get(userFolloweeId), userFolloweeId);
                }
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter)
    {
        filter.addAction("action_searchuser");
        filter.addAction("action_follow");
        filter.addAction("action_unfollow");
    }

    @Override
    public void search(String keyword)
    {
        // The first page starts at 0 with 10 items; the false/true flag is the only difference
        // from loadMore.
        followManager.setUserStateByKey(keyword, 0, 10, false);
    }

    @Override
    public void loadMore(String keyword, int offset)
    {
        // Sends the same request as search, but starting at the given value and flagged as a
        // further page.
        followManager.setUserStateByKey(keyword, offset, 10, true);
    }

    @Override
    public void onLoadStart()
    {

    }

    @Override
    public void onLoadEmpty()
    {

    }

    @Override
    public void onLoadEnd()
    {
        // Called from SearchActivity's onBeforeDestroy; it only triggers the base presenter's
        // refresh().
        refresh();
    }
}
