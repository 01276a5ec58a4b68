/*
 * Receives a voice event's source file, type, timestamp and timeout notices.
 */
package com.braranor.cocovoice.audio;

public interface VoiceEventListener {
    void setSource(SoundFile t);

    void setEventType(int t);

    void setTimestamp(long t);

    void onTimeout(long t);
}
