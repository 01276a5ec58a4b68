/*
 * Stand-in for WebRTC's VideoRenderer (org.webrtc, libjingle PeerConnection API): hands the
 * frames of a video track to the app's drawing callbacks.
 */
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {

    /** One I420 picture: Y, U and V planes with their strides. */
    public static class I420Frame {
        public final int width;
        public final int height;
        public final int[] yuvStrides;
        public ByteBuffer[] yuvPlanes;
        public final boolean yuvFrame;
        public int rotationDegree;

        public I420Frame(int width, int height, int rotationDegree, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
            this.width = width;
            this.height = height;
            this.rotationDegree = rotationDegree;
            this.yuvStrides = yuvStrides;
            this.yuvPlanes = yuvPlanes;
            this.yuvFrame = true;
        }
    }

    public interface Callbacks {
        void renderFrame(I420Frame frame);
    }

    final Callbacks callbacks;

    public VideoRenderer(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Tells the engine the callbacks are done with the frame; the frame's buffers are its own. */
    public static void renderFrameDone(I420Frame frame) {
    }

    public void dispose() {
    }
}
