/*
 * Helpers that act for other users. Each request goes through backend().send under a given uid,
 * and Wire parses the reply. payForRoom gives the user exactly ROOM_FEE diamonds just before
 * paying for a room. A Peer pairs a newly signed-up uid with its own RtcEngine. Its RPC methods
 * return the backend's ret code without checking it. listen, speak and hangUp drive that engine,
 * and its volume callback fills the set that hears reads. So a peer must listen to a room before
 * speak or hears mean anything.
 */
package com.braranor.pixy.testing;

import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.channel.proto.CreateChannelRequest;
import com.braranor.pixy.app.channel.proto.CreateChannelResponse;
import com.braranor.pixy.app.channel.proto.EChannelMessageType;
import com.braranor.pixy.app.channel.proto.GetChannelInfoRequest;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.channel.proto.GetSpeakRequest;
import com.braranor.pixy.app.channel.proto.GetSpeakResponse;
import com.braranor.pixy.app.channel.proto.GetSpeakerListRequest;
import com.braranor.pixy.app.channel.proto.GetSpeakerListResponse;
import com.braranor.pixy.app.channel.proto.JoinChannelRequest;
import com.braranor.pixy.app.channel.proto.JoinChannelResponse;
import com.braranor.pixy.app.channel.proto.LeaveChannelRequest;
import com.braranor.pixy.app.channel.proto.LeaveChannelResponse;
import com.braranor.pixy.app.channel.proto.MuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.MuteChannelUserResponse;
import com.braranor.pixy.app.channel.proto.SendChannelMessageRequest;
import com.braranor.pixy.app.channel.proto.SendChannelMessageResponse;
import com.braranor.pixy.app.channel.proto.TextChannelMessagePB;
import com.braranor.pixy.app.channel.proto.UnSpeakRequest;
import com.braranor.pixy.app.channel.proto.UnSpeakResponse;
import com.braranor.pixy.app.video.proto.PayForChatRoomRequest;
import com.braranor.pixy.app.video.proto.PayForChatRoomResponse;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import okio.ByteString;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the voice room tests share: paying for a room, and other users, who act from their own
 * phones: their requests reach the backend stand-in as that phone sends them (BackendServer.send),
 * their audio goes through their own engine in the Agora stand-in's cloud.
 */
public final class VoiceRooms {

    /** Diamonds a voice room costs its owner at the stand-in. */
    public static final long ROOM_FEE = 100;

    /**
     * Only static helpers and the nested Peer type; no instances.
     */
    private VoiceRooms() {
    }

    private static <T extends Message> T call(long uid, String method, Message request, Class<T> answer) throws Exception {
        byte[] response = backend().send(uid, method, request);
        assertNotNull(method, response);
        return new Wire().parseFrom(response, answer);
    }

    /** The user buys a voice room (from their other phone: the app has no screen for it). */
    public static void payForRoom(long uid) throws Exception {
        backend().fund(uid, ROOM_FEE);
        // A fresh random operate_id on each call, so no two payments share an operation id.
        PayForChatRoomResponse r = call(uid, "video.payForChatRoom", new PayForChatRoomRequest.Builder().uid(uid)
                .operate_id(UUID.randomUUID().toString()).build(), PayForChatRoomResponse.class);
        // ret is a boxed Integer, so it is compared as an object; a missing ret fails as well as a
        // non-zero one.
        assertEquals(Integer.valueOf(0), r.ret);
    }

    /** Another user, on another phone. */
    public static final class Peer {
        public final long uid;
        private final RtcEngine engine;
        /**
         * A concurrent set, so the engine's callback can add while hears reads, without a lock;
         * entries are never removed.
         */
        private final Set<Integer> heard = ConcurrentHashMap.newKeySet();

        /** Signs up; the phone's audio engine is made now, before the app makes its own. */
        public Peer(String name) throws Exception {
            // Signs up with a new email and the password "secret", then takes the uid from the
            // answer's profile.
            JSONObject rsp = new JSONObject(AppUsers.post("user/signup/activebyemail?", new JSONObject()
                    .put("email", AppUsers.newEmail()).put("password", "secret").put("name", name).toString()));
            uid = rsp.getJSONObject("profile").getLong("uid");
            // The engine uses the same app id resource as the app, so peers and the app share one
            // channel space.
            engine = RtcEngine.create(RuntimeEnvironment.getApplication(),
                    RuntimeEnvironment.getApplication().getString(R.string.agora_appid), new IRtcEngineEventHandler() {
                        @Override
                        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                            for (AudioVolumeInfo speaker : speakers) {
                                // In Agora's volume reports, uid 0 stands for this engine's own
                                // user. So only remote speakers who made sound (volume above zero)
                                // are recorded.
                                if (speaker.uid != 0 && speaker.volume > 0) {
                                    heard.add(speaker.uid);
                                }
                            }
                        }
                    });
        }

