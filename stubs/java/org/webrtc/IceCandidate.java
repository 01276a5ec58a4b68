/*
 * Stand-in for WebRTC's IceCandidate (org.webrtc, libjingle PeerConnection API): one network
 * address a side can be reached at, for one media line.
 */
package org.webrtc;

public class IceCandidate {

    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
    }

    /** The candidate's IP address (the fifth field of "candidate:f c transport prio ip port typ t"). */
    String address() {
        String[] parts = sdp.trim().split("\\s+");
        return parts.length > 4 ? parts[4] : null;
    }

    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp;
    }
}
