/*
 * Fetches pending server messages for the signed-in user, dispatches each one by session type,
 * acknowledges them, and turns system notifies into stored rows, notifications and local
 * broadcasts. A round starts when refreshSettings() posts retryTask on the sync handler;
 * requestSync() sends the fetch RPC, and a parsed reply is processed by handleSyncResponse() on
 * the server-notify handler. That method hands system notifies to handleSystemNotify() and P2P
 * chat messages to ChatMessageNotifyImpl, then acks the collected uuids. A reply with isEnd other
 * than 1 posts retryTask again to fetch the next page, while failures go through scheduleRetry().
 * retryCount and retryTask are the only state shared between these paths, and both RPCs mostly
 * report their outcome as local broadcasts with a retCode extra.
 */
package com.braranor.pixy.biz.service.sync;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.app.chat.proto.ChatNotifyMessagePB;
import com.braranor.pixy.app.notify.proto.BackendPushOpenAPPPB;
import com.braranor.pixy.app.notify.proto.BackendPushOpenChannelPB;
import com.braranor.pixy.app.notify.proto.BackendPushOpenH5PB;
import com.braranor.pixy.app.notify.proto.BackendPushOpenNativePB;
import com.braranor.pixy.app.notify.proto.CallEndNotifyPB;
import com.braranor.pixy.app.notify.proto.ChannelAdminAddPB;
import com.braranor.pixy.app.notify.proto.ChannelAdminDelPB;
import com.braranor.pixy.app.notify.proto.ChannelCreatePB;
import com.braranor.pixy.app.notify.proto.ChatGiftSendNotifyPB;
import com.braranor.pixy.app.notify.proto.ClientLiveConnectCostReportPB;
import com.braranor.pixy.app.notify.proto.NativePageType;
import com.braranor.pixy.app.notify.proto.PrivateCallInvitePB;
import com.braranor.pixy.app.notify.proto.PrivateFriendApplyPB;
import com.braranor.pixy.app.notify.proto.PrivateGiftPB;
import com.braranor.pixy.app.notify.proto.PrivateTextMessagePB;
import com.braranor.pixy.app.notify.proto.SystemNotifyPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.app.notify.proto.SystemTextMessagePB;
import com.braranor.pixy.app.notify.proto.TalkerApplyResultPB;
import com.braranor.pixy.app.notify.proto.TalkerCallAvailPB;
import com.braranor.pixy.app.sync.proto.AckSyncMessageRequest;
import com.braranor.pixy.app.sync.proto.AckSyncMessageResponse;
import com.braranor.pixy.app.sync.proto.ESessionType;
import com.braranor.pixy.app.sync.proto.SyncMessagePB;
import com.braranor.pixy.app.sync.proto.SyncMessageRequest;
import com.braranor.pixy.app.sync.proto.SyncMessageResponse;
import com.braranor.pixy.application.chat.ChatActivity;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.message.db.FriendRequestDao;
import com.braranor.pixy.application.message.db.MessageDao;
import com.braranor.pixy.application.message.model.ChatMessage;
import com.braranor.pixy.application.message.model.MessageRecord;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.notify.ChatMessageNotifyImpl;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.SystemNotifyCallback;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.chat.GiftMessage;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.notification.NotificationHelper;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.MessageModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

/**
 * Pulls pending messages from the "sync.syncMessage" RPC and stores each one, then acks their
 * uuids. It also turns each system notify into stored rows, notifications and local broadcasts.
 * Retries are capped by retryCount at 5 scheduled attempts; refreshSettings() resets the cap.
 */
public class SyncMessageManager implements SystemNotifyCallback {
    /**
     * Volatile because scheduleRetry() runs from RPC callbacks and handler threads while
     * refreshSettings() resets it elsewhere. Only scheduleRetry() increments it, so a run of
     * successful partial pages (isEnd != 1) never exhausts the cap.
     */
    private volatile int retryCount;

