/*
 * Loads pages of contributors for one user, 10 per request. onLoadEmpty and onLoadStart ask for
 * page 0, and setPage asks for a later page with the final flag set to true. Replies arrive as
 * action_get_list_payerrank broadcasts. The handler ignores replies for other uids and stops the
 * refreshing indicator. It then appends data, shows data, or shows the empty, network-error or
 * load-fail state on the host view.
 */
package com.braranor.pixy.application.setting.contribution;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;

import java.util.List;

public class ContributionPresenterImpl extends BasePresenter<ContributionContract.ContributionView>
        implements ContributionContract.ContributionPresenter {
    protected UserStateCallback rankService = ServiceManager.getInstance().getMessageService();
    private long userId;

    public ContributionPresenterImpl(ContributionContract.ContributionView host, long userId) {
        super(host);
        this.userId = userId;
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

        if (action.equals("action_get_list_payerrank")) {
            long uid = intent.getLongExtra("uid", -1);
            if (uid != userId) {
                return;
            }
            // 重置加载状态
            host.stopRefreshing();
            int retCode = intent.getIntExtra("retCode", -1);
            // A retCode below zero, including the -1 default when the extra is absent, counts as a
            // network error; any positive code counts as a load failure.
            if (retCode == 0) {

                boolean loadMore = intent.getBooleanExtra("key_load_more", false);

                List<ContributionItem> fansList = intent.getParcelableArrayListExtra("key_data_contribution_list");
                // Load-more pages are appended even when empty, so an empty later page never
                // switches the list to the no-result view; only a first page can do that.
                if (loadMore) {
                    host.appendData(fansList);
                } else {
                    if (fansList == null || fansList.size() == 0) {
                        host.showNoResult();
                    } else {
                        host.showData(fansList);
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
        intentFilter.addAction("action_get_list_payerrank");
    }

    @Override
    public void setPage(int page) {
        // This is the only call that passes true as the last argument; onLoadStart passes false
        // for page 0.
        rankService.setUserStateWithFlag(userId, page, 10, true);
    }

    @Override
    public void onLoadStart() {
        rankService.setUserStateWithFlag(userId, 0, 10, false);
    }

    @Override
    public void onLoadEmpty() {
        host.showRefreshing();
        onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        refresh();
    }

}
