/*
 * Stand-in for DKPlayer's IjkVideoView (com.dueeeke.videoplayer.player, 2.x): the video player
 * (ijkplayer's native decoders). There is no decoder here: start() opens the source the way the
 * player does before decoding - a file must exist, an http(s) URL must answer 2xx - on a worker
 * thread, then reports, on the main thread, preparing -> prepared -> playing, or error. pause(),
 * resume() and release() move between playing, paused and idle. Each state goes to the controller.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike DKPlayer's IjkVideoView, which decodes and draws through ijkplayer, this view never
 * renders a frame. The screen scale and player config it stores are read by nothing here.
 */
public class IjkVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    public static final int SCREEN_SCALE_DEFAULT = 0;

    private static final ExecutorService opener = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlayerConfig playerConfig = new PlayerConfig.Builder().build();
    private BaseVideoController videoController;
    private String url;
    private int screenScale = SCREEN_SCALE_DEFAULT;
    private int currentPlayState = STATE_IDLE;
    /** Bumped by every new start and by release, so a late open result is dropped. */
    private int generation;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
    }

    public void setVideoController(BaseVideoController controller) {
        if (videoController != null) {
            removeView(videoController);
        }
        videoController = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayState(currentPlayState);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        requestLayout();
    }

    public void start() {
        if (currentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
            return;
        }
        if (currentPlayState == STATE_PREPARING || currentPlayState == STATE_PLAYING) {
            return;
        }
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        final int myGeneration = ++generation;
        final String source = url;
        setPlayState(STATE_PREPARING);
        opener.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = canOpen(source);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myGeneration != generation || currentPlayState != STATE_PREPARING) {
                            return;
                        }
                        if (!ok) {
                            setPlayState(STATE_ERROR);
                            return;
                        }
                        setPlayState(STATE_PREPARED);
                        setPlayState(STATE_PLAYING);
                    }
                });
            }
        });
    }

    public void pause() {
        if (currentPlayState == STATE_PLAYING) {
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (currentPlayState == STATE_PAUSED) {
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        generation++;
        if (currentPlayState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    private void setPlayState(int state) {
        currentPlayState = state;
        if (videoController != null) {
            videoController.setPlayState(state);
        }
    }

    private boolean canOpen(String source) {
        try {
            Uri uri = Uri.parse(source);
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(scheme == null ? source : uri.getPath());
                return file.isFile() && file.canRead();
            }
            if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                if (in == null) {
                    return false;
                }
                in.close();
                return true;
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestProperty("Range", "bytes=0-");
                try {
                    int code = connection.getResponseCode();
                    return code >= 200 && code < 300;
                } finally {
                    connection.disconnect();
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
