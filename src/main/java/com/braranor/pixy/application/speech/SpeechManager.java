package com.braranor.pixy.application.speech;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Log;

import com.braranor.pixy.R;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.List;

/**
 * Wraps one RtcEngine session for a single voice channel. start() must run before any other method
 * here, and after release() the engine reference is gone.
 */
public class SpeechManager {

    private Context context;
    private String channelName;
    private RtcEngine engine;
    private MutableLiveData<List<SpeakerItem>> speakersLiveData;
    private long localUid;

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

        }

        @Override
        public void onAudioMixingFinished() {

        }

        // Finds the member whose user id matches each reported speaker and writes that speaker's
        // volume. Members who are not reported keep their previous volume. Reports that come
        // (on the engine's thread) before the room's seat list has arrived have no members to match.
        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            if (speakers != null && speakersLiveData.getValue() != null) {
                List<SpeakerItem> liveData = speakersLiveData.getValue();
                boolean moveNext = false;
                for (AudioVolumeInfo speaker : speakers) {
                    int uid = speaker.uid;
                    // uid 0 stands for the local user
                    if (uid == 0) {
                        // Cast to int so it compares the same way as getUserId() and as the uid
                        // passed to joinChannel.
                        uid = (int) localUid;
                    }
                    for (SpeakerItem member : liveData) {
                        if (member != null && member.getUserId() == uid) {
                            member.setVolume(speaker.volume);
                            moveNext = true;
                            // Only the first member with a matching id is updated.
                            break;
                        }
                    }
                }
                // The list goes back to speakersLiveData only when at least one speaker matched a
                // member. With no match, nothing is pushed. Posted, because the engine calls this
                // on its own thread.
                if (moveNext) {
                    speakersLiveData.postValue(liveData);
                }
            }
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {

        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }
    };

    public SpeechManager(Context context, String channelName, MutableLiveData<List<SpeakerItem>> speakersLiveData, long localUid) {
        this.context = context;
        this.channelName = channelName;
        this.speakersLiveData = speakersLiveData;
        this.localUid = localUid;
    }

    public void start() {
        try {
            engine = RtcEngine.create(context, context.getString(R.string.agora_appid), eventHandler);
        } catch (Exception e) {
            Log.e("RtcEngine", "RtcEngine", e);
            return;
        }
        // Every join starts in the audience role. startSpeaking() is the only way to switch to
        // speaking.
        stopSpeaking();
        engine.setAudioProfile(2, 1);
        engine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        // Volume reports come every 300 ms and drive onAudioVolumeIndication.
        engine.enableAudioVolumeIndication(300, 3);
        // The join uid is localUid truncated to int. Reported uid 0 is mapped back to this same
        // value.
        engine.joinChannel(null, channelName, "", (int) localUid);
    }

    public void setSpeakerMute(long uid, boolean muted) {
        if (engine != null) {
            engine.muteRemoteAudioStream((int) uid, muted);
        }
    }

    /**
     * 成为演讲者
     */
    public void startSpeaking() {
        if (engine != null) {
            engine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
        }
    }

    /**
     * 成为观众
     */
    public void stopSpeaking() {
        if (engine != null) {
            engine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        }
    }

    /**
     * 离开频道
     */
    public void release() {
        if (engine != null) {
            engine.leaveChannel();
            try {
                RtcEngine.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the reference makes a second release() do nothing.
            engine = null;
        }
    }
}
