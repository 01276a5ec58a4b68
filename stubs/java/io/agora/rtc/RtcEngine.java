/*
 * Stand-in for the Agora RTC SDK's RtcEngine (io.agora.rtc, 2.x API): the media engine and its
 * cloud. There is no audio or video device and no Agora cloud here: engines in this process that
 * use the same app id and channel name meet in AgoraCloud, and each engine reports to its handlers,
 * on its own handler thread and in the engine's order, what the calls and the other members do:
 * joinChannel -> onJoinChannelSuccess (given channel, given or assigned uid), then onUserJoined /
 * mute states / onFirstRemoteVideoDecoded for the members already publishing; leaveChannel ->
 * onLeaveChannel, and onUserOffline for the others; role and mute changes reach the others;
 * enableAudioVolumeIndication -> onAudioVolumeIndication every interval (no device to measure: a
 * broadcaster whose microphone is open is heard at VOICE_VOLUME);
 * every 2 s the quality and video stats the profiles give. create() makes the current engine and
 * destroy() ends it.
 */
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RtcEngine {

    static final int ERR_INVALID_ARGUMENT = -2;
    static final int ERR_REFUSED = -5;
    static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    static final int STATS_INTERVAL_MS = 2000;
    /** The level (0..255) a broadcaster with its microphone open is reported speaking at. */
    static final int VOICE_VOLUME = 128;

    private static RtcEngine current;

    private final Context context;
    final String appId;
    private final List<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private final HandlerThread thread;
    private final Handler handler;

    // All of the state below is read and written under AgoraCloud.LOCK.
    int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    /** 0 until set: a broadcaster in a call, an audience member in a live broadcast. */
    int clientRole;
    boolean videoEnabled;
    int videoProfile = 30;
    boolean swapWidthAndHeight;
    boolean audioMuted;
    boolean videoMuted;
    final List<Integer> remoteAudioMuted = new ArrayList<>();
    /** Remote users whose first video frame this engine has decoded since it joined. */
    final List<Integer> decodedUids = new ArrayList<>();
    VideoCanvas localCanvas;
    final List<VideoCanvas> remoteCanvases = new ArrayList<>();
    String channel;
    int uid;
    long joinedAt;
    private int volumeInterval;
    private boolean destroyed;

    private final Runnable volumeTick = new Runnable() {
        @Override
        public void run() {
            reportVolumes();
        }
    };
    private final Runnable statsTick = new Runnable() {
        @Override
        public void run() {
            reportStats();
        }
    };

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        if (handler != null) {
            handlers.add(handler);
        }
        thread = new HandlerThread("RtcEngine-" + appId.hashCode());
        thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /** Fails, as the engine does, without an app id. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Context and app id must be given");
        }
        current = new RtcEngine(context, appId, handler);
        return current;
    }

    /** Leaves the channel the current engine is in and ends it. */
    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            synchronized (AgoraCloud.LOCK) {
                current.destroyed = true;
            }
            current.handler.removeCallbacksAndMessages(null);
            current.thread.quitSafely();
            current = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setChannelProfile(int profile) {
        synchronized (AgoraCloud.LOCK) {
            if (channel != null) {
                return ERR_REFUSED;
            }
            channelProfile = profile;
        }
        return 0;
    }

    /** In a live broadcast only broadcasters are seen by the others; becoming one shows this user. */
    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (AgoraCloud.LOCK) {
            boolean wasVisible = isVisible();
            clientRole = role;
            if (channel != null && wasVisible != isVisible()) {
                if (isVisible()) {
                    AgoraCloud.announce(this);
                } else {
                    AgoraCloud.withdraw(this, Constants.USER_OFFLINE_BECOME_AUDIENCE);
                }
            }
        }
        return 0;
    }

    /**
     * Both arguments are ignored and nothing changes, whereas the real engine sets its audio
     * profile and scenario from them.
     */
    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    public int enableVideo() {
        synchronized (AgoraCloud.LOCK) {
            videoEnabled = true;
        }
        return 0;
    }

    /** Stops sending and showing video; the others see this user's video end. */
    public int disableVideo() {
        muteLocalVideoStream(true);
        synchronized (AgoraCloud.LOCK) {
            videoEnabled = false;
            videoMuted = false;
        }
        return 0;
    }

    /** The key of the media encryption ("" for none): no media flows here, so there is nothing to encrypt. */
    public int setEncryptionSecret(String secret) {
        return 0;
    }

    /** A new channel key for the channel this engine is in. */
    public int renewChannelKey(String channelKey) {
        synchronized (AgoraCloud.LOCK) {
            return channel == null ? ERR_REFUSED : 0;
        }
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        synchronized (AgoraCloud.LOCK) {
            this.videoProfile = profile;
            this.swapWidthAndHeight = swapWidthAndHeight;
        }
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        synchronized (AgoraCloud.LOCK) {
            localCanvas = canvas;
        }
        return 0;
    }

    /** Once the user's video is coming in, its first frame is drawn on the canvas. */
    public int setupRemoteVideo(VideoCanvas canvas) {
        synchronized (AgoraCloud.LOCK) {
            remoteCanvases.add(canvas);
            RtcEngine remote = AgoraCloud.member(appId, channel, canvas.uid);
            if (channel != null && remote != null && remote.publishesVideo()) {
                int[] size = remote.videoSize();
                post(Event.FIRST_REMOTE_FRAME, canvas.uid, size[0], size[1]);
            }
        }
        return 0;
    }

    /**
     * The smooth argument is ignored here; the real engine uses it to smooth the volumes it
     * reports.
     */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        synchronized (AgoraCloud.LOCK) {
            volumeInterval = interval;
        }
        handler.removeCallbacks(volumeTick);
        if (interval > 0) {
            handler.postDelayed(volumeTick, interval);
        }
        return 0;
    }

    /**
     * The token and optional info are never checked, so a bad token does not make the join fail
     * here, as it does with the real engine.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        synchronized (AgoraCloud.LOCK) {
            if (destroyed || channel != null) {
                return ERR_JOIN_CHANNEL_REJECTED;
            }
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : AgoraCloud.freeUid(appId, channelName);
            joinedAt = SystemClock.elapsedRealtime();
            post(Event.JOINED, uid, 0, 0);
            if (videoEnabled && localCanvas != null && !videoMuted) {
                int[] size = videoSize();
                post(Event.FIRST_LOCAL_FRAME, 0, size[0], size[1]);
            }
            AgoraCloud.join(this);
        }
        handler.removeCallbacks(statsTick);
        handler.postDelayed(statsTick, STATS_INTERVAL_MS);
        return 0;
    }

    public int leaveChannel() {
        synchronized (AgoraCloud.LOCK) {
            if (channel == null) {
                return 0;
            }
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = AgoraCloud.members(appId, channel).size();
            AgoraCloud.leave(this);
            channel = null;
            remoteCanvases.clear();
            remoteAudioMuted.clear();
            decodedUids.clear();
            postLeave(stats);
        }
        handler.removeCallbacks(statsTick);
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (AgoraCloud.LOCK) {
            if (audioMuted != muted) {
                audioMuted = muted;
                if (channel != null && isVisible()) {
                    AgoraCloud.tellOthers(this, Event.MUTE_AUDIO, muted ? 1 : 0);
                }
            }
        }
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (AgoraCloud.LOCK) {
            if (videoMuted != muted) {
                videoMuted = muted;
                if (channel != null && isVisible()) {
                    AgoraCloud.tellOthers(this, Event.MUTE_VIDEO, muted ? 1 : 0);
                }
            }
        }
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        synchronized (AgoraCloud.LOCK) {
            remoteAudioMuted.remove(Integer.valueOf(uid));
            if (muted) {
                remoteAudioMuted.add(uid);
            }
        }
        return 0;
    }

    /**
     * Only the result is given; there is no camera to switch, whereas the real engine switches
     * between the front and rear cameras.
     */
    public int switchCamera() {
        synchronized (AgoraCloud.LOCK) {
            return videoEnabled ? 0 : ERR_REFUSED;
        }
    }

    public int setEnableSpeakerphone(boolean enabled) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setSpeakerphoneOn(enabled);
        }
        return 0;
    }

    // ---- what the cloud and the ticks hand to this engine's handler thread ----

    enum Event { JOINED, USER_JOINED, USER_OFFLINE, MUTE_AUDIO, MUTE_VIDEO, FIRST_REMOTE_DECODED,
        FIRST_REMOTE_FRAME, FIRST_LOCAL_FRAME }

    /** Seen by the others: every member in a call, only broadcasters in a live broadcast. */
    boolean isVisible() {
        return channelProfile != Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
                || clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    boolean publishesVideo() {
        return videoEnabled && !videoMuted && isVisible();
    }

    /** Width and height of the video the profile sends (15 fps). */
    int[] videoSize() {
        int w;
        int h;
        if (videoProfile < 10) {
            w = 160; h = 120;
        } else if (videoProfile < 20) {
            w = 320; h = 180;
        } else if (videoProfile < 30) {
            w = 320; h = 240;
        } else if (videoProfile < 40) {
            w = 640; h = 360;
        } else if (videoProfile < 50) {
            w = 640; h = 480;
        } else {
            w = 1280; h = 720;
        }
        return swapWidthAndHeight ? new int[]{h, w} : new int[]{w, h};
    }

    int videoBitrateKbps() {
        int[] size = videoSize();
        return size[0] * size[1] * 15 / 8000;
    }

    private int elapsed() {
        return (int) (SystemClock.elapsedRealtime() - joinedAt);
    }

    /** Posts one event; the uid and sizes are taken now, under the cloud's lock. */
    void post(final Event event, final int who, final int a, final int b) {
        if (destroyed) {
            return;
        }
        final String channelName = channel;
        final int myUid = uid;
        final int elapsed = elapsed();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler h : handlers) {
                    switch (event) {
                        case JOINED:
                            h.onJoinChannelSuccess(channelName, myUid, elapsed);
                            break;
                        case USER_JOINED:
                            h.onUserJoined(who, elapsed);
                            break;
                        case USER_OFFLINE:
                            h.onUserOffline(who, a);
                            break;
                        case MUTE_AUDIO:
                            h.onUserMuteAudio(who, a != 0);
                            break;
                        case MUTE_VIDEO:
                            h.onUserMuteVideo(who, a != 0);
                            break;
                        case FIRST_REMOTE_DECODED:
                            h.onFirstRemoteVideoDecoded(who, a, b, elapsed);
                            break;
                        case FIRST_REMOTE_FRAME:
                            h.onFirstRemoteVideoFrame(who, a, b, elapsed);
                            break;
                        case FIRST_LOCAL_FRAME:
                            h.onFirstLocalVideoFrame(a, b, elapsed);
                            break;
                    }
                }
            }
        });
    }

    private void postLeave(final IRtcEngineEventHandler.RtcStats stats) {
        if (destroyed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IRtcEngineEventHandler h : handlers) {
                    h.onLeaveChannel(stats);
                }
            }
        });
    }

    /** The local user (0) while it broadcasts, then up to three audible remote broadcasters. */
    private void reportVolumes() {
        final List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
        synchronized (AgoraCloud.LOCK) {
            if (destroyed || volumeInterval <= 0) {
                return;
            }
            handler.postDelayed(volumeTick, volumeInterval);
            if (channel == null) {
                return;
            }
            if (isVisible()) {
                IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
                local.volume = audioMuted ? 0 : VOICE_VOLUME;
                speakers.add(local);
            }
            int remotes = 0;
            for (RtcEngine other : AgoraCloud.members(appId, channel)) {
                if (other != this && other.isVisible() && !other.audioMuted
                        && !remoteAudioMuted.contains(other.uid) && remotes < 3) {
                    IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                    info.uid = other.uid;
                    info.volume = VOICE_VOLUME;
                    speakers.add(info);
                    remotes++;
                }
            }
        }
        IRtcEngineEventHandler.AudioVolumeInfo[] array = speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]);
        for (IRtcEngineEventHandler h : handlers) {
            // The total volume is always 0 here; the real engine reports the mixed volume of all
            // speakers.
            h.onAudioVolumeIndication(array, 0);
        }
    }

    private void reportStats() {
        List<int[]> audio = new ArrayList<>();
        List<int[]> video = new ArrayList<>();
        int localBitrate = -1;
        synchronized (AgoraCloud.LOCK) {
            if (destroyed || channel == null) {
                return;
            }
            for (RtcEngine other : AgoraCloud.members(appId, channel)) {
                if (other == this || !other.isVisible()) {
                    continue;
                }
                if (!other.audioMuted) {
                    audio.add(new int[]{other.uid});
                }
                if (other.publishesVideo() && videoEnabled) {
                    video.add(new int[]{other.uid, other.videoBitrateKbps()});
                }
            }
            if (publishesVideo()) {
                localBitrate = videoBitrateKbps();
            }
            handler.postDelayed(statsTick, STATS_INTERVAL_MS);
        }
        for (IRtcEngineEventHandler h : handlers) {
            for (int[] a : audio) {
                // Every audible remote user is reported at excellent quality with no delay or
                // loss; the real engine measures these.
                h.onAudioQuality(a[0], Constants.QUALITY_EXCELLENT, (short) 0, (short) 0);
            }
            if (localBitrate >= 0) {
                h.onLocalVideoStat(localBitrate, 15);
            }
            for (int[] v : video) {
                h.onRemoteVideoStat(v[0], 0, v[1], 15);
            }
        }
    }
}
