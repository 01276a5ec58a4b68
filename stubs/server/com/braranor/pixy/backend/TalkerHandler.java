package com.braranor.pixy.backend;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.notify.proto.CallEndNotifyPB;
import com.braranor.pixy.app.notify.proto.ChatGiftSendNotifyPB;
import com.braranor.pixy.app.notify.proto.PrivateGiftPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.app.notify.proto.TalkerCallAvailPB;
import com.braranor.pixy.app.talker.proto.ApplyTalkerRequest;
import com.braranor.pixy.app.talker.proto.ApplyTalkerResponse;
import com.braranor.pixy.app.talker.proto.CallHealthCheckRequest;
import com.braranor.pixy.app.talker.proto.CallHealthCheckResponse;
import com.braranor.pixy.app.talker.proto.GetOnlineTalkerListRequest;
import com.braranor.pixy.app.talker.proto.GetOnlineTalkerListResponse;
import com.braranor.pixy.app.talker.proto.NotifyCallAvailRequest;
import com.braranor.pixy.app.talker.proto.NotifyCallAvailResponse;
import com.braranor.pixy.app.talker.proto.RateTalkerRequest;
import com.braranor.pixy.app.talker.proto.SendTalkerGiftRequest;
import com.braranor.pixy.app.talker.proto.SendTalkerGiftResponse;
import com.braranor.pixy.app.talker.proto.SetTalkerPriceRequest;
import com.braranor.pixy.app.talker.proto.SetTalkerPriceResponse;
import com.braranor.pixy.app.talker.proto.UpdateDutyStatusRequest;
import com.braranor.pixy.app.talker.proto.UpdateDutyStatusResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the app's backend: the "talker" service (paid 1:1 call hosts: applying, duty,
 * price, the online list, ratings, gifts in a call) and the per-minute charging of calls.
 */
final class TalkerHandler {
    static final long MAX_PRICE = 1000;
    static final int PAGE = 20;
    /** callEndNtf endType: the caller ran out of diamonds. */
    static final int END_NO_MONEY = 1;

