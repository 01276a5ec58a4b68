/*
 * Stand-in for WebRTC's PeerConnectionFactory (org.webrtc, libjingle PeerConnection API plus the
 * custom build's static video settings): makes peer connections, streams, sources and tracks.
 * Each factory has one signaling thread; its peer connections report on it. The custom video
 * settings (send video, bitrate, QP, downscale, resolution threshold) are kept; only "send video"
 * changes what goes out.
 */
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

public class PeerConnectionFactory {

    static volatile boolean sendVideo = true;
    static volatile int videoMinBitrate;
    static volatile int videoMinQp;
    static volatile int videoMaxQp;
    static volatile int[] downscaleShift = new int[3];
    static volatile int[] resolutionThreshold = new int[2];
    private static volatile String fieldTrials;
    private static volatile Object applicationContext;

    private final HandlerThread signalingThread;
    final Handler signaling;

    public PeerConnectionFactory() {
        signalingThread = new HandlerThread("PeerConnectionFactory-signaling");
        signalingThread.start();
        signaling = new Handler(signalingThread.getLooper());
    }

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    /** Takes the app's context; true once audio (and video, if asked) can be used. */
    public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio,
            boolean initializeVideo, boolean videoHwAcceleration) {
        applicationContext = context;
        return context != null;
    }

    public static void setSendVideo(boolean send) {
        sendVideo = send;
    }

    public static void setVideoMinBitrate(int bitrate) {
        videoMinBitrate = bitrate;
    }

    public static void setVideoQp(int minQp, int maxQp) {
        videoMinQp = minQp;
        videoMaxQp = maxQp;
    }

    public static void setDownscaleShift(int a, int b, int c) {
        downscaleShift = new int[]{a, b, c};
    }

    public static void setResolutionThreshold(int low, int high) {
        resolutionThreshold = new int[]{low, high};
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(this, rtcConfig, constraints, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        // The source is ignored in this stub, whereas the WebRTC track plays the source it is
        // given.
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(VideoCapturer capturer, MediaConstraints constraints) {
        return new VideoSource(capturer);
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id, source);
    }

    public void dispose() {
        signaling.removeCallbacksAndMessages(null);
        signalingThread.quitSafely();
    }
}
