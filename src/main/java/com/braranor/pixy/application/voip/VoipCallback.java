package com.braranor.pixy.application.voip;

/**
 * What VoipManager shows on the call screen: the call's status text (ringing, the running time,
 * call ended) and the network quality level (0 good, 1 unstable, 2 poor).
 */
public interface VoipCallback {

    void showStatus(String status);

    /**
     * The higher the level, the worse the network.
     */
    void onPeerStatus(int level);
}
