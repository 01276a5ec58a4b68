package com.braranor.pixy.backend;

import com.braranor.pixy.app.account.proto.GlobalBroadcastMessagePB;
import com.braranor.pixy.app.channel.proto.CanCreateChannelRequest;
import com.braranor.pixy.app.channel.proto.CanCreateChannelResponse;
import com.braranor.pixy.app.channel.proto.ChannelHeartBeatRequest;
import com.braranor.pixy.app.channel.proto.ChannelHeartBeatResponse;
import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.channel.proto.ChannelNotifyMessagePB;
import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.channel.proto.ChatRoomPB;
import com.braranor.pixy.app.channel.proto.CloseChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.CreateChannelRequest;
import com.braranor.pixy.app.channel.proto.CreateChannelResponse;
import com.braranor.pixy.app.channel.proto.EChannelMessageType;
import com.braranor.pixy.app.channel.proto.EChannelNotifyEventType;
import com.braranor.pixy.app.channel.proto.FollowChannelOwnerNotifyChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.FollowChannelOwnerNotifyRequest;
import com.braranor.pixy.app.channel.proto.FollowChannelOwnerNotifyResponse;
import com.braranor.pixy.app.channel.proto.GetChannelInfoRequest;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.channel.proto.GetChannelUserListRequest;
import com.braranor.pixy.app.channel.proto.GetChannelUserListResponse;
import com.braranor.pixy.app.channel.proto.GetFollowingChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetFollowingChannelListResponse;
import com.braranor.pixy.app.channel.proto.GetHotChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetHotChannelListResponse;
import com.braranor.pixy.app.channel.proto.GetNewChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetNewChannelListResponse;
import com.braranor.pixy.app.channel.proto.GetSpeakRequest;
import com.braranor.pixy.app.channel.proto.GetSpeakResponse;
import com.braranor.pixy.app.channel.proto.GetSpeakerListRequest;
import com.braranor.pixy.app.channel.proto.GetSpeakerListResponse;
import com.braranor.pixy.app.channel.proto.GiftChannelMessagePB;
import com.braranor.pixy.app.channel.proto.HighLevelJoinNotifyChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.IsMuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.IsMuteChannelUserResponse;
import com.braranor.pixy.app.channel.proto.JoinChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.JoinChannelRequest;
import com.braranor.pixy.app.channel.proto.JoinChannelResponse;
import com.braranor.pixy.app.channel.proto.KVPair;
import com.braranor.pixy.app.channel.proto.LeaveChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.LeaveChannelRequest;
import com.braranor.pixy.app.channel.proto.LeaveChannelResponse;
import com.braranor.pixy.app.channel.proto.LikeChannelMessagePB;
import com.braranor.pixy.app.channel.proto.LikeNotifyChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.LiveParamPB;
import com.braranor.pixy.app.channel.proto.ModifyChatRoomRequest;
import com.braranor.pixy.app.channel.proto.ModifyChatRoomResponse;
import com.braranor.pixy.app.channel.proto.MuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.MuteChannelUserResponse;
import com.braranor.pixy.app.channel.proto.MuteUserChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.PauseChannelLiveRequest;
import com.braranor.pixy.app.channel.proto.PauseChannelLiveResponse;
import com.braranor.pixy.app.channel.proto.ReportChannelRequest;
import com.braranor.pixy.app.channel.proto.ReportChannelResponse;
import com.braranor.pixy.app.channel.proto.ResumeChannelLiveRequest;
import com.braranor.pixy.app.channel.proto.ResumeChannelLiveResponse;
import com.braranor.pixy.app.channel.proto.SendChannelMessageRequest;
import com.braranor.pixy.app.channel.proto.SendChannelMessageResponse;
import com.braranor.pixy.app.channel.proto.ShareChannelOwnerNotifyChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.ShareChannelOwnerNotifyRequest;
import com.braranor.pixy.app.channel.proto.ShareChannelOwnerNotifyResponse;
import com.braranor.pixy.app.channel.proto.SpeakNotifyEventPB;
import com.braranor.pixy.app.channel.proto.TapGiftNotifyChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.TryWatchTimeNotufyChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.UnSpeakNotifyEventPB;
import com.braranor.pixy.app.channel.proto.UnSpeakRequest;
import com.braranor.pixy.app.channel.proto.UnSpeakResponse;
import com.braranor.pixy.app.channel.proto.UnmuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.UnmuteChannelUserResponse;
import com.braranor.pixy.app.channel.proto.UnmuteUserChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.UserListChangeChannelNotifyEventPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.notify.proto.ChannelCreatePB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stands in for the app's backend: the "channel" service (live video rooms and voice chat rooms:
 * lists, join and leave, seats, moderation, messages and gifts), with its channelEvent and
 * channelMessage pushes to the room.
 */
