/*
 * Stand-in for WebRTC's VideoSource (org.webrtc, libjingle PeerConnection API): runs a capturer
 * and hands its frames to the tracks made from it. ENDED when the capturer can't start.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoSource extends MediaSource {

    final CopyOnWriteArrayList<VideoTrack> tracks = new CopyOnWriteArrayList<>();
    private final VideoCapturer capturer;

    VideoSource(VideoCapturer capturer) {
        this.capturer = capturer;
        state = capturer != null && capturer.startCapture(this) ? State.LIVE : State.ENDED;
    }

    void onFrame(VideoRenderer.I420Frame frame) {
        for (VideoTrack track : tracks) {
            track.deliver(frame);
        }
    }

    public void stop() {
        if (capturer != null) {
            capturer.stopCapture();
        }
    }

    public void restart() {
        state = capturer != null && capturer.startCapture(this) ? State.LIVE : State.ENDED;
    }

    @Override
    public void dispose() {
        stop();
        tracks.clear();
        super.dispose();
    }
}
