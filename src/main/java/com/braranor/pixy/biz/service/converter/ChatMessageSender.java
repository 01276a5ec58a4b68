/*
 * Sends chat RPCs for the signed-in user and keeps the local message store in step with them.
 * Outgoing messages go through sendMessage, then dispatchMessage, then sendChatMessage, and a
 * SendResponseHandler receives the result. sendMessage fills in any missing row id, times, sender
 * and session, then saves the message with status 1 before the request goes out. Single-shot
 * requests (message init info, friend apply, call invite, private text) report their outcome
 * through a local broadcast Intent that carries retCode. System notices from sender 1000 are
 * stored, and when ChatActivity is not on screen they also raise a notification and bump the
 * unread counter in AppSettings. Most methods return early when UserSession has no current user.
 */
package com.braranor.pixy.biz.service.converter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.app.chat.proto.AckChatNotifyRequest;
import com.braranor.pixy.app.chat.proto.MessageInitInfoRequest;
import com.braranor.pixy.app.chat.proto.MessageInitInfoResponse;
import com.braranor.pixy.app.chat.proto.SendChatMessageRequest;
import com.braranor.pixy.app.chatmsg.proto.EChatSubItemType;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.app.notify.proto.SendPrivateCallInviteRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateCallInviteResponse;
import com.braranor.pixy.app.notify.proto.SendPrivateFriendApplyRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateFriendApplyResponse;
import com.braranor.pixy.app.notify.proto.SendPrivateTextMessageRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateTextMessageResponse;
import com.braranor.pixy.application.chat.ChatActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.RtcChatCallback;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.UuidUtil;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.MessageDao;
import com.braranor.pixy.dao.model.CallAvailMessageModel;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.RtcChatMessage;
import com.braranor.pixy.dao.model.TextChatMessage;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import okio.ByteString;

/**
 * Holds no fields of its own, so all shared state lives in singletons such as SessionManager,
 * DaoManager, AppSettings and the user service.
 */
public class ChatMessageSender implements RtcChatCallback {
    /**
     * Builds the generic chat request from the message; MessageConverter.fillSendRequest adds the
     * type-specific payload after the common identity fields.
     */
    private static void sendChatMessage(MessageModel msg, RpcCallbackBase handler) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;

        SendChatMessageRequest.Builder builder = new SendChatMessageRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.touId(msg.getTouid());
        // msgUuid is the decimal msgtime, so every resend of one message carries the same uuid.
        builder.msgUuid(String.valueOf(msg.getMsgtime()));
        builder.baseinfo(HelperFunc.buildRequestBase());
        MessageConverter.fillSendRequest(msg, builder);

        AZusLog.d("CocoMsg", "SendMessage to server, touid=" + msg.getTouid() + ",msgtype=" + msg.getMsgtype() + ",msgid=" + msg.getMsgtime());

        boolean isQuickSend = true;
        boolean isDelivery = true;
        // The cast runs only when msgtype is 8, so this assumes every type-8 message is an
        // RtcChatMessage; RTC messages with the RtcMsg action are sent with both flags false.
        if (msg.getMsgtype() == 8 && ((RtcChatMessage) msg).getActiontype() == EVoipActionType.EVoipActionType_RtcMsg.getValue()) {
            isQuickSend = false;
            isDelivery = false;
        }

