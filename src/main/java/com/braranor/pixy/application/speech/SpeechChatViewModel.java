/*
 * Runs one voice chat room: it joins a channel, keeps the membership alive with heartbeats, and
 * turns broadcast intents from the channel and message services into LiveData for channel info,
 * five speaker seats, room users, admin ids, mute state and chat messages. initChannel must run
 * before anything else, because it sets the channel id, the UI handler and the speech objects that
 * every other path uses. A successful join broadcast then starts the speech manager, the heartbeat
 * loop and the user loading. Incoming events and messages are filtered by channel id, skipped when
 * their display name was already handled, and then either stored in the capped message list or
 * forwarded to the UI handler as Message codes. A private worker thread runs heartbeats and
 * delayed rejoin retries, and refresh leaves the channel and ends that thread.
 */
package com.braranor.pixy.application.speech;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.obrilia.android.util.NetworkUtils;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.channel.proto.LiveParamPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.common.BaseViewModel;
import com.braranor.pixy.application.common.Refreshable;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserStateCallback;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.channelevent.BaseNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.KickUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LeaveChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.MuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.SpeakNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.TapGiftNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UnSpeakNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UserListChangeNotifyEvent;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.DanmakuMessage;
import com.braranor.pixy.biz.service.chat.GiftMessage;
import com.braranor.pixy.biz.service.chat.LikeMessage;
import com.braranor.pixy.biz.service.chat.TextMessage;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.UuidUtil;
import com.braranor.pixy.common.widgets.gift.normal.GiftModel;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Receives intents through onBroadcast for the actions registered in configureFilter. Its refresh
 * override is the teardown step: it leaves the channel and stops the worker thread.
 */
public class SpeechChatViewModel extends BaseViewModel implements Refreshable {
    /**
     * Set in initChannel; channel-scoped broadcast branches call channelId.equals on it, so it
     * must be set before the first broadcast arrives.
     */
    private String channelId;
    private MutableLiveData<ChannelInfo> channelInfo = new MutableLiveData<>();
    /**
     * Once updateSpeakerList has run this holds exactly five slots: slot i holds seat i+1, or null
     * when that seat is empty. The same LiveData object is passed to SpeechManager.
     */
    private MutableLiveData<List<SpeakerItem>> speakers = new MutableLiveData<>();
    //现在在房间的人
    private MutableLiveData<List<UserModel>> users = new MutableLiveData<>();
    //频道管理员uid
    private MutableLiveData<List<Long>> adminUids = new MutableLiveData<>();

    /**
     * Posted true only when a join fails with CHANNEL_BLOCKED_BY_OWNER; nothing here posts false.
     */
    private MutableLiveData<Boolean> muteState = new MutableLiveData<>();
    /**
     * Capped list written by storeMessage, which synchronizes on the list itself.
     */
    private MutableLiveData<List<ChannelMessage>> messages = new MutableLiveData<>();
    /**
     * UI-side handler supplied to initChannel and the target of every post* helper, each of which
     * picks a fixed what code; it is null until initChannel runs.
     */
    private Handler handler;
    // 心跳时间
    private long heartbeatTime = SessionManager.getInstance().getServerTime();
    /**
     * Default delay between heartbeats; each successful heartbeat reply replaces it with the
     * server's value in seconds times 1000.
     */
    private long heartbeatInterval = 3000L;
    /**
     * Wait in milliseconds before the worker thread retries joinChannel after a failed join or
     * heartbeat.
     */
    private long retryDelay = 10000;
    /**
     * Server time of the last network-unstable notice that was let through; it starts at 0.
     */
    private long lastNetworkCheckTime;
    /**
     * Created during field initialization, so its thread starts with the ViewModel. refresh quits
     * its looper and sets it to null.
     */
    private MessageHandler workerHandler = new MessageHandler();
    /**
     * Display names of chat messages already processed. dispatchMessage checks this set and
     * storeMessage fills it; entries are only ever added, never removed.
     */
    private HashSet<String> handledMessageIds = new HashSet<>();
    /**
     * Display names of notify events already stored; only storeMessage adds to it, so events that
     * never reach storeMessage can be processed again.
     */
    private HashSet<String> handledEventIds = new HashSet<>();
    /**
     * Set true by a successful join or heartbeat and false by a failed heartbeat; the worker's
     * retry only calls joinChannel while this is false.
     */
    private boolean joined = false;
    /**
     * Message service from ServiceManager; here it is used only to request the admin list once
     * channel info arrives.
     */
    protected UserStateCallback chatService;
    /**
     * Captured in initChannel and compared by user id to decide whether seat, mute and kick
     * updates concern this user.
     */
    private UserModel currentUser;
    /**
     * Told to start, stop, release and set speaker mute as seat, mute and heartbeat state change.
     */
    private SpeechManager speechManager;
    /**
     * Receives every message that passes through storeMessage, including invisible ones.
     */
    private SpeechRecognizer speechSession;

