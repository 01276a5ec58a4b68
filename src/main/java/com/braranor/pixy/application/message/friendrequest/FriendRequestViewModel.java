/*
 * Drives a message screen for one other user from broadcast results. A user broadcast sets
 * currentUser, and successful init or friend-apply results call showContent. showContent then
 * watches that user's message URI and loads messages into requestsLiveData. statusLiveData becomes
 * 0 on a failed result, 1 on a load error and 2 once content is shown.
 */
package com.braranor.pixy.application.message.friendrequest;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.braranor.pixy.application.common.BaseViewModel;
import com.braranor.pixy.application.message.db.MessageContracts;
import com.braranor.pixy.application.message.db.MessageDao;
import com.braranor.pixy.application.message.model.ChatMessage;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.RtcChatCallback;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class FriendRequestViewModel extends BaseViewModel {

    public MutableLiveData<List<ChatMessage>> requestsLiveData = new MutableLiveData<>();
    public MutableLiveData<UserModel> userLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

    private UserModel currentUser;

    private MessageDao messageDao;
    private Handler handler = new Handler(Looper.getMainLooper());
    private RtcChatCallback userService;

    /**
     * Built during field initialisation, after handler has been assigned, so the observer
     * delivers changes on the main thread.
     */
    private ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            loadRequests();
        }
    };

    public FriendRequestViewModel(@NonNull Application application) {
        super(application);
        userService = ServiceManager.getInstance().getBannerService();
    }

    private void loadRequests() {
        // With a non-empty list, only the messages after the last element's sequence are fetched
        // and appended to the same list, which is then set again. For example, if the last shown
        // message has sequence 40, getMessagesAfter is asked for the messages after 40. A null
        // result from either query leaves the value unchanged.
        List<ChatMessage> oldMessages = requestsLiveData.getValue();
        List<ChatMessage> newMessages;
        if (oldMessages != null && oldMessages.size() > 0) {
            ChatMessage chatMessage = oldMessages.get(oldMessages.size() - 1);
            // messageDao and the observer registration are both set up only in showContent, so
            // this always runs after showContent has assigned messageDao.
            newMessages = messageDao.getMessagesAfter(currentUser.getUserId(), chatMessage.sequence);
            if (newMessages == null) {
                return;
            }
            oldMessages.addAll(newMessages);
        } else {
            newMessages = messageDao.getMessages(currentUser.getUserId());
            if (newMessages == null) {
                return;
            }
            oldMessages = newMessages;
        }
        requestsLiveData.setValue(oldMessages);
    }

    @Override
    protected void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
        String action = intent.getAction();
        int retCode = -1;
        if ("action_messageinitinfo".equals(action)) {
            // A missing retCode extra reads as -1 and counts as failure.
            retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                int friendCount = intent.getIntExtra("data", -1);
                // Only a value of exactly 1 counts as success. A 0, any other value or the -1
                // default reports a load error.
                if (friendCount != 1) {
                    showLoadError();
                    return;
                }
                showContent();
                return;
            }
        } else if ("action_privateFriendApply".equals(action)) {
            retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                showContent();
                return;
            }
        } else if ("action_sendprivatemessage".equals(action)) {
            retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                // The session user is the sender and currentUser is passed as the other party. On
                // success the method returns without touching statusLiveData.
                ChatMessage message = new ChatMessage();
                UserModel from = UserSession.getCurrentUser();
                message.senderUid = from.getUserId();
                message.senderName = from.getNickName();
                message.senderAvatar = from.getAvatarUrl();
                message.content = intent.getStringExtra("data");
                message.msgType = 0;
                message.createTime = intent.getLongExtra("extra", 0);
                new MessageDao(getApplication()).insertMessage(message, currentUser.getUserId(), currentUser.getNickName(), currentUser.getAvatarUrl());
                return;
            }
        } else if ("action_get_useraccountpb_byuid".equals(action)) {
            retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                // This is the only place currentUser is assigned. showContent and the sent-message
                // branch read its ID, so this broadcast must arrive first.
                currentUser = (UserModel) intent.getSerializableExtra("data");
                userLiveData.setValue(currentUser);
                userService.endRtcCall(currentUser.getUserId());
            }
            return;
        } else {
            return;
        }
        // Reached only when one of the first three actions came back with a nonzero retCode. The
        // user broadcast and unknown actions return earlier.
        statusLiveData.setValue(0);
    }

    @Override
    protected void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        addActionIfMissing(filter, "action_messageinitinfo");
        addActionIfMissing(filter, "action_privateFriendApply");
        addActionIfMissing(filter, "action_sendprivatemessage");
        addActionIfMissing(filter, "action_get_useraccountpb_byuid");
    }

    protected void addActionIfMissing(IntentFilter filter, String action) {
        // Checking first keeps the filter free of duplicate actions if the base class already
        // added one.
        if (!filter.hasAction(action)) {
            filter.addAction(action);
        }
    }

    public void showLoadError() {
        statusLiveData.setValue(1);
    }

    public void showContent() {
        statusLiveData.setValue(2);
        messageDao = new MessageDao(getApplication());
        // Unregistering first means repeated showContent calls, such as one for init and one for
        // friend-apply, leave one registration on the current user's URI.
        getApplication().getContentResolver().unregisterContentObserver(observer);
        getApplication().getContentResolver().registerContentObserver(MessageContracts.MessageColumns.getMessageUri(currentUser.getUserId()), true, observer);
        loadRequests();
    }

    @Override
    protected void onCleared() {
        // The anonymous observer holds a reference to this view model, so it is detached here to
        // stop reloads after clearing.
        getApplication().getContentResolver().unregisterContentObserver(observer);
        super.onCleared();
    }
}
