/*
 * Runs one audio or optional video call over WebRTC and relays its signalling as JSON text.
 * Outgoing messages (SDP, ICE candidates, control messages) are queued, filtered by messageCodec,
 * and handed both to the listener and to a shared UDP channel. Incoming text arrives through
 * sendMessage and is buffered in pendingCandidates and pendingRemoteSdps until startNegotiation
 * flushes them. A main-looper Handler polls stats every second, which the stats observers turn
 * into loss-rate and byte-delta callbacks, and it also rebuilds the peer connection after a
 * network switch. The constructor must run first, then startCall, and release tears everything
 * down exactly once.
 */
package com.braranor.pixy.biz.rtc;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.MD5Util;
import com.braranor.pixy.application.voip.VoipManager;
import com.braranor.pixy.application.voip.VoipManager2;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.service.NetworkBroadcastReceiver;
import com.braranor.pixy.dao.model.IceServerBolb;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaSource;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

public class RtcManager implements RtcEngine2 {

    private Context context = null;
    /**
     * While true, each audio stats pass looks for the first nonzero packetsReceived that arrives
     * after the call is accepted.
     */
    private boolean firstMediaPending = true;
    private boolean callSetupPending = true;
    /**
     * The last* counters hold the highest cumulative values seen so far in stats reports, so each
     * poll can report the change since the previous poll.
     */
    private long lastAudioBytesReceived = 0;
    private long lastAudioBytesSent = 0;
    private long lastVideoBytesReceived = 0;
    private long lastVideoBytesSent = 0;
    private long lastAudioPacketsLost = 0;
    private long lastVideoPacketsLost = 0;
    private long lastAudioPacketsReceived = 0;
    private long lastVideoPacketsReceived = 0;

    /**
     * The total* counters keep what the last* counters had reached before each
     * resetPeerConnection, so getVolume can report loss across rebuilt connections.
     */
    private long totalAudioPacketsLost = 0;
    private long totalVideoPacketsLost = 0;
    private long totalAudioPacketsReceived = 0;
    private long totalVideoPacketsReceived = 0;

    /**
     * Set by the first resetPeerConnection so that getVolume starts adding the total* counters.
     */
    private boolean afterReset = false;

    private PeerConnectionFactory peerConnectionFactory = null;
    private PeerConnection peerConnection = null;
    private PeerConnection.RTCConfiguration rtcConfiguration = null;
    private boolean iceConnected = false;
    private MediaConstraints offerConstraints = null;
    private MediaStream localStream = null;
    private VideoCapturerAndroid videoCapturer = null;
    private AudioTrack localAudioTrack = null;

    private final AudioStatsObserver audioStatsObserver = new AudioStatsObserver();

