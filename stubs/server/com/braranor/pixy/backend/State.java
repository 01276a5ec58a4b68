package com.braranor.pixy.backend;

import com.braranor.pixy.app.account.proto.GlobalBroadcastMessagePB;
import com.braranor.pixy.app.account.proto.UserAlbumPB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stands in for the app's backend: everything it knows, in memory for one run. Every handler
 * reads and changes it under one lock (the State object itself).
 */
final class State {
    /** Stars a receiver earns per diamond spent on a gift, a call or a reward. */
    static final int STARS_PER_DIAMOND = 10;
    /** Stars per unit of withdrawable money. */
    static final int STARS_PER_DOLLAR = 1000;
    /** Diamonds a chat room costs its owner before it can be created. */
    static final int CHAT_ROOM_FEE = 100;
    /** Diamonds a danmaku message costs. */
    static final int DANMAKU_PRICE = 1;
    /** Level a user needs to open a room. */
    static final int MIN_CHANNEL_LEVEL = 1;
    /** Diamonds to unlock the live room of a signed broadcaster. */
    static final int SIGNED_ROOM_UNLOCK = 20;
    /** Seconds between room heartbeats the client is told to keep. */
    static final long CHANNEL_HEARTBEAT_PERIOD = 30;
    /** VIP level from which a join is announced as a high-level join. */
    static final int HIGH_LEVEL_VIP = 1;
    /** Gifts of at least this price are announced in the global broadcasts. */
    static final int GLOBAL_BROADCAST_PRICE = 500;
    /** How long an unanswered call rings. */
    static final long CALL_RING_MILLIS = 60000;
    /** Diamonds per minute a new talker's calls cost until the talker sets a price. */
    static final long DEFAULT_TALKER_PRICE = 10;
    static final String LIVE_APP_ID = "standin-live";
    static final String LIVE_APP_KEY = "standin-live-key";
    static final long PUSH_SERVER = 1;

    /** Gift catalogue: id -> diamonds; VIP gifts (20-25) need a VIP level of at least their tier. */
    static final Map<Integer, Integer> GIFT_PRICES = new HashMap<>();
    static final Map<Integer, Integer> GIFT_TIERS = new HashMap<>();

    static {
        int[][] gifts = {{1, 1}, {2, 1}, {3, 1}, {4, 4}, {5, 50}, {6, 120}, {7, 500}, {8, 3000}, {9, 1}, {10, 1},
                {11, 1}, {12, 2}, {13, 5}, {14, 150}, {15, 500}, {16, 5000}, {20, 600}, {21, 1200}, {22, 200},
                {23, 600}, {24, 200}, {25, 1200}};
        for (int[] g : gifts) {
            GIFT_PRICES.put(g[0], g[1]);
        }
        int[][] tiers = {{20, 2}, {21, 3}, {22, 1}, {23, 2}, {24, 1}, {25, 3}};
        for (int[] t : tiers) {
            GIFT_TIERS.put(t[0], t[1]);
        }
    }

    static final class User {
        final long uid;
        String email;
        String password;
        String token;
        String provider;
        int registerType;
        long created;
        String authCode;
        boolean banned;

        String name = "";
        String avatar = "";
        int gender;
        int genderSetTimes;
        String signature = "";
        String profession = "";
        String region = "US";
        String location = "";
        String liveLang = "";
        String whatsApp = "";
        String phone = "";
        String cover = "";
        String voiceDemo = "";
        int voiceDemoDuration;
        int relationStatus;
        int birthYear, birthMonth, birthDay;
        List<Integer> tags = new ArrayList<>();
        List<UserAlbumPB> album = new ArrayList<>();
        int level = 1;
        int cert;
        int vipLevel;
        long vipExpired;
        boolean liveNotify = true;
        String deviceToken;
        int activeStatus;

        boolean isTalker;
        boolean onDuty;
        /** When the duty begins: a talker who goes off for some hours sends the time duty resumes. */
        long onDutyTime;

        boolean onDutyNow() {
            return onDuty && onDutyTime <= System.currentTimeMillis();
        }
        long price;
        int signed;
        int signedApplyStatus;
        String agency = "";
        long basicSalary;
        /** Pending talker (applyType 0) or signed-user (1) application, or -1. */
        int pendingApplyType = -1;
        long ratingSum;
        int ratingCount;

