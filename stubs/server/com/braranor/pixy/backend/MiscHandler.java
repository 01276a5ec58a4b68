package com.braranor.pixy.backend;

import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.misc.proto.BannerPB;
import com.braranor.pixy.app.misc.proto.ChannelLogInfoPB;
import com.braranor.pixy.app.misc.proto.GetBannerListRequest;
import com.braranor.pixy.app.misc.proto.GetBannerListResponse;
import com.braranor.pixy.app.misc.proto.GetLocationRequest;
import com.braranor.pixy.app.misc.proto.GetLocationResponse;
import com.braranor.pixy.app.misc.proto.GetOfflineRecommendUserListRequest;
import com.braranor.pixy.app.misc.proto.GetOfflineRecommendUserListResponse;
import com.braranor.pixy.app.misc.proto.GetRecommendUserListRequest;
import com.braranor.pixy.app.misc.proto.GetRecommendUserListResponse;
import com.braranor.pixy.app.misc.proto.GetRewardRequest;
import com.braranor.pixy.app.misc.proto.GetRewardResponse;
import com.braranor.pixy.app.misc.proto.GetTalkerBannerListRequest;
import com.braranor.pixy.app.misc.proto.GetTalkerBannerListResponse;
import com.braranor.pixy.app.misc.proto.OfflineRecommendUserPB;
import com.braranor.pixy.app.misc.proto.RecommendUserPB;
import com.braranor.pixy.app.misc.proto.ReportLiveConnectCostRequest;
import com.braranor.pixy.app.misc.proto.ReportLiveConnectCostResponse;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's backend: the "misc" service (banners, recommendations, daily reward,
 * location, connect-time reports).
 */
final class MiscHandler {
    private MiscHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("misc.getBannerList", GetBannerListRequest.class,
                (c, q) -> new GetBannerListResponse.Builder().ret(0).banner_list(banners(c.s.banners)).build());
        rpc.on("misc.getTalkerBannerList", GetTalkerBannerListRequest.class,
                (c, q) -> new GetTalkerBannerListResponse.Builder().ret(0).banner_list(banners(c.s.talkerBanners)).build());
        rpc.on("misc.getRecommendUserList", GetRecommendUserListRequest.class, (c, q) -> {
            List<State.User> users = new ArrayList<>();
            for (State.User u : c.s.users.values()) {
                if (u.uid != c.uid && !c.me().following.contains(u.uid) && !c.me().blocks.contains(u.uid) && !u.banned) {
                    users.add(u);
                }
            }
            users.sort(Comparator.comparingInt((State.User u) -> -u.followers.size()));
            List<RecommendUserPB> list = new ArrayList<>();
            for (State.User u : State.page(users, 0, 20)) {
                list.add(Pb.recommendUser(u));
            }
            return new GetRecommendUserListResponse.Builder().ret(0).user_list(list).build();
        });
        rpc.on("misc.getOfflineRecommendUserList", GetOfflineRecommendUserListRequest.class, (c, q) -> {
            // broadcasters who are not live now, each with their last room
            Map<Long, State.Channel> last = new LinkedHashMap<>();
            for (State.Channel ch : c.s.endedChannels) {
                if (c.s.channelOf(ch.owner) == null && ch.owner != c.uid) {
                    last.put(ch.owner, ch);
                }
            }
            List<OfflineRecommendUserPB> list = new ArrayList<>();
            for (State.Channel ch : last.values()) {
                State.User o = c.s.user(ch.owner);
                List<String> langs = new ArrayList<>();
                if (!o.liveLang.isEmpty()) {
                    langs.add(o.liveLang);
                }
                list.add(new OfflineRecommendUserPB.Builder().user_info(Pb.recommendUser(o)).last_channel_info(new ChannelLogInfoPB.Builder()
                        .channel_id(ch.id).location(ch.location == null ? "" : ch.location).title(ch.title).tag_list(ch.tags)
                        .live_lang(langs).start(ch.created).end(ch.ended).user_total_count((long) ch.visitors.size())
                        .like_total_count(ch.likes).star_total_count(ch.stars).build()).build());
            }
            return new GetOfflineRecommendUserListResponse.Builder().ret(0).user_list(list).build();
        });
        rpc.on("misc.getReward", GetRewardRequest.class, (c, q) -> {
            String today = LocalDate.now(ZoneOffset.UTC).toString() + "/" + q.reward_type;
            if (today.equals(c.me().rewardDay)) {
                return new GetRewardResponse.Builder().ret(EErrorcode.PERMISSION_DENIED.getValue()).build();
            }
            c.me().rewardDay = today;
            c.me().diamonds += c.s.dailyReward;
            return new GetRewardResponse.Builder().ret(0).diamond_amount(c.s.dailyReward).build();
        });
        rpc.on("misc.getLocation", GetLocationRequest.class, (c, q) -> {
            if (q.latitude == null || q.longitude == null) {
                return new GetLocationResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            String place = c.me().location.isEmpty() ? c.me().region : c.me().location;
            return new GetLocationResponse.Builder().ret(0).location(place).build();
        });
        rpc.on("misc.reportLiveConnectCost", ReportLiveConnectCostRequest.class, (c, q) -> {
            c.s.connectCosts.add(new String[]{String.valueOf(c.uid), q.server_addr, String.valueOf(q.cost)});
            return new ReportLiveConnectCostResponse.Builder().ret(0).build();
        });
    }

    private static List<BannerPB> banners(List<State.Banner> banners) {
        List<BannerPB> list = new ArrayList<>();
        for (State.Banner b : banners) {
            list.add(new BannerPB.Builder().id(b.id).pic_url(b.picUrl).link_url(b.linkUrl).build());
        }
        return list;
    }
}