    /**
     * Turns audio-track stats into first-media detection, a loss rate and byte deltas for the
     * listener, and then advances the last* audio counters.
     */
    private class AudioStatsObserver implements StatsObserver {
        @Override
        public void onComplete(final StatsReport[] reports) {
            int newPacketsReceived = 0;
            // Scanning stops at the first packetsReceived value found in any report. When
            // firstMediaPending is false the scan is skipped and the value stays 0.
            if (RtcManager.this.firstMediaPending) {
                boolean found = false;
                for (int i = 0; i < reports.length; ++i) {
                    for (int j = 0; j < (reports[i].values.length); ++j) {
                        if ("packetsReceived".equals(reports[i].values[j].name)) {
                            newPacketsReceived = Integer.parseInt(reports[i].values[j].value);
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
            }

            if (RtcManager.this.firstMediaPending && newPacketsReceived > 0) {
                // First media counts only once the call is accepted. Until then firstMediaPending
                // stays true and the check repeats on every poll.
                if (callAccepted && newPacketsReceived > 0) {
                    RtcManager.this.firstMediaPending = false;
                    RtcManager.this.callSetupPending = false;
                    if (listener != null) {
                        // Queued UDP data is dropped once media is flowing. This happens only when
                        // a listener is set.
                        if (udpChannel != null)
                            udpChannel.clearQueue();
                    }
                }
            }

            // Audio loss is reported only when video is off or no video packets have been counted
            // yet; otherwise VideoStatsObserver reports loss instead.
            if (!videoEnabled || lastVideoPacketsReceived <= 0) {
                long newPacketsLost = -1;
                long newPacketsReceived1 = -1;
                for (int i = 0; i < reports.length; ++i) {
                    for (int j = 0; j < (reports[i].values.length); ++j) {
                        if ("packetsLost".equals(reports[i].values[j].name)) {
                            newPacketsLost = Long.parseLong(reports[i].values[j].value);
                        } else if ("packetsReceived".equals(reports[i].values[j].name)) {
                            newPacketsReceived1 = Long.parseLong(reports[i].values[j].value);
                        }
                    }
                    if (newPacketsLost >= 0 && newPacketsReceived1 >= 0) {
                        break;
                    }
                }

                if (newPacketsLost >= 0 && newPacketsReceived1 >= 0) {
                    // Example: lost goes from 5 to 8 (delta1 3) and received from 100 to 197
                    // (delta2 97), so the rate is 3 / (3 + 97) = 0.03.
                    long delta1 = (newPacketsLost - lastAudioPacketsLost);
                    long delta2 = (newPacketsReceived1 - lastAudioPacketsReceived);
                    if (delta2 > 0) {
                        float loseRate = delta1 / (float) (delta1 + delta2);
                        if (listener != null && callAccepted) {
                            listener.onAudioLevel(loseRate);
                        }
                    } else if (delta2 == 0 && newPacketsReceived1 > 0) {
                        if (listener != null && callAccepted) {
                            listener.onAudioLevel(1);
                        }
                    }

                    // The stored values only ever grow, so a smaller reading never moves the
                    // baseline back.
                    if (newPacketsReceived1 > lastAudioPacketsReceived) {
                        lastAudioPacketsReceived = newPacketsReceived1;
                    }

                    if (newPacketsLost > lastAudioPacketsLost) {
                        lastAudioPacketsLost = newPacketsLost;
                    }
                }
            }

            long newBytesReceived = 0;
            long newBytesSent = 0;

            // Later reports overwrite values found in earlier ones. The scan stops only once both
            // byte counts are positive.
            for (int i = 0; i < reports.length; ++i) {
                for (int j = 0; j < (reports[i].values.length); ++j) {
                    if ("bytesReceived".equals(reports[i].values[j].name)) {
                        newBytesReceived = Long.parseLong(reports[i].values[j].value);
                    } else if ("bytesSent".equals(reports[i].values[j].name)) {
                        newBytesSent = Long.parseLong(reports[i].values[j].value);
                    }
                }

                if (newBytesSent > 0 && newBytesReceived > 0) {
                    break;
                }
            }

            long sendDelta = newBytesSent - lastAudioBytesSent;
            long receiveDelta = newBytesReceived - lastAudioBytesReceived;

            // A negative delta means the counter went backwards, and it is clamped to 0 rather
            // than reported.
            if (sendDelta > 0 || receiveDelta > 0) {
                if (sendDelta < 0) {
                    sendDelta = 0;
                }

                // While the local audio track is disabled (microphone off), no sent bytes are
                // reported, even if the counter moved.
                if (localAudioTrack != null && !localAudioTrack.enabled()) {
                    sendDelta = 0;
                }

                if (receiveDelta < 0) {
                    receiveDelta = 0;
                }

                if (listener != null && callAccepted) {
                    // Audio deltas fill the first two arguments; the video slots are always 0
                    // here.
                    listener.onStats(sendDelta, receiveDelta, 0, 0);
                }
            }

            if (newBytesSent > lastAudioBytesSent) {
                lastAudioBytesSent = newBytesSent;
            }

            if (newBytesReceived > lastAudioBytesReceived) {
                lastAudioBytesReceived = newBytesReceived;
            }
        }
    }

    private final VideoStatsObserver videoStatsObserver = new VideoStatsObserver();

    /**
     * Does the same work as AudioStatsObserver for the video track, with no first-media detection.
     * Its loss rate goes through the same onAudioLevel callback.
     */
    private class VideoStatsObserver implements StatsObserver {
        @Override
        public void onComplete(final StatsReport[] reports) {
            long newBytesReceived = 0;
            long newBytesSent = 0;

            for (int i = 0; i < reports.length; ++i) {
                for (int j = 0; j < (reports[i].values.length); ++j) {
                    if ("bytesReceived".equals(reports[i].values[j].name)) {
                        newBytesReceived = Long.parseLong(reports[i].values[j].value);
                    } else if ("bytesSent".equals(reports[i].values[j].name)) {
                        newBytesSent = Long.parseLong(reports[i].values[j].value);
                    }
                }

                if (newBytesSent > 0 && newBytesReceived > 0) {
                    break;
                }
            }

            long newPacketsLost = -1;
            long newPacketsReceived = -1;

            for (int i = 0; i < reports.length; ++i) {
                for (int j = 0; j < (reports[i].values.length); ++j) {
                    if ("packetsLost".equals(reports[i].values[j].name)) {
                        newPacketsLost = Long.parseLong(reports[i].values[j].value);
                    } else if ("packetsReceived".equals(reports[i].values[j].name)) {
                        newPacketsReceived = Long.parseLong(reports[i].values[j].value);
                    }
                }

                if (newPacketsLost >= 0 && newPacketsReceived >= 0) {
                    break;
                }
            }

            long sendDelta = newBytesSent - lastVideoBytesSent;
            long receiveDelta = newBytesReceived - lastVideoBytesReceived;

            // Both packet values start at -1. If a report lacks one of them, the deltas are
            // computed from -1 and can be negative.
            long delta1 = (newPacketsLost - lastVideoPacketsLost);
            long delta2 = (newPacketsReceived - lastVideoPacketsReceived);

            if (delta2 > 0) {
                float loseRate = delta1 / (float) (delta1 + delta2);
                if (listener != null && callAccepted) {
                    listener.onAudioLevel(loseRate);
                }
            } else if (delta2 == 0 && newPacketsReceived > 0) {
                if (listener != null && callAccepted) {
                    listener.onAudioLevel(1);
                }
            }

            if (sendDelta > 0 || receiveDelta > 0) {
                if (sendDelta < 0) {
                    sendDelta = 0;
                }

                if (receiveDelta < 0) {
                    receiveDelta = 0;
                }

                if (listener != null && callAccepted) {
                    // Video deltas fill the last two arguments; the audio slots are 0.
                    listener.onStats(0, 0, sendDelta, receiveDelta);
                }
            }

            if (newBytesSent > lastVideoBytesSent) {
                lastVideoBytesSent = newBytesSent;
            }

            if (newBytesReceived > lastVideoBytesReceived) {
                lastVideoBytesReceived = newBytesReceived;
            }

            if (newPacketsReceived > lastVideoPacketsReceived) {
                lastVideoPacketsReceived = newPacketsReceived;
            }

            if (newPacketsLost > lastVideoPacketsLost) {
                lastVideoPacketsLost = newPacketsLost;
            }
        }
    }

    private final PeerObserver peerObserver = new PeerObserver();

    /**
     * Forwards local ICE candidates and connection changes to the listener, and attaches or
     * detaches the remote video track. Every callback that touches shared state posts its work to
     * the main-thread messageHandler.
     */
    private class PeerObserver implements PeerConnection.Observer {
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            // In relay-only mode, host and server-reflexive candidates are never signalled, so the
            // peer only learns relay candidates.
            if (candidate != null && relayOnly && (candidate.sdp.contains("typ host") || candidate.sdp.contains("typ srflx"))) {
                return;
            }

            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The keys id, label and candidate match the keys that sendMessage reads when
                    // it parses an incoming candidate.
                    JSONObject json = new JSONObject();
                    putJson(json, "type", "candidate");
                    putJson(json, "label", candidate.sdpMLineIndex);
                    putJson(json, "id", candidate.sdpMid);
                    putJson(json, "candidate", candidate.sdp);
                    sendJson(json);
                }
            });
        }

        @Override
        public void onRenegotiationNeeded() {

        }

