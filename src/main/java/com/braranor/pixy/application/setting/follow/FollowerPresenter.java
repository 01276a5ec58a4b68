/*
 * Presenter for the followers list. It asks the message service through removeUserStateFull for 20
 * followers at a time: page 0 without the load-more flag on the first load, and the requested page
 * with the flag on later loads. It handles the "action_get_list_follower" broadcast after the base
 * class has handled any follow results.
 */
package com.braranor.pixy.application.setting.follow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.ArrayList;

public class FollowerPresenter extends BaseFollowPresenter {

    public FollowerPresenter(FollowContract.FollowView host, long uid, int page) {
        super(host, uid, page);
    }

    @Override
    public void setPage(int page) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        userService.removeUserStateFull(userId, page, 20, true, pageIndex);
    }


    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("action_get_list_follower")) {
            if (intent.getIntExtra("key_page_index", -1) != pageIndex) {
                return;
            }
            long uid = intent.getLongExtra("uid", -1L);
            if (uid != userId) {
                return;
            }
            host.stopRefreshing();
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                boolean loadMore = intent.getBooleanExtra("key_load_more", false);
                ArrayList<ContributionItem> list = intent.getParcelableArrayListExtra("key_data_follow_list");
                if (loadMore) {
                    host.appendData(list);
                } else {
                    if (list == null || list.size() == 0) {
                        host.showNoResult();
                    } else {
                        host.showData(list);
                    }
                }
            } else if (retCode < 0) {
                host.showNetworkError();
            } else {
                host.showLoadFail();
            }
        }

    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_get_list_follower");
    }

    @Override
    public void onLoadStart() {
        userService.removeUserStateFull(userId, 0, 20, false, pageIndex);
    }
}
