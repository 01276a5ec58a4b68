/*
 * Asks the message service for a channel's admin list and turns the broadcast results into calls
 * on the list view. A removal request stores the row position under the user id before the removal
 * is sent. When a successful delete broadcast returns that uid, the stored position is used to
 * tell the view to remove the member. Requests go out through onLoadStart, and results arrive
 * later through onBroadcastReceived.
 */
package com.braranor.pixy.application.living.admin;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.application.common.BasePresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdminListPresenter extends BasePresenter<AdminListContract.AdminListView> implements AdminListContract.AdminActionListener {
    protected UserStateCallback adminService = ServiceManager.getInstance().getMessageService();
    // list position of each admin whose removal was requested, keyed by user id
    private Map<Long, Integer> adminPositions = new HashMap();
    private long channelId;

    public AdminListPresenter(AdminListContract.AdminListView view, long channelId) {
        super(view);
        this.channelId = channelId;
    }

    @Override
    public void setPage(int page) {
    }

    @Override
    public void onAdminRemoved(int position, ContributionItem item) {
        // The position is stored before the request goes out, so the delete broadcast can find it;
        // a second request for the same user overwrites it.
        this.adminPositions.put(item.userId, position);
        this.adminService.removeAdmin(item.userId);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            int retCode;
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("action_get_list_channeladmin")) {
                // The refreshing state stops on every list result, whether it succeeded or failed.
                this.host.stopRefreshing();
                retCode = intent.getIntExtra("retCode", -1);
                // 0 with a non-empty list shows the data, and 0 with a null or empty list shows
                // the empty view. A negative code, including the -1 default when the extra is
                // missing, shows the network error. Any positive code, for example 2, shows the
                // load-fail view.
                if (retCode == 0) {
                    List admins = intent.getParcelableArrayListExtra("key_data_admin_list");
                    if (admins != null && admins.size() != 0) {
                        this.host.showData(admins);
                    } else {
                        this.host.showNoResult();
                    }
                } else if (retCode < 0) {
                    this.host.showNetworkError();
                } else {
                    this.host.showLoadFail();
                }
            } else if (action.equals("action_del_channeladmin")) {
                if (intent.getIntExtra("retCode", -1) == 0) {
                    long uid = intent.getLongExtra("uid", -1L);
                    if (uid != -1L) {
                        // Only a uid recorded in onAdminRemoved has a known list position.
                        Integer position = this.adminPositions.get(uid);
                        if (position != null) {
                            // A new item holding only the uid is enough, because the adapter
                            // removes rows by userId.
                            this.host.removeMember(position, new ContributionItem(uid));
                        }
                    }
                } else {
                    retCode = intent.getIntExtra("retCode", 0);
                    this.host.setPage(retCode);
                }
            }
        }

    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        filter.addAction("action_get_list_channeladmin");
        filter.addAction("action_del_channeladmin");
    }

    @Override
    public void onLoadStart() {
        // Only sends the request; the result comes back as a list broadcast.
        this.adminService.requestAdminList(this.channelId);
    }

    @Override
    public void onLoadEmpty() {
        // The refreshing state is shown before the request is sent.
        this.host.showRefreshing();
        this.onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        this.refresh();
    }
}
