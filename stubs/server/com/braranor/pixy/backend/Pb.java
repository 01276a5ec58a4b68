package com.braranor.pixy.backend;

import com.braranor.pixy.app.account.proto.FollowUserPB;
import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.account.proto.UserRelationshipPB;
import com.braranor.pixy.app.account.proto.UserStatPB;
import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.chat.proto.ChatUserInfoPB;
import com.braranor.pixy.app.misc.proto.RecommendUserPB;
import com.braranor.pixy.app.video.proto.VideoSimplePB;

import java.util.Map;

/**
 * Stands in for the app's backend: the state's users, channels and videos as the messages the
 * client reads, with every required field filled.
 */
final class Pb {
    private Pb() {
    }

    /** A user's profile as the viewer sees it: relationship from the viewer's side, balances only for the user. */
    static UserAccountPB account(State s, State.User u, long viewer) {
        State.User v = s.user(viewer);
        State.Channel live = s.channelOf(u.uid);
        long videoCount = s.videos.values().stream().filter(x -> x.owner == u.uid).count();
        long callMinutes = s.calls.values().stream().filter(x -> x.callee == u.uid).mapToLong(x -> x.charged).sum();
        UserStatPB.Builder stat = new UserStatPB.Builder()
                .following_count(u.following.size())
                .follower_count(u.followers.size())
                .star_amount(u.stars)
                .transfer_out_diamond_sum(u.diamondOut)
                .transfer_in_star_sum(u.starIn)
                .video_count(videoCount);
        // Only the owner sees the balance; others get 0 (the client reads the field unboxed).
        stat.diamond_amount(viewer == u.uid ? u.diamonds : 0L);
        UserAccountPB.Builder b = new UserAccountPB.Builder()
                .uid(u.uid).name(u.name).gender(u.gender).avatar(u.avatar).location(u.location)
                .signature(u.signature).level(u.level).cert(u.cert).region(u.region)
                .relation_status(u.relationStatus).profession(u.profession)
                .user_stat(stat.build())
                .user_relationship(new UserRelationshipPB.Builder()
                        .is_following(v != null && v.following.contains(u.uid))
                        .is_block(v != null && v.blocks.contains(u.uid)).build())
                .signed(u.signed).live_lang(u.liveLang).tags(u.tags).album(u.album)
                .birthYear(u.birthYear).birthMonth(u.birthMonth).birthDay(u.birthDay)
                .iscalling(s.callOf(u.uid) != null).duration(callMinutes)
                .isTalker(u.isTalker).voice_demo(u.voiceDemo).price(u.price).isOnDuty(u.onDutyNow())
                .voiceDemoDuration(u.voiceDemoDuration).cover(u.cover)
                .signed_apply_status(u.signedApplyStatus).whats_app_id(u.whatsApp)
                .vip_level(u.vipLevel).vip_expired(u.vipExpired)
                .talker_duty_status(u.onDutyNow() ? 1 : 0);
        if (live != null) {
            b.channel_id(live.id);
        }
        if (viewer == u.uid) {
            b.email(u.email);
        }
        // The client reads phone and country code unboxed, so both are always sent (0 when unknown;
        // no country code is kept).
        b.phone(u.phone.matches("\\d{1,18}") ? Long.parseLong(u.phone) : 0L).country_code(0);
        return b.build();
    }

    static FollowUserPB followUser(State s, State.User u, long viewer) {
        State.User v = s.user(viewer);
        Integer notify = v == null ? null : v.followNotify.get(u.uid);
        return new FollowUserPB.Builder()
                .user_profile(account(s, u, viewer))
                .live_notify(notify == null ? 1 : notify)
                .is_followed(v != null && v.following.contains(u.uid))
                .build();
    }

    static ChannelInfoPB channelInfo(State s, State.Channel c) {
        State.User o = s.user(c.owner);
        return new ChannelInfoPB.Builder()
                .channel_id(c.id).owner_uid(c.owner).owner_name(o.name).owner_avatar(o.avatar)
                .owner_location(c.location == null ? o.location : c.location).owner_level(o.level)
                .title(c.title).user_count(c.members.size()).is_live_pause(c.paused ? 1 : 0)
                .owner_signed(o.signed).owner_live_lang(o.liveLang).tag_list(c.tags).owner_cert(o.cert)
                .audio_only(c.audioOnly).vip_level(o.vipLevel).chatRoom(c.chatRoom)
                .build();
    }

    static ChannelStatPB channelStat(State.Channel c, long now) {
        long seconds = ((c.ended > 0 ? c.ended : now) - c.created) / 1000;
        return new ChannelStatPB.Builder()
                .user_total_count((long) c.visitors.size())
                .like_total_count(c.likes)
                .star_total_count(c.stars)
                .total_time(String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .build();
    }

    static ChannelUserInfoPB channelUser(State.User u, State.Channel c) {
        ChannelUserInfoPB.Builder b = new ChannelUserInfoPB.Builder()
                .uid(u.uid).name(u.name).avatar(u.avatar).level(u.level)
                .signed(u.signed).signature(u.signature).cert(u.cert).vip_level(u.vipLevel).car_id(0L);
        if (c != null) {
            for (Map.Entry<Integer, Long> seat : c.seats.entrySet()) {
                if (seat.getValue() == u.uid) {
                    b.chat_room_index(seat.getKey());
                }
            }
        }
        return b.build();
    }

    static ChatUserInfoPB chatUser(State.User u) {
        return new ChatUserInfoPB.Builder().uid(u.uid).name(u.name).avatar(u.avatar).level(u.level).signed(u.signed).build();
    }

    static RecommendUserPB recommendUser(State.User u) {
        return new RecommendUserPB.Builder()
                .uid(u.uid).name(u.name).gender(u.gender).avatar(u.avatar).location(u.location)
                .signature(u.signature).level(u.level).cert(u.cert).relation_status(u.relationStatus)
                .profession(u.profession).signed(u.signed)
                .build();
    }

    static VideoSimplePB videoSimple(State s, State.Video v) {
        return new VideoSimplePB.Builder()
                .vid(v.vid).cover(v.cover).cuname(s.user(v.owner).name).views(v.views).title(v.title)
                .dimond(v.price).zanCount((long) v.likes.size())
                .build();
    }
}
