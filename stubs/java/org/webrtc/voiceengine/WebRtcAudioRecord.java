/*
 * Stand-in for WebRTC's WebRtcAudioRecord (org.webrtc.voiceengine, custom libjingle build): the
 * voice engine's microphone. The peer connection opens it (with the configured audio source
 * type) when the call connects and closes it when the call ends; a microphone that can't be
 * opened is reported to the observer.
 */
package org.webrtc.voiceengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class WebRtcAudioRecord {

    public interface Observer {
        void onAudioRecordError(int errorCode);
    }

    static final int SAMPLE_RATE = 48000;
    /** Reported when the microphone can't be opened or started. */
    public static final int ERROR_START = 1;

    private static volatile Observer observer;
    private static volatile int audioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;

    private AudioRecord record;

    public static void SetObserver(Observer o) {
        observer = o;
    }

    public static void setAudioSourceType(int type) {
        audioSourceType = type;
    }

    public synchronized boolean startRecording() {
        if (record != null) {
            return true;
        }
        try {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(audioSourceType, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE / 50 * 2));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord not initialized");
            }
            // Nothing reads from the recorder in this stub, whereas WebRTC's class reads it on its
            // own thread and feeds the voice engine.
            record.startRecording();
            return true;
        } catch (Exception e) {
            stopRecording();
            Observer o = observer;
            if (o != null) {
                o.onAudioRecordError(ERROR_START);
            }
            return false;
        }
    }

    public synchronized void stopRecording() {
        if (record != null) {
            try {
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
            } catch (Exception e) {
                // already stopped
            } finally {
                record.release();
                record = null;
            }
        }
    }
}
