package com.braranor.pixy.backend;

import com.braranor.pixy.app.channel.proto.EChannelNotifyEventType;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.app.notify.proto.TalkerApplyResultPB;
import com.squareup.wire.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the app's backend: one small server that tests and the start example run
 * in-process on 127.0.0.1 and free ports, speaking what the client speaks (the TCP RPC protocol
 * and the HTTP endpoints), with its state in memory for the run.
 * <p>
 * The app is pointed at it by its settings (string-array resources read by ServerUrls, element
 * [1]): url_http_login, url_httpproxy, url_httpvoicecall, url_httpvideocall, url_logtrack and
 * url_web = {@link #httpBase()}; url_rtmpapi = httpBase() without the trailing '/';
 * url_soma_config = httpBase() + "config/soma.properties"; url_voip_config = httpBase() +
 * "config/voip.properties"; url_allot = httpBase() + "allot" (an IPv4 host, which keeps service
 * mapping off); url_socket = {@link #socketAddress()}; url_tcpupload = {@link #uploadAddress()}.
 * <p>
 * The plain methods below are the test's own calls: only they fund accounts, offer updates or
 * answer applications.
 */
public final class BackendServer {
    private final State state = new State();
    private final Rpc rpc = new Rpc(state);
    private TcpAccess tcp;
    private HttpAccess http;
    private UploadAccess upload;

    public BackendServer start() throws Exception {
        tcp = new TcpAccess(state, rpc);
        http = new HttpAccess(state, rpc, tcp);
        upload = new UploadAccess(state, http.base());
        synchronized (state) {
            for (String sound : new String[]{"unavailable.wav", "invalid.wav"}) {
                state.media.put(sound, silence());
                state.mediaTypes.put(sound, "audio/wav");
            }
        }
        return this;
    }

    public void stop() {
        if (upload != null) {
            upload.close();
        }
        if (http != null) {
            http.close();
        }
        if (tcp != null) {
            tcp.close();
        }
    }

    public int tcpPort() {
        return tcp.port();
    }

    public int httpPort() {
        return http.port();
    }

    /** "http://127.0.0.1:port/": the base of every HTTP endpoint. */
    public String httpBase() {
        return http.base();
    }

    /** "127.0.0.1:port": the TCP access server, as the client's server list holds it. */
    public String socketAddress() {
        return "127.0.0.1:" + tcp.port();
    }

    /** "127.0.0.1:port": the TCP upload server (url_tcpupload); what it takes is served under httpBase() + "media/". */
    public String uploadAddress() {
        return "127.0.0.1:" + upload.port();
    }

    private long userId(String email) {
        synchronized (state) {
            Long uid = state.emails.get(email.trim().toLowerCase());
            return uid == null ? -1 : uid;
        }
    }

    /** Adds diamonds to an account, as a purchase the test makes. */
    public void fund(long uid, long diamonds) {
        synchronized (state) {
            state.user(uid).diamonds += diamonds;
        }
    }

    /**
     * Adds a banner to a list the app shows: "live", "talker", or "video" (with its video category
     * and the id of the video it shows; 0 for the other lists).
     */
    public void addBanner(String list, int category, String picUrl, String linkUrl, long videoId) {
        synchronized (state) {
            State.Banner b = new State.Banner(state.nextId++, picUrl, linkUrl, category, videoId);
            ("live".equals(list) ? state.banners : "talker".equals(list) ? state.talkerBanners : state.videoBanners).add(b);
        }
    }

    /** Sets the diamonds the daily reward grants each user once a day (0: none). */
    public void setDailyReward(long diamonds) {
        synchronized (state) {
            state.dailyReward = diamonds;
        }
    }

    /** Makes a live room paid: viewers must unlock it with this many diamonds (0 frees it). */
    public void setRoomPrice(String channelId, int diamonds) {
        synchronized (state) {
            state.channels.get(channelId).unlockDiamond = diamonds;
        }
    }

    /** Gives each viewer of a paid room one trial of this many seconds before it locks (0: none). */
    public void setRoomTrial(String channelId, int seconds) {
        synchronized (state) {
            state.channels.get(channelId).trialSeconds = seconds;
        }
    }

    /** The reports made on a room, oldest first: "reporter's uid" and the live_url sent (and the comment, if any). */
    public List<String> reports(String channelId) {
        synchronized (state) {
            return new ArrayList<>(state.channels.get(channelId).reports);
        }
    }

    /** The pages the app tracked, oldest first. */
    public List<String> pageViews() {
        synchronized (state) {
            return new ArrayList<>(state.pageViews);
        }
    }

    /** The code forgetpasswd "mailed" to this address, or null. */
    public String authCode(String email) {
        synchronized (state) {
            long uid = userId(email);
            return uid < 0 ? null : state.user(uid).authCode;
        }
    }

    /**
     * Has check-version offer an update: 1 normal, 2 forced, 0 none. The offered version's package
     * is served under media/ and named as the download URL.
     */
    public void offerUpdate(int upgradeType, String latestVersion) {
        synchronized (state) {
            state.upgradeType = upgradeType;
            state.latestVersion = latestVersion;
            if (upgradeType != 0) {
                String name = "update-" + latestVersion + ".apk";
                byte[] apk = updatePackage(latestVersion);
                state.media.put(name, apk);
                state.mediaTypes.put(name, "application/vnd.android.package-archive");
                state.upgradeUrl = httpBase() + "media/" + name;
                state.upgradeSize = apk.length;
            }
        }
    }

    /** The offered version's package: a zip holding one entry that names the version. */
    private static byte[] updatePackage(String version) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.setLevel(Deflater.NO_COMPRESSION);
                zip.putNextEntry(new ZipEntry("version.txt"));
                byte[] text = ("version " + version + "\n").getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < 4096; i++) {
                    zip.write(text);
                }
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a soma config property (healthcheck.frequncy, client.display.*, voip.usehttp ...). */
    public void setConfig(String key, String value) {
        synchronized (state) {
            state.somaConfig.put(key, value);
        }
    }

    /** Bans an account: its logins are refused and its connections closed. */
    public void ban(long uid) {
        synchronized (state) {
            state.user(uid).banned = true;
        }
        tcp.disconnect(uid);
    }

    /**
     * Answers a user's pending talker or broadcaster application: the user gets
     * TALKER_APPLY_RESULT (result 0 accepted, 1 refused).
     */
    public void reviewApplication(long uid, boolean accept) {
        Call call;
        synchronized (state) {
            State.User u = state.user(uid);
            if (u.pendingApplyType < 0) {
                throw new IllegalStateException("no application from " + uid);
            }
            int type = u.pendingApplyType;
            if (type == 0) {
                u.isTalker = accept;
                if (accept && u.price == 0) {
                    u.price = State.DEFAULT_TALKER_PRICE;
                }
            } else {
                // A refused update leaves a signed broadcaster signed.
                u.signed = accept ? 1 : u.signed;
                u.signedApplyStatus = u.signed;
            }
            u.pendingApplyType = -1;
            call = new Call(state, uid);
            call.systemNotify(uid, SystemNotifyType.TALKER_APPLY_RESULT.getValue(), new TalkerApplyResultPB.Builder()
                    .applyUid(uid).result(accept ? 0 : 1).applyType(type).build());
        }
        tcp.deliver(call.pushes);
    }

    /**
     * A notice from the backend's team to a user, pushed now and kept for sync until acknowledged:
     * SYSTEM_TEXT_MESSAGE/SYSTEM_TEXT_NOTIFY with their text, BACKEND_PUSH_OPEN* with the page to
     * open, CLIENT_LIVE_CONNECT_COST_REPORT to start connect-time reports.
     */
    public void systemNotify(long uid, SystemNotifyType type, Message data) {
        Call call;
        synchronized (state) {
            call = new Call(state, uid);
            call.systemNotify(uid, type.getValue(), data);
        }
        tcp.deliver(call.pushes);
    }

    /** An event from the backend's team to everyone in a live room (e.g. SYSTEM_TEXT with its text). */
    public void roomEvent(String channelId, EChannelNotifyEventType type, Message data) {
        Call call;
        synchronized (state) {
            call = new Call(state, state.channels.get(channelId).owner);
            call.channelEvent(state.channels.get(channelId), type.getValue(), data);
        }
        tcp.deliver(call.pushes);
    }

    /**
     * An RPC a user sends from another device (the peer the test plays, e.g. the other side of a
     * call): answered from the state like any other, its pushes delivered. Returns the response
     * bytes, or null for an unknown method or a failed handler.
     */
    public byte[] send(long uid, String method, Message request) {
        Rpc.Result r = rpc.dispatch(uid, method, request.toByteArray());
        tcp.deliver(r.pushes);
        return r.response;
    }

    /** The chatMessageNotify payloads (ChatNotifyMessagePB) kept for a user until acknowledged, oldest first. */
    public List<byte[]> chatNotifies(long uid) {
        return kept(uid, 1);
    }

    /** The systemNotify payloads (SystemNotifyPB) kept for a user until acknowledged, oldest first. */
    public List<byte[]> systemNotifies(long uid) {
        return kept(uid, 0);
    }

    private List<byte[]> kept(long uid, int type) {
        List<byte[]> list = new ArrayList<>();
        synchronized (state) {
            for (State.Stored st : state.user(uid).pending.values()) {
                if (st.type == type) {
                    list.add(st.data);
                }
            }
        }
        return list;
    }

    /** Lets time pass in a connected call: it was answered that much earlier (the next health check charges for it). */
    public void advanceCall(String roomId, long millis) {
        synchronized (state) {
            State.Call call = state.calls.get(roomId);
            call.connected -= millis;
        }
    }

    /** A second of 8 kHz 8-bit mono silence as a WAV file: the call sounds the voip config names. */
    private static byte[] silence() {
        int samples = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) 0x80);
        }
        return b.array();
    }
}
