/*
 * Stand-in for WebRTC's DataChannel (org.webrtc, libjingle PeerConnection API): a data channel
 * opened by the other side. The app opens none and offers none, so none is ever handed to it.
 */
package org.webrtc;

public class DataChannel {

    private final String label;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
