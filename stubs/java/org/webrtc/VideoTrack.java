/*
 * Stand-in for WebRTC's VideoTrack (org.webrtc, libjingle PeerConnection API): a video track that
 * passes each frame of its source to its renderers while enabled.
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

public class VideoTrack extends MediaStreamTrack {

    private final CopyOnWriteArrayList<VideoRenderer> renderers = new CopyOnWriteArrayList<>();
    private final VideoSource source;

    VideoTrack(String id, VideoSource source) {
        super(id, "video");
        this.source = source;
        if (source != null) {
            source.tracks.add(this);
        }
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.addIfAbsent(renderer);
    }

    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }

    void deliver(VideoRenderer.I420Frame frame) {
        if (!enabled()) {
            return;
        }
        for (VideoRenderer renderer : renderers) {
            renderer.callbacks.renderFrame(frame);
        }
    }

    @Override
    public void dispose() {
        renderers.clear();
        if (source != null) {
            source.tracks.remove(this);
        }
        super.dispose();
    }
}
