/*
 * Holds the state of one private conversation and feeds it to the screen through three LiveData
 * values: the message list with time separators, the peer's profile, and a view-state code. init
 * loads stored messages and a locally cached profile. Later results arrive as broadcasts, which
 * onBroadcast uses to switch the view state, save a sent message, apply a fetched profile or open
 * a live channel. After showChatState, a ContentObserver on the peer's message URI reloads
 * messages on each change, and refresh unregisters it. Toasts go out as code 10001 messages on the
 * handler passed to init.
 */
package com.braranor.pixy.application.message.conversation;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseViewModel;
import com.braranor.pixy.application.message.db.ConversationDao;
import com.braranor.pixy.application.message.db.MessageContracts;
import com.braranor.pixy.application.message.db.MessageDao;
import com.braranor.pixy.application.message.model.ChatMessage;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.RtcChatCallback;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;
import java.util.UUID;

public class PrivateMessageViewModel extends BaseViewModel {
    public MutableLiveData<List<ChatMessage>> messages = new MutableLiveData<>();
    public MutableLiveData<UserModel> peerProfile = new MutableLiveData<>();
    public MutableLiveData<Integer> viewState = new MutableLiveData<>();
    /**
     * This class uses it for endRtcCall, joinRtcCall and updateRtcStatus.
     */
    private RtcChatCallback friendService = ServiceManager.getInstance().getBannerService();
    private ContentObserver messageObserver = null;
    private ConversationDao messageStore;
    private MessageDao messageSender;
    private long peerUid;
    private Handler uiHandler;
    private UserModel peer;
    private String channelId;
    /**
     * Set by the first non-null profile, so later profiles from the cache or a broadcast are
     * ignored.
     */
    private boolean profileLoaded;
    public PrivateMessageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Whichever non-null user arrives first, from init's cached lookup or from the account
     * broadcast, becomes the peer.
     */
    private void onPeerLoaded(UserModel peer) {
        if(peer == null) {
            return;
        }
        if(profileLoaded) {
            return;
        }
        profileLoaded = true;
        this.peer = peer;
        peerProfile.postValue(this.peer);
        friendService.endRtcCall(peer.getUserId());
    }

    /**
     * Inserts msgType 2 separators into origin in place, checking from start to the end. A
     * separator always goes before the item at index 0, and before any message more than ten
     * minutes after the one before it. For times of 0, 5 and 20 minutes the list becomes
     * separator, m0, m1, separator, m2, since only the 15 minute gap exceeds the limit.
     */
    private void insertTimeSeparators(List<ChatMessage> origin, int start) {
        // Ten minutes in milliseconds, 600000.
        long interval = 1000 * 60 * 10;
        for (int i = start; i < origin.size(); ++i) {
            ChatMessage current = origin.get(i);
            if (i == 0) {
                ChatMessage messageTime = new ChatMessage();
                messageTime.createTime = current.createTime;
                messageTime.msgType = 2;
                origin.add(i, messageTime);
                // Steps past the inserted separator so that i points at current again; the check
                // below then sees the separator as previous and moves on.
                ++i;
            }
            ChatMessage previous = origin.get(i - 1);
            // This keeps two separators from ever being placed next to each other.
            if (current.msgType == 2 || previous.msgType == 2) {
                continue;
            }
            if (current.createTime - previous.createTime > interval) {
                ChatMessage messageTime = new ChatMessage();
                messageTime.createTime = current.createTime;
                messageTime.msgType = 2;
                origin.add(i, messageTime);
                // Together with the loop's own step, this moves past both the separator and
                // current.
                ++i;
            }
        }
    }

    private void postToast(String msg){
        // Needs init to have set uiHandler.
        Message message = uiHandler.obtainMessage(10001);
        message.obj = msg;
        message.sendToTarget();
    }

    /**
     * Appends messages newer than the last one loaded, or loads the whole conversation when
     * nothing is loaded yet, then posts the list and marks the conversation read. A null result
     * from either query leaves everything unchanged, including the read state.
     */
    private void loadMessages() {
        List<ChatMessage> messages = this.messages.getValue();
        if (messages != null && messages.size() > 0) {
            // Separators are only ever inserted before a message, so the last item is a real
            // message and its sequence is the cursor for the next query.
            int start = messages.get(messages.size()-1).sequence;
            List<ChatMessage> newMessages = messageSender.getMessagesAfter(peerUid, start);
            if (newMessages == null) {
               return;
            }
            // From here start is an index, so separator checks begin at the first appended
            // message, which is compared against the last old one.
            start = messages.size();
            // Adds to the same list object LiveData already holds; posting it again makes the
            // observers run.
            messages.addAll(newMessages);
            insertTimeSeparators(messages, start);
        } else {
            messages = messageSender.getMessages(peerUid);
            if (messages == null) {
                return;
            }
            insertTimeSeparators(messages, 0);
        }
        this.messages.postValue(messages);
        messageStore.markAsRead(peerUid);
    }


