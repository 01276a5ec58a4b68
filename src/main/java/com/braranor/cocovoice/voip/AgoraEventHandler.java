/*
 * Receives Agora RTC engine callbacks and forwards them to the VoipManager singleton, to the
 * weakly held VoipEventListener, or as messages to registered MethodDispatchHandlers. Join
 * success, rejoin and a remote join report the user online; a remote going offline reports a peer
 * cancel. A lost connection triggers a retry, and errors are both dispatched and passed to
 * onCallError. Remote video statistics are kept per uid, scaled by the seconds since the previous
 * report, and pruned when stale.
 */
package com.braranor.cocovoice.voip;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.application.voip.VoipCallState;
import com.braranor.pixy.application.voip.VoipEventListener;
import com.braranor.pixy.application.voip.VoipManager;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class AgoraEventHandler extends IRtcEngineEventHandler {
    private static String TAG = "AGORA_SDK";
    /**
     * Copy-on-write, so dispatch can iterate it while handlers are added or removed.
     */
    private CopyOnWriteArraySet<MethodDispatchHandler> handlers = new CopyOnWriteArraySet();
    private boolean joined = false;
    /**
     * Held weakly; getCallback returns null once the listener is collected or the callback is
     * cleared.
     */
    private WeakReference<VoipEventListener> callback;

    private VoipEventListener getCallback() {
        return this.callback != null ? this.callback.get() : null;
    }

    private int localWidth;
    private int localHeight;
    private int localGain;
    private int localRate;
    private int localLevel;

    private SparseArray<StreamStats> remoteStats = new SparseArray();

    private void notifyLocalStats() {
        VoipEventListener callback = this.getCallback();
    }

    private int firstFrameWidth;
    private int firstFrameHeight;
    private int firstFrameElapsed;
    private void notifyFirstFrame() {
        VoipEventListener callback = this.getCallback();
    }

    private void logRemoteStats() {
        String strLog = "";
        for (int i = 0; i < this.remoteStats.size(); ++i) {
            final int uid = remoteStats.keyAt(i);
            final StreamStats stats = remoteStats.valueAt(i);
            // Masking reads the uid as unsigned 32 bits, so -1 prints as 4294967295.
            final long longUid = ((long)uid) & 0x00FFFFFFFFL;
            strLog += "uid: " + longUid + ", R: " + stats.bitrate/1000 + ", fps: " + stats.frameRate + ", w&h: " + stats.width + "*" + stats.height + "\n";
        }
        VoipEventListener callback = this.getCallback();
    }

    private int[] pendingParams = {-1, -1, -1, -1, 0};

    public void markLeft() {
        this.joined = false;
    }

    private ArrayList<Integer> firstFrameUids = new ArrayList();

    public void setCallback(WeakReference<VoipEventListener> callback) {
        this.callback = callback;
    }

    // Posts the event to every registered handler that has a method for this id
    public boolean dispatch(final int id, Object... params) {
        Iterator iterator = this.handlers.iterator();

        while(iterator.hasNext()) {
            MethodDispatchHandler h = (MethodDispatchHandler)iterator.next();
            // Only handlers with a method annotated for this id receive the message; the return
            // value is always true.
            if (h.hasHandler(id)) {
                Message m = h.obtainMessage();
                m.what = id;
                // handleMessage spreads this array into the arguments of the annotated method.
                m.obj = params;
                h.sendMessage(m);
            }
        }

        return true;
    }

    public void clearCallback() {
        this.callback = null;
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        this.dispatch(1001, new Object[]{"onAudioQuality uid=" + (((long)uid) & 0x00FFFFFFFFL) + ", delay=" + delay + ", lost=" + lost});
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    @Override
    public void onConnectionLost() {
        VoipManager.getInstance().retryConnect();
    }

    @Override
    public void onError(int error) {
        AZusLog.e("MediaHandlerMgr", "onError = " + error);
        Log.e("rmw", "====onError====" + error);
        this.dispatch(1001, new Object[]{"EVT_ERROR " + error});
        VoipManager.getInstance().onCallError(error);
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        Log.e("rmw", "==============onFirstLocalVideoFrame=========");
        this.firstFrameWidth = width;
        this.firstFrameHeight = height;
        this.firstFrameElapsed = elapsed;
        this.notifyFirstFrame();
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Log.e("rmw", "==============onFirstRemoteVideoDecoded=========");
        VoipEventListener callback = this.getCallback();
        if (callback != null) {
            callback.onSizeChanged(uid, width, height, elapsed);
        }

    }

    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        Log.e("rmw", "==============onFirstRemoteVideoFrame=========");
        this.notifyFirstFrame();
        this.firstFrameUids.add(uid);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.e("rmw", "====onJoinChannelSuccess====" + channel + "  " + uid);
        this.dispatch(1001, new Object[]{"EVT_JOIN_SUCCESS"});
        this.joined = true;
        // For callType 0 during a call, the speaker state is refreshed once the channel is joined.
        if (VoipCallState.isInCall() && VoipManager.getInstance().callType == 0) {
            VoipManager.getInstance().refreshSpeaker();
        }

        VoipManager.getInstance().onUserOnline(uid);
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        this.joined = false;
    }

    @Override
    public void onLocalVideoStat(int deliveredFrames, int encodeFps) {
        this.localWidth = deliveredFrames / 2;
        this.localHeight = encodeFps / 2;
        this.localGain = this.localGain;
        this.localRate = this.localRate;
        this.localLevel = this.localLevel;
        this.notifyLocalStats();
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        VoipManager.getInstance().onUserOnline(uid);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onRemoteVideoStat(int uid, int lightness, int bitNum, int chromaNoise) {
        // SparseArray.removeAt, used below, needs API level 11.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        long now = System.currentTimeMillis();
        StreamStats prev = this.remoteStats.get(uid);
        if (prev != null) {
            // Seconds since the previous report, with a 400 ms bias. Example: 1700 ms gives
            // (1700+400)/1000 = 2, halving both values; under 600 ms gives 0 and leaves them
            // unchanged.
            int seconds = (int)((now - prev.updateTime + 400L) / 1000L);
            if (seconds != 0) {
                lightness /= seconds;
                chromaNoise /= seconds;
            }
        }

        StreamStats stats = new StreamStats();
        stats.frameRate = lightness;
        stats.lostRate = bitNum;
        stats.bitrate = chromaNoise;
        stats.updateTime = now;
        // Replaces the uid's previous entry, so updateTime marks its latest report.
        this.remoteStats.put(uid, stats);

        // Drop the first entry that has not been updated for four seconds
        for(int i = 0; i < this.remoteStats.size(); ++i) {
            StreamStats ss = this.remoteStats.valueAt(i);
            if (now - ss.updateTime > 4000L) {
                int staleUid = this.remoteStats.keyAt(i);
                // At most one entry is removed per callback; breaking right after removeAt keeps
                // the index valid.
                this.remoteStats.removeAt(i);
                // Boxing selects remove(Object) instead of remove(int index).
                this.firstFrameUids.remove(new Integer(staleUid));
                break;
            }
        }

        this.logRemoteStats();
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.e("rmw", "====onUserJoined====" + uid);
        VoipEventListener callback = this.getCallback();
        if (callback != null) {
            callback.onConnectionChanged(uid, elapsed);
        }

        VoipManager.getInstance().onUserOnline(uid);
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        super.onUserMuteVideo(uid, muted);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Log.e("rmw", "====onUserOffline====" + uid);
        VoipEventListener callback = this.getCallback();
        if (callback != null) {
            callback.onRemoteVideoStopped(uid);
        }

        VoipManager.getInstance().onPeerCancel(uid);
    }
}
