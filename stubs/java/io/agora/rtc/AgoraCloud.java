/*
 * Part of the Agora RTC SDK stand-in (see RtcEngine): the Agora cloud's channels, held in this
 * process. A channel is one app id and channel name; it tells its members who joins, leaves and
 * mutes.
 */
package io.agora.rtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class AgoraCloud {

    static final Object LOCK = new Object();

    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Random random = new Random();

    private AgoraCloud() {
    }

    private static String key(String appId, String channel) {
        return appId + "\n" + channel;
    }

    static List<RtcEngine> members(String appId, String channel) {
        List<RtcEngine> list = channels.get(key(appId, channel));
        return list != null ? list : new ArrayList<RtcEngine>();
    }

    static RtcEngine member(String appId, String channel, int uid) {
        for (RtcEngine e : members(appId, channel)) {
            if (e.uid == uid) {
                return e;
            }
        }
        return null;
    }

    /** A positive uid no member of the channel has. */
    static int freeUid(String appId, String channel) {
        int uid;
        do {
            uid = 1 + random.nextInt(Integer.MAX_VALUE - 1);
        } while (member(appId, channel, uid) != null);
        return uid;
    }

    /** The newcomer learns of the members it can see; they learn of it if it is seen. */
    static void join(RtcEngine newcomer) {
        String k = key(newcomer.appId, newcomer.channel);
        List<RtcEngine> list = channels.get(k);
        if (list == null) {
            channels.put(k, list = new ArrayList<>());
        }
        for (RtcEngine other : list) {
            if (other.isVisible()) {
                introduce(other, newcomer);
            }
        }
        list.add(newcomer);
        if (newcomer.isVisible()) {
            announce(newcomer);
        }
    }

    /** Tells the others that this member can now be seen. */
    static void announce(RtcEngine member) {
        for (RtcEngine other : members(member.appId, member.channel)) {
            if (other != member) {
                introduce(member, other);
            }
        }
    }

    /** Tells the others that this member can no longer be seen. */
    static void withdraw(RtcEngine member, int reason) {
        tellOthers(member, RtcEngine.Event.USER_OFFLINE, reason);
    }

    static void leave(RtcEngine member) {
        if (member.isVisible()) {
            withdraw(member, Constants.USER_OFFLINE_QUIT);
        }
        String k = key(member.appId, member.channel);
        List<RtcEngine> list = channels.get(k);
        if (list != null) {
            list.remove(member);
            if (list.isEmpty()) {
                channels.remove(k);
            }
        }
    }

    static void tellOthers(RtcEngine member, RtcEngine.Event event, int value) {
        for (RtcEngine other : members(member.appId, member.channel)) {
            if (other != member) {
                other.post(event, member.uid, value, 0);
                if (event == RtcEngine.Event.MUTE_VIDEO && value == 0) {
                    firstFrame(member, other);
                }
            }
        }
    }

    /** What the listener hears about a member it can see: joined, its mute states, its video. */
    private static void introduce(RtcEngine member, RtcEngine listener) {
        listener.post(RtcEngine.Event.USER_JOINED, member.uid, 0, 0);
        if (member.audioMuted) {
            listener.post(RtcEngine.Event.MUTE_AUDIO, member.uid, 1, 0);
        }
        if (member.videoEnabled && member.videoMuted) {
            listener.post(RtcEngine.Event.MUTE_VIDEO, member.uid, 1, 0);
        }
        firstFrame(member, listener);
    }

    /** The first frame of a member's video is decoded once per join, when video first flows. */
    private static void firstFrame(RtcEngine member, RtcEngine listener) {
        if (member.publishesVideo() && listener.videoEnabled && !listener.decodedUids.contains(member.uid)) {
            listener.decodedUids.add(member.uid);
            int[] size = member.videoSize();
            listener.post(RtcEngine.Event.FIRST_REMOTE_DECODED, member.uid, size[0], size[1]);
        }
    }
}
