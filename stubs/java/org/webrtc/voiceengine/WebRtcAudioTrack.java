/*
 * Stand-in for WebRTC's WebRtcAudioTrack (org.webrtc.voiceengine, custom libjingle build): the
 * voice engine's loudspeaker. The peer connection opens it (on the configured stream type) when
 * the call connects and closes it when the call ends; a speaker that can't be opened is reported
 * to the observer.
 */
package org.webrtc.voiceengine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class WebRtcAudioTrack {

    public interface Observer {
        void onAudioTrackError(int errorCode);
    }

    static final int SAMPLE_RATE = 48000;
    /** Reported when the speaker can't be opened or started. */
    public static final int ERROR_START = 1;

    private static volatile Observer observer;
    private static volatile int streamType = AudioManager.STREAM_VOICE_CALL;

    private AudioTrack track;

    public static void SetObserver(Observer o) {
        observer = o;
    }

    public static void setStreamType(int type) {
        streamType = type;
    }

    public synchronized boolean startPlayout() {
        if (track != null) {
            return true;
        }
        try {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE / 50 * 2), AudioTrack.MODE_STREAM);
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioTrack not initialized");
            }
            // Nothing is written to the track in this stub, whereas WebRTC's class feeds it
            // decoded audio from a thread of its own.
            track.play();
            return true;
        } catch (Exception e) {
            stopPlayout();
            Observer o = observer;
            if (o != null) {
                o.onAudioTrackError(ERROR_START);
            }
            return false;
        }
    }

    public synchronized void stopPlayout() {
        if (track != null) {
            try {
                track.stop();
            } catch (Exception e) {
                // already stopped
            } finally {
                track.release();
                track = null;
            }
        }
    }
}
