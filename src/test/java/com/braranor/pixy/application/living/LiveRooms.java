/*
 * Helpers for the live room tests. Peer signs a user up over the backend's HTTP signup path, then
 * makes channel RPCs by wrapping each protobuf request in a proxy envelope and posting it as a
 * form. watch and open start LivingActivity instances through Robolectric and record their
 * controllers in one static list, which only closeRooms tears down and empties. chat, chatLines
 * and shows drive the room's chat box and read its message list.
 */
package com.braranor.pixy.application.living;

import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.CreateChannelRequest;
import com.braranor.pixy.app.channel.proto.CreateChannelResponse;
import com.braranor.pixy.app.channel.proto.EChannelMessageType;
import com.braranor.pixy.app.channel.proto.GetChannelInfoRequest;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.channel.proto.GiftChannelMessagePB;
import com.braranor.pixy.app.channel.proto.JoinChannelRequest;
import com.braranor.pixy.app.channel.proto.JoinChannelResponse;
import com.braranor.pixy.app.channel.proto.SendChannelMessageRequest;
import com.braranor.pixy.app.channel.proto.SendChannelMessageResponse;
import com.braranor.pixy.app.channel.proto.TextChannelMessagePB;
import com.braranor.pixy.app.imhttpproxy.proto.IMRpcHttpProxyRequest;
import com.braranor.pixy.app.imhttpproxy.proto.IMRpcHttpProxyResponse;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.testing.AppUsers;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import okio.ByteString;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

/**
 * What the live room tests share: the app's own user (signed up and logged in as the app does it)
 * and other users, who act on the backend stand-in over its HTTP RPC proxy, as another phone would.
 */
final class LiveRooms {
    /**
     * Every controller made by open lands here; being static, the list outlives a test until
     * closeRooms clears it.
     */
    private static final List<ActivityController<LivingActivity>> rooms = new ArrayList<>();

    /**
     * Only static helpers; no instances.
     */
    private LiveRooms() {
    }

    /**
     * Uses a fresh email from AppUsers and a fixed password, then maps the reply onto
     * ResponseBeanActive, whose profile gives Peer its uid and token.
     */
    private static ResponseBeanActive signUp(String name) throws Exception {
        String body = "{\"email\":\"" + AppUsers.newEmail() + "\",\"password\":\"secret\",\"name\":\"" + name + "\"}";
        return new Gson().fromJson(post("user/signup/activebyemail?", "application/json", body), ResponseBeanActive.class);
    }

    /** Gives the app's user diamonds on the stand-in and lets the app read its new balance. */
    static void fundApp(long uid, long diamonds) {
        // The balance is raised on the backend first; the app only learns of it through the
        // refresh below.
        backend().fund(uid, diamonds);
        ServiceManager.getInstance().getMessageService().requestUserInfo(uid);
        // Polls until the session shows at least the requested amount, so a balance already higher
        // passes at once.
        await(() -> UserSession.getCurrentUser().getDiamons() >= diamonds);
    }

