package com.braranor.pixy.application.voip;

/**
 * What the call screen hears from the media engine (through AgoraEventHandler): the peer's first
 * video frame and its size, the peer joining, the peer leaving.
 */
public interface VoipEventListener {

    /**
     * The peer's first video frame; width and height are its size.
     */
    void onSizeChanged(int uid, int width, int height, int elapsed);

    void onConnectionChanged(int uid, int elapsed);

    void onRemoteVideoStopped(int uid);
}
