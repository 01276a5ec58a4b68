/*
 * The constructor hooks the surface, opens the camera and starts the server fetch, so camera
 * frames can arrive before any publisher exists. onPreviewFrame drops those frames until
 * onRtmpConnected sets connected. Server answers arrive in onServerChanged, which builds a new
 * publisher. Disconnects and errors go back to the fetcher's retry unless the stream is stopped.
 * stop and resume close and restart both the camera and the fetch, and shutdown also resets the
 * fetcher and removes the surface callback.
 */
package com.braranor.pixy.application.living.stream;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.biz.service.channel.ChannelStreamFetcher;

import net.midezo.sea.RtmpEventListener;
import net.midezo.sea.SrsRtmpPublisher;

import org.json.JSONObject;
import org.lasque.tusdk.api.video.preproc.filter.TuSDKFilterEngine;

import java.io.IOException;

/**
 * The broadcaster's camera stream. The camera shows on the video surface (unless the camera is
 * turned off in the settings) and its frames are pushed through the RTMP publisher to the publish
 * server that the RTMP api hands out for the stream. A lost connection asks for a server again;
 * ChannelStreamFetcher tells the room when its retries are used up. Filters picked in the filter
 * dialog go to the camera filter engine.
 */
public class CameraLiveStream implements SurfaceHolder.Callback, Camera.PreviewCallback, RtmpEventListener,
        ChannelStreamFetcher.ServerCallback {
    private static final String TAG = "CameraLiveStream";

    /**
     * Stream settings from the channel's live parameters.
     */
    public static class StreamConfig {
        final int videoSizeType;
        final int frameRate;
        final int videoBitrate;
        final int videoMaxBitrate;
        final int videoMinBitrate;
        final int audioSampleRate;
        final int audioChannel;
        final int audioBitrate;

        public StreamConfig(int videoSizeType, int frameRate, int videoBitrate, int videoMaxBitrate,
                            int videoMinBitrate, int audioSampleRate, int audioChannel, int audioBitrate) {
            this.videoSizeType = videoSizeType;
            this.frameRate = frameRate;
            this.videoBitrate = videoBitrate;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoMinBitrate = videoMinBitrate;
            this.audioSampleRate = audioSampleRate;
            this.audioChannel = audioChannel;
            this.audioBitrate = audioBitrate;
        }
    }

    private final SurfaceView surfaceView;
    private final boolean cameraOn;
    private final String streamName;
    private final String userName;
    private final String password;
    private final StreamConfig config;
    private final ChannelStreamFetcher fetcher;
    private final TuSDKFilterEngine filterEngine = new TuSDKFilterEngine();

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean frontCamera = true;
    private SrsRtmpPublisher publisher;
    private boolean connected;
    private boolean stopped;
    /**
     * Base for frame timestamps. It is set once in the constructor and not reset on resume, so
     * timestamps keep rising across a stop and resume.
     */
    private long startTime;

    public CameraLiveStream(SurfaceView surfaceView, boolean cameraOn, String streamName, String appId,
                            String appKey, String userName, String password, StreamConfig config) {
        this.surfaceView = surfaceView;
        this.cameraOn = cameraOn;
        this.streamName = streamName;
        this.userName = userName;
        this.password = password;
        this.config = config;
        surfaceView.getHolder().addCallback(this);
        fetcher = new ChannelStreamFetcher(appKey, appId, streamName);
        fetcher.setListener(this);
        openCamera();
        startTime = SystemClock.elapsedRealtime();
        fetcher.fetch();
    }

    private void openCamera() {
        // Nothing opens when the camera is turned off. A non-null camera means it is already open,
        // so repeated calls do not open it twice.
        if (!cameraOn || camera != null) {
            return;
        }
        try {
            camera = Camera.open(findCamera(frontCamera));
            // If the surface does not exist yet, surfaceCreated attaches the preview display
            // later.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            }
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            AZusLog.e(TAG, "camera unavailable: " + e);
            camera = null;
        }
    }

    private static int findCamera(boolean front) {
        int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        // Falls back to camera 0 when no camera faces the requested way. For example, a device
        // with only a back camera that is asked for the front one gets camera 0.
        return 0;
    }

    private void closeCamera() {
        if (camera != null) {
            // The preview callback is cleared before release, so onPreviewFrame is not called for
            // a camera being released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void closePublisher() {
        // connected is cleared first, so onPreviewFrame stops pushing before the publisher shuts
        // down.
        connected = false;
        if (publisher != null) {
            publisher.shutdown();
            publisher = null;
        }
    }

    /**
     * Pushes to the server the RTMP api answered, e.g. "rtmp://host:port/live".
     */
    @Override
    public void onServerChanged(boolean isChanged, String newServer) {
        if (stopped) {
            return;
        }
        // A repeated answer for the same server while connected keeps the current publisher. A
        // changed server, or an answer while disconnected, builds a new one.
        if (!isChanged && connected) {
            return;
        }
        closePublisher();
        String address = newServer.replaceFirst("^rtmp://", "").replaceFirst("/live/?$", "");
        try {
            JSONObject params = new JSONObject();
            params.put("videoSizeType", config.videoSizeType);
            params.put("frameRate", config.frameRate);
            params.put("videoBitrate", config.videoBitrate);
            params.put("videoMaxBitrate", config.videoMaxBitrate);
            params.put("videoMinBitrate", config.videoMinBitrate);
            params.put("audioSampleRate", config.audioSampleRate);
            params.put("audioChannel", config.audioChannel);
            params.put("audioBitrate", config.audioBitrate);
            publisher = new SrsRtmpPublisher(this);
            publisher.connect(streamName, address, userName, password, params.toString(), streamName);
        } catch (Throwable e) {
            // The publisher's native library is missing or refused the server.
            AZusLog.e(TAG, "publish to " + newServer + " failed: " + e);
            publisher = null;
            // A failed connect takes the same path as a publisher error, so it leads to another
            // server fetch through the retry.
            onRtmpError();
        }
    }

    @Override
    public void onStreamReady(boolean notify) {
    }

    @Override
    public void onRtmpConnected() {
        connected = true;
    }

    @Override
    public void onRtmpDisconnected() {
        connected = false;
        if (!stopped) {
            // Each drop asks the fetcher for a server again. No retry happens after stop, so a
            // paused stream does not reconnect by itself.
            fetcher.retry();
        }
    }

    @Override
    public void onRtmpError() {
        onRtmpDisconnected();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (connected && publisher != null && data != null && data.length > 0) {
            // The timestamp is the milliseconds since construction. For example, a frame 2.5 s
            // after start is sent as 2500.
            publisher.publishVideoData((int) (SystemClock.elapsedRealtime() - startTime), data, false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                AZusLog.e(TAG, "preview: " + e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With the holder cleared, a later openCamera starts the preview without a display until
        // surfaceCreated attaches one again.
        surfaceHolder = null;
    }

    /**
     * Applies the filter the broadcaster picked.
     */
    public void onStatusText(String filterCode) {
        filterEngine.switchFilter(filterCode);
    }

    /**
     * Stops pushing while the broadcaster is away (background, phone call); resume() goes on.
     */
    public void stop() {
        stopped = true;
        closeCamera();
        closePublisher();
    }

    public void resume() {
        // Only acts after stop, so calling resume on a running stream does not fetch a server a
        // second time.
        if (!stopped) {
            return;
        }
        stopped = false;
        openCamera();
        fetcher.fetch();
    }

    /**
     * Ends the stream for good.
     */
    public void shutdown() {
        stop();
        fetcher.reset();
        surfaceView.getHolder().removeCallback(this);
    }

    public void switchCamera() {
        // The facing flag flips even when the camera is turned off, because openCamera then
        // returns without opening anything.
        frontCamera = !frontCamera;
        closeCamera();
        openCamera();
    }

    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        // The camera's parameters are read, changed and written back, which keeps the other camera
        // settings as they are.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }
}
