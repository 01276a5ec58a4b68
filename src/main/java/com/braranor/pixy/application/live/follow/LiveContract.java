/*
 * Declares the follow tab's contracts. The list view adds showing and hiding an empty state, the
 * click listener adds an avatar callback to the item callback, and FollowActions adds nothing to
 * LiveView.
 */
package com.braranor.pixy.application.live.follow;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.biz.service.channel.ChannelInfo;

public class LiveContract {
    interface FollowListView extends com.braranor.pixy.application.live.LiveContract.LivePresenter<ChannelInfo> {
        void showEmptyView();

        void hideEmptyView();
    }


    interface ChannelClickListener extends RefreshContracts.ItemPositionCallback<ChannelInfo> {
        void onOwnerClick(int position, long user_id);
    }

    interface FollowActions extends com.braranor.pixy.application.live.LiveContract.LiveView {
    }
}
