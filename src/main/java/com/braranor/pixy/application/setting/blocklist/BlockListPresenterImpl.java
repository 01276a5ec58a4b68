package com.braranor.pixy.application.setting.blocklist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the blocked-user list through the message service. Results come back as broadcasts
 * matched by action name.
 */
public class BlockListPresenterImpl extends BasePresenter<BlockListContract.BlockListView> implements BlockListContract.BlockListPresenter {
    /**
     * Holds the index of each uid sent for unblocking. Entries are never read or removed here.
     */
    private Map<Long, Integer> positionByUid = new HashMap<>();
    private UserStateCallback service;

    public BlockListPresenterImpl(BlockListContract.BlockListView host) {
        super(host);
        service = ServiceManager.getInstance().getMessageService();
    }

    @Override
    public void setPage(int page) {
        // Requests the given page with a page size of 10. The true flag marks the result as
        // load-more, so rows get appended.
        service.setStateEnabled(page, 10, true);
    }

    @Override
    public void unblock(int index, Long unblockUid) {
        positionByUid.put(unblockUid, index);
        service.unblockUser(unblockUid);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        // For the list result, refreshing always stops. retCode 0 is success, a negative code
        // (including the -1 default when the extra is missing) means a network error, and a
        // positive code means a load failure.
        if (action.equals("action_get_list_block")) {
            host.stopRefreshing();
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                boolean isLoadMore = intent.getBooleanExtra("key_load_more", false);
                List<ContributionItem> results = intent.getParcelableArrayListExtra("key_data_block_list");

                // A load-more result is appended even when it is null or empty. Only a first-page
                // load switches to the no-result view.
                if (isLoadMore) {
                    host.appendData(results);
                } else if (results == null || results.size() == 0) {
                    host.showNoResult();
                } else {
                    host.showData(results);
                }
            } else {
                if (retCode < 0) {
                    host.showNetworkError();
                } else {
                    host.showLoadFail();
                }
            }
        } else if (action.equals("action_unblock")) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                // The removal goes by uid alone. The -1 index is passed because the view ignores
                // it.
                Long uid = intent.getLongExtra("uid", -1L);
                host.unblockUser(-1, uid);
            } else {
                // Reads retCode again with a 0 default. The extra was already present, so the
                // value is unchanged.
                retCode = intent.getIntExtra("retCode", 0);
                host.showError(retCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("action_get_list_block");
        intentFilter.addAction("action_unblock");
    }

    @Override
    public void onLoadStart() {
        // Reloads page 0 with a page size of 10 as a fresh (not load-more) request, replacing the
        // shown data.
        service.setStateEnabled(0, 10, false);
    }

    @Override
    public void onLoadEmpty() {
        host.showRefreshing();
        onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        // Runs from the activity's onBeforeDestroy hook.
        refresh();
    }
}
