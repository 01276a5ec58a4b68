/*
 * Shared presenter logic for the followers and following lists. It sends follow or unfollow
 * requests through the message service from ServiceManager and remembers which list row each
 * request came from. Results arrive as broadcasts: onBroadcastReceived matches "action_follow" and
 * "action_unfollow" results against that uid-to-row map, so the host can redraw the row or show a
 * toast for the blocked and limit codes. Subclasses supply onLoadStart, setPage and their own
 * list-result action, and they call super first so follow results are still handled.
 */
package com.braranor.pixy.application.setting.follow;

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
import com.braranor.pixy.dao.model.UserModel;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFollowPresenter extends BasePresenter<FollowContract.FollowView> implements FollowContract.FollowPresenter {

    protected UserStateCallback userService;
    protected long userId;
    protected int pageIndex;
    /**
     * Maps a target uid to the data position where its follow toggle was last tapped. A second tap
     * on the same uid overwrites the position, and nothing here removes entries. It is read only
     * when a follow or unfollow result broadcast arrives.
     */
    private Map<Long, Integer> followStates = new HashMap<>();

    /**
     * The same pageIndex is passed with every list request. Subclasses act on a list result only
     * when its "key_page_index" extra equals this value.
     */
    public BaseFollowPresenter(FollowContract.FollowView host, long uid, int pageIndex) {
        super(host);
        userService = ServiceManager.getInstance().getMessageService();
        this.userId = uid;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onLoadEmpty() {
        host.showRefreshing();
        onLoadStart();
    }

    @Override
    public abstract void onLoadStart();

    @Override
    public void onFollowChanged(int position, Long object) {
        followStates.put(object, position);
        Long targetId = object;
        UserModel userModel = UserLevels.findUser(targetId);
        if (userModel == null) {
            return;
        }
        // The call chosen depends on the cached follow state: an already-followed user goes to
        // unfollow, otherwise to followUser.
        if (userModel.getIsFollow()) {
            userService.unfollow(targetId);
        } else {
            userService.followUser(targetId);
        }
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

        if (action.equals("action_follow")) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                // A missing uid extra reads as -1. It passes the check below only if -1 was ever
                // stored in followStates.
                Long uid = intent.getLongExtra("uid", -1L);
                if (!followStates.containsKey(uid)) {
                    return;
                }
                // Only the row and uid are passed. The view reads the new follow flag from the
                // UserLevels cache itself.
                host.updateFollowState(followStates.get(uid), uid);
            } else if (retCode == EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()) {
                // A uid no longer in the user cache is named with an empty name.
                host.showToast(PixyApplication.getAppContext().getResources().getString(R.string.pixy_blocked_follow_toast, UserLevels.nickNameOf(intent.getLongExtra("uid", -1L))));
                return;
            } else if (retCode == 10000) {
                host.showToast(PixyApplication.getAppContext().getResources().getString(R.string.pixy_blocked_follow_toast_self, UserLevels.nickNameOf(intent.getLongExtra("uid", -1L))));
                return;
            } else if (retCode == EErrorcode.ACCOUNT_EXCEED_FOLLOW_LIMIT.getValue()) {
                host.showToast(PixyApplication.getAppContext().getResources().getString(R.string.pixy_common_follow_limit));
                return;
            } else {
                int returnCode = intent.getIntExtra("retCode", 0);
                host.setPage(returnCode);
                return;
            }
        } else if (action.equals("action_unfollow")) {
            // The unfollow result has no toast cases: success redraws the remembered row, and any
            // other code goes to host.setPage.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                Long uid = intent.getLongExtra("uid", -1L);
                if (!followStates.containsKey(uid)) {
                    return;
                }
                host.updateFollowState(followStates.get(uid), uid);
            } else {
                int returnCode = intent.getIntExtra("retCode", 0);
                host.setPage(returnCode);
                return;
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction("action_follow");
        intentFilter.addAction("action_unfollow");
    }

    @Override
    public void onLoadEnd() {
        refresh();
    }
}
