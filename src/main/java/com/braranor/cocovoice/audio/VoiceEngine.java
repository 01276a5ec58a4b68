/*
 * Voice engine lifecycle contract; SoundPlayManager stops the current engine when audio focus is
 * lost.
 */
package com.braranor.cocovoice.audio;

public interface VoiceEngine {
    void setListener(VoiceEventListener l);

    void setMediaTask(MediaTask t);

    void setSessionTime(long sessionId);

    boolean prepare();

    boolean start2();

    void hasError();

    void stop();

    void release();

}
