/*
 * Stand-in for WebRTC's AudioTrack (org.webrtc, libjingle PeerConnection API): an audio track;
 * while disabled, a local one sends nothing.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id, "audio");
    }
}