final class ChannelHandler {
    private ChannelHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("channel.canCreateChannel", CanCreateChannelRequest.class, (c, q) -> {
            if (c.me().level < State.MIN_CHANNEL_LEVEL) {
                return new CanCreateChannelResponse.Builder().ret(EErrorcode.CHANNEL_CREATE_FAILED_BY_LEVEL_LIMIT.getValue())
                        .limit_level((long) State.MIN_CHANNEL_LEVEL).build();
            }
            return new CanCreateChannelResponse.Builder().ret(0).build();
        });
        rpc.on("channel.createChannel", CreateChannelRequest.class, (c, q) -> {
            State.User me = c.me();
            boolean chatRoom = q.chat_room != null && q.chat_room == 1;
            if (me.level < State.MIN_CHANNEL_LEVEL) {
                return new CreateChannelResponse.Builder().ret(EErrorcode.CHANNEL_CREATE_FAILED_BY_LEVEL_LIMIT.getValue())
                        .limit_level((long) State.MIN_CHANNEL_LEVEL).build();
            }
            if (chatRoom && !me.chatRoomPaid) {
                return new CreateChannelResponse.Builder().ret(EErrorcode.CHATROOM_UNPAID.getValue())
                        .limit_level((long) State.CHAT_ROOM_FEE).build();
            }
            State.Channel old = c.s.channelOf(c.uid);
            if (old != null) {
                close(c, old);
            }
            State.Channel ch = new State.Channel("ch" + c.uid + "_" + c.s.nextId++, c.uid);
            ch.title = q.title;
            ch.location = q.location;
            ch.tags = new ArrayList<>(q.tag_list);
            ch.audioOnly = q.audio_only == null ? 0 : q.audio_only;
            ch.chatRoom = chatRoom ? 1 : 0;
            ch.created = c.now;
            ch.lastHeartbeat = c.now;
            ch.unlockDiamond = me.signed == 1 && !chatRoom ? State.SIGNED_ROOM_UNLOCK : 0;
            if (chatRoom) {
                me.chatRoomPaid = false;
            }
            c.s.channels.put(ch.id, ch);
            ChannelInfoPB info = Pb.channelInfo(c.s, ch);
            for (long follower : me.followers) {
                State.User f = c.s.user(follower);
                Integer notify = f.followNotify.get(c.uid);
                if (f.liveNotify && (notify == null || notify != 0)) {
                    c.systemNotify(follower, SystemNotifyType.CHANNEL_CREATE.getValue(), new ChannelCreatePB.Builder().channel_info(info).build());
                }
            }
            return new CreateChannelResponse.Builder().ret(0).channel_id(ch.id).live_param(liveParam()).build();
        });
        rpc.on("channel.getHotChannelList", GetHotChannelListRequest.class, (c, q) -> {
            Lists l = lists(c, filter(c, q.filter_gender, q.filter_lang), Comparator.comparingInt((State.Channel x) -> -x.members.size()));
            return new GetHotChannelListResponse.Builder().ret(0).channel_list(l.infos).stat_list(l.stats).build();
        });
        rpc.on("channel.getNewChannelList", GetNewChannelListRequest.class, (c, q) -> {
            Lists l = lists(c, filter(c, q.filter_gender, q.filter_lang), Comparator.comparingLong((State.Channel x) -> -x.created));
            return new GetNewChannelListResponse.Builder().ret(0).channel_list(l.infos).stat_list(l.stats).build();
        });
        rpc.on("channel.getFollowingChannelList", GetFollowingChannelListRequest.class, (c, q) -> {
            Lists l = lists(c, filter(c, q.filter_gender, null).and(x -> c.me().following.contains(x.owner)),
                    Comparator.comparingLong((State.Channel x) -> -x.created));
            return new GetFollowingChannelListResponse.Builder().ret(0)
                    .channel_list(State.page(l.infos, q.page_index, q.page_size))
                    .stat_list(State.page(l.stats, q.page_index, q.page_size)).build();
        });
        rpc.on("channel.getChannelInfo", GetChannelInfoRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                State.Channel ended = ended(c, q.channel_id);
                GetChannelInfoResponse.Builder b = new GetChannelInfoResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue());
                return ended == null ? b.build() : b.channel_stat(Pb.channelStat(ended, c.now)).build();
            }
            return new GetChannelInfoResponse.Builder().ret(0).channel_info(Pb.channelInfo(c.s, ch)).channel_stat(Pb.channelStat(ch, c.now)).build();
        });
        rpc.on("channel.joinChannel", JoinChannelRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new JoinChannelResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            if (c.s.blocked(ch.owner, c.uid)) {
                return new JoinChannelResponse.Builder().ret(EErrorcode.CHANNEL_BLOCKED_BY_OWNER.getValue()).build();
            }
            JoinChannelResponse.Builder b = new JoinChannelResponse.Builder();
            // A paid room takes its viewer in locked (2021), or on trial (2022) once if it gives one.
            int ret = 0;
            if (ch.unlockDiamond > 0 && ch.owner != c.uid && !ch.unlocked.contains(c.uid)) {
                if (!ch.trials.containsKey(c.uid) && ch.trialSeconds > 0) {
                    ch.trials.put(c.uid, c.now);
                }
                ret = ch.trials.containsKey(c.uid) && !ch.trialsOver.contains(c.uid) ? 2022 : 2021;
            }
            if (ch.owner != c.uid && ch.members.add(c.uid)) {
                ch.visitors.add(c.uid);
                if (c.me().vipLevel >= State.HIGH_LEVEL_VIP) {
                    c.channelEvent(ch, EChannelNotifyEventType.HIGH_LEVEL_JOIN_NOTIFY.getValue(), new HighLevelJoinNotifyChannelNotifyEventPB.Builder()
                            .user(Pb.channelUser(c.me(), ch)).user_count((long) ch.members.size()).build());
                } else {
                    c.channelEvent(ch, EChannelNotifyEventType.JOIN.getValue(), new JoinChannelNotifyEventPB.Builder()
                            .user(Pb.channelUser(c.me(), ch)).user_count((long) ch.members.size()).build());
                }
            }
            return b.ret(ret).channel_info(Pb.channelInfo(c.s, ch)).channel_stat(Pb.channelStat(ch, c.now)).unlock_diamond(ch.unlockDiamond).build();
        });
        rpc.on("channel.leaveChannel", LeaveChannelRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new LeaveChannelResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            if (ch.owner == c.uid) {
                close(c, ch);
            } else if (removeMember(c, ch, c.uid)) {
                c.channelEvent(ch, EChannelNotifyEventType.LEAVE.getValue(), new LeaveChannelNotifyEventPB.Builder()
                        .user(Pb.channelUser(c.me(), ch)).user_count((long) ch.members.size()).build());
            } else {
                return new LeaveChannelResponse.Builder().ret(EErrorcode.CHANNEL_USER_NOT_JOIN.getValue()).build();
            }
            return new LeaveChannelResponse.Builder().ret(0).channel_stat(Pb.channelStat(ch, c.now)).build();
        });
        rpc.on("channel.channelHeartBeat", ChannelHeartBeatRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null || (ch.owner != c.uid && !ch.members.contains(c.uid))) {
                return new ChannelHeartBeatResponse.Builder().ret(EErrorcode.CHANNEL_USER_NOT_JOIN.getValue()).build();
            }
            Long trialStart = ch.trials.get(c.uid);
            if (trialStart != null && !ch.unlocked.contains(c.uid) && !ch.trialsOver.contains(c.uid)
                    && c.now - trialStart >= ch.trialSeconds * 1000L) {
                ch.trialsOver.add(c.uid);
                c.channelEvent(ch, EChannelNotifyEventType.TRY_WATCH_TIME_OVER.getValue(), new TryWatchTimeNotufyChannelNotifyEventPB.Builder()
                        .user(Pb.channelUser(c.me(), ch)).unlock_diamond(ch.unlockDiamond).build());
            }
            if (ch.owner == c.uid) {
                ch.lastHeartbeat = c.now;
                if (!ch.announced.equals(ch.members)) {
                    ch.announced.clear();
                    ch.announced.addAll(ch.members);
                    List<ChannelUserInfoPB> users = new ArrayList<>();
                    for (long uid : State.page(new ArrayList<>(ch.members), 0, 20)) {
                        users.add(Pb.channelUser(c.s.user(uid), ch));
                    }
                    c.channelEvent(ch, EChannelNotifyEventType.USER_LIST_CHANGE.getValue(), new UserListChangeChannelNotifyEventPB.Builder()
                            .user_count((long) ch.members.size()).user_list(users).channel_stat(Pb.channelStat(ch, c.now)).build());
                }
            }
            return new ChannelHeartBeatResponse.Builder().ret(0).period(State.CHANNEL_HEARTBEAT_PERIOD).build();
        });
        rpc.on("channel.getChannelUserList", GetChannelUserListRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new GetChannelUserListResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            List<ChannelUserInfoPB> users = new ArrayList<>();
            for (long uid : ch.members) {
                users.add(Pb.channelUser(c.s.user(uid), ch));
            }
            return new GetChannelUserListResponse.Builder().ret(0).user_list(State.page(users, q.page_index, q.page_size)).build();
        });
        rpc.on("channel.getSpeakerList", GetSpeakerListRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new GetSpeakerListResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            return new GetSpeakerListResponse.Builder().ret(0).speaker_list(speakers(c, ch)).build();
        });
        rpc.on("channel.getSpeak", GetSpeakRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new GetSpeakResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            if (ch.owner != c.uid && !ch.members.contains(c.uid)) {
                return new GetSpeakResponse.Builder().ret(EErrorcode.CHANNEL_USER_NOT_JOIN.getValue()).build();
            }
            Long taken = ch.seats.get(q.index);
            if (taken != null && taken != c.uid) {
                return new GetSpeakResponse.Builder().ret(EErrorcode.CHANNEL_USER_CHAT_INDEX_OCCUPIED.getValue()).speaker_list(speakers(c, ch)).build();
            }
            if (ch.muted.contains(c.uid)) {
                return new GetSpeakResponse.Builder().ret(EErrorcode.CHANNEL_USER_IS_MUTED.getValue()).speaker_list(speakers(c, ch)).build();
            }
            ch.seats.values().remove(c.uid);
            ch.seats.put(q.index, c.uid);
            List<ChannelUserInfoPB> speakers = speakers(c, ch);
            c.channelEvent(ch, EChannelNotifyEventType.SPEAK.getValue(), new SpeakNotifyEventPB.Builder()
                    .user_count((long) ch.members.size()).speaker_id(c.uid).speaker_list(speakers).build());
            return new GetSpeakResponse.Builder().ret(0).live_param(liveParam()).speaker_list(speakers).build();
        });
        rpc.on("channel.unSpeak", UnSpeakRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new UnSpeakResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            Long speaker = ch.seats.get(q.index);
            if (speaker == null || (speaker != c.uid && !moderates(c, ch))) {
                return new UnSpeakResponse.Builder().ret(EErrorcode.CHANNEL_NO_PERMISSION.getValue()).speaker_list(speakers(c, ch)).build();
            }
            ch.seats.remove(q.index);
            List<ChannelUserInfoPB> speakers = speakers(c, ch);
            c.channelEvent(ch, EChannelNotifyEventType.UNSPEAK.getValue(), new UnSpeakNotifyEventPB.Builder()
                    .user_count((long) ch.members.size()).speaker_id(speaker).speaker_list(speakers).build());
            return new UnSpeakResponse.Builder().ret(0).speaker_list(speakers).build();
        });
        rpc.on("channel.isMuteChannelUser", IsMuteChannelUserRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new IsMuteChannelUserResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            return new IsMuteChannelUserResponse.Builder().ret(0).result(ch.muted.contains(q.target_uid) ? 1 : 0).build();
        });
        rpc.on("channel.muteChannelUser", MuteChannelUserRequest.class, (c, q) -> {
            int ret = mute(c, q.channel_id, q.target_uid, true);
            return new MuteChannelUserResponse.Builder().ret(ret).build();
        });
        rpc.on("channel.unmuteChannelUser", UnmuteChannelUserRequest.class, (c, q) -> {
            int ret = mute(c, q.channel_id, q.target_uid, false);
            return new UnmuteChannelUserResponse.Builder().ret(ret).build();
        });
        rpc.on("channel.pauseChannelLive", PauseChannelLiveRequest.class, (c, q) -> {
            return new PauseChannelLiveResponse.Builder().ret(pause(c, q.channel_id, true)).build();
        });
        rpc.on("channel.resumeChannelLive", ResumeChannelLiveRequest.class, (c, q) -> {
            return new ResumeChannelLiveResponse.Builder().ret(pause(c, q.channel_id, false)).build();
        });
        rpc.on("channel.reportChannel", ReportChannelRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new ReportChannelResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            String report = c.uid + " " + q.live_url + (q.comment == null ? "" : " " + q.comment);
            for (String r : ch.reports) {
                if (r.startsWith(c.uid + " ")) {
                    return new ReportChannelResponse.Builder().ret(EErrorcode.CHANNEL_TOOMANY_REPORT.getValue()).build();
                }
            }
            ch.reports.add(report);
            return new ReportChannelResponse.Builder().ret(0).build();
        });
        rpc.on("channel.followChannelOwnerNotify", FollowChannelOwnerNotifyRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new FollowChannelOwnerNotifyResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            c.channelEvent(ch, EChannelNotifyEventType.FOLLOW_CHANNEL_OWNER_NOTIFY.getValue(),
                    new FollowChannelOwnerNotifyChannelNotifyEventPB.Builder().user(Pb.channelUser(c.me(), ch)).build());
            return new FollowChannelOwnerNotifyResponse.Builder().ret(0).build();
        });
        rpc.on("channel.shareChannelOwnerNotify", ShareChannelOwnerNotifyRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null) {
                return new ShareChannelOwnerNotifyResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            c.channelEvent(ch, EChannelNotifyEventType.SHARE_CHANNEL_OWNER_NOTIFY.getValue(),
                    new ShareChannelOwnerNotifyChannelNotifyEventPB.Builder().user(Pb.channelUser(c.me(), ch)).reward(0L).build());
            return new ShareChannelOwnerNotifyResponse.Builder().ret(0).build();
        });
        rpc.on("channel.modifyChatRoomInfo", ModifyChatRoomRequest.class, (c, q) -> {
            State.Channel ch = c.s.channelOf(c.uid);
            if (ch == null || ch.chatRoom != 1) {
                return new ModifyChatRoomResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            for (KVPair kv : q.kvs) {
                if ("title".equals(kv.key)) {
                    ch.title = kv.val;
                } else if ("location".equals(kv.key)) {
                    ch.location = kv.val;
                }
            }
            return new ModifyChatRoomResponse.Builder().ret(0).chat_room(new ChatRoomPB.Builder()
                    .uid(c.uid).chat_room_id(ch.id).title(ch.title).location(ch.location).tag_list(ch.tags).build()).build();
        });
        rpc.on("channel.sendChannelMessage", SendChannelMessageRequest.class, ChannelHandler::sendMessage);
    }

    private static SendChannelMessageResponse sendMessage(Call c, SendChannelMessageRequest q) throws Exception {
        State.Channel ch = c.s.channels.get(q.channel_id);
        SendChannelMessageResponse.Builder rsp = new SendChannelMessageResponse.Builder();
        if (ch == null) {
            return rsp.ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
        }
        if (ch.owner != c.uid && !ch.members.contains(c.uid)) {
            return rsp.ret(EErrorcode.CHANNEL_USER_NOT_JOIN.getValue()).build();
        }
        if (!ch.msgUuids.add(q.msg_uuid)) {
            return rsp.ret(EErrorcode.CHANNEL_MESSAGE_ALREADY_SENT.getValue()).build();
        }
        ChannelNotifyMessagePB.Builder msg = new ChannelNotifyMessagePB.Builder()
                .channel_id(ch.id).msg_uuid(q.msg_uuid).msg_type(q.msg_type).msg_data(q.msg_data)
                .msg_time(c.now).from_user(Pb.channelUser(c.me(), ch));
        int type = q.msg_type;
        if (type == EChannelMessageType.TEXT.getValue() && ch.muted.contains(c.uid)) {
            return rsp.ret(EErrorcode.CHANNEL_USER_IS_MUTED.getValue()).build();
        } else if (type == EChannelMessageType.LIKE.getValue()) {
            ch.likes++;
            if (ch.likers.add(c.uid)) {
                LikeChannelMessagePB like = new Wire().parseFrom(q.msg_data.toByteArray(), LikeChannelMessagePB.class);
                c.channelEvent(ch, EChannelNotifyEventType.LIKE_NOTIFY.getValue(), new LikeNotifyChannelNotifyEventPB.Builder()
                        .user(Pb.channelUser(c.me(), ch)).color_id(like.color_id).build());
            }
        } else if (type == EChannelMessageType.DANMAKU.getValue() || type == EChannelMessageType.GIFT.getValue()) {
            if (type == EChannelMessageType.DANMAKU.getValue() && ch.muted.contains(c.uid)) {
                return rsp.ret(EErrorcode.CHANNEL_USER_IS_MUTED.getValue()).build();
            }
            long price = State.DANMAKU_PRICE;
            GiftChannelMessagePB gift = null;
            if (type == EChannelMessageType.GIFT.getValue()) {
                gift = new Wire().parseFrom(q.msg_data.toByteArray(), GiftChannelMessagePB.class);
                Integer giftPrice = State.GIFT_PRICES.get(gift.gift_id.intValue());
                if (giftPrice == null) {
                    return rsp.ret(EErrorcode.PAY_USER_GIFT_NOT_EXOST.getValue()).build();
                }
                Integer tier = State.GIFT_TIERS.get(gift.gift_id.intValue());
                if (tier != null && c.me().vipLevel < tier) {
                    return rsp.ret(EErrorcode.PAY_USER_REWARD_NOT_VIP.getValue()).build();
                }
                price = giftPrice;
            }
            State.User to = q.to_uid != null && q.to_uid != 0 && c.s.user(q.to_uid) != null ? c.s.user(q.to_uid) : c.s.user(ch.owner);
            int ret = AccountHandler.pay(c, null, price, to, ch);
            if (ret != 0) {
                ch.msgUuids.remove(q.msg_uuid);
                return rsp.ret(ret).balance(c.me().diamonds).build();
            }
            msg.owner_balance(to.stars);
            // A receiver the sender named (a voice room's owner too) comes back as to_user.
            if (to.uid != ch.owner || (q.to_uid != null && q.to_uid == to.uid)) {
                msg.to_user(Pb.channelUser(to, ch));
            }
            rsp.balance(c.me().diamonds).owner_balance(to.stars);
            if (gift != null && gift.is_tap != null && gift.is_tap == 1) {
                long[] tap = ch.taps.get(c.uid);
                tap = tap != null && tap[0] == gift.gift_id ? new long[]{tap[0], tap[1] + 1} : new long[]{gift.gift_id, 1};
                ch.taps.put(c.uid, tap);
                c.channelEvent(ch, EChannelNotifyEventType.TAP_GIFT_NOTIFY.getValue(), new TapGiftNotifyChannelNotifyEventPB.Builder()
                        .user(Pb.channelUser(c.me(), ch)).gift_id(gift.gift_id).tap_count(tap[1]).build());
            } else if (gift != null) {
                ch.taps.remove(c.uid);
            }
            if (gift != null && price >= State.GLOBAL_BROADCAST_PRICE) {
                c.s.globalBroadcasts.add(new GlobalBroadcastMessagePB.Builder().uid(c.uid)
                        .broadcast_id((long) c.s.globalBroadcasts.size() + 1).type(EChannelMessageType.GIFT.getValue()).gopage(1)
                        .created(c.now).diamonds(price).gift_id(gift.gift_id.intValue()).channel_id(ch.id).build());
            }
        } else if (type != EChannelMessageType.TEXT.getValue()) {
            return rsp.ret(EErrorcode.CHANNEL_INVALID_MESSAGE.getValue()).build();
        }
        c.channelMessage(ch, msg.build(), c.uid);
        return rsp.ret(0).build();
    }

    static LiveParamPB liveParam() {
        return new LiveParamPB.Builder().app_id(State.LIVE_APP_ID).app_key(State.LIVE_APP_KEY)
                .video_size_type(1L).video_frame_rate(15L).video_bitrate(600L).video_max_bitrate(800L).video_min_bitrate(300L)
                .audio_sample_rate(44100L).audio_channel(1L).audio_bitrate(64L).build();
    }

    /** Ends a room: members get CLOSE with the final stat; the room moves to the ended ones. */
    static void close(Call c, State.Channel ch) {
        ch.ended = c.now;
        ChannelStatPB stat = Pb.channelStat(ch, c.now);
        c.channelEvent(ch, EChannelNotifyEventType.CLOSE.getValue(), new CloseChannelNotifyEventPB.Builder().channel_stat(stat).build());
        c.s.channels.remove(ch.id);
        ch.members.clear();
        ch.seats.clear();
        c.s.endedChannels.add(ch);
    }

    static State.Channel ended(Call c, String id) {
        for (State.Channel ch : c.s.endedChannels) {
            if (ch.id.equals(id)) {
                return ch;
            }
        }
        return null;
    }

    private static boolean moderates(Call c, State.Channel ch) {
        return ch.owner == c.uid || c.s.user(ch.owner).admins.contains(c.uid);
    }

    private static int mute(Call c, String channelId, long target, boolean mute) {
        State.Channel ch = c.s.channels.get(channelId);
        State.User t = c.s.user(target);
        if (ch == null || t == null) {
            return EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue();
        }
        if (!moderates(c, ch) || target == ch.owner) {
            return EErrorcode.CHANNEL_NO_PERMISSION.getValue();
        }
        if (mute) {
            ch.muted.add(target);
            c.channelEvent(ch, EChannelNotifyEventType.MUTE_USER.getValue(), new MuteUserChannelNotifyEventPB.Builder()
                    .user(Pb.channelUser(t, ch)).admin(Pb.channelUser(c.me(), ch)).build());
        } else {
            ch.muted.remove(target);
            c.channelEvent(ch, EChannelNotifyEventType.UNMUTE_USER.getValue(), new UnmuteUserChannelNotifyEventPB.Builder()
                    .user(Pb.channelUser(t, ch)).admin(Pb.channelUser(c.me(), ch)).build());
        }
        return 0;
    }

    private static int pause(Call c, String channelId, boolean pause) {
        State.Channel ch = c.s.channels.get(channelId);
        if (ch == null) {
            return EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue();
        }
        if (ch.owner != c.uid) {
            return EErrorcode.CHANNEL_NO_PERMISSION.getValue();
        }
        if (ch.paused != pause) {
            ch.paused = pause;
            c.channelEvent(ch, (pause ? EChannelNotifyEventType.PAUSE_LIVE : EChannelNotifyEventType.RESUME_LIVE).getValue(), null);
        }
        return 0;
    }

    /** Takes a member out of the room: a speaker frees the seat, and the room sees the seats without them. */
    static boolean removeMember(Call c, State.Channel ch, long uid) {
        if (!ch.members.remove(uid)) {
            return false;
        }
        if (ch.seats.values().remove(uid)) {
            c.channelEvent(ch, EChannelNotifyEventType.UNSPEAK.getValue(), new UnSpeakNotifyEventPB.Builder()
                    .user_count((long) ch.members.size()).speaker_id(uid).speaker_list(speakers(c, ch)).build());
        }
        return true;
    }

    private static List<ChannelUserInfoPB> speakers(Call c, State.Channel ch) {
        List<ChannelUserInfoPB> list = new ArrayList<>();
        for (long uid : ch.seats.values()) {
            list.add(Pb.channelUser(c.s.user(uid), ch));
        }
        return list;
    }

    private static Predicate<State.Channel> filter(Call c, Integer gender, String lang) {
        return ch -> {
            State.User o = c.s.user(ch.owner);
            return !o.blocks.contains(c.uid)
                    && (gender == null || gender == 0 || o.gender == gender)
                    && (lang == null || lang.isEmpty() || lang.equalsIgnoreCase(o.liveLang));
        };
    }

    /** Channel infos and their stats, matched by index as the client reads them. */
    private static final class Lists {
        final List<ChannelInfoPB> infos = new ArrayList<>();
        final List<ChannelStatPB> stats = new ArrayList<>();
    }

    private static Lists lists(Call c, Predicate<State.Channel> filter, Comparator<State.Channel> order) {
        List<State.Channel> chosen = new ArrayList<>();
        for (State.Channel ch : c.s.channels.values()) {
            if (filter.test(ch)) {
                chosen.add(ch);
            }
        }
        chosen.sort(order);
        Lists l = new Lists();
        for (State.Channel ch : chosen) {
            l.infos.add(Pb.channelInfo(c.s, ch));
            l.stats.add(Pb.channelStat(ch, c.now));
        }
        return l;
    }
}