    @Override
    protected void onBroadcast(Context ctx, Intent intent) {
        super.onBroadcast(ctx, intent);
        String action = intent.getAction();
        if("action_messageinitinfo".equals(action)){
            if(intent.getIntExtra("retCode", -1) == 0){
                int type = intent.getIntExtra("data", -1);
                // Any value other than 1 in "data", including the missing-value default -1, shows
                // the blocked state.
                if(type != 1) {
                    showBlockedState();
                    return;
                }else {
                    showChatState();
                    return;
                }
            }
        }else if("action_privateFriendApply".equals(action)) {
            if(intent.getIntExtra("retCode", -1) == 0) {
                showChatState();
                return;
            }
        }else if("action_sendprivatemessage".equals(action)) {
            int ret = intent.getIntExtra("retCode", -1);
            if(ret == 0) {
                ChatMessage message = new ChatMessage();
                UserModel self = UserSession.getCurrentUser();
                message.senderUid = self.getUserId();
                message.senderName = self.getNickName();
                message.senderAvatar = self.getAvatarUrl();
                message.content = intent.getStringExtra("data");
                message.msgType = 0;
                message.createTime = intent.getLongExtra("extra", 0);
                // Each sent message saved here gets a fresh random uuid; createTime comes from the
                // "extra" long, or 0 if it is absent.
                message.uuid = UUID.randomUUID().toString();
                new MessageDao(getApplication()).insertMessage(message, peer.getUserId(), peer.getNickName(), peer.getAvatarUrl());
                return;
            }else if(ret == EErrorcode.CHAT_UNFOLLOW_EACH_OTHER.getValue()){
                postToast(getApplication().getString(R.string.Zarlla_message_cantsendtips));
                return;
            } else if(ret == EErrorcode.CHAT_SEND_MSG_YOURSELF.getValue()) {
                return;
            }
        }else if("action_get_useraccountpb_byuid".equals(action)) {
            if(intent.getIntExtra("retCode", -1) == 0) {
                UserModel user = (UserModel) intent.getSerializableExtra("data");
                // Profiles fetched for other users are ignored.
                if(peerUid != user.getUserId()){
                    return;
                }
                onPeerLoaded(user);
            }
            return;
        }else if("evt_action_getchannelinfo".equals(action)) {
            if(intent.getIntExtra("retCode", -1) == 0) {
                // Only the channel last asked for through fetchChannelInfo is opened; replies for
                // other channels are dropped.
                if(channelId != null && channelId.equals(intent.getStringExtra("channel"))) {
                    GetChannelInfoResponse response = (GetChannelInfoResponse) intent.getSerializableExtra("data");
                    Navigator.openLiveChannel(getApplication(), ChannelInfo.getChannelInfoByPb(response.channel_info, response.channel_stat));
                }
            }
            return;
        }else {
            return;
        }
        viewState.postValue(0);
    }

    @Override
    protected void configureFilter(IntentFilter intentFilter) {
        super.configureFilter(intentFilter);
        addAction(intentFilter, "action_messageinitinfo");
        addAction(intentFilter, "action_privateFriendApply");
        addAction(intentFilter, "action_sendprivatemessage");
        addAction(intentFilter, "action_get_useraccountpb_byuid");
        addAction(intentFilter, "evt_action_getchannelinfo");
    }

    /**
     * Adds the action only when the filter lacks it, so repeated configuration leaves no
     * duplicates.
     */
    protected void addAction(IntentFilter intentFilter, String action){
        if(!intentFilter.hasAction(action)){
            intentFilter.addAction(action);
        }
    }

    /**
     * Must be called before the other public methods, since it sets the DAOs, peerUid and
     * uiHandler. Messages load before the cached profile is applied.
     */
    public void init(Long peerUid, Handler uiHandler) {
        this.peerUid = peerUid;
        this.uiHandler = uiHandler;
        UserModel localUser = ServiceManager.getInstance().getAccountService().findUser(peerUid);
        messageSender = new MessageDao(getApplication());
        messageStore = new ConversationDao(getApplication());
        loadMessages();
        onPeerLoaded(localUser);
    }

    public void sendMessage(String msg) {
        // Nothing is sent until a peer profile has been applied.
        if(peer != null) {
            friendService.joinRtcCall(peer.getUserId(), msg);
        }
    }

    public void fetchChannelInfo(String channelId) {
        // Remembered so that onBroadcast can match the reply to this request.
        this.channelId = channelId;
        ServiceManager.getInstance().getChannelService().getChannelInfo(channelId);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Null until showChatState has run at least once.
        if (messageObserver != null) {
            getApplication().getContentResolver().unregisterContentObserver(messageObserver);
        }
    }

    public void showBlockedState() {
        // Posts 1, which the activity turns into a visible top bar.
        viewState.postValue(1);
    }

    /**
     * Posts 2, which hides the top bar, then starts reloading messages each time the peer's
     * message URI changes.
     */
    public void showChatState() {
        viewState.postValue(2);
        // A new observer is made each time, after the previous one is unregistered.
        if (messageObserver != null) {
            getApplication().getContentResolver().unregisterContentObserver(messageObserver);
        }
        // onChange is delivered through uiHandler, so loadMessages runs on that handler's thread.
        messageObserver = new ContentObserver(uiHandler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                PrivateMessageViewModel.this.loadMessages();
            }
        };
        // The observer is keyed by peerUid, so the profile need not be loaded first.
        getApplication().getContentResolver().registerContentObserver(
                MessageContracts.MessageColumns.getMessageUri(peerUid),
                true,
                messageObserver);
    }

    /**
     * Asks the message service to follow the peer, passes updateRtcStatus a text naming the
     * current user, and shows the request-sent toast.
     */
    public void addFriend() {
        ServiceManager.getInstance().getMessageService().followUser(peerUid);
        friendService.updateRtcStatus(
                peerUid,
                 getApplication()
                         .getString(R.string.Zarlla_message_addfriendcontent,
                                 UserSession.getCurrentUser().getNickName()));
        postToast(getApplication().getString(R.string.Zarlla_message_requestsenttips));
    }
}
