package com.braranor.pixy.backend;

import com.braranor.pixy.app.account.proto.UserAccountPB;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.talker.proto.ApplyTalkerResponse;
import com.braranor.pixy.app.video.proto.BannerNewPB;
import com.braranor.pixy.app.video.proto.BrokerageFirmListRequset;
import com.braranor.pixy.app.video.proto.BrokerageFirmListResponse;
import com.braranor.pixy.app.video.proto.BrokerageFirmPB;
import com.braranor.pixy.app.video.proto.CommentListRequest;
import com.braranor.pixy.app.video.proto.CommentListResponse;
import com.braranor.pixy.app.video.proto.CommentPB;
import com.braranor.pixy.app.video.proto.CommentRequest;
import com.braranor.pixy.app.video.proto.CommentResponse;
import com.braranor.pixy.app.video.proto.DiscoverNewChannelListPb;
import com.braranor.pixy.app.video.proto.DiscoverNewUser;
import com.braranor.pixy.app.video.proto.DiscoverRequest;
import com.braranor.pixy.app.video.proto.DiscoverResponse;
import com.braranor.pixy.app.video.proto.GetTrendingRequest;
import com.braranor.pixy.app.video.proto.GetTrendingResponse;
import com.braranor.pixy.app.video.proto.LiveRecommendPB;
import com.braranor.pixy.app.video.proto.PayForChatRoomRequest;
import com.braranor.pixy.app.video.proto.PayForChatRoomResponse;
import com.braranor.pixy.app.video.proto.SignedUserApplyRequest;
import com.braranor.pixy.app.video.proto.SignedUserUpdateRequest;
import com.braranor.pixy.app.video.proto.UnZanRequest;
import com.braranor.pixy.app.video.proto.UnZanResponse;
import com.braranor.pixy.app.video.proto.UnlockCBLiveRoomRequest;
import com.braranor.pixy.app.video.proto.UnlockCBLiveRoomResponse;
import com.braranor.pixy.app.video.proto.VideoAddRequest;
import com.braranor.pixy.app.video.proto.VideoAddResponse;
import com.braranor.pixy.app.video.proto.VideoBannerByCategoryRequest;
import com.braranor.pixy.app.video.proto.VideoBannerByCategoryResponse;
import com.braranor.pixy.app.video.proto.VideoDetailPB;
import com.braranor.pixy.app.video.proto.VideoDetailRequest;
import com.braranor.pixy.app.video.proto.VideoDetailResponse;
import com.braranor.pixy.app.video.proto.VideoListByCategoryRequset;
import com.braranor.pixy.app.video.proto.VideoListByCategoryResponse;
import com.braranor.pixy.app.video.proto.VideoListByUserRequest;
import com.braranor.pixy.app.video.proto.VideoListByUserResponse;
import com.braranor.pixy.app.video.proto.VideoPB;
import com.braranor.pixy.app.video.proto.VideoPayRequest;
import com.braranor.pixy.app.video.proto.VideoPayResponse;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.app.video.proto.ZanRequest;
import com.braranor.pixy.app.video.proto.ZanResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stands in for the app's backend: the "video" service (short videos with likes, comments and
 * paid viewing; the home feed; paid rooms; broadcaster sign-up).
 */
final class VideoHandler {
    private static final int COMMENT_PAGE = 20;