    /**
     * Work moves off the RPC callback onto the server-notify handler, so parsing, storage and the
     * follow-up ack all run there. The intent passed in is the one requestSync() created, and it
     * is broadcast at the end of run() whether processing succeeded or threw.
     */
    private void handleSyncResponse(final SyncMessageResponse response, final Intent intent) {
        HandlerPool.getServerNtfHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // A null msgList skips both dispatch and the ack, but the isEnd check below
                    // still decides whether another page is fetched.
                    if (response.msgList != null) {
                        List<String> msgIdList = new ArrayList<String>();
                        for (SyncMessagePB pb : response.msgList) {
                            // The uuid is collected before dispatch, so messages whose type is
                            // neither system notify nor P2P are still acked without being handled.
                            msgIdList.add(pb.msgUuid);
                            if (pb.type == ESessionType.ESessionType_SYSTEM_NOTIFY.getValue()) { // system notify
                                // This parse sits outside any inner try, so a malformed system
                                // notify throws to the outer catch; the rest of the list is
                                // abandoned, nothing from this page is acked, and a retry is
                                // scheduled.
                                SystemNotifyPB notifyPb = new Wire().parseFrom(pb.data.toByteArray(), SystemNotifyPB.class);
                                handleSystemNotify(notifyPb);
                            } else if (pb.type == ESessionType.ESessionType_P2P.getValue()) {
                                // P2P failures are swallowed per message, so one bad chat message
                                // neither stops the loop nor keeps its uuid out of the ack.
                                try {
                                    ChatNotifyMessagePB messagePBPb = new Wire().parseFrom(pb.data.toByteArray(), ChatNotifyMessagePB.class);
                                    ChatMessageNotifyImpl.getInstance().handleMessageNotify(messagePBPb, true);
                                } catch (Throwable e) {
                                }
                            }
                        }
                        // One ackSyncMessages() call covers the whole page after the loop; its
                        // outcome is not awaited and does not affect paging.
                        ackSyncMessages(msgIdList);
                    }
                    // isEnd == 1 ends the round with MESSAGE_LOAD_FINISH; any other value asks for
                    // the next page.
                    if (response.isEnd == 1) {
                        LocalBroadcast.send(new Intent("MESSAGE_LOAD_FINISH"));
                    } else {
                        // The next page reuses retryTask after 2000 ms, so it passes through the
                        // cap check in retryTask, and refreshSettings() cancels it with
                        // removeCallbacks.
                        HandlerPool.getSyncHandler().postDelayed(retryTask, 2000);
                    }
                    // retCode is only set when control reaches this point; an exception thrown
                    // earlier leaves the intent without it.
                    intent.putExtra("retCode", response.ret);
                    AZusLog.e("syncMessage", "ret = " + response.ret);

                } catch (Exception e) {
                    AZusLog.e("syncMessage", e);
                    // This retry counts toward the cap even when the failure came from local
                    // parsing or storage rather than the network.
                    scheduleRetry();
                }
                // Sent after the try/catch so listeners on messageaction_syncmessage hear about
                // every reply that reached this handler, success or failure.
                LocalBroadcast.send(intent);
            }

        });
    }

    /**
     * Acks a page of uuids with one sync.ackSyncMessage RPC. The outcome is reported through a
     * messageaction_acksyncmessage broadcast, and a failed ack is not retried.
     */
    private void ackSyncMessages(List<String> msgIdList) {
        // Empty or null lists send nothing, so a page with no messages causes no ack RPC.
        if (msgIdList == null || msgIdList.size() == 0) {
            return;
        }

        final CurrentUser currentUser = UserSession.getCurrentUser();
        // Without a signed-in user there is no uid for the request, so the ack is dropped
        // silently.
        if (currentUser == null) {
            return;
        }
        final Intent intent = new Intent("messageaction_acksyncmessage");
        final AckSyncMessageRequest.Builder builder = new AckSyncMessageRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());
        // All uuids travel in one request; a page of 20 messages yields one RPC carrying 20 uuids.
        builder.msgUuid(msgIdList);

        RpcClient.sendRpcDefault("sync.ackSyncMessage", builder
                .build().toByteArray(), 10,
                new RpcCallbackBase() {

                    @Override
                    public void ResponseFail(int iRet,
                                             String methodString, String errMsg,
                                             byte[] reqBuf) {
                        // Base failure handling runs first, then the failure code goes out as
                        // retCode.
                        super.ResponseFail(iRet, methodString, errMsg,
                                reqBuf);
                        intent.putExtra("retCode", iRet);
                        sendLocalBroadcast(intent);
                        AZusLog.e("syncMessage", "ret = " + iRet);
                    }

                    @Override
                    public void ResponseSuccess(String methodString,
                                                byte[] headBuf, byte[] bodyBuf) {
                        try {
                            AckSyncMessageResponse rsp = new Wire().parseFrom(bodyBuf, AckSyncMessageResponse.class);
                            if (rsp == null) {
                                // A null response returns before sendLocalBroadcast, so no ack
                                // result intent is sent in that case.
                                return;
                            }
                            int ret = rsp.ret;
                            intent.putExtra("retCode", ret);
                            AZusLog.e("ackSyncMessage", "ret = " + ret);
                        } catch (Exception e) {
                            // A parse error is logged and the broadcast below still goes out, but
                            // without a retCode extra.
                            AZusLog.e("ackSyncMessage", e);
                        }
                        sendLocalBroadcast(intent);
                    }
                });

    }

    /**
     * Returns silently with no user. A retry posted by retryTask therefore does nothing until
     * refreshSettings() starts a new round after login.
     */
    private void requestSync() {
        final CurrentUser currentUser = UserSession.getCurrentUser();
        if (currentUser == null) {
            return;
        }
        // This same intent object is passed to handleSyncResponse() on success and broadcast
        // there, not in this callback.
        final Intent intent = new Intent("messageaction_syncmessage");
        final SyncMessageRequest.Builder builder = new SyncMessageRequest.Builder();
        builder.baseinfo(HelperFunc.buildRequestBase());
        builder.uid(currentUser.getUserId());

        // The request carries only base info and uid, so the server chooses which pending messages
        // make up the page.
        RpcClient.sendRpcDefault("sync.syncMessage", builder
                .build().toByteArray(), 10,
                new RpcCallbackBase() {

                    @Override
                    public void ResponseFail(int iRet,
                                             String methodString, String errMsg,
                                             byte[] reqBuf) {
                        super.ResponseFail(iRet, methodString, errMsg,
                                reqBuf);
                        intent.putExtra("retCode", iRet);
                        sendLocalBroadcast(intent);
                        // A failed request counts toward the 5-retry cap. With a 2000 ms delay, at
                        // most about 10 s of retries follow one refreshSettings().
                        scheduleRetry();
                        AZusLog.e("syncMessage", "ret = " + iRet);
                    }

                    @Override
                    public void ResponseSuccess(String methodString,
                                                byte[] headBuf, byte[] bodyBuf) {
                        try {
                            SyncMessageResponse rsp = new Wire().parseFrom(bodyBuf, SyncMessageResponse.class);
                            // A null reply is handled like a failure: it counts toward the cap,
                            // and the intent goes out with retCode -1.
                            if (rsp == null) {
                                scheduleRetry();
                                intent.putExtra("retCode", -1);
                                sendLocalBroadcast(intent);
                                return;
                            }
                            // No broadcast here; handleSyncResponse() sends this intent itself
                            // once processing ends.
                            handleSyncResponse(rsp, intent);
                        } catch (Exception e) {
                            // Exceptions while parsing or handing off are logged, count toward the
                            // cap, and broadcast the intent without a retCode.
                            AZusLog.e("syncMessage", e);
                            scheduleRetry();
                            sendLocalBroadcast(intent);
                        }
                    }
                });
    }

    /**
     * Runs requestSync() only while under the cap. The check repeats here because refreshSettings()
     * posts it directly, and a paging post may arrive after the cap was reached.
     */
    private Runnable retryTask = new Runnable() {

        @Override
        public void run() {
            if (retryCount < 5) {
                // When requestSync() returns early because no user is signed in, retryCount is
                // neither incremented nor reset.
                requestSync();
            }
        }
    };

    private void scheduleRetry() {
        // Once retryCount reaches 5, further failures schedule nothing until refreshSettings() resets
        // it.
        if (retryCount < 5) {
            // Incrementing before posting means counts 0 through 4 each post a retry, five in all;
            // the failure that finds 5 posts nothing.
            retryCount++;
            // postDelayed does not remove an earlier pending retryTask, so a paging post and a
            // retry post can both be queued at the same time.
            HandlerPool.getSyncHandler().postDelayed(retryTask, 2000);
        }
    }

    // Resets the retry counter and starts a fresh sync round.
    @Override
    public void refreshSettings() {
        // Cleared first so the cap check inside retryTask passes for the post below.
        retryCount = 0;
        // Drops any pending paging or retry post so the new round starts from a single queued run.
        HandlerPool.getSyncHandler().removeCallbacks(retryTask);
        // Posted without delay, so the first fetch runs as soon as the sync handler is free.
        HandlerPool.getSyncHandler().post(retryTask);
    }

    /**
     * Handles one notify per call, choosing a branch by type. A branch that sets intent has it
     * broadcast at the end; early returns and branches without an intent send nothing, and unknown
     * types match no branch and do nothing.
     */
    @Override
    public void handleSystemNotify(SystemNotifyPB notifyPb) {
        //判断消息是否已经存在
        if (DaoManager.getInstance().getMessageDao().getMessageBySrvId(notifyPb.msg_uuid) != null) {
            //如果已经存在，则不需要插入数据库
            return;
        }
        // Stays null unless a branch wants a broadcast; an early return inside the try skips the
        // send at the end.
        Intent intent = null;
        // Failures inside this try, including parse errors and null boxed fields unboxed with
        // longValue(), are caught and logged below instead of reaching the caller.
        try {
            // A private text becomes a ChatMessage of msgType 0, stored through a new MessageDao
            // together with the sender's uid, name and avatar.
            if (SystemNotifyType.PRIVATE_TEXT_MESSAGE.getValue() == notifyPb.type) {
                PrivateTextMessagePB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), PrivateTextMessagePB.class);
                ChatMessage msg = new ChatMessage();
                msg.uuid = notifyPb.msg_uuid;
                msg.senderAvatar = pb.avatar;
                msg.content = pb.content;
                msg.senderUid = pb.fromUid;
                msg.senderName = pb.fromUname;
                msg.createTime = notifyPb.msg_time;
                msg.msgType = 0;
                MessageDao dao = new MessageDao(PixyApplication.getAppContext());
                dao.insertMessage(msg, pb.fromUid, pb.fromUname, pb.avatar);
            }
            else if (SystemNotifyType.PRIVATE_FRIEND_APPLY.getValue() == notifyPb.type) {
                // Friend applications are written to FriendRequestDao as a MessageRecord rather
                // than to the chat message store, and send no broadcast.
                PrivateFriendApplyPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), PrivateFriendApplyPB.class);
                MessageRecord msg = new MessageRecord();
                msg.uuid = notifyPb.msg_uuid;
                msg.senderAvatar = pb.avatar;
                msg.senderUid = pb.fromUid;
                msg.senderName = pb.fromUname;
                msg.timestamp = notifyPb.msg_time;
                msg.content = pb.content;
                new FriendRequestDao(PixyApplication.getAppContext()).insertRequest(msg);
            }
            else if (SystemNotifyType.PRIVATE_CALL_INVITE.getValue() == notifyPb.type) {
                // A call invite is stored with the same fields and the same msgType 0 as a private
                // text.
                PrivateCallInvitePB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), PrivateCallInvitePB.class);
                ChatMessage msg = new ChatMessage();
                msg.uuid = notifyPb.msg_uuid;
                msg.senderAvatar = pb.avatar;
                msg.content = pb.content;
                msg.senderUid = pb.fromUid;
                msg.senderName = pb.fromUname;
                msg.createTime = notifyPb.msg_time;
                msg.msgType = 0;
                MessageDao dao = new MessageDao(PixyApplication.getAppContext());
                dao.insertMessage(msg, pb.fromUid, pb.fromUname, pb.avatar);
            }

            else if (SystemNotifyType.PRIVATE_GIFT.getValue() == notifyPb.type) {
                // A private gift is stored with msgType 1 and the gift id kept in receiverUid.
                // fromUid is unboxed with longValue(), so a missing fromUid throws into the catch
                // and nothing is stored.
                PrivateGiftPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), PrivateGiftPB.class);
                ChatMessage msg = new ChatMessage();
                msg.uuid = notifyPb.msg_uuid;
                msg.senderAvatar = pb.avatar;
                msg.content = pb.content;
                msg.senderUid = pb.fromUid;
                msg.senderName = pb.fromUname;
                msg.receiverUid = pb.giftId;
                msg.createTime = notifyPb.msg_time;
                msg.msgType = 1;
                MessageDao dao = new MessageDao(PixyApplication.getAppContext());
                dao.insertMessage(msg, pb.fromUid.longValue(), pb.fromUname, pb.avatar);
            }
            else if (SystemNotifyType.CHAT_GIFT_SEND.getValue() == notifyPb.type) {
                // Chat gifts are not stored; a GiftMessage is built and handed to action_evt_gift
                // listeners, with msg_uuid placed in its display name field.
                final ChatGiftSendNotifyPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), ChatGiftSendNotifyPB.class);
                GiftMessage msg = new GiftMessage();
                msg.setReceiverId(pb.to_uid.longValue());
                msg.setSenderId(pb.from_uid.longValue());
                msg.setSendTime(notifyPb.msg_time.longValue());
                msg.setGiftId(pb.gift_id.intValue());
                msg.setDisplayName(notifyPb.msg_uuid);
                intent = new Intent("action_evt_gift");
                intent.putExtra("data", msg);
            }
            else if (SystemNotifyType.BACKEND_PUSH_OPENAPP.getValue() == notifyPb.type) {
                final BackendPushOpenAPPPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), BackendPushOpenAPPPB.class);
                // Only a notification is shown; no row is written and no broadcast is sent.
                NotificationHelper.getInstance().showMainTabNotification(pb.title, pb.content);
            }
            else if (SystemNotifyType.BACKEND_PUSH_OPENH5.getValue() == notifyPb.type) {
                final BackendPushOpenH5PB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), BackendPushOpenH5PB.class);
                if (pb != null) {
                    // showVoipCallNotification receives the url and url_title along with the title
                    // and content.
                    NotificationHelper.getInstance().showVoipCallNotification(pb.url, pb.url_title, pb.title, pb.content);
                }

            }
            else if (SystemNotifyType.BACKEND_PUSH_OPENCHANNEL.getValue() == notifyPb.type) {
                final BackendPushOpenChannelPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), BackendPushOpenChannelPB.class);
                // Skipped when channel info is missing or when the current user is the channel
                // owner.
                if (pb == null || pb.channel_info == null) {
                    return;
                }
                if (pb.channel_info.owner_uid == HelperFunc.getCurrentUserId()) {
                    return;
                }
                final ChannelInfo pi = ChannelInfo.getChannelInfoByPb(pb.channel_info, null);
                // A null title or content becomes an empty string before it reaches the
                // notification.
                NotificationHelper.getInstance().showLivingNotificationFor(pb.title == null ? "" : pb.title, pb.content == null ? "" : pb.content, pi);
                // action_start_living listeners receive the converted ChannelInfo under the
                // channel extra.
                intent = new Intent("action_start_living");
                intent.putExtra("channel", pi);
            }
            else if (SystemNotifyType.BACKEND_PUSH_OPENNATIVE.getValue() == notifyPb.type) {
                final BackendPushOpenNativePB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), BackendPushOpenNativePB.class);
                if (pb == null) {
                    return;
                }
                // Only two page types act: PAGE_CHARGE always, and PAGE_BROADCAST_SIGN only while
                // the current user's signed flag is 0. getCurrentUser() is not null-checked, so
                // with no user the exception lands in the catch.
                if (pb.page_type == NativePageType.PAGE_CHARGE.getValue()) {
                    NotificationHelper.getInstance().showChargeNotification(pb.title, pb.content);
                } else if (pb.page_type == NativePageType.PAGE_BROADCAST_SIGN.getValue() && UserSession.getCurrentUser().getSigned() == 0) {
                    NotificationHelper.getInstance().showAnchorAuthNotification(pb.title, pb.content);
                }
                // Returns in every case, so this branch never broadcasts.
                return;
            }
            else if (SystemNotifyType.CHANNEL_CREATE.getValue() == notifyPb.type) {
                ChannelCreatePB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), ChannelCreatePB.class);
                // Same null and owner filters as the open-channel push, but the notification is
                // built from the channel alone, without title or content.
                if (pb == null || pb.channel_info == null) {
                    return;
                }
                if (pb.channel_info.owner_uid == HelperFunc.getCurrentUserId()) {
                    return;
                }
                ChannelInfo pi = ChannelInfo.getChannelInfoByPb(pb.channel_info, null);
                NotificationHelper.getInstance().showLivingNotification(pi);
                intent = new Intent("action_start_living");
                intent.putExtra("channel", pi);
            }
            else if (SystemNotifyType.CHANNEL_ADMIN_ADD.getValue() == notifyPb.type) {
                ChannelAdminAddPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), ChannelAdminAddPB.class);
                // Only the user whose id matches admin_uid reacts, and pb.uid goes out as the data
                // extra of action_add_admin.
                if (HelperFunc.getCurrentUserId() != pb.admin_uid) {
                    return;
                }
                intent = new Intent("action_add_admin");
                intent.putExtra("data", pb.uid);
            }
            else if (SystemNotifyType.CHANNEL_ADMIN_DEL.getValue() == notifyPb.type) {
                ChannelAdminDelPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), ChannelAdminDelPB.class);
                // Mirrors the add case, with the data extra sent on action_del_admin.
                if (HelperFunc.getCurrentUserId() != pb.admin_uid) {
                    return;
                }
                intent = new Intent("action_del_admin");
                intent.putExtra("data", pb.uid);
            }
            else if (SystemNotifyType.CLIENT_LIVE_CONNECT_COST_REPORT.getValue() == notifyPb.type) {
                ClientLiveConnectCostReportPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), ClientLiveConnectCostReportPB.class);
                // State 1 switches reporting on and starts the file service; any other state
                // switches the setting off, and nothing here stops the service.
                AppSettings.setReportLiveConnectCost(pb.state == 1);
                if (pb.state == 1) {
                    ServiceManager.getInstance().getFileService().start();
                }
            }
            else if (SystemNotifyType.SYSTEM_TEXT_MESSAGE.getValue() == notifyPb.type) {
                SystemTextMessagePB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), SystemTextMessagePB.class);
                MessageModel model = new MessageModel();
                // The row id comes from SessionManager, while the session id and the sender are
                // fixed at 1000 for every system text.
                model.setRowid(SessionManager.getInstance().nextRowId());
                model.setSessionid("1000");
                model.setTouid(HelperFunc.getCurrentUserId());
                model.setContent(pb.content);
                model.setFromuid(1000L);
                // msg_uuid becomes the server message id, which is the value the duplicate check
                // at the top looks up through this same DAO.
                model.setSrvmsgid(notifyPb.msg_uuid);
                model.setMsgtype(0);
                model.setMsgtime(notifyPb.msg_time);
                model.setDisplaytime(notifyPb.msg_time);
                // Saved before the on-screen check, so the row exists even when the unread and
                // notification steps are skipped.
                DaoManager.getInstance().getMessageDao().saveMessage(model);
                // When ChatActivity.isOnScreen() is true, the unread counter, notification text and
                // "action_system_msg" broadcast are all skipped.
                if (ChatActivity.isOnScreen()) {
                    return;
                }
                NotificationHelper.getInstance().showTeamChatNotification(pb.content);
                // A read, increment and write of the stored count, so a stored value of 3 becomes
                // 4.
                int count = AppSettings.getSystemNotificationUnreadCount();
                count++;
                AppSettings.setSystemNotificationUnreadCount(count);
                AppSettings.setSystemNotificationUpdateTime(notifyPb.msg_time.longValue());
                AppSettings.setSystemNotificationText(pb.content);
                intent = new Intent("action_system_msg");
            }
            // talker apply result
            else if (SystemNotifyType.TALKER_APPLY_RESULT.getValue() == notifyPb.type) {
                TalkerApplyResultPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), TalkerApplyResultPB.class);
                // result 0 is the only success path: user info is requested again, the session
                // user is marked as a talker, and action_system_applysuccess goes out at once.
                if (pb.result == 0) {
                    ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
                    UserSession.getCurrentUser().setTalker(true);

                    // changeState(1) runs only while some activity is resumed.
                    if (!BaseActivity.isNoActivityResumed()) {
                        ServiceManager.getInstance().getMessageService().changeState(1);
                    }

                    LocalBroadcast.send(new Intent("action_system_applysuccess"));
                }

                // These run for every result: the apply time is cleared to 0 and the ack timestamp
                // takes the current server time.
                ServiceManager.getInstance().getLocationService().setApplyTime(0L);
                ServiceManager.getInstance().getMessageService().setAckTimestamp(SessionManager.getInstance().getServerTime());
                if (!TextUtils.isEmpty(pb.content)) {
                    ServiceManager.getInstance().getBannerService().showApplyResultBanner(pb.content, notifyPb.msg_uuid, notifyPb.msg_time.longValue());
                }
                // The raw result travels as retCode, so a success sends two broadcasts,
                // applysuccess first and this one at the end.
                intent = new Intent("action_system_applyresponse");
                intent.putExtra("retCode", pb.result);
            }
            else if (SystemNotifyType.TALKER_CALL_AVAIL.getValue() == notifyPb.type) {
                TalkerCallAvailPB pb = new Wire().parseFrom(notifyPb.data.toByteArray(), TalkerCallAvailPB.class);
                // Only a banner is shown, built from uid, content, msg_uuid and msg_time; nothing
                // is stored or broadcast.
                ServiceManager.getInstance().getBannerService().showCallAvailBanner(pb.uid.longValue(), pb.content, notifyPb.msg_uuid, notifyPb.msg_time.longValue());
            }
            else if (SystemNotifyType.TALKER_END_NTF.getValue() == notifyPb.type) {
                CallEndNotifyPB notifyPB = new Wire().parseFrom(notifyPb.data.toByteArray(), CallEndNotifyPB.class);
                // endType and toUid are unboxed here, so if either is missing the call throws into
                // the catch and VoipManager2 is not notified.
                VoipManager2.notifyCallInfoUpdate(notifyPB.endType.intValue(), notifyPB.toUid.longValue(), notifyPB.roomId);
            }


            if (intent != null) {
                LocalBroadcast.send(intent);
            }
        }catch (Throwable e){
            // Nothing is retried; when called from handleSyncResponse(), the uuid was already
            // collected and is still acked.
            AZusLog.e("MessageServiceImpl", e);
        }
    }
}
