/*
 * Stand-in for WebRTC's PeerConnection (org.webrtc, libjingle PeerConnection API plus the custom
 * build's enableVoiceChannel and onIceIPAddress): the media engine's call to the other side.
 * There is no media transport here. It negotiates as the engine does and reports on the
 * factory's signaling thread:
 *  - createOffer/createAnswer -> an SDP made from the local streams and constraints (an answer
 *    mirrors the offer's media lines);
 *  - setLocalDescription -> signaling change, success, then ICE gathering: one candidate per
 *    media line (host on the loopback address, or relay on each TURN server), then complete;
 *  - setRemoteDescription -> signaling change, the other side's stream (onAddStream) for the
 *    media lines it sends, success;
 *  - once both descriptions are set and a remote candidate is known (given or in the SDP): ICE
 *    checking, connected, and onIceIPAddress with the chosen pair; the voice engine opens.
 * getStats reports packets and bytes for the track's kind as a steady stream since connecting
 * (50 audio / 30 video packets a second each way while the side sends).
 */
package org.webrtc;

import android.os.Handler;
import android.os.SystemClock;

import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PeerConnection {

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        /** Custom build: the local and remote addresses of the connected pair. */
        void onIceIPAddress(String localIP, String remoteIP);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public int iceConnectionReceivingTimeout = -1;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    static final String LOCAL_ADDRESS = "127.0.0.1";
    static final int AUDIO_PACKETS_PER_SECOND = 50;
    static final int VIDEO_PACKETS_PER_SECOND = 30;
    static final int AUDIO_PACKET_BYTES = 80;
    static final int VIDEO_PACKET_BYTES = 1000;

    private static final SecureRandom random = new SecureRandom();

    private final Handler signaling;
    private final RTCConfiguration config;
    private final Observer observer;
    private final List<MediaStream> localStreams = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private final WebRtcAudioRecord microphone = new WebRtcAudioRecord();
    private final WebRtcAudioTrack speaker = new WebRtcAudioTrack();
    private final String iceUfrag = token(4);
    private final String icePwd = token(24);
    private final long sessionId = Math.abs(random.nextLong() % 1000000000000L);

    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private boolean gathered;
    private boolean voiceChannelEnabled = true;
    private MediaStream remoteStream;
    private String localCandidateAddress;
    private long connectedAt;
    private boolean closed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, MediaConstraints constraints, Observer observer) {
        this.signaling = factory.signaling;
        this.config = config;
        this.observer = observer;
    }

    private static String token(int length) {
        String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private void post(Runnable r) {
        signaling.post(r);
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized boolean addStream(MediaStream stream) {
        if (closed || localStreams.contains(stream)) {
            return false;
        }
        localStreams.add(stream);
        post(new Runnable() {
            @Override
            public void run() {
                observer.onRenegotiationNeeded();
            }
        });
        return true;
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                String sdp;
                synchronized (PeerConnection.this) {
                    if (closed) {
                        sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
                        return;
                    }
                    List<String> kinds = new ArrayList<>();
                    if (hasLocal("audio") || "true".equals(constraint(constraints, "OfferToReceiveAudio"))) {
                        kinds.add("audio");
                    }
                    if (hasLocal("video") || "true".equals(constraint(constraints, "OfferToReceiveVideo"))) {
                        kinds.add("video");
                    }
                    if (kinds.isEmpty()) {
                        sdpObserver.onCreateFailure("CreateOffer failed: nothing to send or receive.");
                        return;
                    }
                    sdp = buildSdp(kinds);
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        post(new Runnable() {
            @Override
            public void run() {
                String sdp;
                synchronized (PeerConnection.this) {
                    if (closed || signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                        sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
                        return;
                    }
                    List<String> kinds = new ArrayList<>();
                    for (MediaLine line : MediaLine.parse(remoteDescription.description)) {
                        kinds.add(line.kind);
                    }
                    sdp = buildSdp(kinds);
                }
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, sdp));
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next;
                List<MediaLine> lines;
                synchronized (PeerConnection.this) {
                    next = nextState(sdp, true);
                    lines = MediaLine.parse(sdp.description);
                    if (next == null || lines.isEmpty()) {
                        sdpObserver.onSetFailure("Failed to set local " + sdp.type.canonicalForm()
                                + " sdp in state " + signalingState);
                        return;
                    }
                    localDescription = sdp;
                    signalingState = next;
                }
                observer.onSignalingChange(next);
                sdpObserver.onSetSuccess();
                gather(lines);
                checkConnection();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(new Runnable() {
            @Override
            public void run() {
                SignalingState next;
                List<MediaLine> lines;
                MediaStream added = null;
                MediaStream removed = null;
                synchronized (PeerConnection.this) {
                    next = nextState(sdp, false);
                    lines = MediaLine.parse(sdp.description);
                    if (next == null || lines.isEmpty()) {
                        sdpObserver.onSetFailure("Failed to set remote " + sdp.type.canonicalForm()
                                + " sdp in state " + signalingState);
                        return;
                    }
                    remoteDescription = sdp;
                    signalingState = next;
                    for (MediaLine line : lines) {
                        for (String c : line.candidates) {
                            remoteCandidates.add(new IceCandidate(line.mid, lines.indexOf(line), c));
                        }
                    }
                    MediaStream stream = remoteStreamOf(lines);
                    if (remoteStream == null && stream != null) {
                        added = remoteStream = stream;
                    } else if (remoteStream != null && stream == null) {
                        removed = remoteStream;
                        remoteStream = null;
                    }
                }
                observer.onSignalingChange(next);
                if (removed != null) {
                    observer.onRemoveStream(removed);
                }
                if (added != null) {
                    observer.onAddStream(added);
                }
                sdpObserver.onSetSuccess();
                checkConnection();
            }
        });
    }

    /** False, as in the engine, before there is a remote description. */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        if (closed || remoteDescription == null || candidate == null || candidate.address() == null) {
            return false;
        }
        remoteCandidates.add(candidate);
        post(new Runnable() {
            @Override
            public void run() {
                checkConnection();
            }
        });
        return true;
    }

    /** Custom build: turns sending the local voice on or off. */
    public synchronized void enableVoiceChannel(boolean enable) {
        voiceChannelEnabled = enable;
    }

    public boolean getStats(final StatsObserver statsObserver, final MediaStreamTrack track) {
        synchronized (this) {
            if (closed) {
                return false;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                statsObserver.onComplete(stats(track));
            }
        });
        return true;
    }

    public void dispose() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            signalingState = SignalingState.CLOSED;
            iceState = IceConnectionState.CLOSED;
            localStreams.clear();
        }
        microphone.stopRecording();
        speaker.stopPlayout();
    }

    // ---- inside the engine ----

    private static String constraint(MediaConstraints constraints, String key) {
        return constraints == null ? null : constraints.find(key);
    }

    private boolean hasLocal(String kind) {
        for (MediaStream stream : localStreams) {
            if (kind.equals("audio") ? !stream.audioTracks.isEmpty() : !stream.videoTracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private MediaStreamTrack localTrack(String kind) {
        for (MediaStream stream : localStreams) {
            if (kind.equals("audio") && !stream.audioTracks.isEmpty()) {
                return stream.audioTracks.getFirst();
            }
            if (kind.equals("video") && !stream.videoTracks.isEmpty()) {
                return stream.videoTracks.getFirst();
            }
        }
        return null;
    }

    /** The state a description of this type moves to from the current one, or null if not allowed. */
    private SignalingState nextState(SessionDescription sdp, boolean local) {
        if (closed || sdp == null || sdp.description == null) {
            return null;
        }
        switch (sdp.type) {
            case OFFER:
                if (signalingState == SignalingState.STABLE
                        || signalingState == (local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
                }
                return null;
            case PRANSWER:
                if (signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)) {
                    return local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER;
                }
                return null;
            default:
                if (signalingState == (local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER)
                        || signalingState == (local ? SignalingState.HAVE_LOCAL_PRANSWER : SignalingState.HAVE_REMOTE_PRANSWER)) {
                    return SignalingState.STABLE;
                }
                return null;
        }
    }

    private String buildSdp(List<String> kinds) {
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(" 2 IN IP4 ").append(LOCAL_ADDRESS).append("\r\n");
        sb.append("s=-\r\n");
        sb.append("t=0 0\r\n");
        String label = localStreams.isEmpty() ? null : localStreams.get(0).label();
        for (String kind : kinds) {
            MediaStreamTrack track = localTrack(kind);
            boolean audio = kind.equals("audio");
            sb.append("m=").append(kind).append(audio ? " 9 RTP/SAVPF 111 103 9 102 0 8\r\n" : " 9 RTP/SAVPF 100 101\r\n");
            sb.append("c=IN IP4 0.0.0.0\r\n");
            sb.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
            sb.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
            sb.append("a=ice-pwd:").append(icePwd).append("\r\n");
            sb.append("a=mid:").append(kind).append("\r\n");
            sb.append(track != null ? "a=sendrecv\r\n" : "a=recvonly\r\n");
            sb.append("a=rtcp-mux\r\n");
            if (audio) {
                sb.append("a=rtpmap:111 opus/48000/2\r\n");
                sb.append("a=fmtp:111 minptime=10; useinbandfec=1\r\n");
                sb.append("a=rtpmap:103 ISAC/16000\r\n");
                sb.append("a=rtpmap:9 G722/8000\r\n");
                sb.append("a=rtpmap:102 ILBC/8000\r\n");
                sb.append("a=rtpmap:0 PCMU/8000\r\n");
                sb.append("a=rtpmap:8 PCMA/8000\r\n");
            } else {
                sb.append("a=rtpmap:100 VP8/90000\r\n");
                sb.append("a=rtpmap:101 VP9/90000\r\n");
            }
            if (track != null) {
                long ssrc = (sessionId ^ track.id().hashCode()) & 0xffffffffL;
                sb.append("a=ssrc:").append(ssrc).append(" msid:").append(label).append(' ').append(track.id()).append("\r\n");
            }
        }
        return sb.toString();
    }

    /** The other side's stream: a track for each media line it sends on; null if it sends none. */
    private MediaStream remoteStreamOf(List<MediaLine> lines) {
        MediaStream stream = null;
        for (MediaLine line : lines) {
            if (!line.sends) {
                continue;
            }
            if (stream == null) {
                stream = new MediaStream(line.streamLabel != null ? line.streamLabel : "default");
            }
            String id = line.trackId != null ? line.trackId : "default" + line.kind;
            if (line.kind.equals("audio")) {
                stream.addTrack(new AudioTrack(id));
            } else if (line.kind.equals("video")) {
                stream.addTrack(new VideoTrack(id, null));
            }
        }
        return stream;
    }

    /** One candidate per media line, once: relay on each TURN server if any are given, else host. */
    private void gather(List<MediaLine> lines) {
        List<IceCandidate> candidates = new ArrayList<>();
        synchronized (this) {
            if (gathered || closed) {
                return;
            }
            gathered = true;
            List<String> relays = new ArrayList<>();
            if (config != null && config.iceServers != null) {
                for (IceServer server : config.iceServers) {
                    String host = turnHost(server.uri);
                    if (host != null) {
                        relays.add(host);
                    }
                }
            }
            int port = 50000 + random.nextInt(10000);
            for (int i = 0; i < lines.size(); i++) {
                MediaLine line = lines.get(i);
                if (relays.isEmpty()) {
                    candidates.add(new IceCandidate(line.mid, i, "candidate:1 1 udp 2122260223 " + LOCAL_ADDRESS
                            + " " + port + " typ host generation 0"));
                } else {
                    for (String relay : relays) {
                        candidates.add(new IceCandidate(line.mid, i, "candidate:3 1 udp 41885439 " + relay
                                + " " + port + " typ relay raddr " + LOCAL_ADDRESS + " rport " + port + " generation 0"));
                    }
                }
            }
            localCandidateAddress = candidates.isEmpty() ? LOCAL_ADDRESS : candidates.get(0).address();
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        for (IceCandidate candidate : candidates) {
            observer.onIceCandidate(candidate);
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    /** The host of a "turn:host:port?transport=udp" URI, or null for other servers. */
    private static String turnHost(String uri) {
        if (uri == null || !(uri.startsWith("turn:") || uri.startsWith("turns:"))) {
            return null;
        }
        String rest = uri.substring(uri.indexOf(':') + 1);
        int q = rest.indexOf('?');
        if (q >= 0) {
            rest = rest.substring(0, q);
        }
        int colon = rest.lastIndexOf(':');
        return colon > 0 ? rest.substring(0, colon) : rest;
    }

    /**
     * No connectivity checks are run. Once both descriptions and one remote candidate exist, the
     * state jumps from CHECKING to CONNECTED at once and never becomes FAILED or DISCONNECTED. The
     * real engine checks candidate pairs over the network and can report either of those states.
     */
    private void checkConnection() {
        String remoteAddress;
        synchronized (this) {
            if (closed || iceState != IceConnectionState.NEW || localDescription == null
                    || remoteDescription == null || remoteCandidates.isEmpty()) {
                return;
            }
            iceState = IceConnectionState.CONNECTED;
            connectedAt = SystemClock.elapsedRealtime();
            remoteAddress = remoteCandidates.get(0).address();
        }
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onIceConnectionReceivingChange(true);
        observer.onIceIPAddress(localCandidateAddress != null ? localCandidateAddress : LOCAL_ADDRESS, remoteAddress);
        speaker.startPlayout();
        if (hasLocal("audio")) {
            microphone.startRecording();
        }
    }

    /**
     * Counts are worked out from the time since connecting rather than measured, and packetsLost
     * is always "0". For example, an audio track 10 s after connecting shows 500 packets and 40000
     * bytes. A null track gives an empty array here, whereas the engine's getStats with a null
     * track reports on everything.
     */
    private synchronized StatsReport[] stats(MediaStreamTrack track) {
        double now = System.currentTimeMillis();
        if (track == null || connectedAt == 0 || closed) {
            return new StatsReport[0];
        }
        boolean audio = track instanceof AudioTrack;
        long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
        int rate = audio ? AUDIO_PACKETS_PER_SECOND : VIDEO_PACKETS_PER_SECOND;
        int size = audio ? AUDIO_PACKET_BYTES : VIDEO_PACKET_BYTES;
        String kind = audio ? "audio" : "video";
        boolean sending = track.enabled() && (audio ? voiceChannelEnabled : PeerConnectionFactory.sendVideo);
        boolean receiving = false;
        for (MediaLine line : MediaLine.parse(remoteDescription.description)) {
            receiving |= line.kind.equals(kind) && line.sends;
        }
        long sent = sending ? seconds * rate : 0;
        long received = receiving ? seconds * rate : 0;
        String ssrc = Long.toString((sessionId ^ track.id().hashCode()) & 0xffffffffL);
        return new StatsReport[]{
                new StatsReport("ssrc_" + ssrc + "_send", "ssrc", now, new StatsReport.Value[]{
                        new StatsReport.Value("mediaType", kind),
                        new StatsReport.Value("packetsSent", Long.toString(sent)),
                        new StatsReport.Value("bytesSent", Long.toString(sent * size))}),
                new StatsReport("ssrc_" + ssrc + "_recv", "ssrc", now, new StatsReport.Value[]{
                        new StatsReport.Value("mediaType", kind),
                        new StatsReport.Value("packetsReceived", Long.toString(received)),
                        new StatsReport.Value("packetsLost", "0"),
                        new StatsReport.Value("bytesReceived", Long.toString(received * size))})
        };
    }

    /** One "m=" section of an SDP: its kind, mid, whether it sends, its track and candidates. */
    static final class MediaLine {
        String kind;
        String mid;
        boolean sends = true;
        String streamLabel;
        String trackId;
        final List<String> candidates = new ArrayList<>();

        /**
         * Any text starting with "v=0" that has an "m=" line is taken as valid. Only mid,
         * direction, candidates and ssrc msid are read, and other lines are skipped. The real
         * engine parses the whole SDP and fails the set call on malformed input.
         */
        static List<MediaLine> parse(String sdp) {
            List<MediaLine> lines = new ArrayList<>();
            if (sdp == null || !sdp.trim().startsWith("v=0")) {
                return lines;
            }
            MediaLine current = null;
            for (String raw : sdp.split("\r?\n")) {
                String line = raw.trim();
                if (line.startsWith("m=")) {
                    current = new MediaLine();
                    current.kind = line.substring(2).split(" ")[0].toLowerCase(Locale.US);
                    current.mid = current.kind;
                    lines.add(current);
                } else if (current == null) {
                    continue;
                } else if (line.startsWith("a=mid:")) {
                    current.mid = line.substring(6);
                } else if (line.equals("a=recvonly") || line.equals("a=inactive")) {
                    current.sends = false;
                } else if (line.startsWith("a=candidate:")) {
                    current.candidates.add(line.substring(2));
                } else if (line.startsWith("a=ssrc:") && line.contains(" msid:")) {
                    String[] msid = line.substring(line.indexOf(" msid:") + 6).split(" ");
                    current.streamLabel = msid[0];
                    current.trackId = msid.length > 1 ? msid[1] : null;
                }
            }
            return lines;
        }
    }
}