    private VideoHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("video.videoAdd", VideoAddRequest.class, (c, q) -> {
            if (q.url.isEmpty() || q.dimond < 0) {
                return new VideoAddResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).vid(0L).build();
            }
            State.Video v = new State.Video(c.s.nextVid++, c.uid);
            v.filename = q.filename;
            v.url = q.url;
            v.title = q.title;
            v.cover = q.cover;
            v.price = q.dimond;
            v.category = q.cid == null ? "" : q.cid;
            v.created = c.now;
            c.s.videos.put(v.vid, v);
            return new VideoAddResponse.Builder().ret(0).vid(v.vid).build();
        });
        rpc.on("video.getVideoListByCategory", VideoListByCategoryRequset.class, (c, q) -> {
            List<VideoSimplePB> all = videos(c, v -> q.cid == 0 || String.valueOf(q.cid).equals(v.category), newest());
            List<VideoSimplePB> page = State.page(all, q.page, 20);
            return new VideoListByCategoryResponse.Builder().ret(0).is_next(hasNext(all, q.page) ? 1 : 0)
                    .videoSimplePB(page).cid(q.cid).build();
        });
        rpc.on("video.getVideoListByUser", VideoListByUserRequest.class, (c, q) -> {
            List<VideoSimplePB> all = videos(c, v -> v.owner == q.user, newest());
            return new VideoListByUserResponse.Builder().ret(0).is_next(hasNext(all, q.page) ? 1 : 0)
                    .videoSimplePB(State.page(all, q.page, 20)).build();
        });
        rpc.on("video.getVideoDetail", VideoDetailRequest.class, (c, q) -> {
            State.Video v = c.s.videos.get(q.vid);
            if (v == null) {
                return new VideoDetailResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            boolean play = canPlay(c, v);
            if (play) {
                v.views++;
            }
            List<VideoDetailPB> details = new ArrayList<>(List.of(detail(c, v)));
            VideoDetailResponse.Builder b = new VideoDetailResponse.Builder().ret(0);
            List<State.Video> order = new ArrayList<>(c.s.videos.values());
            order.sort(newest());
            int i = order.indexOf(v);
            if (i + 1 < order.size()) {
                b.next_vid(order.get(i + 1).vid);
                // The next video goes along as the pager's next page: the app asks for next_vid only
                // once that page is swiped to, and skips the video it already lists.
                details.add(detail(c, order.get(i + 1)));
            }
            return b.videoDtailPb(details).build();
        });
        rpc.on("video.payForVideo", VideoPayRequest.class, (c, q) -> {
            State.Video v = c.s.videos.get(q.vid);
            if (v == null) {
                return new VideoPayResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            int ret = 0;
            if (!canPlay(c, v)) {
                ret = AccountHandler.pay(c, q.operate_id, v.price, c.s.user(v.owner), null);
                if (ret == 0) {
                    v.payers.add(c.uid);
                }
            }
            return new VideoPayResponse.Builder().ret(ret).balance(c.me().diamonds).to_balance(c.s.user(v.owner).stars).build();
        });
        rpc.on("video.zan", ZanRequest.class, (c, q) -> {
            State.Video v = c.s.videos.get(q.target_vid);
            if (v == null) {
                return new ZanResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            v.likes.add(c.uid);
            return new ZanResponse.Builder().ret(0).zanCount((long) v.likes.size()).build();
        });
        rpc.on("video.unZan", UnZanRequest.class, (c, q) -> {
            State.Video v = c.s.videos.get(q.target_vid);
            if (v == null) {
                return new UnZanResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            v.likes.remove(c.uid);
            return new UnZanResponse.Builder().ret(0).zanCount((long) v.likes.size()).build();
        });
        rpc.on("video.comment", CommentRequest.class, (c, q) -> {
            State.Video v = c.s.videos.get(q.vid);
            if (v == null || q.content.trim().isEmpty()) {
                return new CommentResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).is_next(0).build();
            }
            long id = c.s.nextId++;
            v.comments.add(0, new long[]{id, c.uid, c.now});
            v.commentText.put(id, q.content);
            return new CommentResponse.Builder().ret(0).commentPB(comments(c, v, 0)).is_next(v.comments.size() > COMMENT_PAGE ? 1 : 0).build();
        });
        rpc.on("video.commentList", CommentListRequest.class, (c, q) -> {
            State.Video v = c.s.videos.get(q.vid);
            if (v == null) {
                return new CommentListResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).is_next(0).build();
            }
            int page = q.page == null ? 0 : q.page;
            return new CommentListResponse.Builder().ret(0).commentPB(comments(c, v, page))
                    .is_next(v.comments.size() > (page + 1) * COMMENT_PAGE ? 1 : 0).build();
        });
        rpc.on("video.getTrending", GetTrendingRequest.class, (c, q) -> {
            List<VideoSimplePB> videos = videos(c, v -> true, Comparator.comparingInt((State.Video v) -> -v.likes.size()));
            List<LiveRecommendPB> lives = new ArrayList<>();
            List<State.Channel> channels = new ArrayList<>(c.s.channels.values());
            channels.sort(Comparator.comparingInt((State.Channel ch) -> -ch.members.size()));
            for (State.Channel ch : channels) {
                lives.add(new LiveRecommendPB.Builder().channel_info(Pb.channelInfo(c.s, ch)).channel_stat(Pb.channelStat(ch, c.now))
                        .country(c.s.user(ch.owner).region).build());
            }
            List<UserAccountPB> talkers = new ArrayList<>();
            for (State.User u : c.s.users.values()) {
                if (u.isTalker && u.onDutyNow() && u.uid != c.uid) {
                    talkers.add(Pb.account(c.s, u, c.uid));
                }
            }
            return new GetTrendingResponse.Builder().ret(0).videoSimplePB(State.page(videos, 0, 20))
                    .trendingLivePB(State.page(lives, 0, 20)).trendingTalkerPB(State.page(talkers, 0, 20)).build();
        });
        rpc.on("video.getDiscoverInfo", DiscoverRequest.class, (c, q) -> {
            DiscoverNewChannelListPb.Builder newChannels = new DiscoverNewChannelListPb.Builder();
            List<State.Channel> channels = new ArrayList<>(c.s.channels.values());
            channels.sort(Comparator.comparingLong((State.Channel ch) -> -ch.created));
            List<com.braranor.pixy.app.channel.proto.ChannelInfoPB> infos = new ArrayList<>();
            List<com.braranor.pixy.app.channel.proto.ChannelStatPB> stats = new ArrayList<>();
            for (State.Channel ch : State.page(channels, 0, 20)) {
                infos.add(Pb.channelInfo(c.s, ch));
                stats.add(Pb.channelStat(ch, c.now));
            }
            List<DiscoverNewUser> users = new ArrayList<>();
            List<State.User> newest = new ArrayList<>(c.s.users.values());
            newest.sort(Comparator.comparingLong((State.User u) -> -u.created));
            for (State.User u : State.page(newest, 0, 20)) {
                if (u.uid != c.uid) {
                    users.add(new DiscoverNewUser.Builder().user_profile(Pb.account(c.s, u, c.uid))
                            .is_followed(c.me().following.contains(u.uid)).build());
                }
            }
            return new DiscoverResponse.Builder().ret(0).new_channel(newChannels.channel_list(infos).stat_list(stats).build())
                    .discoverNewUser(users).videoSimplePB(State.page(videos(c, v -> true, newest()), 0, 20)).build();
        });
        rpc.on("video.getBannerByCategory", VideoBannerByCategoryRequest.class, (c, q) -> {
            List<BannerNewPB> list = new ArrayList<>();
            for (State.Banner b : c.s.videoBanners) {
                if (b.category == q.cid) {
                    list.add(new BannerNewPB.Builder().banner_id(b.id).pic_url(b.picUrl).link_url(b.linkUrl).type(1).vid(b.vid).build());
                }
            }
            return new VideoBannerByCategoryResponse.Builder().ret(0).size(list.size()).bannerNewPBList(list).cid(q.cid).build();
        });
        rpc.on("video.brokerageFirmList", BrokerageFirmListRequset.class, (c, q) -> {
            List<BrokerageFirmPB> list = new ArrayList<>();
            for (String[] a : c.s.agencies) {
                list.add(new BrokerageFirmPB.Builder().uid(Long.parseLong(a[0])).bokerage_firm(a[1]).build());
            }
            return new BrokerageFirmListResponse.Builder().ret(0).brokerageFirmPB(list).build();
        });
        rpc.on("video.signedUserApply", SignedUserApplyRequest.class, (c, q) -> {
            State.User me = c.me();
            if (me.signed == 1 || q.name.trim().isEmpty()) {
                return new ApplyTalkerResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            me.avatar = q.avatar;
            me.name = q.name.trim();
            me.gender = q.gender;
            me.tags = new ArrayList<>(q.tag);
            me.whatsApp = q.whats_app_id;
            me.agency = q.economic_company;
            me.basicSalary = q.basic_salary;
            me.signedApplyStatus = 2;
            me.pendingApplyType = 1;
            return new ApplyTalkerResponse.Builder().ret(0).build();
        });
        rpc.on("video.signedUserUpdateApply", SignedUserUpdateRequest.class, (c, q) -> {
            State.User me = c.me();
            if (me.signedApplyStatus == 0) {
                return new ApplyTalkerResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            me.avatar = q.avatar;
            me.tags = new ArrayList<>(q.tag);
            me.signedApplyStatus = 2;
            me.pendingApplyType = 1;
            return new ApplyTalkerResponse.Builder().ret(0).build();
        });
        rpc.on("video.unlockCBLiveRoom", UnlockCBLiveRoomRequest.class, (c, q) -> {
            State.Channel ch = c.s.channels.get(q.channel_id);
            if (ch == null || ch.owner != q.channel_uid) {
                return new UnlockCBLiveRoomResponse.Builder().ret(EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()).build();
            }
            int ret = 0;
            if (ch.unlockDiamond > 0 && !ch.unlocked.contains(c.uid) && ch.owner != c.uid) {
                ret = AccountHandler.pay(c, q.operate_id, ch.unlockDiamond, c.s.user(ch.owner), ch);
                if (ret == 0) {
                    ch.unlocked.add(c.uid);
                }
            }
            return new UnlockCBLiveRoomResponse.Builder().ret(ret).build();
        });
        rpc.on("video.payForChatRoom", PayForChatRoomRequest.class, (c, q) -> {
            State.User me = c.me();
            if (me.chatRoomPaid) {
                return new PayForChatRoomResponse.Builder().ret(0).build();
            }
            if (me.operateIds.contains(q.operate_id)) {
                return new PayForChatRoomResponse.Builder().ret(EErrorcode.PAY_OPERATEID_ALREADY_EXIST.getValue()).build();
            }
            if (me.diamonds < State.CHAT_ROOM_FEE) {
                return new PayForChatRoomResponse.Builder().ret(EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue()).build();
            }
            me.operateIds.add(q.operate_id);
            me.diamonds -= State.CHAT_ROOM_FEE;
            me.diamondOut += State.CHAT_ROOM_FEE;
            me.chatRoomPaid = true;
            return new PayForChatRoomResponse.Builder().ret(0).build();
        });
    }

    private static VideoDetailPB detail(Call c, State.Video v) {
        // The url goes with a locked video too: a purchase answers only the balance, and the
        // app then plays the url it already holds.
        VideoPB.Builder pb = new VideoPB.Builder().vid(v.vid).title(v.title).cover(v.cover).category(v.category)
                .views(v.views).cuid(v.owner).cuname(c.s.user(v.owner).name).dimond(v.price).url(v.url);
        return new VideoDetailPB.Builder().is_paly(canPlay(c, v)).is_zan(v.likes.contains(c.uid))
                .zanCount((long) v.likes.size()).commentCount((long) v.comments.size()).videoPb(pb.build())
                .userAccountPB(Pb.account(c.s, c.s.user(v.owner), c.uid)).build();
    }

    private static boolean canPlay(Call c, State.Video v) {
        return v.price <= 0 || v.owner == c.uid || v.payers.contains(c.uid);
    }

    private static Comparator<State.Video> newest() {
        return Comparator.comparingLong((State.Video v) -> -v.vid);
    }

    private static List<VideoSimplePB> videos(Call c, Predicate<State.Video> filter, Comparator<State.Video> order) {
        List<State.Video> chosen = new ArrayList<>();
        for (State.Video v : c.s.videos.values()) {
            if (filter.test(v) && !c.s.blocked(c.uid, v.owner)) {
                chosen.add(v);
            }
        }
        chosen.sort(order);
        List<VideoSimplePB> list = new ArrayList<>();
        for (State.Video v : chosen) {
            list.add(Pb.videoSimple(c.s, v));
        }
        return list;
    }

    private static boolean hasNext(List<?> all, Integer page) {
        return all.size() > ((page == null ? 0 : page) + 1) * 20;
    }

    private static List<CommentPB> comments(Call c, State.Video v, int page) {
        List<CommentPB> list = new ArrayList<>();
        for (long[] cm : State.page(v.comments, page, COMMENT_PAGE)) {
            State.User u = c.s.user(cm[1]);
            list.add(new CommentPB.Builder().id(cm[0]).vid(v.vid).vuid(v.owner).ctime(cm[2]).uid(u.uid)
                    .content(v.commentText.get(cm[0])).avatar(u.avatar).uname(u.name).build());
        }
        return list;
    }
}
