/*
 * Loads the followed-user list for the notify screen and sends per-user notify changes through the
 * message service. Results come back as broadcasts: action_get_list_following fills or extends the
 * list, and action_set_follownotify reports a per-user change. positionByUid links each uid to the
 * row it was last toggled from, so a failed change can restore that row. Non-zero return codes end
 * in host.setPage, which the view uses to show the error code.
 */
package com.braranor.pixy.application.setting.livenotify;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ChatActionCallback;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveNotifyPresenterImpl extends BasePresenter<LiveNotifyContract.LiveNotifyView> implements LiveNotifyContract.LiveNotifyPresenter {

    protected ChatActionCallback liveNotifyService;
    protected UserStateCallback settingService;
    /**
     * Holds the last toggled position for each uid; toggling the same uid again overwrites its
     * entry.
     */
    private Map<Long,Integer> positionByUid =  new HashMap<>();

    public LiveNotifyPresenterImpl(LiveNotifyContract.LiveNotifyView host) {
        super(host);
        liveNotifyService = ServiceManager.getInstance().getChannelService();
        settingService = ServiceManager.getInstance().getMessageService();

    }

    @Override
    public void setPage(int page) {
        CurrentUser user = UserSession.getCurrentUser();
        if(user==null){
            return;
        }
        // Makes the same request as onLoadStart, but with the given page and true in place of
        // false.
        settingService.setUserStateFull(user.getUserId() , page,20,true,8);
    }
    @Override
    public void setItemNotify(int pos, Long uid, boolean isChecked) {
        // Example: toggling uid 42 on at item index 5 stores 42→5 and calls hasUserFlag(42, 1).
        positionByUid.put(uid, pos);
        int check = isChecked ? 1 : 0;
        settingService.hasUserFlag(uid, check);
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

        if (action.equals("action_get_list_following")) {
            host.stopRefreshing();
            int retCode = intent.getIntExtra("retCode", -1);
            // On success the data is shown and the method returns; a failure falls through to the
            // error report at the end.
            if (retCode == 0) {
                boolean isRefresh = intent.getBooleanExtra("key_load_more", false);
                List<ContributionItem> contributionList = intent.getParcelableArrayListExtra("key_data_follow_list");

                // The key_load_more extra decides the case: true appends to the current items,
                // false replaces them.
                if (isRefresh) {
                    host.appendData(contributionList);
                } else {
                    host.showData(contributionList);
                }
                return;
            }
        } else if(action.equals("action_set_follownotify")){
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                // Success needs nothing further, because the row switch already shows the new
                // state.
                return;
            }else {
                // On failure the row is reset from the user model, but only when the uid was
                // toggled from a known position. Example: a failure for 42 calls updateItem(5,
                // 42).
                Long uid = intent.getLongExtra("uid", -1);
                if (positionByUid.containsKey(uid)) {
                    host.updateItem(positionByUid.get(uid), uid);
                }
            }
        } else {
            return;
        }
        // Only failed list or set results reach this point; a missing retCode is reported as 0.
        int retCode = intent.getIntExtra("retCode", 0);
        host.setPage(retCode);
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        filter.addAction("action_get_list_following");
        filter.addAction("action_set_follownotify");
    }

    @Override
    public void onLoadStart() {
        CurrentUser user = UserSession.getCurrentUser();
        if(user==null){
            return;
        }
        settingService.setUserStateFull(user.getUserId() , 0,20,false,8);
    }


    @Override
    public void onLoadEmpty() {
        // The spinner is shown before the first page request goes out.
        host.showRefreshing();
        onLoadStart();
    }

    @Override
    public void onLoadEnd() {
        refresh();
    }
}