        // The two trailing flags are passed as isDelivery then isQuickSend, in that order.
        RpcClient.sendRpcWithRetry("chat.sendChatMessage", builder.build().toByteArray(), 10, handler, isDelivery, isQuickSend);
    }

    /**
     * Acknowledges a received chat notify by its server uuid and push fields; the handler may be
     * null, which acknowledgeSender passes.
     */
    private static void sendChatNotifyAck(String notifyUuid, Long pushId, Long pushServer, RpcCallbackBase handler) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;

        AckChatNotifyRequest.Builder builder = new AckChatNotifyRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.notify_uuid(notifyUuid);
        builder.pushId(pushId);
        builder.pushServer(pushServer);
        RpcClient.sendRpcWithRetry("chat.ackChatNotify", builder.build().toByteArray(), 10, handler, true, false);
    }


    /**
     * Each message built here takes the next row id from the session's counter.
     */
    private long nextRowId() {
        return SessionManager.getInstance().nextRowId();
    }

    /**
     * Fills unset identity and time fields, saves the message, and mirrors RTC messages into the
     * call log. Displaytime is always overwritten with the server time, while rowid, msgtime and
     * sessionid are only filled when they are zero or empty.
     */
    private void storeOutgoingMessage(MessageModel msgModel) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;
        // touid is read up front so an empty session id can fall back to the peer's uid.
        long touid = msgModel.getTouid();
        if (msgModel.getRowid() == 0)
            msgModel.setRowid(nextRowId());
        if (msgModel.getMsgtime() == 0)
            msgModel.setMsgtime(SessionManager.getInstance().getServerTime());
        msgModel.setFromuid(currentUser.getUserId());
        msgModel.setDisplaytime(SessionManager.getInstance().getServerTime());
        if (TextUtils.isEmpty(msgModel.getSessionid()))
            msgModel.setSessionid(String.valueOf(touid));

        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        // With no DAO the message is not saved, but an RTC message is still written to the call
        // log below.
        if (messageDao != null)
            messageDao.saveMessage(msgModel);

        if (msgModel instanceof RtcChatMessage) {
            CallLogHelper.saveRtcMessage((RtcChatMessage) msgModel);
        }
    }

    /**
     * Unlike storeOutgoingMessage and sendMessage, this overwrites msgtime and rowid
     * unconditionally, and one server-time read sets both msgtime and displaytime so they start
     * equal. Because the later fill-if-zero checks then see non-zero values, they keep these.
     */
    private void fillOutgoingFields(MessageModel msgModel) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;
        msgModel.setFromuid(currentUser.getUserId());
        long msgtime = SessionManager.getInstance().getServerTime();
        msgModel.setMsgtime(msgtime);
        msgModel.setRowid(nextRowId());
        msgModel.setDisplaytime(msgtime);
        msgModel.setRetryCount(0);
    }

    @Override
    public long sendRtcMessage(boolean sendack, MessageModel msg, String indicate, String status, boolean miss, boolean show_miss_callnotify, boolean isRinging) {
        long rowId = -1L;

        // A non-RTC message that MessageConverter reports as already stored is only acked, not
        // saved again; RTC messages are always saved.
        if (!(msg instanceof RtcChatMessage) && MessageConverter.isStored(msg)) {
            if (sendack) {
                acknowledgeSender(msg.srvmsgid, msg.pushId, msg.pushServer);
            }
            return rowId;
        }

        // Row id and display time are filled only when zero, so a message that arrives with its
        // own values keeps them.
        if (msg.getRowid() == 0)
            msg.setRowid(nextRowId());

        if (msg.getDisplaytime() == 0)
            msg.setDisplaytime(SessionManager.getInstance().getServerTime());// 记录新消息到达时间

        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        if (messageDao != null)
            messageDao.saveMessage(msg);

        if (sendack) {
            acknowledgeSender(msg.srvmsgid, msg.pushId, msg.pushServer);
        }

        // The missed-call notification is raised only for RTC messages and only when miss is true;
        // isRinging is passed through to the helper.
        if (miss && (msg instanceof RtcChatMessage)) {
            RtcChatMessage rtcmsg = (RtcChatMessage) msg;
            NotificationHelper.getInstance().showMissedCallNotification(rtcmsg, isRinging);
        }
        if (msg instanceof RtcChatMessage) {
            CallLogHelper.saveRtcMessage((RtcChatMessage) msg);
        }
        rowId = msg.getRowid();
        return rowId;
    }

    @Override
    public void endRtcCall(long uid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;
        Log.e("zbg", "=============messageInitInfo");
        MessageInitInfoRequest.Builder builder = new MessageInitInfoRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.toUid(uid);
        // One Intent is created before the call and shared by both callbacks, which add their
        // extras to it before broadcasting.
        final Intent intent = new Intent("action_messageinitinfo");
        intent.putExtra("uid", uid);
        RpcClient.sendRpcWithRetry("chat.messageInitInfo", builder.build().toByteArray(), 10, new RpcCallbackBase() {
            @Override
            public void ResponseFail(int ret, String errMsg, String methodName, byte[] req) {
                super.ResponseFail(ret, errMsg, methodName, req);
                // On failure the broadcast carries the RPC error code rather than a server ret.
                intent.putExtra("retCode", ret);
                sendLocalBroadcast(intent);
            }

            @Override
            public void ResponseSuccess(String methodName, byte[] req, byte[] result) {
                super.ResponseSuccess(methodName, req, result);
                try {
                    Wire wire = new Wire();
                    MessageInitInfoResponse response = wire.parseFrom(result, MessageInitInfoResponse.class);
                    // A null parse returns before sendLocalBroadcast, so no intent is sent in
                    // that case. A parse exception, by contrast, still sends it without retCode.
                    if (response == null) {
                        return;
                    }
                    int ret = response.ret;
                    Log.e("zbg", "=============ResponseSuccess");
                    intent.putExtra("retCode", ret);
                    intent.putExtra("data", response.relation_status);
                    AZusLog.e("canCreateChannel", "ret = " + ret);
                } catch (Exception e) {
                    AZusLog.e("canCreateChannel", e);
                }
                sendLocalBroadcast(intent);
            }
        }, true, false);
    }

    @Override
    public void updateRtcStatus(long touid, String status) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;
        SendPrivateFriendApplyRequest.Builder builder = new SendPrivateFriendApplyRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.toUid(touid);
        builder.content(status);
        final Intent intent = new Intent("action_privateFriendApply");
        RpcClient.sendRpcWithRetry("chat.sendPrivateFriendApply", builder.build().toByteArray(), 10, new RpcCallbackBase() {
            @Override
            public void ResponseFail(int ret, String errMsg, String methodName, byte[] req) {
                super.ResponseFail(ret, errMsg, methodName, req);
                intent.putExtra("retCode", ret);
                sendLocalBroadcast(intent);
            }

            @Override
            public void ResponseSuccess(String methodName, byte[] req, byte[] result) {
                super.ResponseSuccess(methodName, req, result);
                try {
                    Wire wire = new Wire();
                    SendPrivateFriendApplyResponse response = wire.parseFrom(result, SendPrivateFriendApplyResponse.class);
                    // As in endRtcCall, a null parse returns without any broadcast.
                    if (response == null)
                        return;
                    int ret = response.ret;
                    intent.putExtra("retCode", ret);
                    AZusLog.e("canCreateChannel", "ret = " + ret);
                } catch (Exception e) {
                    AZusLog.e("canCreateChannel", e);
                }
                sendLocalBroadcast(intent);
            }
        }, true, false);
    }

    /**
     * Stores a call-availability notice as a message from sender 1000 into session "1000"
     * addressed to the current user, then raises a system notification unless ChatActivity.isOnScreen()
     * is true. getMessageDao() is dereferenced without a null check here.
     */
    @Override
    public void showCallAvailBanner(long caller, String msgContent, String msgSrvId, long msgTime) {
        CallAvailMessageModel availmessagemodel = new CallAvailMessageModel();
        availmessagemodel.setCallerId(caller);
        availmessagemodel.setRowid(SessionManager.getInstance().nextRowId());
        availmessagemodel.setSessionid(String.valueOf(1000));
        availmessagemodel.setTouid(HelperFunc.getCurrentUserId());
        availmessagemodel.setContent(msgContent);
        availmessagemodel.setFromuid(1000L);
        availmessagemodel.setSrvmsgid(msgSrvId);
        availmessagemodel.setMsgtime(msgTime);
        availmessagemodel.setDisplaytime(msgTime);

        DaoManager.getInstance().getMessageDao().saveMessage(availmessagemodel);

        if (!ChatActivity.isOnScreen()) {
            // The display name starts as the model's caller name and is replaced by the nickname
            // when UserLevels knows the caller.
            String name = availmessagemodel.getCallerName();
            UserModel umodel = UserLevels.findUser(caller);
            if (umodel != null) {
                name = umodel.getNickName();
            }
            String msg;
            // Gender 2 selects the invite_him string; any other gender, or an unknown caller,
            // selects invite_her.
            if (umodel != null && umodel.getGender() == 2) {
                Resources res = PixyApplication.getAppContext().getResources();
                msg = res.getString(R.string.pixy_call_remind_invite_him, name);
            } else {
                Context context = ApplicationHelper.getContext();
                msg = context.getString(R.string.pixy_call_remind_invite_her, name);
            }
            NotificationHelper.getInstance().showTeamChatNotification(msg);

            // Each notice shown off screen raises the stored unread count by one and replaces the
            // stored time and text with this notice's.
            int unreadCount = AppSettings.getSystemNotificationUnreadCount();
            AppSettings.setSystemNotificationUnreadCount(unreadCount + 1);
            AppSettings.setSystemNotificationUpdateTime(msgTime);
            AppSettings.setSystemNotificationText(msgContent);

            Intent intent = new Intent("action_system_msg");
            LocalBroadcast.send(intent);
        }
    }

    @Override
    public void updateCallReceiver(final IMAgoraChatRTCItemPB item, long toUid) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;

        SessionManager.getInstance().getServerTime();

        SendChatMessageRequest.Builder builder = new SendChatMessageRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.touId(toUid);
        // A new uuid per call means repeated calls are separate requests, unlike sendChatMessage,
        // which reuses msgtime.
        builder.msgUuid(UuidUtil.newUuid());
        builder.baseinfo(HelperFunc.buildRequestBase());

        builder.type(EChatSubItemType.EChatSubItemType_Agora_Voip.getValue());
        builder.data(ByteString.of(item.toByteArray()));

        // Both the delivery and quick-send flags are true here; only failure is handled, and
        // success falls through to the base callback.
        RpcClient.sendRpcWithRetry("chat.sendChatMessage", builder.build().toByteArray(), 10, new RpcCallbackBase() {
            @Override
            public void ResponseFail(int ret, String errMsg, String methodName, byte[] req) {

                // item.created must be non-null for this unboxing; the failure code is handed to
                // VoipManager2 with the item's creation time.
                VoipManager2.notifyCallConnected(item.created.longValue(), ret);
            }
        }, true, true);
    }

    /**
     * 发送消息base方法
     */
    protected void sendMessage(MessageModel message) {
        if (message == null)
            return;
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;
        long touid = message.getTouid();
        // Each field is filled only when unset, so values already set by fillOutgoingFields or by
        // an earlier attempt survive a resend.
        if (message.getRowid() == 0)
            message.setRowid(nextRowId());
        if (message.getMsgtime() == 0)
            message.setMsgtime(SessionManager.getInstance().getServerTime());
        message.setFromuid(currentUser.getUserId());
        if (message.getDisplaytime() == 0)
            message.setDisplaytime(SessionManager.getInstance().getServerTime());
        if (TextUtils.isEmpty(message.getSessionid()))
            message.setSessionid(String.valueOf(touid));
        // Without a DAO the message is neither saved nor sent.
        MessageDao messageDao = DaoManager.getInstance().getMessageDao();
        if (messageDao == null)
            return;

        Context context = ApplicationHelper.getContext();
        // In airplane mode the message is saved as status 0 and no request is made.
        if (HelperFunc.isAirplaneModeOn(context)) {
            message.setStatus(0);
            messageDao.saveMessage(message);
            return;
        }

        // Status 1 marks a send in flight. A message already at 1, such as a resend, skips this
        // block, so its startSendTime keeps the first attempt's time and SendResponseHandler's
        // timeout counts from there.
        if (1 != message.getStatus()) {
            message.setStatus(1);
            message.setStartSendTime(System.currentTimeMillis());
            // Type-8 messages are updated in place, all others saved.
            if (message.getMsgtype() != 8)
                messageDao.saveMessage(message);
            else
                messageDao.updateMessage(message);
        }
        dispatchMessage(message);
    }

    @Override
    public void saveMessage(RtcChatMessage msg, long toUid) {
        if (UserSession.getCurrentUser() == null)
            return;
        msg.setTouid(toUid);
        msg.setSessionid(String.valueOf(toUid));
        msg.encodeBlob();
        fillOutgoingFields(msg);
        sendMessage(msg);
    }

    @Override
    public void acknowledgeSender(String srvmsgid, Long pushid, Long pushserver) {
        try {
            sendChatNotifyAck(srvmsgid, pushid, pushserver, null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same storage and notification path as showCallAvailBanner, but for a plain text notice with no
     * caller lookup.
     */
    @Override
    public void showApplyResultBanner(String content, String srvmsgid, long created) {
        TextChatMessage message = new TextChatMessage();
        message.setRowid(SessionManager.getInstance().nextRowId());
        message.setSessionid(String.valueOf(1000));
        message.setTouid(HelperFunc.getCurrentUserId());
        message.setContent(content);
        message.setFromuid(1000L);
        message.setSrvmsgid(srvmsgid);
        message.setMsgtime(created);
        message.setDisplaytime(created);

        // Like showCallAvailBanner, this dereferences getMessageDao() without a null check.
        DaoManager.getInstance().getMessageDao().saveMessage(message);

        if (!ChatActivity.isOnScreen()) {
            NotificationHelper.getInstance().showTeamChatNotification(content);
            int unreadCount = AppSettings.getSystemNotificationUnreadCount();
            AppSettings.setSystemNotificationUnreadCount(unreadCount + 1);
            AppSettings.setSystemNotificationUpdateTime(created);
            AppSettings.setSystemNotificationText(content);
            Intent intent = new Intent("action_system_msg");
            LocalBroadcast.send(intent);
        }
    }

    @Override
    public MessageModel loadMessage(RtcChatMessage message, long toUid) {
        if (UserSession.getCurrentUser() == null)
            return null;
        message.setStatus(2);
        message.setTouid(toUid);
        message.setSessionid(String.valueOf(toUid));
        message.encodeBlob();
        fillOutgoingFields(message);
        // storeOutgoingMessage overwrites displaytime with a second server-time read, so it can
        // differ from the msgtime set just before.
        storeOutgoingMessage(message);
        return message;
    }

    @Override
    public void requestBanner(long talkerId) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;

        SendPrivateCallInviteRequest.Builder builder = new SendPrivateCallInviteRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.talkerUid(talkerId);

        final Intent intent = new Intent("action_sendtalkerinvite");
        RpcClient.sendRpcWithRetry("chat.sendPrivateCallInvite", builder.build().toByteArray(), 10, new RpcCallbackBase() {
            @Override
            public void ResponseFail(int ret, String errMsg, String methodName, byte[] req) {
                super.ResponseFail(ret, errMsg, methodName, req);
                intent.putExtra("retCode", ret);
                sendLocalBroadcast(intent);
            }

            @Override
            public void ResponseSuccess(String methodName, byte[] req, byte[] result) {
                super.ResponseSuccess(methodName, req, result);
                try {
                    Wire wire = new Wire();
                    SendPrivateCallInviteResponse response = wire.parseFrom(result, SendPrivateCallInviteResponse.class);
                    if (response == null) {
                        return;
                    }

                    int ret = response.ret;
                    intent.putExtra("retCode", ret);
                    intent.putExtra("extra", response.msg_time);

                    AZusLog.e("canCreateChannel", "ret = " + ret);
                } catch (Exception e) {
                    AZusLog.e("canCreateChannel", e);
                }
                sendLocalBroadcast(intent);
            }
        }, true, false);
    }

    @Override
    public void joinRtcCall(long toUid, String content) {
        CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null)
            return;

        SendPrivateTextMessageRequest.Builder builder = new SendPrivateTextMessageRequest.Builder();
        builder.uid(currentUser.getUserId());
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.toUid(toUid);
        builder.content(content);

        final Intent intent = new Intent("action_sendprivatemessage");
        intent.putExtra("data", content);
        RpcClient.sendRpcWithRetry("chat.sendPrivateTextMessage", builder.build().toByteArray(), 10, new RpcCallbackBase() {
            @Override
            public void ResponseFail(int ret, String errMsg, String methodName, byte[] req) {
                super.ResponseFail(ret, errMsg, methodName, req);
                intent.putExtra("retCode", ret);
                sendLocalBroadcast(intent);
            }

            @Override
            public void ResponseSuccess(String methodName, byte[] req, byte[] result) {
                super.ResponseSuccess(methodName, req, result);
                try {
                    Wire wire = new Wire();
                    SendPrivateTextMessageResponse response = wire.parseFrom(result, SendPrivateTextMessageResponse.class);
                    if (response == null)
                        return;
                    int ret = response.ret;
                    intent.putExtra("retCode", ret);
                    intent.putExtra("extra", response.msg_time);
                    AZusLog.e("canCreateChannel", "ret = " + ret);
                } catch (Exception e) {
                    AZusLog.e("canCreateChannel", e);
                }
                sendLocalBroadcast(intent);
            }
        }, true, false);
    }

    /**
     * 发送消息并接收服务器发送回来的消息的地方
     */
    protected void dispatchMessage(MessageModel message) {
        try {
            // RTC messages are registered with the resend listener before the request goes out;
            // any exception here is printed and not rethrown.
            if (message instanceof RtcChatMessage) {
                ServiceManager.getInstance().getUserService().addResendListener(message);
            }
            // A new handler is created per dispatch, so its handled flag and start time belong to
            // this one attempt.
            sendChatMessage(message, new SendResponseHandler(message));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void saveRtcMessage(MessageModel message) {
        sendMessage(message);
    }

}