        long diamonds;
        long stars;
        long diamondOut;
        long starIn;
        boolean chatRoomPaid;
        String rewardDay;
        final Set<String> operateIds = new LinkedHashSet<>();
        final List<long[]> starCharges = new ArrayList<>(); // {date, productId, diamonds, stars, status}
        final Map<Long, Long> payers = new HashMap<>(); // payer uid -> stars given to this user

        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> followers = new LinkedHashSet<>();
        final Map<Long, Integer> followNotify = new HashMap<>();
        final Set<Long> blocks = new LinkedHashSet<>();
        final Set<Long> admins = new LinkedHashSet<>();
        final Set<Long> friendApplies = new LinkedHashSet<>(); // uids this user asked to be friends with
        final Set<Long> friends = new LinkedHashSet<>();

        /** Pushes kept for sync until acknowledged: uuid -> stored push. */
        final LinkedHashMap<String, Stored> pending = new LinkedHashMap<>();

        User(long uid) {
            this.uid = uid;
        }
    }

    /** A push kept for sync.syncMessage: type 0 system notify, 1 chat notify (ESessionType). */
    static final class Stored {
        String uuid;
        int type;
        byte[] data;
        long time;
        long pushId;
    }

    static final class Channel {
        final String id;
        final long owner;
        String title;
        String location;
        List<String> tags = new ArrayList<>();
        int audioOnly;
        int chatRoom;
        long created;
        long ended;
        boolean paused;
        long lastHeartbeat;
        /** Diamonds to unlock a paid room; 0 for a free room. */
        int unlockDiamond;
        final Set<Long> unlocked = new LinkedHashSet<>();
        /** Seconds a viewer may watch a paid room once before unlocking; 0 for no trial. */
        int trialSeconds;
        /** When each viewer's trial began; a trial is given once and ends with TRY_WATCH_TIME_OVER. */
        final Map<Long, Long> trials = new HashMap<>();
        final Set<Long> trialsOver = new LinkedHashSet<>();
        final Set<Long> members = new LinkedHashSet<>();
        final Set<Long> visitors = new LinkedHashSet<>();
        final Set<Long> muted = new LinkedHashSet<>();
        final TreeMap<Integer, Long> seats = new TreeMap<>();
        final Map<Long, Long> payers = new HashMap<>();
        final Set<String> msgUuids = new LinkedHashSet<>();
        final Set<Long> likers = new LinkedHashSet<>();
        /** The last tap gift of each sender: {gift id, taps in a row}. */
        final Map<Long, long[]> taps = new HashMap<>();
        /** The audience last announced with USER_LIST_CHANGE. */
        final Set<Long> announced = new LinkedHashSet<>();
        final List<String> reports = new ArrayList<>();
        long likes;
        long stars;