        /**
         * The same checked RPC as the outer call, always under this peer's uid.
         */
        public <T extends Message> T call(String method, Message request, Class<T> answer) throws Exception {
            return VoiceRooms.call(uid, method, request, answer);
        }

        /** Pays for and opens a voice room; returns its channel id. */
        public String openRoom(String title) throws Exception {
            // payForRoom funds this peer and asserts a zero ret first, so a failed payment stops
            // the test before the room is created.
            payForRoom(uid);
            CreateChannelResponse r = call("channel.createChannel", new CreateChannelRequest.Builder().uid(uid).title(title)
                    .audio_only(1).chat_room(1).build(), CreateChannelResponse.class);
            // Any non-zero ret from createChannel fails the test; otherwise the new room's channel
            // id string is returned.
            assertEquals(Integer.valueOf(0), r.ret);
            return r.channel_id;
        }

        public GetChannelInfoResponse room(String channelId) throws Exception {
            return call("channel.getChannelInfo", new GetChannelInfoRequest.Builder().uid(uid).channel_id(channelId).build(),
                    GetChannelInfoResponse.class);
        }

        public int join(String channelId) throws Exception {
            return call("channel.joinChannel", new JoinChannelRequest.Builder().uid(uid).channel_id(channelId).build(),
                    JoinChannelResponse.class).ret;
        }

        public int leave(String channelId) throws Exception {
            return call("channel.leaveChannel", new LeaveChannelRequest.Builder().uid(uid).channel_id(channelId).build(),
                    LeaveChannelResponse.class).ret;
        }

        /** Takes seat 1..5. */
        public int takeSeat(String channelId, int seat) throws Exception {
            // The seat number goes into the request's index field as given; leaveSeat must name
            // the same seat.
            return call("channel.getSpeak", new GetSpeakRequest.Builder().uid(uid).channel_id(channelId).index(seat).build(),
                    GetSpeakResponse.class).ret;
        }

        public int leaveSeat(String channelId, int seat) throws Exception {
            return call("channel.unSpeak", new UnSpeakRequest.Builder().uid(uid).channel_id(channelId).index(seat).build(),
                    UnSpeakResponse.class).ret;
        }

        public List<ChannelUserInfoPB> speakers(String channelId) throws Exception {
            return call("channel.getSpeakerList", new GetSpeakerListRequest.Builder().uid(uid).channel_id(channelId).build(),
                    GetSpeakerListResponse.class).speaker_list;
        }

        public int mute(String channelId, long target) throws Exception {
            return call("channel.muteChannelUser", new MuteChannelUserRequest.Builder().uid(uid).channel_id(channelId)
                    .target_uid(target).build(), MuteChannelUserResponse.class).ret;
        }

        public int say(String channelId, String text) throws Exception {
            // The text is encoded as a TextChannelMessagePB and wrapped in a ByteString as
            // msg_data, tagged TEXT. Each call gets a new msg_uuid and the current time.
            return call("channel.sendChannelMessage", new SendChannelMessageRequest.Builder().uid(uid).channel_id(channelId)
                    .msg_uuid(UUID.randomUUID().toString()).msg_type(EChannelMessageType.TEXT.getValue())
                    .msg_data(ByteString.of(new TextChannelMessagePB.Builder().content(text).build().toByteArray()))
                    .msg_time(System.currentTimeMillis()).build(), SendChannelMessageResponse.class).ret;
        }

        /** Joins the room's audio as a listener. */
        public void listen(String channelId) {
            // The live-broadcasting profile with the audience role joins as a listener only.
            // Volume reports then come every 300 ms with a smoothing factor of 3.
            engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
            engine.enableAudioVolumeIndication(300, 3);
            // Joins with no token and empty info, under the uid cast to int. For example,
            // 4294967297 becomes 1, the same cast hears applies.
            engine.joinChannel(null, channelId, "", (int) uid);
        }

        /** Opens or closes the phone's microphone to the room (a seat holder speaks). */
        public void speak(boolean on) {
            // The broadcaster role sends this phone's audio to the room; back to audience, it only
            // listens again.
            engine.setClientRole(on ? Constants.CLIENT_ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE);
        }

        /** Whether this phone has heard the user speak. */
        public boolean hears(long speaker) {
            // The cast to int matches the one used to join, so a long uid compares with the int
            // uids the engine reports.
            return heard.contains((int) speaker);
        }

        public void hangUp() {
            // Leaves the room's audio. The engine and the uids already heard are kept.
            engine.leaveChannel();
        }
    }
}
