/*
 * Stand-in for WebRTC's VideoCapturerAndroid (org.webrtc, libjingle PeerConnection API): captures
 * from one of the device's cameras. It opens the camera, takes its NV21 preview frames and hands
 * them on as I420 frames; the device's preview callback paces them.
 */
package org.webrtc;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.nio.ByteBuffer;

public class VideoCapturerAndroid extends VideoCapturer {

    public interface CameraEventsHandler {
        void onCameraError(String errorDescription);
    }

    private final int cameraId;
    private final CameraEventsHandler eventsHandler;
    private Camera camera;
    private SurfaceTexture texture;

    private VideoCapturerAndroid(int cameraId, CameraEventsHandler eventsHandler) {
        this.cameraId = cameraId;
        this.eventsHandler = eventsHandler;
    }

    /** The capturer for the camera of that name (the first camera for null or ""); null if none. */
    public static VideoCapturerAndroid create(String name, CameraEventsHandler eventsHandler) {
        int id = name == null || name.isEmpty()
                ? (CameraEnumerationAndroid.getDeviceCount() > 0 ? 0 : -1)
                : CameraEnumerationAndroid.indexOf(name);
        return id < 0 ? null : new VideoCapturerAndroid(id, eventsHandler);
    }

    @Override
    synchronized boolean startCapture(final VideoSource sink) {
        if (camera != null) {
            return true;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            final int rotation = info.orientation;
            texture = new SurfaceTexture(0);
            // No preview size, format or frame rate is set on the camera parameters, so frames
            // arrive at the camera's default preview size and in NV21, Android's default preview
            // format. The library's capturer sets the requested size and frame rate before it
            // starts the preview.
            camera.setPreviewTexture(texture);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    if (data != null && size != null
                            && data.length >= size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8) {
                        sink.onFrame(toI420(data, size.width, size.height, rotation));
                    }
                }
            });
            camera.startPreview();
            return true;
        } catch (Exception e) {
            if (eventsHandler != null) {
                eventsHandler.onCameraError("Could not open camera " + cameraId + ": " + e);
            }
            stopCapture();
            return false;
        }
    }

    @Override
    synchronized void stopCapture() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } finally {
                camera.release();
                camera = null;
            }
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /** NV21 (Y plane, then interleaved V/U) to I420 (Y, U, V planes). */
    static VideoRenderer.I420Frame toI420(byte[] nv21, int width, int height, int rotation) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        ByteBuffer y = ByteBuffer.allocateDirect(width * height);
        y.put(nv21, 0, width * height).rewind();
        ByteBuffer u = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        ByteBuffer v = ByteBuffer.allocateDirect(chromaWidth * chromaHeight);
        int base = width * height;
        for (int i = 0; i < chromaWidth * chromaHeight && base + 2 * i + 1 < nv21.length; i++) {
            v.put(nv21[base + 2 * i]);
            u.put(nv21[base + 2 * i + 1]);
        }
        u.rewind();
        v.rewind();
        return new VideoRenderer.I420Frame(width, height, rotation,
                new int[]{width, chromaWidth, chromaWidth}, new ByteBuffer[]{y, u, v});
    }
}
