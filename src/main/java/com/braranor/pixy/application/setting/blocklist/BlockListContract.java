/*
 * Groups the block-list screen's interfaces: the presenter adds unblock to the load-state
 * callbacks, the view adds row removal, root-view access and header setup to the refresh-list
 * contract, and the listener adds an unblock click to the uid-keyed item callback.
 */
package com.braranor.pixy.application.setting.blocklist;

import android.view.View;

import com.braranor.pixy.application.common.RefreshContracts;
import com.braranor.pixy.application.common.RefreshListContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;

public class BlockListContract {

    public interface BlockListPresenter extends RefreshContracts.LoadStateListener {
        void unblock(int index, Long unblockUid);
    }

    public interface BlockListView extends RefreshListContract<ContributionItem, BlockListPresenter> {
        void unblockUser(int index, Long unblockUid);

        View getView();

        void initHeaderView(View headerView);
    }

    public interface UnblockListener extends RefreshContracts.ItemPositionCallback<Long> {
        void onUnblock(int index, Long uid);
    }
}