    private TalkerHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("talker.applyTalker", ApplyTalkerRequest.class, (c, q) -> {
            State.User me = c.me();
            if (me.isTalker || q.avatar.isEmpty() || q.voiceDemo.isEmpty()) {
                return new ApplyTalkerResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            if (q.birthYear != null) me.birthYear = q.birthYear;
            if (q.birthMonth != null) me.birthMonth = q.birthMonth;
            if (q.birthDay != null) me.birthDay = q.birthDay;
            if (q.coverUrl != null) me.cover = q.coverUrl;
            if (q.name != null) me.name = q.name;
            me.gender = q.gender;
            me.signature = q.bio;
            me.tags = new ArrayList<>(q.tag);
            me.avatar = q.avatar;
            me.album = new ArrayList<>(q.album);
            me.voiceDemo = q.voiceDemo;
            me.voiceDemoDuration = q.voiceDemoDuration;
            me.phone = State.phoneNumber(q.phone);
            me.pendingApplyType = 0;
            return new ApplyTalkerResponse.Builder().ret(0).build();
        });
        rpc.on("talker.updateDutyStatus", UpdateDutyStatusRequest.class, (c, q) -> {
            if (!c.me().isTalker) {
                return new UpdateDutyStatusResponse.Builder().ret(EErrorcode.TALKER_INVALID_TALKER.getValue()).build();
            }
            c.me().onDuty = q.onDuty;
            c.me().onDutyTime = q.onDutyTime != null ? q.onDutyTime : c.now;
            return new UpdateDutyStatusResponse.Builder().ret(0).build();
        });
        rpc.on("talker.setTalkerPrice", SetTalkerPriceRequest.class, (c, q) -> {
            if (!c.me().isTalker) {
                return new SetTalkerPriceResponse.Builder().ret(EErrorcode.TALKER_INVALID_TALKER.getValue()).build();
            }
            if (q.price <= 0 || q.price > MAX_PRICE) {
                return new SetTalkerPriceResponse.Builder().ret(EErrorcode.TALKER_PRICE_INVALID.getValue()).build();
            }
            c.me().price = q.price;
            return new SetTalkerPriceResponse.Builder().ret(0).build();
        });
        rpc.on("talker.getOnline", GetOnlineTalkerListRequest.class, (c, q) -> {
            List<UserAccountPB> list = new ArrayList<>();
            boolean end = true;
            for (State.User u : c.s.users.values()) {
                if (!u.isTalker || !u.onDutyNow() || u.banned || u.uid == c.uid || u.blocks.contains(c.uid)
                        || (q.lastUid != null && q.lastUid != 0 && u.uid <= q.lastUid)
                        || (q.filterGender != null && q.filterGender != 0 && u.gender != q.filterGender)
                        || (q.filterLang != null && !q.filterLang.isEmpty() && !q.filterLang.equalsIgnoreCase(u.liveLang))
                        || (q.tagId != null && q.tagId != 0 && !(q.tagId == -1 ? c.me().following.contains(u.uid) : u.tags.contains(q.tagId)))) {
                    continue;
                }
                if (list.size() == PAGE) {
                    end = false;
                    break;
                }
                list.add(Pb.account(c.s, u, c.uid));
            }
            return new GetOnlineTalkerListResponse.Builder().ret(0).isEnd(end).talkers(list).build();
        });
        rpc.on("talker.notifyCallAvail", NotifyCallAvailRequest.class, (c, q) -> {
            if (c.s.user(q.toUid) == null || !c.me().isTalker) {
                return new NotifyCallAvailResponse.Builder().ret(EErrorcode.TALKER_INVALID_TALKER.getValue()).build();
            }
            c.systemNotify(q.toUid, SystemNotifyType.TALKER_CALL_AVAIL.getValue(),
                    new TalkerCallAvailPB.Builder().uid(c.uid).toUid(q.toUid).content(q.content).build());
            return new NotifyCallAvailResponse.Builder().ret(0).build();
        });
        rpc.on("talker.callHealthCheck", CallHealthCheckRequest.class, (c, q) -> {
            State.Call call = c.s.calls.get(q.roomid);
            if (call == null || (call.caller != c.uid && call.callee != c.uid)) {
                return new CallHealthCheckResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            charge(c, call);
            return new CallHealthCheckResponse.Builder().ret(0).build();
        });
        rpc.on("talker.rateTalker", RateTalkerRequest.class, (c, q) -> {
            State.Call call = c.s.calls.get(q.talk_id);
            State.User talker = c.s.user(q.talker_uid);
            if (talker == null || call == null || call.caller != c.uid || call.callee != q.talker_uid || q.score < 1 || q.score > 5) {
                return new SetTalkerPriceResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            if (call.rated) {
                return new SetTalkerPriceResponse.Builder().ret(EErrorcode.CHAT_MESSAGE_ALREADY_SENT.getValue()).build();
            }
            call.rated = true;
            talker.ratingSum += q.score;
            talker.ratingCount++;
            return new SetTalkerPriceResponse.Builder().ret(0).build();
        });
        rpc.on("talker.sendTalkerGift", SendTalkerGiftRequest.class, (c, q) -> {
            State.User to = c.s.user(q.to_uid);
            Integer price = State.GIFT_PRICES.get(q.gift_id);
            if (to == null) {
                return new SendTalkerGiftResponse.Builder().ret(EErrorcode.PAY_USER_NOT_EXIST.getValue()).build();
            }
            if (price == null) {
                return new SendTalkerGiftResponse.Builder().ret(EErrorcode.PAY_USER_GIFT_NOT_EXOST.getValue()).build();
            }
            int ret = AccountHandler.pay(c, q.operate_id, price, to, null);
            State.Call call = c.s.calls.get(q.room_id);
            if (ret == 0 && call != null && !call.ended) {
                ChatGiftSendNotifyPB pb = new ChatGiftSendNotifyPB.Builder().from_uid(c.uid).from_name(c.me().name)
                        .to_uid(to.uid).to_name(to.name).gift_id(q.gift_id).room_id(q.room_id).build();
                c.systemNotify(to.uid, SystemNotifyType.CHAT_GIFT_SEND.getValue(), pb);
            } else if (ret == 0) {
                c.systemNotify(to.uid, SystemNotifyType.PRIVATE_GIFT.getValue(), new PrivateGiftPB.Builder().fromUid(c.uid)
                        .content("").fromUname(c.me().name).avatar(c.me().avatar).giftId((long) q.gift_id).build());
            }
            return new SendTalkerGiftResponse.Builder().ret(ret).build();
        });
    }

    /**
     * Charges a connected call its started minutes (price per minute from the caller to the
     * talker). A caller who can't pay the next minute is hung up: both get callEndNtf.
     */
    static void charge(Call c, State.Call call) {
        if (call.ended || call.connected == 0) {
            return;
        }
        long due = (c.now - call.connected) / 60000 + 1;
        State.User caller = c.s.user(call.caller);
        State.User talker = c.s.user(call.callee);
        while (call.charged < due) {
            if (caller.diamonds < call.price) {
                end(c, call);
                c.callEnd(call.caller, call.roomId, END_NO_MONEY);
                c.callEnd(call.callee, call.roomId, END_NO_MONEY);
                c.systemNotify(call.callee, SystemNotifyType.TALKER_END_NTF.getValue(), new CallEndNotifyPB.Builder()
                        .toUid(call.callee).roomId(call.roomId).endType(END_NO_MONEY).build());
                return;
            }
            caller.diamonds -= call.price;
            caller.diamondOut += call.price;
            long stars = call.price * State.STARS_PER_DIAMOND;
            talker.stars += stars;
            talker.starIn += stars;
            talker.payers.merge(caller.uid, stars, Long::sum);
            call.charged++;
        }
    }

    static void end(Call c, State.Call call) {
        call.ended = true;
        call.closed = c.now;
    }
}