    private static String post(String path, String type, String body) throws Exception {
        // Paths are appended to httpBase, so callers pass them without a leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(backend().httpBase() + path).openConnection();
        // Must be set before getOutputStream for the connection to send a request body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so a failed request fails the test
        // instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            // The whole reply is read and decoded as UTF-8 before the stream closes.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Another user, on another phone. */
    static final class Peer {
        /**
         * The account's id on the backend; tests also use it as the uid in every request this peer
         * builds.
         */
        final long uid;
        /**
         * Sent with every RPC envelope; it never leaves the Peer.
         */
        private final String token;

        /**
         * Each Peer is a newly signed-up account, so peers never share an identity.
         */
        Peer(String name) throws Exception {
            ResponseBeanActive bean = signUp(name);
            uid = bean.profile.uid;
            token = bean.profile.token;
        }

        <T extends Message> T call(String method, Message request, Class<T> answer) throws Exception {
            // The envelope carries the peer's uid, token and the method name, with the inner
            // request serialized into param.
            IMRpcHttpProxyRequest req = new IMRpcHttpProxyRequest.Builder().aeskey("").uid(uid).token(token).method(method)
                    .param(ByteString.of(request.toByteArray())).build();
            // The envelope bytes are Base64-encoded, then URL-encoded, since '+', '/' and '=' have
            // meaning in a form body.
            String form = "data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(req.toByteArray()), "UTF-8");
            // The reply is JSON; its data.rsp field holds the Base64 form of the proxy response.
            JsonObject json = new JsonParser().parse(post("rpc2/req2.json", "application/x-www-form-urlencoded", form))
                    .getAsJsonObject();
            IMRpcHttpProxyResponse rsp = new Wire().parseFrom(
                    Base64.getDecoder().decode(json.getAsJsonObject("data").get("rsp").getAsString()), IMRpcHttpProxyResponse.class);
            // The envelope's ret must be 0 before rspdata is read; the inner answer's own ret is
            // left to the caller.
            assertEquals(Integer.valueOf(0), rsp.ret);
            // rspdata is parsed as the answer class the caller named, so a wrong class gives a
            // wrong decode, not an error here.
            return new Wire().parseFrom(rsp.rspdata.toByteArray(), answer);
        }

        String startRoom(String title) throws Exception {
            CreateChannelResponse r = call("channel.createChannel", new CreateChannelRequest.Builder().uid(uid).title(title).build(),
                    CreateChannelResponse.class);
            // A refused room creation fails the test here, so callers always get a usable channel
            // id.
            assertEquals(Integer.valueOf(0), r.ret);
            return r.channel_id;
        }

        GetChannelInfoResponse room(String channelId) throws Exception {
            // Unlike startRoom, this returns the answer without checking its ret.
            return call("channel.getChannelInfo", new GetChannelInfoRequest.Builder().uid(uid).channel_id(channelId).build(),
                    GetChannelInfoResponse.class);
        }

        int join(String channelId) throws Exception {
            // Returns ret instead of asserting it, so tests can check refusals as well as success.
            return call("channel.joinChannel", new JoinChannelRequest.Builder().uid(uid).channel_id(channelId).build(),
                    JoinChannelResponse.class).ret;
        }

        int say(String channelId, String text) throws Exception {
            return send(channelId, EChannelMessageType.TEXT, new TextChannelMessagePB.Builder().content(text).build());
        }

        int gift(String channelId, long giftId) throws Exception {
            return send(channelId, EChannelMessageType.GIFT, new GiftChannelMessagePB.Builder().gift_id(giftId).is_tap(0).build());
        }

        private int send(String channelId, EChannelMessageType type, Message data) throws Exception {
            // Each message gets a random UUID and the current time in milliseconds; the type's
            // numeric value goes in msg_type and the serialized payload in msg_data.
            return call("channel.sendChannelMessage", new SendChannelMessageRequest.Builder().uid(uid).channel_id(channelId)
                            .msg_uuid(UUID.randomUUID().toString()).msg_type(type.getValue()).msg_data(ByteString.of(data.toByteArray()))
                            .msg_time(System.currentTimeMillis()).build(),
                    SendChannelMessageResponse.class).ret;
        }

        /** The room as the app's lists hand it to the live screen. */
        ChannelInfo channelInfo(String channelId) throws Exception {
            GetChannelInfoResponse r = room(channelId);
            // Builds the app's ChannelInfo from the answer's channel_info and channel_stat
            // together.
            return ChannelInfo.getChannelInfoByPb(r.channel_info, r.channel_stat);
        }
    }

    /**
     * Opens a live room as a viewer. The host plays the room's stream (one second long, ready at
     * once), as a decoder on a phone would.
     */
    static LivingActivity watch(ChannelInfo info) {
        // The entry is keyed on the channel id parsed as a Uri, so only a player given that same
        // source finds this media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(info.channel_id)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingActivity.class);
        // The ChannelInfo travels as an intent extra, so it is parcelled or serialized, not shared
        // by reference.
        intent.putExtra("INTENT_KEY_CHANNELINFO", info);
        return open(intent);
    }

    static LivingActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume and makes it visible before
        // it is recorded.
        ActivityController<LivingActivity> room = Robolectric.buildActivity(LivingActivity.class, intent).setup();
        rooms.add(room);
        return room.get();
    }

    /**
     * Leaves the rooms a test opened, as the system ends them, so no room of an earlier test still
     * hears the app's broadcasts.
     */
    static void closeRooms() {
        for (ActivityController<LivingActivity> room : rooms) {
            // Rooms already destroyed are skipped; the rest go through pause, stop and destroy in
            // the order the system uses.
            if (!room.get().isDestroyed()) {
                room.pause().stop().destroy();
            }
        }
        // Emptied so the next test starts with no controllers from this one.
        rooms.clear();
    }

    /** Types into the room's chat box and taps send. */
    static void chat(LivingActivity room, String text) {
        ((EditText) room.getLivingView().getRootView().findViewById(R.id.textMsgEditText)).setText(text);
        room.getLivingView().getRootView().findViewById(R.id.sendTextBtn).performClick();
    }

    /** The messages the room's chat list shows. */
    static List<ChannelMessage> chatLines(LivingActivity room) {
        // Reads the adapter, not the visible rows, so messages scrolled out of view still count;
        // each item is cast to ChannelMessage.
        Adapter adapter = ((ListView) room.getLivingView().getRootView().findViewById(R.id.chatMsgListView)).getAdapter();
        List<ChannelMessage> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add((ChannelMessage) adapter.getItem(i));
        }
        return lines;
    }

    static boolean shows(LivingActivity room, String text) {
        for (ChannelMessage line : chatLines(room)) {
            // Matches whole content exactly and case-sensitively; a line with null content never
            // matches.
            if (text.equals(line.getContent())) {
                return true;
            }
        }
        // Also false for an empty chat list.
        return false;
    }
}
