/*
 * Holds at most one I420 frame from the renderer callbacks. Each new frame releases the previous
 * one with renderFrameDone, takeLastFrame moves the held frame out to the caller, and dispose
 * releases it and makes every later frame be released as soon as it arrives. The callback locks
 * the same monitor as the synchronized methods, so taking, replacing and releasing never
 * interleave.
 */
package com.braranor.pixy.biz.rtc;

import android.opengl.GLSurfaceView;

import org.webrtc.VideoRenderer;

/**
 * Stands in for the OpenGL video renderer of a WebRTC call: it takes the frames of one video track
 * for one surface and keeps the latest (the call screen swaps the local and remote pictures by
 * handing one surface's last frame to the other), with the mirroring asked for the front camera.
 * It draws no pixels; that is the host's GL part.
 */
public class RenderGui {

    private final GLSurfaceView surface;
    private final boolean fill;
    private boolean mirror;
    private VideoRenderer.I420Frame lastFrame;
    private boolean disposed;

    private final VideoRenderer.Callbacks callbacks = new VideoRenderer.Callbacks() {
        @Override
        public void renderFrame(VideoRenderer.I420Frame frame) {
            synchronized (RenderGui.this) {
                if (!disposed) {
                    if (lastFrame != null) {
                        // A frame already taken by takeLastFrame is not released here, since
                        // taking it nulls lastFrame.
                        VideoRenderer.renderFrameDone(lastFrame);
                    }
                    lastFrame = frame;
                    return;
                }
            }
            // After dispose the frame is released outside the lock, so no arriving frame is left
            // without renderFrameDone.
            VideoRenderer.renderFrameDone(frame);
        }
    };

    /**
     * @param fill whether the picture fills the surface (the large view) or fits in it
     */
    public RenderGui(GLSurfaceView surface, boolean fill) {
        this.surface = surface;
        this.fill = fill;
    }

    public VideoRenderer.Callbacks getCallbacks() {
        return callbacks;
    }

    /**
     * Hands the held frame over to the caller (who must render or release it) and holds none.
     */
    public synchronized VideoRenderer.I420Frame takeLastFrame() {
        VideoRenderer.I420Frame frame = lastFrame;
        lastFrame = null;
        return frame;
    }

    public synchronized void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public synchronized void dispose() {
        disposed = true;
        if (lastFrame != null) {
            VideoRenderer.renderFrameDone(lastFrame);
        }
        lastFrame = null;
    }
}
