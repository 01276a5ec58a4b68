/*
 * Presenter for the list of users the account follows. It has the same flow as FollowerPresenter,
 * but requests go through setUserStateFull and results arrive as "action_get_list_following".
 * setPage here has no signed-in check.
 */
package com.braranor.pixy.application.setting.follow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.biz.service.follow.ContributionItem;

import java.util.ArrayList;

public class FollowingPresenter extends BaseFollowPresenter {

    public FollowingPresenter(FollowContract.FollowView host, long uid, int page) {
        super(host, uid, page);
    }

    @Override
    public void setPage(int page) {
        userService.setUserStateFull(userId, page, 20, true, pageIndex);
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

        if (action.equals("action_get_list_following")) {
            // Results for another screen's pageIndex or another uid are ignored. retCode 0 appends
            // on load-more and otherwise shows the data, or the no-result state for a null or
            // empty list. A negative code shows a network error and a positive code a load
            // failure.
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
        intentFilter.addAction("action_get_list_following");
    }

    @Override
    public void onLoadStart() {
        host.showRefreshing();
        userService.setUserStateFull(userId, 0, 20, false, pageIndex);
    }

}
