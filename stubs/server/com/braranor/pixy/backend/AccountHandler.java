package com.braranor.pixy.backend;

import com.braranor.pixy.app.account.proto.AddChannelAdminRequest;
import com.braranor.pixy.app.account.proto.AddChannelAdminResponse;
import com.braranor.pixy.app.account.proto.BlockRequest;
import com.braranor.pixy.app.account.proto.BlockResponse;
import com.braranor.pixy.app.account.proto.DelChannelAdminRequest;
import com.braranor.pixy.app.account.proto.DelChannelAdminResponse;
import com.braranor.pixy.app.account.proto.FollowRequest;
import com.braranor.pixy.app.account.proto.FollowResponse;
import com.braranor.pixy.app.account.proto.FollowUserPB;
import com.braranor.pixy.app.account.proto.GetBlockListRequest;
import com.braranor.pixy.app.account.proto.GetBlockListResponse;
import com.braranor.pixy.app.account.proto.GetChannelAdminListRequest;
import com.braranor.pixy.app.account.proto.GetChannelAdminListResponse;
import com.braranor.pixy.app.account.proto.GetChatRoomPayerRankListRequest;
import com.braranor.pixy.app.account.proto.GetChatRoomPayerRankListResponse;
import com.braranor.pixy.app.account.proto.GetFollowerListRequest;
import com.braranor.pixy.app.account.proto.GetFollowerListResponse;
import com.braranor.pixy.app.account.proto.GetFollowingListRequest;
import com.braranor.pixy.app.account.proto.GetFollowingListResponse;
import com.braranor.pixy.app.account.proto.GetGlobalBroadcastMessageRequest;
import com.braranor.pixy.app.account.proto.GetGlobalBroadcastMessageResponse;
import com.braranor.pixy.app.account.proto.GetPayerRankListRequest;
import com.braranor.pixy.app.account.proto.GetPayerRankListResponse;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidRequest;
import com.braranor.pixy.app.account.proto.GetUserAccountPBByUidResponse;
import com.braranor.pixy.app.account.proto.GlobalBroadcastMessageInfoPB;
import com.braranor.pixy.app.account.proto.GlobalBroadcastMessagePB;
import com.braranor.pixy.app.account.proto.LogoutRequest;
import com.braranor.pixy.app.account.proto.LogoutResponse;
import com.braranor.pixy.app.account.proto.PayerPB;
import com.braranor.pixy.app.account.proto.RewardPayRequest;
import com.braranor.pixy.app.account.proto.RewardPayResponse;
import com.braranor.pixy.app.account.proto.SearchUserRequest;
import com.braranor.pixy.app.account.proto.SearchUserResponse;
import com.braranor.pixy.app.account.proto.SetFollowNotifyRequest;
import com.braranor.pixy.app.account.proto.SetFollowNotifyResponse;
import com.braranor.pixy.app.account.proto.SetLiveNotifyRequest;
import com.braranor.pixy.app.account.proto.SetLiveNotifyResponse;
import com.braranor.pixy.app.account.proto.UnBlockRequest;
import com.braranor.pixy.app.account.proto.UnBlockResponse;
import com.braranor.pixy.app.account.proto.UnFollowRequest;
import com.braranor.pixy.app.account.proto.UnFollowResponse;
import com.braranor.pixy.app.account.proto.UpdateAvatarRequest;
import com.braranor.pixy.app.account.proto.UpdateAvatarResponse;
import com.braranor.pixy.app.account.proto.UpdateDeviceTokenRequest;
import com.braranor.pixy.app.account.proto.UpdateDeviceTokenResponse;
import com.braranor.pixy.app.account.proto.UpdateGenderRequest;
import com.braranor.pixy.app.account.proto.UpdateGenderResponse;
import com.braranor.pixy.app.account.proto.UpdateLiveLangRequest;
import com.braranor.pixy.app.account.proto.UpdateLiveLangResponse;
import com.braranor.pixy.app.account.proto.UpdateNameRequest;
import com.braranor.pixy.app.account.proto.UpdateNameResponse;
import com.braranor.pixy.app.account.proto.UpdateProfessionRequest;
import com.braranor.pixy.app.account.proto.UpdateProfessionResponse;
import com.braranor.pixy.app.account.proto.UpdateRelationStatusRequest;
import com.braranor.pixy.app.account.proto.UpdateRelationStatusResponse;
import com.braranor.pixy.app.account.proto.UpdateSignatureRequest;
import com.braranor.pixy.app.account.proto.UpdateSignatureResponse;
import com.braranor.pixy.app.account.proto.UpdateUserProfileRequest;
import com.braranor.pixy.app.account.proto.UpdateUserProfileResponse;
import com.braranor.pixy.app.account.proto.UpdateWhatsAppRequest;
import com.braranor.pixy.app.account.proto.UploadUserActiveStatusRequest;
import com.braranor.pixy.app.account.proto.UploadUserActiveStatusResponse;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.channel.proto.AddAdminChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.DelAdminChannelNotifyEventPB;
import com.braranor.pixy.app.channel.proto.EChannelNotifyEventType;
import com.braranor.pixy.app.channel.proto.KickUserNotifyChannelNotifyEventPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.notify.proto.ChannelAdminAddPB;
import com.braranor.pixy.app.notify.proto.ChannelAdminDelPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend: the "account" service (profiles, follows, blocks, room admins,
 * payer rankings, rewards).
 */