        @Override
        public void onIceIPAddress(String localIP, String remoteIP) {
            if (listener != null) {
                listener.onSdpReceived(localIP, remoteIP);
            }
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {

        }

        @Override
        public void onIceConnectionReceivingChange(boolean p) {

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {

        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            // Only CONNECTED, DISCONNECTED and FAILED are acted on. Other states fall through the
            // switch unhandled.
            switch (newState) {
                case CONNECTED:
                    // The first CONNECTED enables sending video and announces AudioData_Received,
                    // but only if the call is already accepted; otherwise hangUp or accept does
                    // this later.
                    if (!iceConnected) {
                        iceConnected = true;
                        if (callAccepted) {
                            PeerConnectionFactory.setSendVideo(true);
                            if (listener != null) {
                                listener.onConnectionStateChanged(RtcEngine2.RTCConnectionState.RTCConnectionState_AudioData_Received);
                            }
                        }
                    }

                    if (listener != null) {
                        // Removing any pending 1001 before scheduling a new one keeps a single
                        // one-second stats loop, even when CONNECTED is reported more than once.
                        messageHandler.removeMessages(1001);
                        messageHandler.sendEmptyMessageDelayed(1001, 1000);
                        listener.onConnectionStateChanged(RtcEngine2.RTCConnectionState.RTCConnectionState_Connected);
                    }
                    break;
                case DISCONNECTED:
                    if (listener != null) {
                        messageHandler.removeMessages(1001);
                        // When ICE disconnects, a loss rate of 1 is pushed and the stats loop
                        // stops until the next CONNECTED.
                        listener.onAudioLevel(1);
                        listener.onConnectionStateChanged(RtcEngine2.RTCConnectionState.RTCConnectionState_Disconnected);
                    }
                    break;
                case FAILED:
                    if (listener != null) {
                        messageHandler.removeMessages(1001);
                        listener.onConnectionStateChanged(RtcEngine2.RTCConnectionState.RTCConnectionState_Failed);
                    }
                    break;
            }
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The remote track is attached only when video is enabled and the stream
                    // carries exactly one video track. It goes to whichever panel is not showing
                    // the local camera.
                    if (videoEnabled && stream.videoTracks.size() == 1) {
                        synchronized (renderLock) {
                            remoteVideoTrack = stream.videoTracks.get(0);

                            if (localOnLarge) {
                                remoteVideoTrack.addRenderer(smallRenderer);
                            } else {
                                remoteVideoTrack.addRenderer(largeRenderer);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Disposal runs under renderLock so it does not race with switchCamera or
                        // removeRenderers. Exceptions, including a null remoteVideoTrack, are
                        // swallowed.
                        AZusLog.e("RTCManager", "dispose video track while remove stream " + stream.videoTracks.size());
                        synchronized (renderLock) {
                            remoteVideoTrack.dispose();
                            remoteVideoTrack = null;
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException(
                            "RTCManager doesn't use data channels, but got: " +
                                    dc.label() + " anyway!");
                }
            });
        }
    }

    private final SdpHandler sdpObserver = new SdpHandler();

    /**
     * Drives the offer/answer exchange. A description is created, its codec is rewritten, it is
     * set locally, and once set it is either sent or the next step is triggered, depending on
     * initiator and on which descriptions the peer connection already holds.
     */
    private class SdpHandler implements SdpObserver {
        // Send local peerConnection SDP to the other participant.
        private void sendDescription() {
            // This sends getSessionDescription(), which is localDescription for the initiator and
            // remoteDescription otherwise, so it is always this side's own description.
            JSONObject json = new JSONObject();
            putJson(json, "type", RtcManager.this.getSessionDescription().type.canonicalForm());
            putJson(json, "sdp", RtcManager.this.getSessionDescription().description);
            sendJson(json);
        }

        @Override
        public void onCreateFailure(final String error) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNotice(error);
                }
            });
        }

        @Override
        public void onCreateSuccess(SessionDescription origSdp) {
            // The created SDP is rewritten to prefer the codec chosen in startCall before it is
            // stored or applied.
            final String prefferedCodec = SdpCodecUtil.preferCodec(origSdp.description, RtcManager.this.voiceCodec);
            final SessionDescription sdp = new SessionDescription(origSdp.type, prefferedCodec);

            // localDescription always holds the offer and remoteDescription the answer, whichever
            // side created them. An initiator creates offers and a non-initiator creates answers.
            if (initiator) {
                localDescription = sdp;
            } else {
                remoteDescription = sdp;
            }
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null) {
                        peerConnection.setLocalDescription(sdpObserver, sdp);
                    }
                }
            });
        }

        @Override
        public void onSetFailure(final String error) {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onNotice(error);
                    }
                }
            });
        }

        @Override
        public void onSetSuccess() {
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // For the initiator, a set with a remote description already present means the
                    // answer has been applied, so buffered candidates are flushed and remoteReady
                    // is set; otherwise the local offer was just set and is sent.
                    if (initiator) {
                        if (peerConnection != null && peerConnection.getRemoteDescription() != null) {
                            flushPendingCandidates();
                            remoteReady = true;
                        } else {
                            sendDescription();
                        }
                    } else {
                        if (peerConnection != null && peerConnection.getLocalDescription() == null) {
                            // We've just set the remote offer, let's create an answer.
                            peerConnection.createAnswer(SdpHandler.this, offerConstraints);
                        } else {
                            // For the non-initiator, this branch means the local answer is now
                            // set, so it is sent and buffered remote candidates are applied.
                            sendDescription();
                            flushPendingCandidates();
                        }
                    }
                }
            });
        }
    }

    private final NoOpSdpObserver sdpNoOpObserver = new NoOpSdpObserver();

    /**
     * Used by startNegotiation when both descriptions are built directly from the UDP SDP text and
     * no follow-up step is needed.
     */
    private class NoOpSdpObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {

        }

        @Override
        public void onSetSuccess() {

        }

        @Override
        public void onCreateFailure(String s) {

        }

        @Override
        public void onSetFailure(String s) {

        }
    }

    private RtcEngine2.RtcEngineListener listener = null;
    private final AudioTrackObserver audioTrackObserver = new AudioTrackObserver();

    /**
     * Forwards audio playback errors from the WebRTC voice engine to the listener as an error
     * code.
     */
    private class AudioTrackObserver implements WebRtcAudioTrack.Observer {
        @Override
        public void onAudioTrackError(int errorCode) {
            AZusLog.e("RTCManager", "onAudioTrackError()");
            if (listener != null) {
                listener.onErrorCode(errorCode);
            }
        }
    }

    private final AudioRecordObserver audioRecordObserver = new AudioRecordObserver();

    private class AudioRecordObserver implements WebRtcAudioRecord.Observer {
        @Override
        public void onAudioRecordError(int errorCode) {
            AZusLog.e("RTCManager", "onAudioRecordError()");
            if (listener != null) {
                listener.onProgress(errorCode);
            }
        }
    }

    private final Object iceLock = new Object();
    /**
     * A non-null pendingCandidates means remote candidates are still buffered;
     * flushPendingCandidates applies them and sets the list to null, after which new candidates go
     * straight to the peer connection.
     */
    private LinkedList<IceCandidate> pendingCandidates = new LinkedList<>();
    /**
     * Outgoing signalling text waits here until the background drain sends it. The list itself is
     * the lock.
     */
    private LinkedList<String> pendingMessages = new LinkedList<>();

    private final Object sdpLock = new Object();
    /**
     * Uses the same null-means-flushed rule as pendingCandidates, applied to remote offers and
     * answers.
     */
    private LinkedList<SessionDescription> pendingRemoteSdps = new LinkedList<>();
    private boolean initiator = false;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    /**
     * Set to false when a remote description is applied directly. It becomes true again only in
     * the initiator's onSetSuccess, and release waits one second while it is false.
     */
    private boolean remoteReady = true;

    /**
     * A final one-element array serves both as the monitor and as the flag, so releaseResources
     * runs its teardown only once.
     */
    private final Boolean[] disposing = new Boolean[]{false};
    private RtcEngine2.RTCVoiceCodecType voiceCodec = RtcEngine2.RTCVoiceCodecType.RTCVoiceCodecType_ILBC;

    private RTCMediaConfig mediaConfig;
    private boolean videoEnabled = false;
    private boolean videoSourceStopped = true;

    private boolean useFrontCamera = true;
    private VideoSource videoSource = null;
    private VideoTrack localVideoTrack = null;
    private VideoTrack remoteVideoTrack = null;

    private final Object renderLock = new Object();
    private boolean localOnLarge = true;
    private RenderGui largeRenderGui = null;
    private RenderGui smallRenderGui = null;
    private GLSurfaceView largeSurface = null;
    private GLSurfaceView smallSurface = null;

    private VideoRenderer largeRenderer = null;
    private VideoRenderer smallRenderer = null;
    private VideoRenderer.Callbacks largeCallbacks = null;
    private VideoRenderer.Callbacks smallCallbacks = null;

    private boolean callAccepted = false;
    private String sdpText;

    private boolean relayOnly = false;

    /**
     * Static, so one UDP channel is shared by all instances. startCall replaces it and release
     * interrupts it.
     */
    static UdpChannel udpChannel;
    private int cameraCount;

    /**
     * A single thread, so queued signalling messages are drained one batch at a time and in order.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    private List<String> extraCandidates;

    /**
     * Filters every outgoing message (filterCandidate) and every incoming message
     * (filterRemoteCandidate). A null result drops the message.
     */
    CandidatePolicy messageCodec = new CandidatePolicy();

    public RtcManager(Context ctx, RtcEngineListener engineListener, ViewGroup largePanel, ViewGroup smallPanel) {
        // Video is on whenever a large panel is given. smallPanel must then be non-null too,
        // because views are added to it without a check.
        this.videoEnabled = largePanel != null;

        this.context = ctx;

        this.listener = engineListener;

        mediaConfig = new RTCMediaConfig(7, 0);
        if (videoEnabled) {
            largeSurface = new GLSurfaceView(ApplicationHelper.getContext());
            smallSurface = new GLSurfaceView(ApplicationHelper.getContext());

            // The small surface is drawn above the large one, so it can overlay it as an inset.
            smallSurface.setZOrderOnTop(true);

            largePanel.addView(largeSurface);
            smallPanel.addView(smallSurface);

            largeRenderGui = new RenderGui(largeSurface, true);
            largeCallbacks = largeRenderGui.getCallbacks();

            smallRenderGui = new RenderGui(smallSurface, false);
            smallCallbacks = smallRenderGui.getCallbacks();

            largeRenderer = new VideoRenderer(largeCallbacks);
            smallRenderer = new VideoRenderer(smallCallbacks);

            cameraCount = CameraEnumerationAndroid.getDeviceCount();
            if (cameraCount == 0) {
                AZusLog.e("RTCManager", "No camera on device. Switch to audio only call.");
                videoEnabled = false;
            }
            // Video sending stays off until ICE is connected and the call is accepted.
            PeerConnectionFactory.setSendVideo(false);
        }

        WebRtcAudioTrack.SetObserver(audioTrackObserver);
        WebRtcAudioRecord.SetObserver(audioRecordObserver);

        PeerConnectionFactory.initializeFieldTrials(null);

        // If the Android globals cannot be initialised, the constructor fails with a
        // RuntimeException.
        requireTrue(PeerConnectionFactory.initializeAndroidGlobals(
                context, true, true, false), "Failed to initializeAndroidGlobals");

        this.peerConnectionFactory = new PeerConnectionFactory();

        // The local stream needs the factory created just above, so these two steps must stay in
        // this order.
        createLocalStream();
    }

    /**
     * Equal min and max pins the capture size to exactly width by height; the frame rate is capped
     * at mediaConfig.videoFps.
     */
    private MediaConstraints createVideoConstraints(int width, int height) {
        MediaConstraints videoConstraints = new MediaConstraints();
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxHeight", String.valueOf(height)));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxWidth", String.valueOf(width)));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minHeight", String.valueOf(height)));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("minWidth", String.valueOf(width)));
        videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair("maxFrameRate", String.valueOf(mediaConfig.videoFps)));
        return videoConstraints;
    }

    private void sendJson(JSONObject json) {
        enqueueMessage(json.toString());
    }

    private static void requireTrue(boolean special, String msg) {
        if (!special) {
            throw new RuntimeException(msg);
        }
    }

    /**
     * Every outgoing message passes through here. The filtered text goes to the listener and, as
     * raw bytes, to the UDP channel, and nothing is sent when no listener is set.
     */
    private void sendRtcMessage(String message) {
        if (listener != null) {

            String s = messageCodec.filterCandidate(initiator, message);
            if (s != null) {

                AZusLog.d("RTCManager", "send rtc : " + s);
                if (listener != null) {
                    listener.onMessage(s);
                }
                if (udpChannel != null) {
                    udpChannel.send(s.getBytes());
                }
            } else {
                AZusLog.w("RTCManager", "skip send rtc : " + message);
            }
        }
    }

    private static void putJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronised so concurrent senders add and schedule their drains one at a time. Each call
     * schedules its own drain, which also picks up anything still queued.
     */
    private synchronized void enqueueMessage(String message) {
        synchronized (pendingMessages) {
            pendingMessages.add(message);
        }

        drainMessageQueue();
    }

    /**
     * Replaces any current video source with a new camera capture. It tries 640x480 first and
     * falls back to 320x240 if the source ends immediately.
     */
    private VideoTrack openCamera(boolean front) {
        if (videoSource != null) {
            if (videoSource.state() != MediaSource.State.ENDED) {
                videoSource.stop();
            }
            videoSource.dispose();
            this.videoSourceStopped = true;
        }

        // Choose camera.
        String camDeviceName = CameraEnumerationAndroid.getDeviceName(0);
        if (cameraCount > 1) {
            String name = front ? CameraEnumerationAndroid.getNameOfFrontFacingDevice() : CameraEnumerationAndroid.getNameOfBackFacingDevice();
            if (name != null) {
                camDeviceName = name;
            }
        }

        AZusLog.d("RTCManager", "Opening camera: " + camDeviceName);
        videoCapturer = VideoCapturerAndroid.create(camDeviceName, null);
        if (videoCapturer == null) {
            if (listener != null) {
                listener.onConnected();
            }
            return null;
        }
        videoSource = peerConnectionFactory.createVideoSource(videoCapturer, createVideoConstraints(640, 480));
        videoSourceStopped = false;

        if (videoSource.state() == MediaSource.State.ENDED) {
            videoSource.dispose();
            videoSourceStopped = true;
            videoCapturer.dispose();
            videoCapturer = VideoCapturerAndroid.create(camDeviceName, null);
            if (videoCapturer == null) {
                if (listener != null) {
                    listener.onConnected();
                }
                return null;
            }

            videoSource = peerConnectionFactory.createVideoSource(videoCapturer, createVideoConstraints(320, 240));

            // These derived values reduce the configured downscale settings by one step for the
            // fallback. Example: noiseSuppression 2 gives 1; audioChannels 3 is greater than 1, so
            // it gives 2; videoChannels 2 is not greater than 2, so it stays 2.
            int noiseSuppression = mediaConfig.noiseSuppression > 0 ? mediaConfig.noiseSuppression - 1 : 0;
            int audioChannels = mediaConfig.audioChannels > noiseSuppression ? mediaConfig.audioChannels - 1 : mediaConfig.audioChannels;
            int videoChannels = mediaConfig.videoChannels > audioChannels ? mediaConfig.videoChannels - 1 : mediaConfig.videoChannels;

            PeerConnectionFactory.setDownscaleShift(audioChannels, videoChannels, noiseSuppression);

            videoSourceStopped = false;
        }

        // If even the smaller source has ended, the source is marked stopped and onDisconnected is
        // posted to the main thread. A track is still created and returned.
        if (videoSource.state() == MediaSource.State.ENDED) {
            videoSourceStopped = true;
            messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                }
            });
        }

        VideoTrack localVideoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0frontFacing", videoSource);
        // The local preview goes to whichever panel localOnLarge selects.
        localVideoTrack.addRenderer(localOnLarge ? largeRenderer : smallRenderer);
        return localVideoTrack;
    }

    /**
     * Tears down the current peer connection and factory and builds new ones from the stored
     * rtcConfiguration, so it requires startCall to have run. Any failure is only logged.
     */
    private void resetPeerConnection() {
        try {
            afterReset = true;

            // Packet counts are added into the totals before the per-connection counters return to
            // 0, because the new connection's stats start from zero.
            totalAudioPacketsLost += lastAudioPacketsLost;
            totalAudioPacketsReceived += lastAudioPacketsReceived;

            lastAudioPacketsLost = 0;
            lastAudioPacketsReceived = 0;

            if (videoEnabled) {
                totalVideoPacketsLost += lastVideoPacketsLost;
                totalVideoPacketsReceived += lastVideoPacketsReceived;

                lastVideoPacketsLost = 0;
                lastVideoPacketsReceived = 0;
            }

            synchronized (iceLock) {
                // Candidates keep buffering across the rebuild. A list already waiting is kept,
                // and a flushed (null) list is recreated.
                if (pendingCandidates == null) {
                    pendingCandidates = new LinkedList<>();
                }
            }

            synchronized (sdpLock) {
                pendingRemoteSdps = new LinkedList<>();
            }

            AZusLog.d("RTCManager", "call reset peer connection");

            if (peerConnection != null) {
                synchronized (renderLock) {
                    removeRenderers();
                    if (videoEnabled) {
                        // Removed renderers are replaced with new VideoRenderer objects on the
                        // same callbacks before any track is attached again.
                        smallRenderer = new VideoRenderer(smallCallbacks);
                        largeRenderer = new VideoRenderer(largeCallbacks);
                    }
                }
                peerConnection.dispose();

                if (videoSource != null) {
                    videoSource.dispose();
                    videoSource = null;
                    videoSourceStopped = true;
                }
            }

            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }

            MediaConstraints pcConstraints = new MediaConstraints();
            // DTLS-SRTP key agreement is switched off through an optional constraint, just as in
            // startCall.
            pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));

            peerConnectionFactory = new PeerConnectionFactory();

            peerConnection = peerConnectionFactory.createPeerConnection(
                    this.rtcConfiguration, pcConstraints, peerObserver);

            createLocalStream();

            peerConnection.addStream(localStream);

            // The microphone is turned back on through VoipManager if it was off.
            if (!VoipManager.getInstance().micEnabled) {
                VoipManager.getInstance().toggleMic();
            }
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "error while reset peer connection : " + ex);
        }
    }

    /**
     * Interrupts the shared UDP channel and clears the static reference. Exceptions are ignored.
     */
    private void releaseUdpChannel() {
        try {
            AZusLog.e("RTCManager", "call release udp channel");
            if (udpChannel != null) {
                udpChannel.interrupt();
                udpChannel = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * With UDP SDP text or both stored descriptions, the offer/answer exchange is skipped: both
     * descriptions are applied at once through no-op observers, and then candidates are flushed.
     */
    private void startNegotiation() {
        if (sdpText != null || (localDescription != null && remoteDescription != null)) {
            if (localDescription == null) {
                // Missing descriptions are built from the same sdpText, once as an OFFER and once
                // as an ANSWER.
                localDescription = new SessionDescription(SessionDescription.Type.OFFER, sdpText);
            }

            if (remoteDescription == null) {
                remoteDescription = new SessionDescription(SessionDescription.Type.ANSWER, sdpText);
            }

            if (initiator) {
                peerConnection.setLocalDescription(sdpNoOpObserver, localDescription);
                peerConnection.setRemoteDescription(sdpNoOpObserver, remoteDescription);
            } else {
                // For the non-initiator the order is reversed, because localDescription holds the
                // remote offer and remoteDescription holds its own answer.
                peerConnection.setRemoteDescription(sdpNoOpObserver, localDescription);
                peerConnection.setLocalDescription(sdpNoOpObserver, remoteDescription);
            }

            flushPendingCandidates();
        } else {
            // Without preset SDP, only the initiator creates an offer, and buffered remote
            // descriptions are applied. On the non-initiator, a buffered offer then leads to
            // createAnswer in onSetSuccess.
            if (initiator) {
                peerConnection.createOffer(sdpObserver, offerConstraints);
            }

            flushPendingRemoteSdps();
        }
    }

    /**
     * Creates a new local stream, always with an audio track and with a camera track only when
     * video is enabled and the camera opened.
     */
    private void createLocalStream() {
        localStream = peerConnectionFactory.createLocalMediaStream("ARDAMS");

        MediaConstraints audioConstraints = new MediaConstraints();
        localAudioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", peerConnectionFactory.createAudioSource(audioConstraints));
        localStream.addTrack(localAudioTrack);

        if (videoEnabled) {
            localVideoTrack = openCamera(useFrontCamera);
            if (localVideoTrack != null) {
                localStream.addTrack(localVideoTrack);
            }
        }
    }

    /**
     * Feeds the stored candidate strings back in through sendMessage as if they had come from the
     * peer. The codec mode is set to NoChange for this and restored to defaultMode in the finally
     * block, even on an early return.
     */
    private void applyExtraCandidates() {
        messageCodec.mode = CandidatePolicy.CandidateMode.NoChange;

        try {
            if (extraCandidates == null || extraCandidates.isEmpty()) {
                return;
            }

            try {
                for (String candidate : extraCandidates) {
                    sendMessage(candidate);
                }
            } catch (Exception e) {
                AZusLog.e("RTCManager", "error while set additional candidate : " + e.getClass().getSimpleName() + ". " + e.getMessage());
            }
        } finally {
            messageCodec.mode = CandidatePolicy.defaultMode;
        }
    }

    /**
     * Tears everything down in order: renderers, peer connection, video source, render surfaces,
     * factory, audio observers, then the executor. Each step logs its own failure so later steps
     * still run.
     */
    private void releaseResources() {
        synchronized (disposing) {
            if (disposing[0]) {
                return;
            }

            disposing[0] = true;
        }

        synchronized (renderLock) {
            removeRenderers();
        }

        if (peerConnection != null) {
            try {
                this.peerConnection.dispose();
            } catch (Exception ex) {
                AZusLog.e("RTCManager", "error while pc.dispose() : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
            } finally {
                this.peerConnection = null;
            }
        }

        try {
            if (videoSource != null) {
                this.videoSource.dispose();
                this.videoSource = null;
                videoSourceStopped = true;
            }
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "error while videoSource.dispose() : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
        }

        disposeRenderGuis();

        try {
            if (peerConnectionFactory != null) {
                peerConnectionFactory.dispose();
                peerConnectionFactory = null;
            }
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "error while factory.dispose() : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
        }

        WebRtcAudioTrack.SetObserver(null);
        WebRtcAudioRecord.SetObserver(null);

        // After shutdown, drainMessageQueue no longer schedules work, so later messages stay
        // queued.
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Renderer choice mirrors localOnLarge. The local track is removed from the panel it is on and
     * the remote track from the other panel.
     */
    private void removeRenderers() {
        if (localVideoTrack != null) {
            try {
                localVideoTrack.removeRenderer(localOnLarge ? largeRenderer : smallRenderer);
                localVideoTrack = null;
            } catch (Exception ex) {
                AZusLog.e("RTCManager", "error while localVideoTrack removeRenderer() : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
            }
        }

        if (remoteVideoTrack != null) {
            try {
                remoteVideoTrack.removeRenderer(localOnLarge ? smallRenderer : largeRenderer);
                remoteVideoTrack = null;
            } catch (Exception ex) {
                AZusLog.e("RTCManager", "error while remoteVideoTrack removeRenderer() : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
            }
        }
    }

    private void disposeRenderGuis() {
        try {
            if (smallRenderGui != null) {
                smallRenderGui.dispose();
                smallRenderGui = null;
            }
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "error while smallRenderGui.dispose() : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
        }

        try {
            if (largeRenderGui != null) {
                largeRenderGui.dispose();
                largeRenderGui = null;
            }
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "error while largeRenderGui.dispose() : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
        }
    }

    /**
     * Applies buffered remote offers and answers in order, storing each one in the slot that holds
     * the remote side. The list is then set to null, even when there is no peer connection.
     */
    private void flushPendingRemoteSdps() {
        synchronized (sdpLock) {
            if (pendingRemoteSdps == null) {
                return;
            }

            if (peerConnection != null) {
                for (SessionDescription sdp : pendingRemoteSdps) {
                    if (initiator) {
                        remoteDescription = sdp;
                    } else {
                        localDescription = sdp;
                    }
                    peerConnection.setRemoteDescription(sdpObserver, sdp);
                }
            }

            pendingRemoteSdps = null;
        }
    }

    /**
     * Adds buffered remote candidates to the peer connection and sets the list to null, so later
     * candidates in sendMessage are applied directly.
     */
    private void flushPendingCandidates() {
        synchronized (iceLock) {
            if (pendingCandidates == null) {
                return;
            }

            if (peerConnection != null) {
                for (IceCandidate iceCandidate : pendingCandidates) {
                    peerConnection.addIceCandidate(iceCandidate);
                }
            }

            pendingCandidates = null;
        }
    }

    // 1001 polls stats every second, 1002 announces a network switch, 1003 rebuilds the peer connection.
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {

        // An exception from any step is logged and swallowed. For 1001 this also means the next
        // poll is not rescheduled.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1001:
                        peerConnection.getStats(audioStatsObserver, localAudioTrack);
                        if (videoEnabled) {
                            peerConnection.getStats(videoStatsObserver, localVideoTrack);
                        }
                        messageHandler.sendEmptyMessageDelayed(1001, 1000);
                        break;
                    case 1002:
                        // The netswitch id is a random uppercase UUID, so the peer's md5 duplicate
                        // check never drops a new switch.
                        sendRtcMessage("{\n" +
                                "\"type\" : \"netswitch\",\n" +
                                "\"id\" : \"" + UUID.randomUUID().toString().toUpperCase() + "\"\n" +
                                "}");

                        messageHandler.sendEmptyMessage(1003);
                        break;
                    case 1003:
                        // The rebuild runs in a fixed order: new connection, extra candidates
                        // buffered again, UDP channel told it is idle, then negotiation, which
                        // flushes what was buffered.
                        resetPeerConnection();
                        applyExtraCandidates();

                        if (udpChannel != null) {
                            udpChannel.onIdle();
                        }

                        startNegotiation();
                        break;
                }
            } catch (Exception ex) {
                AZusLog.e("RTCManager", "error while handling message " + msg.what + " : " + ex.getMessage());
            }
        }
    };

    /**
     * Sends the queued messages on a background thread. Before API 11 the default AsyncTask
     * execute is used, and scheduling failures are ignored.
     */
    private void drainMessageQueue() {
        AZusLog.d("RTCManager", "requestQueueDrainInBackground");
        AsyncTask task = new AsyncTask() {
            @Override
            protected Void doInBackground(Object... params) {
                AZusLog.d("RTCManager", "requestQueueDrainInBackground doInBackground");
                sendQueuedMessages();
                return null;
            }
        };

        try {
            if (Build.VERSION.SDK_INT >= 11) {
                AZusLog.d("RTCManager", "SDK_INT OVER HONEYCOMB");
                if (!executor.isShutdown()) {
                    AZusLog.d("RTCManager", "call executeOnExecutor");
                    task.executeOnExecutor(executor);
                }
            } else {
                task.execute();
            }
        } catch (Throwable ex) {

        }
    }

    /**
     * Holding the lock while sending means enqueueMessage waits until the whole batch is sent and
     * cleared.
     */
    private void sendQueuedMessages() {
        synchronized (pendingMessages) {
            for (String message : pendingMessages) {
                sendRtcMessage(message);
            }

            pendingMessages.clear();
        }
    }

    /**
     * Announces disconnect over UDP, stops stats polling and releases the UDP channel at once. The
     * rest of the teardown runs on a new thread, which waits one second first if a remote
     * description was applied and the initiator's onSetSuccess has not yet marked it ready.
     */
    @Override
    public void release() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "disconnect");
            json.put("stamp", System.currentTimeMillis());
            if (udpChannel != null) {
                udpChannel.send(json.toString().getBytes());
            }

            messageHandler.removeMessages(1001);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!remoteReady) {
                            Thread.sleep(1000);
                        }

                        releaseResources();
                    } catch (Exception e) {
                        AZusLog.e("RTCManager", "disconnectImpl thread error : " + e.getClass().getSimpleName() + "." + e.getMessage());
                    }
                }
            }).start();
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "disconnect release failed : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
        } finally {
            releaseUdpChannel();
        }
    }

    @Override
    public void setListener(RtcEngineListener listener) {
        this.listener = listener;
    }

    /**
     * Holds md5 hashes of every accepted incoming message. Offers, answers and netswitch messages
     * whose hash was already seen are dropped.
     */
    Set<String> receivedHashes = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Handles incoming signalling despite its name: it filters, parses, deduplicates and
     * dispatches by type. Any failure, including a missing listener for accept or disconnect, is
     * logged.
     */
    @Override
    public void sendMessage(String message) {
        try {
            String filtedMessage = messageCodec.filterRemoteCandidate(initiator, message);
            if (filtedMessage == null) {
                AZusLog.w("RTCManager", "skip receive rtc : " + message);
                return;
            }

            JSONObject json = new JSONObject(filtedMessage);
            String type = (String) json.get("type");

            // The hash is recorded before dispatch, so a repeat is detected even if the first copy
            // failed later on. Repeated candidates are still processed.
            String hash = MD5Util.md5(filtedMessage);
            boolean hasReceived = receivedHashes.contains(hash);
            if (!hasReceived) {
                receivedHashes.add(hash);
            }

            if (type.equals("candidate")) {
                AZusLog.d("RTCManager", "receive rtc : " + filtedMessage);

                IceCandidate candidate = new IceCandidate((String) json.get("id"), json.getInt("label"), (String) json.get("candidate"));
                synchronized (iceLock) {
                    // While the candidate list is still buffering, candidates wait; after the
                    // flush they go straight to the peer connection; with no connection they are
                    // dropped.
                    if (pendingCandidates != null) {
                        pendingCandidates.add(candidate);
                    } else if (peerConnection != null) {
                        peerConnection.addIceCandidate(candidate);
                    }
                }
            } else if (type.equals("answer") || type.equals("offer")) {
                if (hasReceived) {
                    AZusLog.d("RTCManager", "drop repeat sdp " + hash);
                    return;
                }

                AZusLog.d("RTCManager", "receive rtc : " + filtedMessage);

                // Incoming SDP gets the same codec preference as locally created SDP before it is
                // applied.
                String sdp = SdpCodecUtil.preferCodec((String) json.get("sdp"), voiceCodec);
                SessionDescription desc = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
                synchronized (sdpLock) {
                    if (pendingRemoteSdps != null) {
                        pendingRemoteSdps.add(desc);
                    } else if (peerConnection != null) {
                        if (initiator) {
                            remoteDescription = desc;
                        } else {
                            localDescription = desc;
                        }
                        peerConnection.setRemoteDescription(sdpObserver, desc);
                        // Applying the description sets remoteReady to false, which release uses
                        // to decide whether to wait.
                        remoteReady = false;
                    } else {
                        AZusLog.e("RTCManager", "set remote sdp but pc is null");
                    }
                }
            } else if (type.equals("netswitch")) {
                if (hasReceived) {
                    AZusLog.d("RTCManager", "drop repeat sdp " + hash);
                    return;
                }
                AZusLog.d("RTCManager", "receive rtc : " + filtedMessage);

                // A peer's network switch triggers the same connection rebuild that 1002 performs,
                // without sending netswitch back.
                messageHandler.sendEmptyMessage(1003);
            } else if ("accept".equals(type)) {
                hangUp();
                listener.onConnectionStateChanged(RtcEngine2.RTCConnectionState.RTCConnectionState_Accepted);
            } else if ("disconnect".equals(type)) {
                listener.onConnectionStateChanged(RtcEngine2.RTCConnectionState.RTCConnectionState_Quit);
            } else {
                AZusLog.e("RTCManager", "receive message unknown : " + filtedMessage);
            }
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "error while receive rtc message", ex);
        }
    }

    @Override
    public void setVoiceChannelEnabled(boolean enabled) {
        if (peerConnection != null) {
            peerConnection.enableVoiceChannel(enabled);
        }
    }

    /**
     * Rebuilt on every startCall from the given server list.
     */
    private LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();

    /**
     * Configures and starts a call, and must run after the constructor. Extra candidates are
     * buffered before the peer connection exists, and negotiation is started once it does.
     */
    @Override
    public void startCall(boolean isInitiator, List<IceServerBolb> iceServers, RtcEngine2.RTCVoiceCodecType voiceCodec, RtcEngine2.RTCMediaConfig _mediaConfig, List<String> candidates, InetSocketAddress[] udpAddresses, String udpSdp, long udpSessionId, String udpKey, boolean isRelayOnly) {
        this.relayOnly = isRelayOnly;

        this.initiator = isInitiator;
        this.voiceCodec = voiceCodec;

        this.extraCandidates = candidates;
        this.sdpText = udpSdp;

        lastAudioPacketsLost = 0;
        lastAudioPacketsReceived = 0;

        lastVideoPacketsLost = 0;
        lastVideoPacketsReceived = 0;

        totalAudioPacketsLost = 0;
        totalVideoPacketsLost = 0;
        totalAudioPacketsReceived = 0;
        totalVideoPacketsReceived = 0;

        // Early signalling is drained before this call's extra candidates are fed in.
        VoipManager2.drainEarlyRtcMessages();

        applyExtraCandidates();

        try {
            if (udpChannel != null) {
                udpChannel.interrupt();
                udpChannel = null;
            }
        } catch (Exception exc) {

        }

        try {
            if (udpAddresses != null && udpAddresses.length > 0) {
                // A UDP channel is created only when addresses are given. It is switched to its 2G
                // mode when the network type code is 2, and started and given the message handler.
                udpChannel = new UdpChannel(udpAddresses, this, udpSessionId, udpKey);
                int netType = NetworkBroadcastReceiver.getNetworkTypeCode();
                udpChannel.set2GMode(netType == 2);
                udpChannel.waitForStart();
                udpChannel.setHandler(messageHandler);
            }
        } catch (Exception ex) {
            AZusLog.e("RTCManager", "error while start udp channel : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
        }

        // A null media config keeps the current one, which is the constructor's default on a first
        // call.
        if (_mediaConfig != null) {
            mediaConfig = _mediaConfig;
        }

        WebRtcAudioRecord.setAudioSourceType(mediaConfig.mode);
        WebRtcAudioTrack.setStreamType(mediaConfig.level);

        if (videoEnabled) {
            PeerConnectionFactory.setVideoMinBitrate(mediaConfig.audioBitrate);
            PeerConnectionFactory.setVideoQp(mediaConfig.minBitrate, mediaConfig.maxBitrate);
            PeerConnectionFactory.setDownscaleShift(mediaConfig.audioChannels, mediaConfig.videoChannels, mediaConfig.noiseSuppression);
            PeerConnectionFactory.setResolutionThreshold(mediaConfig.gainLevel, mediaConfig.echoCancelLevel);
        }

        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        if (videoEnabled) {
            offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        }

        this.iceServers = new LinkedList<>();

        // ICE servers are skipped entirely when messageCodec reports its current mode as
        // no-origin.
        if (!messageCodec.isNoOrigin(messageCodec.mode)) {
            for (IceServerBolb server : iceServers) {
                this.iceServers.add(new PeerConnection.IceServer(server.uri, server.username, server.password));
            }
        }

        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));

        this.rtcConfiguration = new PeerConnection.RTCConfiguration(this.iceServers);
        // The ICE receiving timeout is 90000 ms.
        this.rtcConfiguration.iceConnectionReceivingTimeout = 90000;

        peerConnection = peerConnectionFactory.createPeerConnection(
                this.rtcConfiguration, pcConstraints, peerObserver);

        peerConnection.addStream(localStream);

        // Negotiation starts only after the local stream has been added, so the offer or answer
        // includes its tracks.
        startNegotiation();

        // The microphone stays off until the call is accepted.
        if (!callAccepted) {
            setMicrophoneEnabled(false);
        }
    }

    @Override
    public void hangUp() {
        callAccepted = true;

        // If ICE is already connected, this announces AudioData_Received and turns video sending
        // on; otherwise the CONNECTED handler does so later.
        if (iceConnected) {
            if (listener != null) {
                listener.onConnectionStateChanged(RtcEngine2.RTCConnectionState.RTCConnectionState_AudioData_Received);
            }

            PeerConnectionFactory.setSendVideo(true);
        }
    }

    @Override
    public void setMicrophoneEnabled(boolean enable) {
        if (localAudioTrack != null) {
            localAudioTrack.setEnabled(enable);
        }
    }

    @Override
    public void accept() {
        // Marks the call accepted and, if ICE is already connected, turns video sending on. It
        // then sends an accept message directly instead of through the queue, and failures are
        // only printed.
        callAccepted = true;
        if (iceConnected) {
            PeerConnectionFactory.setSendVideo(true);
        }

        try {
            JSONObject json = new JSONObject();
            json.put("type", "accept");
            json.put("stamp", System.currentTimeMillis());
            sendRtcMessage(json.toString());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setCameraEnabled(boolean enable) {
        videoEnabled = enable;
    }

    /**
     * Swaps the local and remote video between the two panels, doing nothing while there is no
     * local video track.
     */
    @Override
    public void switchCamera() {
        synchronized (renderLock) {
            if (localVideoTrack == null) {
                return;
            }

            if (localOnLarge) {
                localOnLarge = false;
                localVideoTrack.removeRenderer(largeRenderer);
                // A new renderer replaces each one removed, and renderLock is held throughout so
                // stream callbacks cannot attach tracks midway.
                largeRenderer = new VideoRenderer(largeCallbacks);
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.removeRenderer(smallRenderer);
                    smallRenderer = new VideoRenderer(smallCallbacks);

                    largeRenderGui.setMirror(false);
                    remoteVideoTrack.addRenderer(largeRenderer);
                }
                // Only the panel showing the local camera is mirrored, and only when the front
                // camera is in use.
                smallRenderGui.setMirror(useFrontCamera);
                localVideoTrack.addRenderer(smallRenderer);
            } else {
                localOnLarge = true;
                localVideoTrack.removeRenderer(smallRenderer);
                smallRenderer = new VideoRenderer(smallCallbacks);
                if (remoteVideoTrack != null) {
                    remoteVideoTrack.removeRenderer(largeRenderer);
                    largeRenderer = new VideoRenderer(largeCallbacks);

                    smallRenderGui.setMirror(false);
                    remoteVideoTrack.addRenderer(smallRenderer);
                }
                largeRenderGui.setMirror(useFrontCamera);
                localVideoTrack.addRenderer(largeRenderer);
            }

            // Each panel's last frame is drawn on the other panel, so both show the swapped
            // content before new frames arrive.
            VideoRenderer.I420Frame largeFrame = largeRenderGui.takeLastFrame();
            VideoRenderer.I420Frame smallFrame = smallRenderGui.takeLastFrame();
            if (largeFrame != null) {
                smallCallbacks.renderFrame(largeFrame);
            }
            if (smallFrame != null) {
                largeCallbacks.renderFrame(smallFrame);
            }
        }
    }

    @Override
    public void setEchoCancel(boolean enable) {
        if (localVideoTrack != null) {
            localVideoTrack.setEnabled(enable);
        }
    }

    @Override
    public void pause() {
        if (videoEnabled) {
            // GLSurfaceView pause and resume are called only on KitKat and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                largeSurface.onPause();
                smallSurface.onPause();
            }

            // videoSourceStopped prevents stopping a source twice; resume uses it to decide
            // whether to restart.
            if (videoSource != null && !videoSourceStopped) {
                AZusLog.d("RTCManager", "call video soruce stop");
                this.videoSource.stop();
                videoSourceStopped = true;
            }
        }
    }

    @Override
    public void resume() {
        if (videoEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                largeSurface.onResume();
                smallSurface.onResume();
            }

            if (videoSource != null && videoSourceStopped) {
                videoSource.restart();
                videoSourceStopped = false;
            }
        }
    }

    /**
     * Returns cumulative loss over received-plus-lost packets, using video counters when video
     * packets were received and audio otherwise. Example after a reset: audio totals of 10 lost
     * and 500 received plus current counts of 2 and 88 give 12 / 600 = 0.02.
     */
    @Override
    public float getVolume() {
        long loss, total;
        if (!afterReset) {
            if (videoEnabled && lastVideoPacketsReceived > 0) {
                loss = lastVideoPacketsLost;
                total = lastVideoPacketsLost + lastVideoPacketsReceived;
            } else {
                loss = lastAudioPacketsLost;
                total = lastAudioPacketsLost + lastAudioPacketsReceived;
            }
        } else {
            if (videoEnabled && lastVideoPacketsReceived > 0) {
                loss = totalVideoPacketsLost + lastVideoPacketsLost;
                total = totalVideoPacketsReceived + lastVideoPacketsReceived + loss;
            } else {
                loss = totalAudioPacketsLost + lastAudioPacketsLost;
                total = totalAudioPacketsReceived + lastAudioPacketsReceived + loss;
            }
        }

        return HelperFunc.safeDivide(loss, total);
    }

    @Override
    public Handler getHandler() {
        return messageHandler;
    }

    /**
     * Returns this side's own description: the offer for the initiator and the answer otherwise.
     */
    public SessionDescription getSessionDescription() {
        return initiator ? localDescription : remoteDescription;
    }
}