        Channel(String id, long owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    static final class Video {
        final long vid;
        final long owner;
        String filename, url, title, cover, category;
        long price;
        long created;
        int views;
        final Set<Long> likes = new LinkedHashSet<>();
        final Set<Long> payers = new LinkedHashSet<>();
        final List<long[]> comments = new ArrayList<>(); // {id, uid, ctime}, text in commentText
        final Map<Long, String> commentText = new HashMap<>();

        Video(long vid, long owner) {
            this.vid = vid;
            this.owner = owner;
        }
    }

    static final class Call {
        final String roomId;
        final long caller;
        final long callee;
        final int rtcType;
        final long price;
        final long created;
        long connected;
        long charged; // minutes paid
        long closed;
        boolean ended;
        boolean rated;

        Call(String roomId, long caller, long callee, int rtcType, long price, long created) {
            this.roomId = roomId;
            this.caller = caller;
            this.callee = callee;
            this.rtcType = rtcType;
            this.price = price;
            this.created = created;
        }
    }

    /** A catalogue entry for banners: {id, picture, link}; a video banner also names its video. */
    static final class Banner {
        final long id;
        final String picUrl;
        final String linkUrl;
        final int category;
        final long vid;

        Banner(long id, String picUrl, String linkUrl, int category, long vid) {
            this.id = id;
            this.picUrl = picUrl;
            this.linkUrl = linkUrl;
            this.category = category;
            this.vid = vid;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> emails = new HashMap<>();
    final Map<String, Long> providerAccounts = new HashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    final List<Channel> endedChannels = new ArrayList<>();
    final Map<Long, Video> videos = new LinkedHashMap<>();
    final Map<String, Call> calls = new LinkedHashMap<>();
    final List<GlobalBroadcastMessagePB> globalBroadcasts = new ArrayList<>();
    final List<Banner> banners = new ArrayList<>();
    final List<Banner> talkerBanners = new ArrayList<>();
    final List<Banner> videoBanners = new ArrayList<>();
    /** Cash products: {productId, diamonds, price text}. */
    final List<String[]> cashProducts = new ArrayList<>();
    /** Star products: {productId, diamonds, stars}. */
    final List<long[]> starProducts = new ArrayList<>();
    /** Talent agencies a signed broadcaster can name: {id, name}. */
    final List<String[]> agencies = new ArrayList<>();
    /** Connect-time reports: {uid, server, milliseconds}. */
    final List<String[]> connectCosts = new ArrayList<>();
    /** The pages the app tracked (log/pagetrack.json), oldest first. */
    final List<String> pageViews = new ArrayList<>();
    final Map<String, String> somaConfig = new LinkedHashMap<>();
    final Map<String, byte[]> media = new HashMap<>();
    final Map<String, String> mediaTypes = new HashMap<>();
    /** Forced/normal update the check-version answer offers; 0 unless a test asks. */
    int upgradeType;
    String latestVersion = "";
    /** Where the offered version's package is served (a loopback media URL), and its size. */
    String upgradeUrl = "";
    long upgradeSize;
    /** Diamonds the daily reward grants (once a day per user); 0 unless a test sets it. */
    long dailyReward;

    long nextUid = 100001;
    long nextVid = 1;
    long nextPushId = 1;
    long nextId = 1;

    State() {
        somaConfig.put("healthcheck.frequncy", "120");
        somaConfig.put("client.display.liveTab", "true");
        somaConfig.put("client.display.talkTab", "true");
        somaConfig.put("client.display.defaultTab", "0");
        somaConfig.put("voip.usehttp", "false");
        cashProducts.add(new String[]{"pixy.diamond.100", "100", "0.99"});
        cashProducts.add(new String[]{"pixy.diamond.550", "550", "4.99"});
        cashProducts.add(new String[]{"pixy.diamond.1200", "1200", "9.99"});
        agencies.add(new String[]{"1", "Independent"});
        agencies.add(new String[]{"2", "Stand-in Talent Agency"});
        starProducts.add(new long[]{1, 10, 100});
        starProducts.add(new long[]{2, 100, 1000});
        starProducts.add(new long[]{3, 1000, 10000});
    }

    User user(long uid) {
        return users.get(uid);
    }

    User newUser(long now) {
        User u = new User(nextUid++);
        u.created = now;
        u.token = newToken();
        users.put(u.uid, u);
        return u;
    }

    String newToken() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    String newUuid() {
        return java.util.UUID.randomUUID().toString();
    }

    /** The live channel a user owns, or null. */
    Channel channelOf(long owner) {
        for (Channel c : channels.values()) {
            if (c.owner == owner) {
                return c;
            }
        }
        return null;
    }

    /** The call a user is in; a call nobody answered within CALL_RING_MILLIS is over. */
    Call callOf(long uid) {
        long now = System.currentTimeMillis();
        for (Call c : calls.values()) {
            boolean ringing = c.connected == 0 && now - c.created > CALL_RING_MILLIS;
            if (!c.ended && !ringing && (c.caller == uid || c.callee == uid)) {
                return c;
            }
        }
        return null;
    }

    boolean blocked(long owner, long other) {
        User u = users.get(owner);
        return u != null && u.blocks.contains(other);
    }

    /** A phone the app sends as "+<code><number>", kept as its number. */
    static String phoneNumber(String phone) {
        return phone.startsWith("+") ? phone.substring(1) : phone;
    }

    static <T> List<T> page(List<T> all, Integer pageIndex, Integer pageSize) {
        int size = pageSize == null || pageSize <= 0 ? 20 : pageSize;
        int from = Math.max(0, pageIndex == null ? 0 : pageIndex) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
