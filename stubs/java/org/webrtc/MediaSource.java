/*
 * Stand-in for WebRTC's MediaSource (org.webrtc, libjingle PeerConnection API): where a track's
 * media comes from, and whether it still delivers.
 */
package org.webrtc;

public class MediaSource {

    public enum State { INITIALIZING, LIVE, ENDED, MUTED }

    State state = State.LIVE;

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }
}
