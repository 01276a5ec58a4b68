/*
 * Registers the chat RPC handlers on the given Rpc. Most of them look up the peer in the shared
 * state and run check first, so a missing peer, the caller themself or a peer who blocks the
 * caller is refused before anything changes. Text messages (only where canWrite holds) and friend
 * requests reach the peer as system notifies, and either one sent to a user whose friendApplies
 * holds the caller makes both users friends. sendCall refuses a non-talker, an off-duty or busy
 * talker, a mismatched price or too few diamonds; otherwise it stores a State.Call under a new
 * room id and fills both the Agora and the WebRTC answers with one shared AES key. In
 * sendChatMessage, an accept from the callee of an unconnected call stamps connected and charges,
 * while cancel, reject, close or busy charges and ends the call. Every message that passes check
 * is relayed to the peer as a chat notify.
 */
package com.braranor.pixy.backend;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.chat.proto.AckChatNotifyRequest;
import com.braranor.pixy.app.chat.proto.AckChatNotifyResponse;
import com.braranor.pixy.app.chat.proto.MessageInitInfoRequest;
import com.braranor.pixy.app.chat.proto.MessageInitInfoResponse;
import com.braranor.pixy.app.chat.proto.SendAgoraCallChatRoomResponse;
import com.braranor.pixy.app.chat.proto.SendCallRequest;
import com.braranor.pixy.app.chat.proto.SendCallResponse;
import com.braranor.pixy.app.chat.proto.SendChatMessageRequest;
import com.braranor.pixy.app.chat.proto.SendChatMessageResponse;
import com.braranor.pixy.app.chat.proto.SendRTCCallChatRoomResponse;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.app.chatmsg.proto.IMChatRTCItemPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.notify.proto.PrivateCallInvitePB;
import com.braranor.pixy.app.notify.proto.PrivateFriendApplyPB;
import com.braranor.pixy.app.notify.proto.PrivateTextMessagePB;
import com.braranor.pixy.app.notify.proto.SendPrivateCallInviteRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateCallInviteResponse;
import com.braranor.pixy.app.notify.proto.SendPrivateFriendApplyRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateFriendApplyResponse;
import com.braranor.pixy.app.notify.proto.SendPrivateTextMessageRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateTextMessageResponse;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.squareup.wire.Wire;

/**
 * Stands in for the app's backend: the "chat" service (private text and friend requests, call
 * invites, and the call signalling: chat.sendCall opens a call room, chat.sendChatMessage relays
 * the RTC items to the peer as chatMessageNotify and moves the call through its states).
 */
final class ChatHandler {
    /** chat message types of the RTC items (IMChatRTCItemPB, IMAgoraChatRTCItemPB). */
    static final int MSG_RTC = 21, MSG_AGORA_RTC = 29;
    /** SendCallResponse.voipcalltype: 1 Agora (agoraRsp), 0 WebRTC (webrtcRsp); both parts are filled. */
    static final int VOIP_AGORA = 1;
    static final String AGORA_VENDOR_KEY = "standin-agora";

