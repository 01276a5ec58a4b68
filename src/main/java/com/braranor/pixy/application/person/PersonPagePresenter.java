/*
 * Drives a user's profile page through local broadcasts only. Request methods call the message
 * service and return nothing. Their outcomes arrive as broadcasts, which onBroadcastReceived
 * filters, mostly by comparing a uid with userId, before calling the View2 host. Changes to the
 * user table also arrive as broadcasts and tell the host to reload the user. No dispatcher events
 * are handled here.
 */
package com.braranor.pixy.application.person;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;

public class PersonPagePresenter extends BasePresenter<PersonPageContract.View2> implements PersonPageContract.Presenter {
    /**
     * The profile owner. Broadcasts about other users are discarded.
     */
    private long userId;

    public PersonPagePresenter(PersonPageContract.View2 host, long userId) {
        super(host);
        this.userId = userId;
    }

    public void requestUserInfo(long uid) {
        // Nothing is returned here. The reply is handled by the action_get_useraccountpb_byuid
        // branch.
        ServiceManager.getInstance().getMessageService().requestUserInfo(uid);
    }

    public void updateFollow(long uid, boolean isFollow) {
        if (isFollow) {
            ServiceManager.getInstance().getMessageService().followUser(uid);
        } else {
            ServiceManager.getInstance().getMessageService().unfollow(uid);
        }
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        if (action.equals("action_get_useraccountpb_byuid")) {
            long uid = intent.getLongExtra("uid", -1);
            // Needs an exact match, so an intent with no uid (-1) is ignored.
            if (userId != uid) return;
            // A missing code defaults to -1, which is reported as a load error.
            int retCode = intent.getIntExtra("retCode", -1);
            AZusLog.e("devlog", "PersonalPagePresenter dealLocalBroadcast responseCode = " + retCode);
            if (retCode == 0) {
                String channelId = intent.getStringExtra("channel");

                host.onChannelLoaded(channelId);

            } else {
                host.onUserLoadError(retCode);
            }
        } else if (action.equals("action_get_list_payerrank")) {
            AZusLog.e("devlog", "PersonalPageActivity EVT_ACTION_GET_PAYERRANK_LSIT ");
            long uid = intent.getLongExtra("uid", -1);
            if (uid != userId) return;
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {

                // getParcelableArrayListExtra returns null when the extra is absent, so the host
                // may receive null on success.
                ArrayList<ContributionItem> contributionItemList = intent.getParcelableArrayListExtra("key_data_contribution_list");
                host.onContributionsLoaded(contributionItemList);

            } else {

                host.onRankError(retCode);
            }
        } else if (action.equals("action_follow")) {
            long uid = intent.getLongExtra("uid", -1L);
            // As with follow replies in PayerRankPresenter, a uid of -1 or 0 passes this check and
            // is forwarded as it is. Only a positive uid belonging to another user is dropped.
            if (uid > 0 && uid != userId) return;
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {

                host.onFollowChanged(uid, true);

            } else {

                host.onFollowResult(uid, retCode, true);
            }

        } else if (action.equals("action_unfollow")) {
            long uid = intent.getLongExtra("uid", -1L);
            if (uid > 0 && uid != userId) return;
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                host.onFollowChanged(uid, false);
            } else {
                host.onFollowResult(uid, retCode, false);
            }

        } else if (action.equals("action_start_living")) {
            ChannelInfo channelInfo = (ChannelInfo) intent.getSerializableExtra("channel");
            // Live-start broadcasts are matched by the channel owner's uid rather than by a uid
            // extra.
            if (channelInfo.owner_uid == userId) host.onChannelLive(channelInfo);
        } else if (action.equals("action_block")) {
            int retCode = intent.getIntExtra("retCode", -1);
            long uid = intent.getLongExtra("uid", -1L);
            // Block and unblock replies need an exact uid match.
            if (uid != userId) {
                return;
            }
            if (retCode == 0) {

                host.onBlockChanged(uid, true);

            } else {

                host.onBlockResult(uid, retCode, true);
            }
        } else if (action.equals("action_unblock")) {
            int retCode = intent.getIntExtra("retCode", -1);
            long uid = intent.getLongExtra("uid", -1L);
            if (uid != userId) {
                return;
            }
            if (retCode == 0) {
                host.onBlockChanged(uid, false);
            } else {
                host.onBlockResult(uid, retCode, false);
            }
        } else if (action.equals("kDAOAction_UserTable")) {
            AZusLog.e("devlog", "PersonalPagePresenter CocoDaoBroadcastUtil.kDAOAction_UserTable ");
            UserModel user = (UserModel) intent.getSerializableExtra("user");
            // A single-row change triggers an update only when it concerns this page's user.
            if (user.getUserId() != userId) return;
            host.onUserUpdated();
        } else if (action.equals("kDAOAction_UserTableBatch")) {
            AZusLog.e("devlog", "PersonalPagePresenter CocoDaoBroadcastUtil.kDAOAction_UserTableBatch ");
            // Batch changes carry no user to check, so every batch refreshes the host.
            host.onUserUpdated();
        }
    }

    @Override
    protected void addFilterActions(IntentFilter iFilter) {
        super.addFilterActions(iFilter);
        iFilter.addAction("action_get_useraccountpb_byuid");
        iFilter.addAction("action_get_list_payerrank");
        iFilter.addAction("action_follow");
        iFilter.addAction("action_unfollow");
        iFilter.addAction("action_start_living");
        iFilter.addAction("action_block");
        iFilter.addAction("action_unblock");
        iFilter.addAction("kDAOAction_UserTable");
        iFilter.addAction("kDAOAction_UserTableBatch");
        // An intent matches only if every category it carries is in this filter. These three
        // categories let user-table broadcasts tagged with row removal, replacement or insertion
        // get through.
        iFilter.addCategory("kDAOCategory_RowRemove");
        iFilter.addCategory("kDAOCategory_RowReplace");
        iFilter.addCategory("kDAOCategory_RowInsert");
    }

    /**
     * Calls setUserStateWithFlag with uid and fixed arguments. Contributions reach the host only
     * through the action_get_list_payerrank broadcast.
     */
    public void loadPayerRankList(long uid) {
        ServiceManager.getInstance().getMessageService().setUserStateWithFlag(uid, 0, 5, false);
    }

    public void setBlocked(long uid, boolean blocked) {
        if (blocked) {
            ServiceManager.getInstance().getMessageService().blockUser(uid);
        } else {
            ServiceManager.getInstance().getMessageService().unblockUser(uid);
        }
    }

    @Override
    public void refresh() {
        // Only delegates to the base presenter.
        super.refresh();
    }

}