    /**
     * Call once before use. The join request goes out here, and its result comes back later as an
     * evt_action_joinchannel broadcast.
     */
    public void initChannel(String channelId, boolean enterFromNotify, Handler handler) {
        this.channelId = channelId;
        this.handler = handler;
        // The speakers LiveData is shared with SpeechManager, so seat changes made by
        // updateSpeakerList are visible to it.
        speechManager = new SpeechManager(getApplication(), channelId, speakers, UserSession.getCurrentUser().getUserId());
        speechSession = new SpeechRecognizer(getApplication(), UserSession.getCurrentUser().getUserId(), false, this.handler);
        // Only sends the request; joined, channel info and the heartbeat loop are set up when the
        // success broadcast arrives.
        ServiceManager.getInstance().getChannelService().joinChannel(channelId);
        currentUser = UserSession.getCurrentUser();
        // storeMessage and the user list branch read these values and use them without a null
        // check, so they must start as empty lists.
        messages.setValue(new ArrayList<>());
        users.setValue(new ArrayList<>());
    }

    public SpeechChatViewModel(@NonNull Application application) {
        super(application);
        // chatService is fixed here, before initChannel, because updateChannelInfo may use it.
        chatService = ServiceManager.getInstance().getMessageService();
    }

    /**
     * Sends one heartbeat per run. Only the heartbeat reply branch of onBroadcast and
     * onChannelJoined schedule it again, so the loop keeps going only while replies succeed or
     * report the too-frequent code.
     */
    private Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            ServiceManager.getInstance().getChannelService().sendHeartbeat(channelId);
        }
    };

    /**
     * 代表是否有权限发弹幕message
     */
    public void sendChatMessage(boolean hasPermission, String message) {
        // Without permission a TextMessage is built; with permission a DanmakuMessage is built and
        // later handled as type 3 in dispatchMessage.
        ChannelMessage messageObj;
        if (!hasPermission) {
            messageObj = new TextMessage();
        } else {
            messageObj = new DanmakuMessage();
        }
        messageObj.setExtraText(channelId);
        // The message id field carries the sender's user id; storeMessage compares it with room
        // user ids to attach the sender.
        messageObj.setMessageId(currentUser.getUserId());
        messageObj.setContent(message);
        messageObj.setSendTime(SessionManager.getInstance().getServerTime());
        // The display name is the message uuid that sendChannelMessage sends and the room's
        // duplicate checks compare.
        messageObj.setDisplayName(UuidUtil.newUuid());

        // Only the text variant is stored right away. Storing records its uuid in
        // handledMessageIds, so a received copy with the same display name is dropped by
        // dispatchMessage.
        ServiceManager.getInstance().getChannelService().sendMessage(messageObj);
        if (!hasPermission) {
            storeMessage(messageObj);
        }
    }

    /**
     * 向服务器发送送礼请求message
     */
    public void sendGift(long presenterUId, int giftId, boolean isClick) {

        // The sender id field holds the presenter who receives the gift and the message id holds
        // the giver. dispatchMessage reads them back in the same roles: it labels the gift with
        // the presenter's nickname and animates with the giver's profile.
        GiftMessage message = new GiftMessage();
        message.setSenderId(presenterUId);
        message.setExtraText(channelId);
        message.setMessageId(currentUser.getUserId());
        message.setGiftId(giftId);
        // A click is sent as flag 1 and any other send as 0.
        message.setTapFlag(isClick ? 1 : 0);
        message.setSendTime(SessionManager.getInstance().getServerTime());
        message.setDisplayName(UuidUtil.newUuid());
        ServiceManager.getInstance().getChannelService().sendMessage(message);
    }


    /**
     * Follow changes go straight to the message service; any result arrives through that service,
     * not through this method.
     */
    public void setFollowState(long userId, boolean follow) {
        if (follow) {
            ServiceManager.getInstance().getMessageService().followUser(userId);
        } else {
            ServiceManager.getInstance().getMessageService().unfollow(userId);
        }
    }


    @Override
    protected void onBroadcast(Context context, Intent intent) {
        boolean isSuccess;
        if ("evt_action_joinchannel".equals(intent.getAction())) {
            String channel = intent.getStringExtra("channel");

            if (!channelId.equals(channel)) {
                return;
            }

            // 0 means success; -1 means the extra was missing.
            int errorCode = intent.getIntExtra("retCode", -1);
            if (errorCode == 0) {
                ChannelInfo channelInfo = (ChannelInfo) intent.getExtras().get("data");
                joined = true;
                updateChannelInfo(channelInfo);
                onChannelJoined();
            } else {
                // Only the blocked-by-owner code changes state; every failure code still schedules
                // a retry below.
                if (errorCode == EErrorcode.CHANNEL_BLOCKED_BY_OWNER.getValue()) {
                    this.muteState.postValue(true);
                } else if (errorCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
                } else if (errorCode == EErrorcode.CHANNEL_USER_LIMIT_EXCEEDED.getValue()) {
                }
                // Clearing any pending 200 message leaves at most one retry queued, even when
                // failures arrive in quick succession.
                if (workerHandler.hasMessages(200)) {
                    workerHandler.removeMessages(200);
                }
                // For example, a failure handled at time t causes the worker to call joinChannel
                // at t+10000 ms, unless a join or heartbeat success has set joined in between.
                workerHandler.sendEmptyMessageDelayed(200, retryDelay);
            }

            // Runs for every join result, success included; of its checks, only the -10000 case
            // has an effect.
            handleJoinError(errorCode);
        }
        //更新频道用户列表
        else if ("evt_action_getchanneluserlist".equals(intent.getAction())) {
            String channel = intent.getStringExtra("channel");

            if (!channelId.equals(channel)) {
                return;
            }

            // A failed page leaves the current list untouched.
            isSuccess = intent.getIntExtra("retCode", -1) == 0;
            if (!isSuccess) {
                return;
            }

            // 是否需要清空原来的列表
            boolean cleardata = intent.getBooleanExtra("cleardata", false);
            // 是否强刷
            boolean forceupdate = intent.getBooleanExtra("forceupdate", false);

            // The existing list object is emptied and set again, so observers see an empty list
            // before the new page is merged.
            if (cleardata) {
                List<UserModel> olders = users.getValue();
                if (olders != null) {
                    olders.clear();
                    users.setValue(olders);
                }
            }

            List<UserModel> usersPb = (List<UserModel>) intent.getExtras().getSerializable("data");
            if (usersPb == null) {
                return;
            }
            // Merge rule: while fewer than 20 users are held, the page replaces the list. From 20
            // on, only users whose ids are already present are replaced in place; unknown users
            // are not appended. For example, with 25 held, an incoming page of 20 updates the ones
            // already present and adds none.
            List<UserModel> items = users.getValue();
            if (items.size() < 20) {
                items.clear();
                if (usersPb != null) {
                    for (UserModel pbUser : usersPb) {
                        items.add(pbUser);
                    }
                }
            } else {
                if (usersPb != null) {
                    for (UserModel pb : usersPb) {
                        for (int i = 0; i < items.size(); i++) {
                            if (pb.getUserId() == items.get(i).getUserId()) {
                                items.set(i, pb);
                                break;
                            }
                        }
                    }
                }
            }
            // The same list instance is set again so observers are notified of the in-place
            // changes.
            users.setValue(items);
        }
        else if ("evt_action_getspeak".equals(intent.getAction())) {
            String channel = intent.getStringExtra("channel");

            if (!channelId.equals(channel)) {
                return;
            }

            int retCode = intent.getIntExtra("retCode", -1);
            // On success only the speaker list extra is used; a missing list ends handling without
            // changing seats.
            if (retCode == 0) {
                LiveParamPB param = (LiveParamPB) intent.getExtras().getSerializable("data");
                List<ChannelUserInfoPB> pbs = (List<ChannelUserInfoPB>) intent.getExtras().getSerializable("extra");
                int index = intent.getIntExtra("index", -1);

                if (pbs == null) {
                    return;
                }
                updateSpeakerList(pbs);
            } else {
                String message;
                switch (retCode) {
                    // 2014 is the only failure code answered here, with the muted tip text sent to
                    // the UI; other codes are ignored.
                    case 2014:
                        message = getApplication().getString(R.string.prince_chatroom_bemutetips);
                        postTextMessage(message);
                        break;
                }
            }
        } else if ("evt_action_getspeaklist".equals(intent.getAction())) {
            String channel = intent.getStringExtra("channel");

            if (!channelId.equals(channel)) {
                return;
            }

            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode != 0) {
                return;
            }


            // Like the getspeak branch, this returns early if the list is missing, so seats are
            // left unchanged when the reply carries no list.
            List<ChannelUserInfoPB> pbs = (List<ChannelUserInfoPB>) intent.getExtras().getSerializable("data");


            if (pbs == null) {
                return;
            }
            updateSpeakerList(pbs);
        } else if ("evt_action_unspeak".equals(intent.getAction())) {
            String channel = intent.getStringExtra("channel");

            if (!channelId.equals(channel)) {
                return;
            }

            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode != 0) {
                return;
            }
            // Speaking stops before the list is read, so it stops even when the reply has no
            // speaker list.
            speechManager.stopSpeaking();
            List<ChannelUserInfoPB> pbs = (List<ChannelUserInfoPB>) intent.getExtras().getSerializable("data");
            if (pbs == null) {
                return;
            }

            updateSpeakerList(pbs);
        } else if ("evt_action_channelheartbeat".equals(intent.getAction())) {

            // The return code is read before the channel check, but nothing acts on it until the
            // check passes.
            int retCode = intent.getIntExtra("retCode", -1);
            String channel = intent.getStringExtra("channel");

            if (!channelId.equals(channel)) {
                return;
            }


            // Success confirms membership and takes the next interval from the reply.
            if (retCode == 0) {
                joined = true;
                heartbeatTime = SessionManager.getInstance().getServerTime();

                // The extra is in seconds and defaults to 3 when missing: 3 * 1000 gives 3000 ms;
                // a reply of 5 gives 5000 ms.
                long tempTime = intent.getLongExtra("data", 3);
                heartbeatInterval = tempTime * 1000;
            } else if (retCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
                // An invalid channel id ends the room through the stop message and, by returning,
                // ends the heartbeat loop.
                postStopMessage();
                return;
            } else if (retCode == EErrorcode.CHANNEL_HB_TOO_FREQUENT.getValue()) {

            } else {
                // Any other failure marks the user as not joined, queues a rejoin after retryDelay
                // and stops speaking. It does not reschedule the heartbeat; the loop resumes only
                // through onChannelJoined after a later successful join.
                joined = false;
                workerHandler.sendEmptyMessageDelayed(200, retryDelay);
                postNetworkUnstable();
                speechManager.stopSpeaking();
                return;
            }

            // The null check covers a heartbeat reply that arrives after refresh has discarded the
            // worker. Removing the pending runnable first keeps exactly one heartbeat scheduled.
            if (workerHandler != null) {
                workerHandler.removeCallbacks(heartbeatRunnable);
                workerHandler.postDelayed(heartbeatRunnable, heartbeatInterval);
            }

        } else if ("action_receiveevent".equals(intent.getAction())) {
            // Events for other channels are dropped; handleEvent does its own duplicate check.
            BaseNotifyEvent evtNtf = (BaseNotifyEvent) intent.getExtras().getSerializable("data");
            if (evtNtf == null) {
                return;
            }
            if (evtNtf.getChannelId().equals(channelId)) {
                handleEvent(evtNtf);
            }
        } else if ("action_receivemsg".equals(intent.getAction())) {

            // Chat messages for this channel go to dispatchMessage, which skips display names it
            // has already seen.
            ChannelMessage message = (ChannelMessage) intent.getExtras().getSerializable("data");

            if (message == null) {
                return;
            }

            if (message.getChannelId().equals(channelId)) {
                dispatchMessage(message);
            }

        } else if ("action_get_list_follower".equals(intent.getAction())) {

            //第9页的列表就是观众列表
            if (intent.getIntExtra("key_page_index", -1) == 9) {
                long uid = intent.getLongExtra("uid", -1);
                isSuccess = intent.getIntExtra("retCode", -1) == 0;
                if (!isSuccess) {
                    return;
                }
                ArrayList<ContributionItem> follows = intent.getParcelableArrayListExtra("key_data_follow_list");
                if (follows == null || follows.size() <= 0) {
                    return;
                }
                // The whole user list is replaced by profiles looked up from the follower uids, in
                // the order they arrive.
                List<UserModel> items = new ArrayList<>();
                for (ContributionItem follow : follows) {
                    items.add(UserLevels.findUser(follow.uid));
                }
                users.setValue(items);
            }
        } else if ("action_starchange".equals(intent.getAction())) {

            String channel = intent.getStringExtra("channel");

            if (!channelId.equals(channel)) {
                return;
            }

            // -1 marks a missing count, and any negative count is ignored.
            long count = intent.getLongExtra("data", -1);

            if (count < 0) {
                return;
            }

            // The existing ChannelInfo is mutated and set again, so this relies on a successful
            // join having stored channel info first.
            channelInfo.getValue().star_total_count = count;

            channelInfo.setValue(channelInfo.getValue());
        } else if ("action_get_list_channeladmin".equals(intent.getAction())) {
            isSuccess = intent.getIntExtra("retCode", -1) == 0;
            if (!isSuccess) {
                return;
            }

            // The admin list is replaced as a whole, with an empty list when none come back. A
            // non-null value also stops updateChannelInfo from requesting the list again.
            ArrayList<ContributionItem> follows = intent.getParcelableArrayListExtra("key_data_admin_list");
            List<Long> olders = new ArrayList<>();
            if (follows != null && follows.size() > 0) {
                for (ContributionItem follow : follows) {
                    olders.add(follow.uid);
                }
            }
            adminUids.setValue(olders);
        } else if ("evt_action_networkunstable".equals(intent.getAction())) {
            // Example: with the last notice at server time 20000, an intent at 27000 returns early
            // because 7000 < 10000, and one at 31000 passes and becomes the new mark.
            long tNow = SessionManager.getInstance().getServerTime();
            // Network-unstable notices are throttled to at most one every 10 seconds, using
            // server-time clock readings.
            if (tNow - lastNetworkCheckTime < 10000) {
                return;
            }
            lastNetworkCheckTime = SessionManager.getInstance().getServerTime();

            postNetworkUnstable();
        } else if ("living_start".equals(intent.getAction())) {
            postLivingStart();
        } else if ("action_sendmessage".equals(intent.getAction())) {
            int errorcode = intent.getIntExtra("retCode", -1);

            // As in the getspeak branch, 2014 shows the muted tip and other codes are ignored.
            switch (errorcode) {
                case 2014: {
                    String message = getApplication().getString(R.string.prince_chatroom_bemutetips);
                    postTextMessage(message);
                }
                break;
                default:
                    break;
            }
        } else if ("action_add_channeladmin".equals(intent.getAction())) {
            String message;
            int retCode = intent.getIntExtra("retCode", -1);
            // On success the uid extra is added to the local admin list before the toast text is
            // chosen; a missing uid (-1) is skipped by addAdminUid.
            if (retCode == 0) {
                long uid = intent.getLongExtra("uid", -1);
                addAdminUid(uid);
                message = getApplication().getString(R.string.pixy_live_manage_toast_adminadded);
            } else {
                // Exceeding the channel's admin limit gets its own text; other codes show the
                // generic error text with the number.
                if (EErrorcode.ACCOUNT_EXCEED_CHANNEL_ADMIN_LIMIT.getValue() == retCode) {
                    message = getApplication().getString(R.string.pixy_live_manage_toast_exceed);
                } else {
                    message = getApplication().getString(R.string.pixy_common_errorcode, retCode + "");
                }
            }
            postTextMessage(message);
        } else if ("action_del_channeladmin".equals(intent.getAction())) {
            String message;
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                long uid = intent.getLongExtra("uid", -1);
                removeAdminUid(uid);
                message = getApplication().getString(R.string.pixy_live_manage_toast_admindeleted);
            } else {
                message = getApplication().getString(R.string.pixy_common_errorcode, retCode + "");
            }
            postTextMessage(message);
        } else if ("action_add_admin".equals(intent.getAction())) {
            // These two actions change admin status for the current user rather than for a uid
            // taken from the intent.
            addAdminUid(UserSession.getCurrentUser().getUserId());
        } else if ("action_del_admin".equals(intent.getAction())) {
            removeAdminUid(UserSession.getCurrentUser().getUserId());
        } else if ("evt_action_ModifyChatRoom".equals(intent.getAction())) {
            String channel = intent.getStringExtra("channel");
            // On success only the title is replaced in the stored ChannelInfo, which must already
            // be set.
            if (channelId.equals(channel)) {
                int retCode = intent.getIntExtra("retCode", -1);
                if (retCode == 0) {
                    ChannelInfo modifiedChannelInfo = channelInfo.getValue();
                    modifiedChannelInfo.title = intent.getStringExtra("data");
                    channelInfo.setValue(modifiedChannelInfo);
                }
            }
        }
    }

    /**
     * -1 is the value the uid extra takes when missing, so such calls do nothing. The list is
     * created if none exists yet, and observers are notified only when the id was actually added.
     */
    private void addAdminUid(long adminId) {
        if (adminId == -1) {
            return;
        }
        List oldAdminUid = adminUids.getValue();
        if (oldAdminUid == null) {
            oldAdminUid = new ArrayList<Long>();
        }
        if (!oldAdminUid.contains(adminId)) {
            oldAdminUid.add(adminId);
            adminUids.setValue(oldAdminUid);
        }
    }

    private void removeAdminUid(long adminId) {
        if (adminId == -1) {
            return;
        }
        List oldAdminUid = adminUids.getValue();
        if (oldAdminUid == null) {
            oldAdminUid = new ArrayList<Long>();
        }
        if (oldAdminUid.contains(adminId)) {
            // adminId is a long, which cannot widen to int, so this boxes it and calls
            // remove(Object): it removes by value, not by index.
            oldAdminUid.remove(adminId);
            adminUids.setValue(oldAdminUid);
        }
    }

    /**
     * Routes notify events by numeric type. Only branches that reach storeMessage record the
     * display name, so the duplicate check applies only to those types.
     */
    private void handleEvent(BaseNotifyEvent evt) {
        if (handledEventIds.contains(evt.getDisplayName())) {
            return;
        }

        switch (evt.getType()) {
            // Tap gift: the sender is looked up from the message id and the receiver from the
            // sender id, and the GiftModel goes to the UI handler as code 103.
            case 110:
                // 礼物事件只播放动画，不进入消息列表
                TapGiftNotifyEvent event = (TapGiftNotifyEvent) evt;
                UserModel sender = UserLevels.findUser(event.getMessageId());
                event.setSender(sender);
                GiftModel giftModel = new GiftModel(event.getMessageId(), sender.getNickName(), sender.getAvatarPreUrl(), event.getGiftId(), (int) event.getTapCount(),
                        sender.getLiveType(), sender.getLevel(),
                        event.getSendTime(), sender.getVipLevel(), sender.getVipExpired());
                UserModel receiver = UserLevels.findUser(event.getSenderId());
                giftModel.setUser(receiver);
                postGiftMessage(giftModel);
                break;
            // 103 both tells the UI to stop and keeps the event in the message list.
            case 103:
                postStopMessage();
                storeMessage(evt);
                break;
            case 104:
            case 105:
            case 109:
            case 111:
                storeMessage(evt);
                break;

            // 101 and 113 only announce the joining user to the UI; neither changes the user list
            // here.
            case 101:
                JoinChannelNotifyEvent notify = (JoinChannelNotifyEvent) evt;
                UserModel joinner = UserLevels.findUser(notify.getUserId());
                postUserMessage(joinner);
                break;
            // The event's list replaces the room users outright.
            case 112:
                UserListChangeNotifyEvent listEvent = (UserListChangeNotifyEvent) evt;
                users.setValue(listEvent.getUsers());
                break;
            // Removes the first user whose id matches the leaver. The list is set again even when
            // nobody matched.
            case 102:
                LeaveChannelNotifyEvent event1 = (LeaveChannelNotifyEvent) evt;
                List<UserModel> userModels = users.getValue();
                UserModel target = null;
                for (UserModel model : userModels) {
                    if (model.getUserId() == event1.getUserId()) {
                        target = model;
                        break;
                    }
                }
                if (target != null) {
                    userModels.remove(target);
                }
                users.setValue(userModels);
                break;
            case 113:
                HighLevelJoinNotifyEvent joinEvent = (HighLevelJoinNotifyEvent) evt;
                UserModel joinUser = UserLevels.findUser(joinEvent.getUserId());
                postUserMessage(joinUser);
                break;
            // These types are consumed without any effect.
            case 107:
            case 108:
            case 116:
            case 117:
            case 118:
            case 119:
                break;
            // When the current user is muted, their speaking stops at once; the event is stored
            // either way.
            case 106:
                MuteUserNotifyEvent event2 = (MuteUserNotifyEvent) evt;
                if (event2.getUserId() == currentUser.getUserId()) {
                    speechManager.stopSpeaking();
                }
                storeMessage(evt);
                break;
            // Only a kick of the current user produces a UI message, code 103 with no object; the
            // event is not stored.
            case 114:
                KickUserNotifyEvent event3 = (KickUserNotifyEvent) evt;
                if (event3.getUserId() == HelperFunc.getCurrentUserId()) {
                    postSpeakerUpdate();
                }
                break;
            // 200 and 201 carry the full seat list and go through the same seat diff.
            case 200:
                SpeakNotifyEvent speakEvent = (SpeakNotifyEvent) evt;
                updateSpeakerList(speakEvent.getSpeakers());
                break;
            case 201:
                UnSpeakNotifyEvent unSpeakEvent = (UnSpeakNotifyEvent) evt;
                updateSpeakerList(unSpeakEvent.getSpeakers());
                break;
            // Unknown types are stored as ordinary chat entries.
            default:
                storeMessage(evt);
                break;
        }
    }

    /**
     * Rebuilds the five seats from a list of users keyed by 1-based chat_room_index. It then
     * starts or stops the current user's speaking and posts the list when any seat changed.
     */
    private void updateSpeakerList(List<ChannelUserInfoPB> pbs) {
        List<SpeakerItem> currentList = speakers.getValue();
        boolean speakerChanged = false;
        // First call: five null slots, so every occupied seat counts as a change.
        if (currentList == null) {
            currentList = new ArrayList<>();
            currentList.add(null);
            currentList.add(null);
            currentList.add(null);
            currentList.add(null);
            currentList.add(null);
        }
        boolean me = false;
        // For each slot i, the first user whose index equals i+1 fills it. For example, index 3
        // fills slot 2. Users with a null or out-of-range index never match, and a slot nobody
        // matches becomes empty.
        for (int i = 0; i < 5; i++) {
            SpeakerItem currentItem = currentList.get(i);
            SpeakerItem newItem = null;
            for (ChannelUserInfoPB pb : pbs) {
                if (pb == null || pb.chat_room_index == null) {
                    continue;
                }
                int index = pb.chat_room_index;

                if (index - 1 == i) {
                    // The same uid keeps the existing item, updated in place, so the reference
                    // check below sees no change.
                    if (currentItem != null && pb.uid == currentItem.getUserId()) {
                        currentItem.update(pb);
                        newItem = currentItem;
                    } else {
                        newItem = new SpeakerItem(UserModel.getUserModelByPb(pb));
                    }
                    break;
                }

            }
            // A change is detected by object identity. A muted occupant who leaves their seat is
            // unmuted first through updateSpeakerMute.
            if (newItem != currentItem) {
                if (currentItem != null && currentItem.isMuted()) {
                    updateSpeakerMute(currentItem.getUserId(), false);
                }
                speakerChanged = true;
            }
            if (newItem != null && newItem.getUserId() == currentUser.getUserId()) {
                me = true;
            }
            currentList.set(i, newItem);
        }

        // Speaking is turned on or off on every call, whether or not the seats changed.
        if (me) {
            speechManager.startSpeaking();
        } else {
            speechManager.stopSpeaking();
        }

        // postValue delivers the list on the main thread, so this method may run off it.
        if (speakerChanged) {
            speakers.postValue(currentList);
        }
    }

    /**
     * Records the id, passes the message to the speech session, attaches a sender and appends it
     * to the list. Any path that calls this must already have empty lists set by initChannel.
     */
    private void storeMessage(ChannelMessage message) {
        List<ChannelMessage> msgs = messages.getValue();
        synchronized (msgs) {
            // Trimming happens before the add, so the list settles at 501 entries: at 501 one
            // entry is removed, leaving 500, and the add brings it back to 501.
            if (msgs.size() > 500) {
                msgs.remove(0);
            }
            // The id is recorded in the set that matches the message kind, so the duplicate checks
            // in handleEvent and dispatchMessage see it.
            if (message instanceof BaseNotifyEvent) {
                handledEventIds.add(message.getDisplayName());
            } else {
                handledMessageIds.add(message.getDisplayName());
            }
            speechSession.onMessage(message);


            // Invisible messages still count as handled and reach the speech session, but they are
            // not listed, and this return also skips setValue.
            if (!message.isVisible()) {
                return;
            }

            // The sender is taken from the room users when present; otherwise UserLevels is asked
            // by the same id.
            if (users.getValue() != null) {
                for (UserModel user : users.getValue()) {
                    if (user != null && user.getUserId() == message.getMessageId()) {
                        message.setSender(user);
                        break;
                    }
                }
            }

            if (message.getSender() == null) {
                message.setSender(UserLevels.findUser(message.getMessageId()));
            }
            msgs.add(message);
        }
        messages.setValue(msgs);

    }

    /**
     * Routes incoming chat messages by type: 1 text, 2 like, 3 danmaku, 4 gift. The id is recorded
     * before routing, so a like, which is never stored, is still handled only once.
     */
    private void dispatchMessage(ChannelMessage message) {
        if (handledMessageIds.contains(message.getDisplayName())) {
            return;
        }
        handledMessageIds.add(message.getDisplayName());
        if (message.getType() == 2) {
            LikeMessage likeMessage = (LikeMessage) message;
            postResultCode(likeMessage.getColorId());
        } else if (message.getType() == 3) {
            DanmakuMessage danmakuMessage = (DanmakuMessage) message;
            postSpeechRequest(danmakuMessage);
            storeMessage(danmakuMessage);
        } else if (message.getType() == 4) {
            GiftMessage giftMessage = (GiftMessage) message;
            if (giftMessage.getGiftId() == EGiftId.CAR.getValue() || giftMessage.getGiftId() == EGiftId.BOAT.getValue()
                    || (giftMessage.getGiftId() >= 20 && giftMessage.getGiftId() <= 25)) {
                UserModel sender = UserLevels.findUser(giftMessage.getMessageId());
                giftMessage.setSender(sender);
                GiftModel giftModel = new GiftModel(sender.getUserId(), sender.getNickName(), sender.getAvatarPreUrl(), giftMessage.getGiftId(), 1,
                        sender.getLiveType(), sender.getLevel(), giftMessage.getSendTime(), sender.getVipLevel(), sender.getVipExpired());
                UserModel receiver = UserLevels.findUser(message.getSenderId());
                giftModel.setUser(receiver);
                postGiftMessage(giftModel);
            }
            // The label is the nickname of the user in the sender id field, which sendGift fills
            // with the presenter's id.
            UserModel sender = UserLevels.findUser(giftMessage.getSenderId());
            giftMessage.setGiftLabel(sender.getNickName());
            storeMessage(giftMessage);
        } else if (message.getType() == 1) {
            TextMessage textMessage = (TextMessage) message;
            storeMessage(textMessage);
        }
    }

    /**
     * The post helpers send fixed what codes to the UI handler: 100 stop, 101 like color, 102
     * speech request, 103 gift or speaker update, 105 network unstable, 106 user joined, 107
     * living start and 108 text.
     */
    private void postTextMessage(String message) {
        Message ntf = handler.obtainMessage(108);
        ntf.obj = message;
        ntf.sendToTarget();
    }

    private void postUserMessage(UserModel user) {
        Message ntf = handler.obtainMessage(106);
        ntf.obj = user;
        ntf.sendToTarget();
    }

    private void postLivingStart() {
        handler.obtainMessage(107).sendToTarget();
    }

    private void postNetworkUnstable() {
        handler.obtainMessage(105).sendToTarget();
    }

    /**
     * Shares code 103 with postGiftMessage, but carries no object.
     */
    private void postSpeakerUpdate() {
        handler.obtainMessage(103).sendToTarget();
    }

    private void postStopMessage() {
        handler.obtainMessage(100).sendToTarget();
    }

    private void postSpeechRequest(DanmakuMessage danmakuMessage) {
        Message ntf = handler.obtainMessage(102);
        ntf.obj = danmakuMessage;
        ntf.sendToTarget();
    }

    private void postGiftMessage(GiftModel giftModel) {
        Message msgUpdateGiftList = handler.obtainMessage(103);
        msgUpdateGiftList.obj = giftModel;
        msgUpdateGiftList.sendToTarget();
    }

    private void postResultCode(int resultCode) {
        Message msg = handler.obtainMessage(101);
        msg.obj = resultCode;
        msg.sendToTarget();
    }

    /**
     * Only -10000 leads to an action here, the stop message; the other listed codes fall through
     * without effect.
     */
    private void handleJoinError(int errorCode) {
        if (errorCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
        } else if (errorCode == EErrorcode.CHANNEL_USER_LIMIT_EXCEEDED.getValue()) {

        } else if (errorCode == EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue()) {

        } else if (errorCode == -10000) {
            postStopMessage();
        }
    }

    /**
     * 进入频道成功
     */
    private void onChannelJoined() {
        speechManager.start();
        // Any earlier runnable is removed so a repeated join success does not start a second loop.
        workerHandler.removeCallbacks(heartbeatRunnable);
        workerHandler.postDelayed(heartbeatRunnable, heartbeatInterval);
        loadChannelUsers();
        loadUsers(true, true);
    }

    public void loadChannelUsers() {
        ServiceManager.getInstance().getChannelService().loadChannelUsers(UserSession.getCurrentUser().getUserId(), channelId);
    }

    /**
     * The page number is the count of held users divided by 20, and a reload forces page 0. For
     * example, holding 45 users without reload requests page 2.
     */
    public void loadUsers(boolean reload, boolean isShare) {
        int mXMLPage = users.getValue() == null ? 0 : users.getValue().size();
        if (reload) {
            mXMLPage = 0;
        }
        ServiceManager.getInstance().getChannelService().getChannelUserList(channelId, mXMLPage / 20, reload, isShare);
    }

    /**
     * Seats are 1-based on the server, so position 0 takes seat 1. Without network only the
     * unstable notice is sent.
     */
    public void requestSpeakerSeat(int position) {
        if (!HelperFunc.isNetworkConnected()) {
            postNetworkUnstable();
            return;
        }
        ServiceManager.getInstance().getChannelService().takeSeat(channelId, UserSession.getCurrentUser().getUserId(), position + 1);
    }

    /**
     * Speaking stops locally before the service is asked to leave seat position+1.
     */
    public void requestSeatAndReset(int position) {
        if (!HelperFunc.isNetworkConnected()) {
            postNetworkUnstable();
            return;
        }
        speechManager.stopSpeaking();
        ServiceManager.getInstance().getChannelService().leaveSeat(channelId, UserSession.getCurrentUser().getUserId(), position + 1);
    }

    public void setAdminState(long uid, boolean set) {
        if (set) {
            ServiceManager.getInstance().getMessageService().addAdmin(uid);
        } else {
            ServiceManager.getInstance().getMessageService().removeAdmin(uid);
        }
    }

    /**
     * Mute state goes to the channel service, while admin changes in setAdminState go to the
     * message service.
     */
    public void setUserMuted(long uid, boolean isMute) {
        if (isMute) {
            ServiceManager.getInstance().getChannelService().muteUser(channelId, uid);
        } else {
            ServiceManager.getInstance().getChannelService().unmuteUser(channelId, uid);
        }
    }

    /**
     * Teardown: leaves the channel, releases speech, then removes the pending heartbeat before
     * quitting the worker looper and dropping the handler.
     */
    @Override
    public void refresh() {
        super.refresh();
        ServiceManager.getInstance().getChannelService().leaveChannel(channelId);
        speechManager.release();
        if (workerHandler != null) {
            workerHandler.removeCallbacks(heartbeatRunnable);
            workerHandler.quitLooper();
            workerHandler = null;
        }
        Log.e("SpeechChat", "======viewmodel destory===========");
    }

    @Override
    protected void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        filter.addAction("evt_action_getchanneluserlist");
        filter.addAction("evt_action_channelheartbeat");
        filter.addAction("evt_action_getspeak");
        filter.addAction("evt_action_getspeaklist");
        filter.addAction("evt_action_joinchannel");
        filter.addAction("evt_action_unspeak");
        filter.addAction("action_get_list_follower");
        filter.addAction("action_receiveevent");
        filter.addAction("action_receivemsg");
        filter.addAction("action_starchange");
        filter.addAction("action_get_list_channeladmin");
        filter.addAction("living_start");
        filter.addAction("action_sendmessage");
        filter.addAction("action_add_channeladmin");
        filter.addAction("action_del_channeladmin");
        filter.addAction("action_add_admin");
        filter.addAction("action_del_admin");
        filter.addAction("evt_action_ModifyChatRoom");
    }


    /**
     * Without network only the unstable notice is sent. Otherwise the speech manager is told
     * first, then every seat item with that uid is flagged and the list is set again.
     */
    public void updateSpeakerMute(long uid, boolean isMute) {
        Context context = getApplication();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            postNetworkUnstable();
            return;
        }
        speechManager.setSpeakerMute(uid, isMute);
        List<SpeakerItem> list = speakers.getValue();
        if (list == null) {
            return;
        }
        // Locks on the list object, the same kind of lock storeMessage uses for the message list.
        synchronized (list) {
            for (SpeakerItem item : list) {
                if (item != null && item.getUserId() == uid) {
                    item.setMuted(isMute);
                }
            }
        }

        speakers.setValue(list);
    }

    /**
     * The same ChannelInfo instance is ignored. The admin list is requested only while no admin
     * list has arrived, which in practice is once.
     */
    private void updateChannelInfo(ChannelInfo info) {
        if (channelInfo.getValue() == info) {
            return;
        }
        this.channelInfo.setValue(info);

        if (adminUids.getValue() == null && info != null) {
            chatService.requestAdminList(info.owner_uid);
        }
    }

    /**
     * The getters return the mutable LiveData objects themselves, so callers can both observe and
     * set them.
     */
    public MutableLiveData<ChannelInfo> getChannelInfo() {
        return channelInfo;
    }

    public MutableLiveData<List<SpeakerItem>> getSpeakers() {
        return speakers;
    }

    public MutableLiveData<List<UserModel>> getRoomUsers() {
        return users;
    }

    public MutableLiveData<Boolean> getMuteState() {
        return muteState;
    }

    public MutableLiveData<List<ChannelMessage>> getMessages() {
        return messages;
    }

    public MutableLiveData<List<Long>> getAdminUids() {
        return adminUids;
    }

    /**
     * Runs on its own HandlerThread. It handles only code 200, the delayed rejoin, and the
     * heartbeat runnable is posted to it as well.
     */
    private class MessageHandler extends Handler {

        private MessageHandler() {
            // The looper is made by the outer instance's createLooper during field initialization.
            super(createLooper());
        }

        public void quitLooper() {
            getLooper().quit();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // joined is read at the moment the retry fires, so a success that arrived during
                // the delay cancels the rejoin.
                case 200:
                    if (!joined) {
                        ServiceManager.getInstance().getChannelService().joinChannel(channelId);
                    }
                    break;
            }
        }
    }

    /**
     * Starts a new HandlerThread for each call. getLooper blocks until that thread has prepared
     * its looper, so the returned looper is ready for use.
     */
    public Looper createLooper() {
        HandlerThread workerThread = new HandlerThread("");
        workerThread.start();
        return workerThread.getLooper();
    }
}
