/*
 * Sends payer-rank, account, reward, follow, block and channel requests through ServiceManager and
 * passes the replies to a View2 host. Replies come back asynchronously by two routes: onEvent
 * handles the dispatcher event types in getEventTypes, and onBroadcastReceived handles the actions
 * registered in addFilterActions. Most replies are forwarded only when they concern the userId
 * given at construction. channelId is shared between setChannelId and the channel-info broadcast,
 * so it must be set before that reply arrives. Opening a live channel casts the host to Activity,
 * so that path needs an Activity host.
 */
package com.braranor.pixy.application.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.braranor.pixy.app.account.proto.GetPayerRankListResponse;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.account.proto.RewardPayResponse;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.dao.model.CurrentUser;

public class PayerRankPresenter extends BasePresenter<PayerRankContract.View2> implements PayerRankContract.Presenter, EventDispatcher.OnEventListener {
    private static final String TAG = "com.braranor.pixy.application.person.b";

    /**
     * The profile user whose results this presenter accepts. It is fixed at construction.
     */
    private long userId;
    /**
     * Stays null until setChannelId is called. While it is null, every channel-info broadcast is
     * ignored.
     */
    private String channelId;

    public PayerRankPresenter(PayerRankContract.View2 host, long userId) {
        super(host);
        this.userId = userId;
    }

    /**
     * Returns this instance, so the events listed in getEventTypes reach the onEvent method below.
     */
    @Override
    protected EventDispatcher.OnEventListener getEventListener() {
        return this;
    }

    @Override
    public void onEvent(int eventType, ServiceResult result) {
        // Every event hides the view's progress dialog first, including events for other users and
        // failed responses, so hideLoading must be harmless to repeat.
        if (host != null)
            host.hideLoading();
        // An account reply is accepted only when ret is 0, an account is present and its uid
        // equals userId. Replies for other users are dropped silently.
        if (24 == eventType) {
            GetUserAccountPBByUidResponse response = (GetUserAccountPBByUidResponse) result.getResponse();
            if (response != null && response.ret == 0 && response.user_account != null && response.user_account.uid == userId) {
                host.prepare();
            }
        } else if (25 == eventType) {
        	GetPayerRankListResponse response = (GetPayerRankListResponse) result.getResponse();
            if (response != null && response.ret == 0) {
                // The user id is read from the result's own KEY_USER_ID entry, not from the
                // response. If that entry is absent, the list is dropped even on success.
                Object userIdObj = result.get("KEY_USER_ID");
                if (userIdObj != null) {
                    if (((Long) userIdObj).longValue() == userId) {
                        host.onPayerRankLoaded(response);
                    }
                }
            }
        } else if (29 == eventType) {
            RewardPayResponse response = (RewardPayResponse) result.getResponse();
            if (response == null || response.ret != 0) {
                if (response == null)
                    host.onError(result.getRet());
                else
                    host.onError(response.ret);
            } else {
                // The balance is stored on the current user and saved before isPlaying is called,
                // so the host sees the updated balance.
                CurrentUser user = UserSession.getCurrentUser();
                user.setDiamons(response.balance);
                UserSession.saveCurrentUser(user);
                host.isPlaying();
            }
        }
    }

    /**
     * Nothing is returned here. The payment result comes back through onEvent.
     */
    public void sendReward(Long channelId, Long payDiamons) {
        ServiceManager.getInstance().getMessageService().rewardPay(channelId, payDiamons);
    }


    public void requestUserAccount(long uid) {
        ServiceManager.getInstance().getMessageService().queryUserAccount(uid);
    }

    /**
     * Nothing is returned here. The outcome is handled by the follow and unfollow branches of
     * onBroadcastReceived.
     */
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
        if ("action_follow".equals(action)) {
            long uid = intent.getLongExtra("uid", -1L);
            // A positive uid must match userId, while a missing uid (-1) or 0 passes through. With
            // userId 42, a uid of 7 is dropped, but an intent with no uid reaches the host with
            // -1.
            if (uid > 0 && uid != userId) return;
            // A missing retCode defaults to -1 and so counts as a failure. Only 0 reports the
            // follow as changed.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {

                host.onFollowChanged(uid, true);

            } else {

                host.onFollowResult(uid, retCode, true);
            }
        } else if ("action_unfollow".equals(action)) {
            long uid = intent.getLongExtra("uid", -1L);
            if (uid > 0 && uid != userId) return;
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                host.onFollowChanged(uid, false);
            } else {
                host.onFollowResult(uid, retCode, false);
            }


        } else if ("action_block".equals(action)) {
            int retCode = intent.getIntExtra("retCode", -1);
            long uid = intent.getLongExtra("uid", -1L);
            // Block replies need an exact uid match, unlike follow replies, so an intent without a
            // uid is dropped.
            if (uid != userId) return;
            if (retCode == 0) {
                host.onBlockChanged(uid, true);

            } else {

                host.onBlockResult(uid, retCode, true);
            }
        } else if ("action_unblock".equals(action)) {
            int retCode = intent.getIntExtra("retCode", -1);
            long uid = intent.getLongExtra("uid", -1L);
            if (uid != userId) return;
            if (retCode == 0) {
                host.onBlockChanged(uid, false);
            } else {
                host.onBlockResult(uid, retCode, false);
            }
        } else if ("evt_action_getchannelinfo".equals(action)) {
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                // A channel-info reply opens the live channel only if retCode is 0 and its channel
                // matches the id stored by setChannelId. The response's channel info and stats are
                // converted into a ChannelInfo for Navigator.
                if (channelId != null && channelId.equals(intent.getStringExtra("channel"))) {
                    GetChannelInfoResponse response = (GetChannelInfoResponse) intent.getSerializableExtra("data");
                    Navigator.openLiveChannel((Activity) host, ChannelInfo.getChannelInfoByPb(response.channel_info, response.channel_stat));
                }
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter iFilter) {
        super.addFilterActions(iFilter);
        // Only the actions added here can reach onBroadcastReceived, so any new branch there needs
        // a matching addAction.
        iFilter.addAction("action_follow");
        iFilter.addAction("action_unfollow");
        iFilter.addAction("action_block");
        iFilter.addAction("action_unblock");
        iFilter.addAction("evt_action_getchannelinfo");
    }

    /**
     * The id is stored before the request is sent, so the reply broadcast can be matched against
     * it. Each call issues a new request.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        ServiceManager.getInstance().getChannelService().getChannelInfo(channelId);
    }

    public void loadPayerRankList(long uid) {
        // The arguments after uid are fixed, so repeated calls send the same request. The list
        // reaches the host only through the event branch that checks KEY_USER_ID.
        ServiceManager.getInstance().getMessageService().getPayerRankList(uid, 0, 5, false);
    }
    public void setBlocked(long uid, boolean block) {
        if (block) {
            ServiceManager.getInstance().getMessageService().blockUser(uid);
        } else {
            ServiceManager.getInstance().getMessageService().unblockUser(uid);
        }
    }

    // user account, payer rank list and reward pay events
    @Override
    protected int[] getEventTypes() {
        // onBranches in onEvent handle exactly these three values.
        return new int[]{24, 25, 29};
    }

    @Override
    public void refresh() {
        // Only delegates to the base presenter and adds no reload of its own.
        super.refresh();
    }
}
