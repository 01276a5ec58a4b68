package com.braranor.pixy.backend;

import com.braranor.pixy.app.channel.proto.ChannelNotifyEventPB;
import com.braranor.pixy.app.chat.proto.ChatNotifyMessagePB;
import com.braranor.pixy.app.notify.proto.CallEndNotifyPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyPB;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okio.ByteString;

/**
 * Stands in for the app's backend: one RPC being answered, for the user who sent it. Handlers
 * read and change the state through it and queue pushes, which go out once the answer is made.
 * System and chat notifies are also kept for sync.syncMessage until the user acknowledges them.
 */
final class Call {
    /** A push waiting to go out: method and payload for one user. */
    static final class Push {
        final long to;
        final String method;
        final byte[] payload;

        Push(long to, String method, byte[] payload) {
            this.to = to;
            this.method = method;
            this.payload = payload;
        }
    }

    final State s;
    final long uid;
    final long now = System.currentTimeMillis();
    final List<Push> pushes = new ArrayList<>();

    Call(State s, long uid) {
        this.s = s;
        this.uid = uid;
    }

    State.User me() {
        return s.user(uid);
    }

    void push(long to, String method, Message payload) {
        pushes.add(new Push(to, method, payload.toByteArray()));
    }

    /** A systemNotify of the given SystemNotifyType, kept for sync until acknowledged. */
    void systemNotify(long to, int type, Message data) {
        if (s.user(to) == null) {
            return;
        }
        SystemNotifyPB pb = new SystemNotifyPB.Builder()
                .type(type).uid(to).msg_uuid(s.newUuid()).msg_time(now)
                .data(ByteString.of(data.toByteArray()))
                .pushid(s.nextPushId++).pushserver(State.PUSH_SERVER)
                .build();
        keep(to, pb.msg_uuid, 0, pb, pb.pushid);
        push(to, "systemNotify", pb);
    }

    /** A chatMessageNotify (call signalling) from one user to another, kept for sync until acknowledged. */
    void chatNotify(long to, long from, int msgType, ByteString data, String msgUuid) {
        State.User sender = s.user(from);
        ChatNotifyMessagePB pb = new ChatNotifyMessagePB.Builder()
                .toUid(to).fromUser(Pb.chatUser(sender)).msgsrvTime(now)
                .msgUuid(msgUuid == null ? s.newUuid() : msgUuid).msgType(msgType).msgData(data)
                .pushId(s.nextPushId++).pushServer(State.PUSH_SERVER)
                .build();
        keep(to, pb.msgUuid, 1, pb, pb.pushId);
        push(to, "chatMessageNotify", pb);
    }

    private void keep(long to, String uuid, int type, Message pb, long pushId) {
        State.Stored st = new State.Stored();
        st.uuid = uuid;
        st.type = type;
        st.data = pb.toByteArray();
        st.time = now;
        st.pushId = pushId;
        s.user(to).pending.put(uuid, st);
    }

    /** A channelEvent to everyone in the room (owner and members). */
    void channelEvent(State.Channel c, int type, Message data) {
        ChannelNotifyEventPB.Builder b = new ChannelNotifyEventPB.Builder()
                .channel_id(c.id).event_uuid(s.newUuid()).event_type(type).event_time(now);
        if (data != null) {
            b.event_data(ByteString.of(data.toByteArray()));
        }
        ChannelNotifyEventPB pb = b.build();
        for (long to : room(c)) {
            push(to, "channelEvent", pb);
        }
    }

    /** A channelMessage to everyone in the room except the sender, who shows its own copy. */
    void channelMessage(State.Channel c, Message pb, long sender) {
        for (long to : room(c)) {
            if (to != sender) {
                push(to, "channelMessage", pb);
            }
        }
    }

    void callEnd(long to, String roomId, int endType) {
        push(to, "callEndNtf", new CallEndNotifyPB.Builder().toUid(to).roomId(roomId).endType(endType).build());
    }

    private static Set<Long> room(State.Channel c) {
        Set<Long> all = new LinkedHashSet<>();
        all.add(c.owner);
        all.addAll(c.members);
        return all;
    }
}