final class AccountHandler {
    static final int MAX_CHANNEL_ADMINS = 5;

    private AccountHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("account.getUserAccountPBByUid", GetUserAccountPBByUidRequest.class, (c, q) -> {
            State.User u = c.s.user(q.target_uid);
            if (u == null) {
                return new GetUserAccountPBByUidResponse.Builder().ret(EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue()).build();
            }
            return new GetUserAccountPBByUidResponse.Builder().ret(0).user_account(Pb.account(c.s, u, c.uid)).build();
        });
        rpc.on("account.searchUser", SearchUserRequest.class, (c, q) -> {
            String key = q.keyword.trim().toLowerCase();
            List<FollowUserPB> found = new ArrayList<>();
            for (State.User u : c.s.users.values()) {
                if (!key.isEmpty() && (String.valueOf(u.uid).equals(key) || u.name.toLowerCase().contains(key))) {
                    found.add(Pb.followUser(c.s, u, c.uid));
                }
            }
            return new SearchUserResponse.Builder().ret(0).user_list(State.page(found, q.page_index, q.page_size)).build();
        });
        rpc.on("account.follow", FollowRequest.class, (c, q) -> new FollowResponse.Builder().ret(follow(c, q.target_uid)).build());
        rpc.on("account.unFollow", UnFollowRequest.class, (c, q) -> {
            State.User t = c.s.user(q.target_uid);
            if (t == null) {
                return new UnFollowResponse.Builder().ret(EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue()).build();
            }
            c.me().following.remove(t.uid);
            c.me().followNotify.remove(t.uid);
            t.followers.remove(c.uid);
            return new UnFollowResponse.Builder().ret(0).build();
        });
        rpc.on("account.getFollowingList", GetFollowingListRequest.class, (c, q) -> {
            State.User t = c.s.user(q.target_uid);
            List<FollowUserPB> list = t == null ? new ArrayList<>() : followUsers(c, t.following);
            return new GetFollowingListResponse.Builder().ret(0).user_list(State.page(list, q.page_index, q.page_size)).build();
        });
        rpc.on("account.getFollowerList", GetFollowerListRequest.class, (c, q) -> {
            State.User t = c.s.user(q.target_uid);
            List<FollowUserPB> list = t == null ? new ArrayList<>() : followUsers(c, t.followers);
            return new GetFollowerListResponse.Builder().ret(0).user_list(State.page(list, q.page_index, q.page_size)).build();
        });
        rpc.on("account.setFollowNotify", SetFollowNotifyRequest.class, (c, q) -> {
            if (!c.me().following.contains(q.target_uid)) {
                return new SetFollowNotifyResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            c.me().followNotify.put(q.target_uid, q.live_notify);
            return new SetFollowNotifyResponse.Builder().ret(0).build();
        });
        rpc.on("account.setLiveNotify", SetLiveNotifyRequest.class, (c, q) -> {
            c.me().liveNotify = q.on;
            return new SetLiveNotifyResponse.Builder().ret(0).build();
        });
        rpc.on("account.block", BlockRequest.class, (c, q) -> {
            if (c.s.user(q.target_uid) == null || q.target_uid == c.uid) {
                return new BlockResponse.Builder().ret(EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue()).build();
            }
            if (!c.me().blocks.add(q.target_uid)) {
                return new BlockResponse.Builder().ret(EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue()).build();
            }
            c.me().following.remove(q.target_uid); // a block ends the follow, as the app's cache does
            c.me().followNotify.remove(q.target_uid);
            c.s.user(q.target_uid).followers.remove(c.uid);
            State.Channel live = c.s.channelOf(c.uid); // a broadcaster's block puts the viewer out of the room
            if (live != null && live.members.contains(q.target_uid)) {
                c.channelEvent(live, EChannelNotifyEventType.KICK_USER.getValue(), new KickUserNotifyChannelNotifyEventPB.Builder()
                        .user(Pb.channelUser(c.s.user(q.target_uid), live)).build());
                ChannelHandler.removeMember(c, live, q.target_uid);
            }
            return new BlockResponse.Builder().ret(0).build();
        });
        rpc.on("account.unBlock", UnBlockRequest.class, (c, q) -> {
            c.me().blocks.remove(q.target_uid);
            return new UnBlockResponse.Builder().ret(0).build();
        });
        rpc.on("account.getBlockList", GetBlockListRequest.class, (c, q) -> {
            List<UserAccountPB> list = accounts(c, c.me().blocks);
            return new GetBlockListResponse.Builder().ret(0).user_profile_list(State.page(list, q.page_index, q.page_size)).build();
        });
        rpc.on("account.addChannelAdmin", AddChannelAdminRequest.class, (c, q) -> {
            State.User t = c.s.user(q.target_uid);
            if (t == null || t.uid == c.uid) {
                return new AddChannelAdminResponse.Builder().ret(EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue()).build();
            }
            if (c.me().admins.contains(t.uid)) {
                return new AddChannelAdminResponse.Builder().ret(EErrorcode.CHANNEL_ALREADY_IS_MANAGER.getValue()).build();
            }
            if (c.me().admins.size() >= MAX_CHANNEL_ADMINS) {
                return new AddChannelAdminResponse.Builder().ret(EErrorcode.ACCOUNT_EXCEED_CHANNEL_ADMIN_LIMIT.getValue()).build();
            }
            c.me().admins.add(t.uid);
            c.systemNotify(t.uid, SystemNotifyType.CHANNEL_ADMIN_ADD.getValue(),
                    new ChannelAdminAddPB.Builder().uid(c.uid).admin_uid(t.uid).build());
            State.Channel live = c.s.channelOf(c.uid);
            if (live != null) {
                c.channelEvent(live, EChannelNotifyEventType.ADD_ADMIN.getValue(),
                        new AddAdminChannelNotifyEventPB.Builder().user(Pb.channelUser(t, live)).build());
            }
            return new AddChannelAdminResponse.Builder().ret(0).build();
        });
        rpc.on("account.delChannelAdmin", DelChannelAdminRequest.class, (c, q) -> {
            State.User t = c.s.user(q.target_uid);
            if (t == null || !c.me().admins.remove(t.uid)) {
                return new DelChannelAdminResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            c.systemNotify(t.uid, SystemNotifyType.CHANNEL_ADMIN_DEL.getValue(),
                    new ChannelAdminDelPB.Builder().uid(c.uid).admin_uid(t.uid).build());
            State.Channel live = c.s.channelOf(c.uid);
            if (live != null) {
                c.channelEvent(live, EChannelNotifyEventType.DEL_ADMIN.getValue(),
                        new DelAdminChannelNotifyEventPB.Builder().user(Pb.channelUser(t, live)).build());
            }
            return new DelChannelAdminResponse.Builder().ret(0).build();
        });
        rpc.on("account.getChannelAdminList", GetChannelAdminListRequest.class, (c, q) -> {
            State.User t = c.s.user(q.target_uid);
            List<UserAccountPB> list = t == null ? new ArrayList<>() : accounts(c, t.admins);
            return new GetChannelAdminListResponse.Builder().ret(0).admin_list(list).build();
        });
        rpc.on("account.getPayerRankList", GetPayerRankListRequest.class, (c, q) -> {
            State.User t = c.s.user(q.targetUid);
            List<PayerPB> list = t == null ? new ArrayList<>() : payers(c, t.payers);
            return new GetPayerRankListResponse.Builder().ret(0).payerList(State.page(list, q.page_index, q.page_size)).build();
        });
        rpc.on("account.getChatRoomPayerRankList", GetChatRoomPayerRankListRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.chid);
            for (State.Channel ended : c.s.endedChannels) {
                if (ch == null && ended.id.equals(q.chid)) {
                    ch = ended;
                }
            }
            List<PayerPB> list = ch == null ? new ArrayList<>() : payers(c, ch.payers);
            return new GetChatRoomPayerRankListResponse.Builder().ret(0).payerList(State.page(list, q.page_index, q.page_size)).build();
        });
        rpc.on("account.getGlobalBroadcastMessage", GetGlobalBroadcastMessageRequest.class, (c, q) -> {
            long after = q.broadcast_id == null ? 0 : q.broadcast_id;
            List<GlobalBroadcastMessageInfoPB> list = new ArrayList<>();
            for (GlobalBroadcastMessagePB m : c.s.globalBroadcasts) {
                if (m.broadcast_id > after) {
                    list.add(new GlobalBroadcastMessageInfoPB.Builder().uid(m.uid).message(m)
                            .user_account(Pb.account(c.s, c.s.user(m.uid), c.uid)).build());
                }
            }
            return new GetGlobalBroadcastMessageResponse.Builder().ret(0).message_list(list).build();
        });
        rpc.on("account.rewardPay", RewardPayRequest.class, (c, q) -> {
            State.User to = c.s.user(q.to_uid);
            int ret = to == null || to.uid == c.uid ? EErrorcode.PAY_USER_NOT_EXIST.getValue()
                    : pay(c, q.operate_id, q.diamond_amount, to, null);
            RewardPayResponse.Builder b = new RewardPayResponse.Builder().ret(ret).balance(c.me().diamonds);
            if (to != null) {
                b.to_balance(to.stars);
            }
            return b.build();
        });
        rpc.on("account.logout", LogoutRequest.class, (c, q) -> {
            c.me().token = null;
            c.me().deviceToken = null;
            return new LogoutResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateDeviceToken", UpdateDeviceTokenRequest.class, (c, q) -> {
            if (q.device_token.isEmpty()) {
                return new UpdateDeviceTokenResponse.Builder().ret(EErrorcode.ACCOUNT_INVALID_DEVICE_TOKEN.getValue()).build();
            }
            c.me().deviceToken = q.device_token;
            return new UpdateDeviceTokenResponse.Builder().ret(0).build();
        });
        rpc.on("account.uploadUserActiveStatus", UploadUserActiveStatusRequest.class, (c, q) -> {
            c.me().activeStatus = q.active_status;
            return new UploadUserActiveStatusResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateAvatar", UpdateAvatarRequest.class, (c, q) -> {
            c.me().avatar = q.avatar_url;
            return new UpdateAvatarResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateName", UpdateNameRequest.class, (c, q) -> {
            if (q.name.trim().isEmpty()) {
                return new UpdateNameResponse.Builder().ret(EErrorcode.ACCOUNT_INVALID_NAME.getValue()).build();
            }
            c.me().name = q.name.trim();
            return new UpdateNameResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateWhatsApp", UpdateWhatsAppRequest.class, (c, q) -> {
            c.me().whatsApp = q.whats_app_id;
            return new UpdateNameResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateGender", UpdateGenderRequest.class, (c, q) -> {
            if (q.gender < 1 || q.gender > 3) { // female 1, male 2, other 3
                return new UpdateGenderResponse.Builder().ret(EErrorcode.ACCOUNT_INVALID_GENDER.getValue()).build();
            }
            // The sign-up guide's first choice is not the one change the profile editor allows.
            boolean firstPopUp = q.is_first_pop_up != null && q.is_first_pop_up == 1;
            if (!firstPopUp && c.me().genderSetTimes > 0) {
                return new UpdateGenderResponse.Builder().ret(EErrorcode.ACCOUNT_HAVE_SET_GENDER.getValue()).build();
            }
            c.me().gender = q.gender;
            if (!firstPopUp) {
                c.me().genderSetTimes++;
            }
            return new UpdateGenderResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateSignature", UpdateSignatureRequest.class, (c, q) -> {
            c.me().signature = q.signature;
            return new UpdateSignatureResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateProfession", UpdateProfessionRequest.class, (c, q) -> {
            c.me().profession = q.profession;
            return new UpdateProfessionResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateRelationStatus", UpdateRelationStatusRequest.class, (c, q) -> {
            c.me().relationStatus = q.relation_status.intValue();
            return new UpdateRelationStatusResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateLiveLang", UpdateLiveLangRequest.class, (c, q) -> {
            c.me().liveLang = q.live_lang;
            return new UpdateLiveLangResponse.Builder().ret(0).build();
        });
        rpc.on("account.updateUserProfile", UpdateUserProfileRequest.class, (c, q) -> {
            State.User me = c.me();
            if (q.fullName != null) me.name = q.fullName;
            if (q.gender != null) me.gender = q.gender;
            if (q.birthYear != null) me.birthYear = q.birthYear;
            if (q.birthMonth != null) me.birthMonth = q.birthMonth;
            if (q.birthDay != null) me.birthDay = q.birthDay;
            if (q.language != null) me.liveLang = q.language;
            if (q.avatar != null) me.avatar = q.avatar;
            if (q.bio != null) me.signature = q.bio;
            if (q.voiceDemo != null) me.voiceDemo = q.voiceDemo;
            if (q.voiceDemoDuration != null) me.voiceDemoDuration = q.voiceDemoDuration;
            if (q.cover != null) me.cover = q.cover;
            if (q.phone != null) me.phone = State.phoneNumber(q.phone);
            if (q.profession != null) me.profession = q.profession;
            if (q.relation_status != null) me.relationStatus = q.relation_status;
            boolean broadcastInfo = q.avatar != null || q.bio != null || q.cover != null || q.voiceDemo != null;
            if (broadcastInfo || !q.album.isEmpty()) me.album = new ArrayList<>(q.album);
            if (!q.tag.isEmpty() || (!broadcastInfo && q.fullName == null && q.birthYear == null && q.phone == null
                    && q.gender == null && q.profession == null && q.relation_status == null && q.language == null)) {
                me.tags = new ArrayList<>(q.tag);
            }
            return new UpdateUserProfileResponse.Builder().ret(0).build();
        });
    }

    static int follow(Call c, long target) {
        State.User t = c.s.user(target);
        if (t == null || target == c.uid) {
            return EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue();
        }
        if (t.blocks.contains(c.uid)) { // the app's follow screens tell "has blocked you" by this code
            return EErrorcode.ACCOUNT_ALREADY_BLOCKED.getValue();
        }
        if (!c.me().following.add(target)) {
            return EErrorcode.ACCOUNT_ALREADY_FOLLOWING.getValue();
        }
        c.me().followNotify.put(target, 1);
        t.followers.add(c.uid);
        return 0;
    }

    /**
     * Moves diamonds from the caller to a receiver (stars at STARS_PER_DIAMOND each), once per
     * operate id, and credits the payer ranking of the receiver and, if given, of the room.
     */
    static int pay(Call c, String operateId, long diamonds, State.User to, State.Channel room) {
        State.User me = c.me();
        if (operateId != null && me.operateIds.contains(operateId)) {
            return EErrorcode.PAY_OPERATEID_ALREADY_EXIST.getValue();
        }
        if (diamonds <= 0) {
            return EErrorcode.INVALID_PARAM.getValue();
        }
        if (me.diamonds < diamonds) {
            return EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue();
        }
        if (operateId != null) {
            me.operateIds.add(operateId);
        }
        long stars = diamonds * State.STARS_PER_DIAMOND;
        me.diamonds -= diamonds;
        me.diamondOut += diamonds;
        to.stars += stars;
        to.starIn += stars;
        to.payers.merge(me.uid, stars, Long::sum);
        if (room != null) {
            room.stars += stars;
            room.payers.merge(me.uid, stars, Long::sum);
        }
        return 0;
    }

    private static List<FollowUserPB> followUsers(Call c, Collection<Long> uids) {
        List<FollowUserPB> list = new ArrayList<>();
        for (long uid : uids) {
            list.add(Pb.followUser(c.s, c.s.user(uid), c.uid));
        }
        return list;
    }

    private static List<UserAccountPB> accounts(Call c, Collection<Long> uids) {
        List<UserAccountPB> list = new ArrayList<>();
        for (long uid : uids) {
            list.add(Pb.account(c.s, c.s.user(uid), c.uid));
        }
        return list;
    }

    private static List<PayerPB> payers(Call c, Map<Long, Long> payers) {
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(payers.entrySet());
        sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<PayerPB> list = new ArrayList<>();
        for (Map.Entry<Long, Long> e : sorted) {
            list.add(new PayerPB.Builder().userAccount(Pb.account(c.s, c.s.user(e.getKey()), c.uid)).star_sum(e.getValue()).build());
        }
        return list;
    }
}
