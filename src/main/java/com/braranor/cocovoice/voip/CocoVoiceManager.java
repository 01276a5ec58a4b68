package com.braranor.cocovoice.voip;

import android.content.Context;
import android.view.SurfaceView;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.cocovoice.AgoraHelp;
import com.braranor.pixy.R;
import com.braranor.pixy.application.voip.BaseVoipActivity;
import com.braranor.pixy.application.voip.VoipEventListener;
import com.braranor.pixy.application.voip.VoipManager;
import com.braranor.pixy.common.util.HelperFunc;

import org.lasque.tusdk.api.video.preproc.filter.TuSDKFilterEngine;

import java.lang.ref.WeakReference;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The media engine of the 1:1 calls that go through Agora: one engine for the process, made by
 * init, whose events reach the call through AgoraEventHandler; the channel is the call's room and
 * the key its signature. Video calls also get a camera filter engine.
 */
public class CocoVoiceManager {

    private static final String TAG = "CocoVoiceManager";

    public interface VoiceEngineListener {
        void onEngineReady();
    }

    private static CocoVoiceManager instance;

    private final AgoraEventHandler eventHandler = new AgoraEventHandler();
    private final TuSDKFilterEngine filterEngine = new TuSDKFilterEngine();
    private RtcEngine rtcEngine;
    private VoiceEngineListener engineListener;
    private WeakReference<BaseVoipActivity> activityRef;
    private String channelKey;
    private boolean videoEnabled;
    private boolean paused;

    public static synchronized CocoVoiceManager getInstance() {
        if (instance == null) {
            instance = new CocoVoiceManager();
        }
        return instance;
    }

    /** Makes the engine if there is none yet, then tells the listener it is ready. */
    public void init(Context context) {
        VoiceEngineListener listener;
        // The listener is read under the lock but called after it, so onEngineReady runs without
        // the manager's lock held.
        synchronized (this) {
            if (rtcEngine == null) {
                try {
                    rtcEngine = RtcEngine.create(context.getApplicationContext(), context.getString(R.string.agora_appid), eventHandler);
                } catch (Exception e) {
                    AZusLog.e(TAG, e);
                    // A failed create leaves rtcEngine null and the listener untold; the next init
                    // or joinChannel tries again.
                    return;
                }
                // A key stored before the engine existed is applied here, before any join can use
                // the new engine.
                AgoraHelp.applyAesKey(rtcEngine);
            }
            // The listener is told on every init, including when the engine already existed.
            listener = engineListener;
        }
        if (listener != null) {
            listener.onEngineReady();
        }
    }

    public synchronized RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    /** The listener is told at once when the engine already exists. */
    public void setEngineListener(VoiceEngineListener listener) {
        boolean ready;
        synchronized (this) {
            engineListener = listener;
            ready = rtcEngine != null;
        }
        if (ready && listener != null) {
            listener.onEngineReady();
        }
    }

    /** The call screen is told the engine's events (the peer's video coming in, the peer leaving). */
    public synchronized void setActivityRef(WeakReference<BaseVoipActivity> ref) {
        activityRef = ref;
        // ref itself must not be null; a ref whose activity is gone passes a null listener on.
        eventHandler.setCallback(new WeakReference<VoipEventListener>(ref.get()));
    }

    /**
     * Joins the current call's room as the signed-in user, whose sequence the call takes first
     * (so the join is seen as this device's own).
     */
    public void joinRoom(String signature, String optionalInfo) {
        VoipManager.getInstance().updateCallKey();
        // The user id is cast to int, so only its low 32 bits reach the engine as the uid.
        joinChannel(signature, VoipManager.getInstance().getRoomId(), optionalInfo, (int) HelperFunc.getCurrentUserId());
    }

    /** Voice calls join without an engine made beforehand (video calls make it first): it is made here. */
    public void joinChannel(String signature, String roomId, String optionalInfo, int uid) {
        // The check runs without the lock; init checks again under its own lock, so two callers
        // still make only one engine.
        if (getRtcEngine() == null) {
            init(ApplicationHelper.getContext());
        }
        synchronized (this) {
            // init may have failed to make the engine, and then there is nothing to join.
            if (rtcEngine == null) {
                return;
            }
            // A null signature joins with the last key stored by updateChannelKey, setupLocalVideo
            // or an earlier join.
            if (signature != null) {
                channelKey = signature;
            }
            rtcEngine.joinChannel(channelKey, roomId, optionalInfo, uid);
        }
    }

    public synchronized void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /** A new key for the room: handed to the engine when in a call, used by the next join otherwise. */
    public synchronized void updateChannelKey(String signature, String optionalInfo) {
        // Stored even without an engine, so the next join uses it.
        channelKey = signature;
        if (rtcEngine != null) {
            rtcEngine.renewChannelKey(signature);
        }
    }

    public synchronized void setLocalAudioMuted(boolean muted) {
        if (rtcEngine != null) {
            rtcEngine.muteLocalAudioStream(muted);
        }
    }

    /** Shows the camera (uid 0 is the local picture) in the view and starts sending video. */
    public synchronized void setupLocalVideo(String signature, SurfaceView view) {
        if (rtcEngine == null) {
            return;
        }
        if (signature != null) {
            channelKey = signature;
        }
        rtcEngine.enableVideo();
        videoEnabled = true;
        // Uid 0 is the local picture; hidden mode fills the view and crops what overflows.
        rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
    }

    public synchronized void disableVideo() {
        if (rtcEngine != null) {
            rtcEngine.disableVideo();
        }
        // Cleared even without an engine, so a later pause does not mute.
        videoEnabled = false;
    }

    public void setFilter(String filterCode) {
        filterEngine.switchFilter(filterCode);
    }

    public void setFilterDelegate(TuSDKFilterEngine.TuSDKFilterEngineDelegate delegate) {
        filterEngine.setDelegate(delegate);
    }

    /** The screen went to the background: the camera stops sending until resume. */
    public synchronized void pause() {
        // Only a sending camera is muted, and only once, so resume unmutes exactly what pause
        // muted.
        if (rtcEngine != null && videoEnabled && !paused) {
            rtcEngine.muteLocalVideoStream(true);
            paused = true;
        }
    }

    public synchronized void resume() {
        if (rtcEngine != null && paused) {
            rtcEngine.muteLocalVideoStream(false);
        }
        // Cleared even without an engine, so a stale pause cannot outlive the engine.
        paused = false;
    }

    /** Ends the engine after a call. */
    public void releaseEngine() {
        // Every field is cleared under the lock before destroy, so getRtcEngine returns null from
        // here on and the next join makes a new engine. The AES key in AgoraHelp is kept and goes
        // to that engine.
        synchronized (this) {
            rtcEngine = null;
            channelKey = null;
            videoEnabled = false;
            paused = false;
            activityRef = null;
            engineListener = null;
        }
        eventHandler.markLeft();
        // Called outside the lock, after the fields are cleared.
        RtcEngine.destroy();
    }
}
