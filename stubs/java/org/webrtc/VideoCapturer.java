/*
 * Stand-in for WebRTC's VideoCapturer (org.webrtc, libjingle PeerConnection API): a source of
 * camera frames for a VideoSource.
 */
package org.webrtc;

public class VideoCapturer {

    /** Starts delivering frames to the sink; false if the device could not be started. */
    boolean startCapture(VideoSource sink) {
        return false;
    }

    void stopCapture() {
    }

    public void dispose() {
        stopCapture();
    }
}
