/*
 * Stand-in for WebRTC's AudioSource (org.webrtc, libjingle PeerConnection API): the microphone
 * as a source of the local audio track.
 */
package org.webrtc;

public class AudioSource extends MediaSource {

    AudioSource() {
    }
}