    private ChatHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("chat.messageInitInfo", MessageInitInfoRequest.class, (c, q) -> {
            State.User peer = c.s.user(q.toUid);
            if (peer == null) {
                return new MessageInitInfoResponse.Builder().ret(EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue())
                        .init_info(new UserAccountPB.Builder().uid(q.toUid).isTalker(false).build()).relation_status(0).build();
            }
            return new MessageInitInfoResponse.Builder().ret(0).init_info(Pb.account(c.s, peer, c.uid))
                    .relation_status(canWrite(c, peer) ? 1 : 0).build();
        });
        rpc.on("chat.sendPrivateTextMessage", SendPrivateTextMessageRequest.class, (c, q) -> {
            State.User peer = c.s.user(q.toUid);
            int ret = check(c, peer);
            if (ret == 0 && !canWrite(c, peer)) {
                ret = EErrorcode.CHAT_UNFOLLOW_EACH_OTHER.getValue();
            }
            if (ret == 0) {
                if (peer.friendApplies.contains(c.uid)) {
                    befriend(c.me(), peer);
                }
                c.systemNotify(peer.uid, SystemNotifyType.PRIVATE_TEXT_MESSAGE.getValue(), new PrivateTextMessagePB.Builder()
                        .fromUid(c.uid).content(q.content).fromUname(c.me().name).avatar(c.me().avatar).build());
            }
            return new SendPrivateTextMessageResponse.Builder().ret(ret).msg_time(c.now).build();
        });
        rpc.on("chat.sendPrivateFriendApply", SendPrivateFriendApplyRequest.class, (c, q) -> {
            State.User peer = c.s.user(q.toUid);
            int ret = check(c, peer);
            if (ret == 0) {
                c.me().friendApplies.add(peer.uid);
                if (peer.friendApplies.contains(c.uid)) {
                    befriend(c.me(), peer);
                }
                c.systemNotify(peer.uid, SystemNotifyType.PRIVATE_FRIEND_APPLY.getValue(), new PrivateFriendApplyPB.Builder()
                        .fromUid(c.uid).content(q.content).fromUname(c.me().name).avatar(c.me().avatar).build());
            }
            return new SendPrivateFriendApplyResponse.Builder().ret(ret).msg_time(c.now).build();
        });
        rpc.on("chat.sendPrivateCallInvite", SendPrivateCallInviteRequest.class, (c, q) -> {
            State.User talker = c.s.user(q.talkerUid);
            int ret = check(c, talker);
            if (ret == 0 && !talker.isTalker) {
                ret = EErrorcode.TALKER_INVALID_TALKER.getValue();
            }
            if (ret == 0) {
                c.systemNotify(talker.uid, SystemNotifyType.PRIVATE_CALL_INVITE.getValue(), new PrivateCallInvitePB.Builder()
                        .fromUid(c.uid).content(c.me().name).fromUname(c.me().name).avatar(c.me().avatar).build());
            }
            return new SendPrivateCallInviteResponse.Builder().ret(ret).msg_time(c.now).build();
        });
        rpc.on("chat.sendCall", SendCallRequest.class, ChatHandler::sendCall);
        rpc.on("chat.sendChatMessage", SendChatMessageRequest.class, (c, q) -> {
            State.User peer = c.s.user(q.touId);
            int ret = check(c, peer);
            if (ret != 0) {
                return new SendChatMessageResponse.Builder().ret(ret).srvtime(c.now).build();
            }
            if (q.type == MSG_RTC || q.type == MSG_AGORA_RTC) {
                byte[] data = q.data == null ? new byte[0] : q.data.toByteArray();
                int action;
                String roomId;
                if (q.type == MSG_RTC) {
                    IMChatRTCItemPB item = new Wire().parseFrom(data, IMChatRTCItemPB.class);
                    action = item.action_type;
                    roomId = item.room_id;
                } else {
                    IMAgoraChatRTCItemPB item = new Wire().parseFrom(data, IMAgoraChatRTCItemPB.class);
                    action = item.action_type;
                    roomId = item.room_id;
                }
                State.Call call = roomId == null ? null : c.s.calls.get(roomId);
                if (call != null && !call.ended) {
                    if (action == EVoipActionType.EVoipActionType_Accept.getValue() && c.uid == call.callee && call.connected == 0) {
                        call.connected = c.now;
                        TalkerHandler.charge(c, call);
                    } else if (action == EVoipActionType.EVoipActionType_Cancel.getValue()
                            || action == EVoipActionType.EVoipActionType_Reject.getValue()
                            || action == EVoipActionType.EVoipActionType_Close.getValue()
                            || action == EVoipActionType.EVoipActionType_Busy.getValue()) {
                        TalkerHandler.charge(c, call);
                        TalkerHandler.end(c, call);
                    }
                }
            }
            c.chatNotify(peer.uid, c.uid, q.type, q.data, q.msgUuid);
            return new SendChatMessageResponse.Builder().ret(0).srvtime(c.now).build();
        });
        rpc.on("chat.ackChatNotify", AckChatNotifyRequest.class, (c, q) -> {
            c.me().pending.remove(q.notify_uuid);
            return new AckChatNotifyResponse.Builder().ret(0).build();
        });
    }

    private static SendCallResponse sendCall(Call c, SendCallRequest q) {
        State.User talker = c.s.user(q.to_uid);
        SendCallResponse.Builder rsp = new SendCallResponse.Builder().voipcalltype(VOIP_AGORA);
        int ret = check(c, talker);
        // Refusals carry the talker codes the call screen handles (BaseVoipActivity.handleErrorCode).
        if (ret == 0 && !talker.isTalker) {
            ret = EErrorcode.TALKER_INVALID_TALKER.getValue();
        } else if (ret == 0 && !talker.onDutyNow()) {
            ret = EErrorcode.TALKER_NOT_ONDUTY.getValue();
        } else if (ret == 0 && (c.s.callOf(talker.uid) != null || c.s.callOf(c.uid) != null)) {
            ret = EErrorcode.TALKER_IS_BUSY.getValue();
        } else if (ret == 0 && q.callPrice != null && q.callPrice != talker.price) {
            ret = EErrorcode.TALKER_PRICE_INVALID.getValue();
        } else if (ret == 0 && c.me().diamonds < talker.price) {
            ret = EErrorcode.TALKER_MONEY_NOT_ENOUGH.getValue();
        }
        if (talker != null) {
            rsp.callPrice((int) talker.price);
        }
        if (ret != 0) {
            return rsp.ret(ret).build();
        }
        String roomId = "room" + c.s.nextId++;
        State.Call call = new State.Call(roomId, c.uid, talker.uid, q.rtc_type, talker.price, c.now);
        c.s.calls.put(roomId, call);
        String aesKey = c.s.newToken();
        String signKey = c.s.newToken();
        IMAgoraChatRTCItemPB receiver = new IMAgoraChatRTCItemPB.Builder()
                .action_type(EVoipActionType.EVoipActionType_Issued.getValue()).rtc_type(q.rtc_type).room_id(roomId)
                .created(c.now).caller(false).vendorkey(AGORA_VENDOR_KEY).aeskey(aesKey).signkey(signKey)
                .callPrice((int) talker.price).build();
        rsp.agoraRsp(new SendAgoraCallChatRoomResponse.Builder().ret(0).room_id(roomId).created(c.now).caller(true)
                .srvtime(c.now).receiver(receiver).vendorkey(AGORA_VENDOR_KEY).aeskey(aesKey).signkey(signKey).build());
        rsp.webrtcRsp(new SendRTCCallChatRoomResponse.Builder().ret(0).room_id(roomId).created(c.now).caller(true)
                .srvtime(c.now).aeskey(aesKey).build());
        return rsp.ret(0).build();
    }

    /** Common refusals for one user writing to another. */
    private static int check(Call c, State.User peer) {
        if (peer == null) {
            return EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue();
        }
        if (peer.uid == c.uid) {
            return EErrorcode.CHAT_SEND_MSG_YOURSELF.getValue();
        }
        if (peer.blocks.contains(c.uid)) {
            return EErrorcode.CHAT_UNFOLLOW_EACH_OTHER.getValue();
        }
        return 0;
    }

    /** Users may write to each other when they are friends, follow each other, or the peer asked to be friends. */
    private static boolean canWrite(Call c, State.User peer) {
        State.User me = c.me();
        return me.friends.contains(peer.uid)
                || (me.following.contains(peer.uid) && peer.following.contains(me.uid))
                || peer.friendApplies.contains(me.uid);
    }

    private static void befriend(State.User a, State.User b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
    }
}
