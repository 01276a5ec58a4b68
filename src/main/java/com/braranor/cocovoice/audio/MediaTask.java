/*
 * Contract for a playable item: path, duration, prepare, play, stop, state.
 */
package com.braranor.cocovoice.audio;

public interface MediaTask {
    String getPath();

    void prepare();

    void stop();

    boolean isPlaying();

    long getDuration();

    void play();
}
