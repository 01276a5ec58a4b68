/*
 * Receives server-pushed chat notifications, decodes them and passes call-related ones to
 * VoipManager2. onReceivedChatMsg is registered under the notify name chatMessageNotify; it parses
 * the bytes with Wire, checks that the message is addressed to the signed-in user, acknowledges
 * the push, and then queues handleMessageNotify on the server-notify handler. handleMessageNotify
 * repeats the user and recipient checks because it is public and takes a fromOffmsg flag, which
 * this file only ever passes as false.
 */
package com.braranor.pixy.biz.notify;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.chat.proto.ChatNotifyMessagePB;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.service.push.PushHelper;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

public class ChatMessageNotifyImpl extends ServerNotifyImplBase {
    private static final String TAG = "ChatMessageNotifyImpl";
    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static ChatMessageNotifyImpl s_instance = null;

    public static ChatMessageNotifyImpl getInstance() {
        if (s_instance == null) {
            s_instance = new ChatMessageNotifyImpl();
        }
        return s_instance;
    }

    /**
     * 处理消息通知
     */
    public synchronized void handleMessageNotify(final ChatNotifyMessagePB chatNotifyMessage, final boolean fromOffmsg) {
        // A null message, no signed-in user or a different recipient ends processing silently. The
        // method is synchronized, so each instance handles one message at a time.
        if (chatNotifyMessage == null) {
            return;
        }

        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        if (chatNotifyMessage.toUid == null || chatNotifyMessage.toUid != currentUser.getUserId()) {
            return;
        }

        // Sender info is applied before the block check, so it is updated even for blocked
        // senders.
        UserLevels.updateUserFromInfo(chatNotifyMessage.fromUser);

        boolean isBlockedUser = GiftAccess.isBlocked(chatNotifyMessage.fromUser.uid);
        int msgType = chatNotifyMessage.msgType;
        // Only types 21 and 29 are acted on, passing true and false as the third argument. Other
        // types, and any blocked sender, are dropped.
        if (msgType == 21) {
            if (!isBlockedUser) {
                VoipManager2.handleChatNotify(chatNotifyMessage, fromOffmsg, true);
            }
        } else if (msgType == 29) {
            if (!isBlockedUser) {
                VoipManager2.handleChatNotify(chatNotifyMessage, fromOffmsg, false);
            }
        }
    }

    @RpcServerNotifyMethod(methodName = "chatMessageNotify")
    public void onReceivedChatMsg(String sequenceId, byte[] data) {
        final ChatNotifyMessagePB chatNotifyMessage;
        try {
            Wire wire = new Wire();
            chatNotifyMessage = wire.parseFrom(data, ChatNotifyMessagePB.class);
        } catch (Exception e) {
            // A payload that fails to parse is dropped without an ack.
            e.printStackTrace();
            return;
        }

        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // The ack is sent before processing is queued, so it goes out even if handling later
        // throws. Messages for other users are neither acked nor handled.
        if (chatNotifyMessage.toUid != null && chatNotifyMessage.toUid == currentUser.getUserId()) {
            PushHelper.ackPush(chatNotifyMessage.pushId, chatNotifyMessage.pushServer);
            HandlerPool.getServerNtfHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AZusLog.d(TAG, "onReceivedChatMsg");
                        handleMessageNotify(chatNotifyMessage, false);
                    } catch (Exception e) {
                        AZusLog.e(TAG, e);
                    }
                }
            });
        }
    }

}
