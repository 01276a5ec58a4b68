/*
 * Loads followed channels for the following tab through the channel service and passes the
 * results, which arrive as broadcasts, to the list view. Page requests and reloads both go through
 * updateState with a page size of 10. The result broadcast decides between setItems, appendItems
 * and the empty view. Follow and unfollow broadcasts trigger a reload of the first page.
 */
package com.braranor.pixy.application.live.follow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.live.LiveListPresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ChatActionCallback;
import com.braranor.pixy.biz.service.channel.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class FollowPresenter extends LiveListPresenter<LiveContract.FollowListView> implements LiveContract.FollowActions {
    ChatActionCallback followService = ServiceManager.getInstance().getChannelService();

    public FollowPresenter(LiveContract.FollowListView host) {
        super(host);
    }


    @Override
    public void onPageChanged(int pageIndex) {
        // Page requests pass true for both flags, while setLoading passes false for the third flag
        // and forwards its own value as the fourth.
        followService.updateState(pageIndex, 10, true, true);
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
        if (action.equals("action_get_followchannel")) {
            host.hideLoading();
            int result = intent.getIntExtra("retCode", -1);
            // A retCode of 0 means success. A missing retCode reads as -1 and is handled as a
            // failure.
            if (result == 0) {
                List<ChannelInfo> items = (ArrayList<ChannelInfo>) intent.getSerializableExtra("key_getlist_followchannel");
                boolean loadmore = intent.getBooleanExtra("key_load_more", false);
                // Load-more results go to setItems. Other results go to appendItems, or to the
                // empty view when the list is null or empty.
                if (loadmore) {
                    this.host.setItems(items);
                } else if (items != null && items.size() != 0) {
                    host.hideEmptyView();
                    this.host.appendItems(items);
                } else {
                    host.showEmptyView();
                }
            } else {
                boolean manual = intent.getBooleanExtra("manual", false);
                // Errors are shown only for requests flagged as manual, so failures of background
                // loads produce no message.
                if (manual) {
                    int errorCode = intent.getIntExtra("retCode", 0);
                    this.host.showNetworkError(errorCode);
                }

            }

        } else if (action.equals("action_follow") || action.equals("action_unfollow")) {
            this.setLoading(false);
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("action_get_followchannel");
        filter.addAction("action_follow");
        filter.addAction("action_unfollow");

    }


    @Override
    public void setLoading(boolean loading) {
        followService.updateState(0, 10, false, loading);
    }

    @Override
    protected boolean hasFilter() {
        return false;
    }
}
