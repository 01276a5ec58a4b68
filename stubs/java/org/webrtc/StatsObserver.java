/*
 * Stand-in for WebRTC's StatsObserver (org.webrtc, libjingle PeerConnection API): receives the
 * reports getStats asked for.
 */
package org.webrtc;

public interface StatsObserver {

    void onComplete(StatsReport[] reports);
}
