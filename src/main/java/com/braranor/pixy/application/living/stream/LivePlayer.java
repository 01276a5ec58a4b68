/*
 * Drives a single MediaPlayer through opening, playing, pausing, stopping and release. Each
 * asynchronous callback is checked against the current player field, so callbacks from a player
 * that was replaced or released do nothing. The opening flag marks the gap between prepareAsync
 * and onPrepared; during that gap, start, pause and setVolume only record state, and onPrepared
 * then applies it. Failed opens and playback errors both go through retry, which posts open again
 * on the main handler until PLAY_TIMEOUT has passed since openTime. Subclasses supply only the
 * stream address.
 */
package com.braranor.pixy.application.living.stream;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.common.util.LocalBroadcast;

/**
 * A viewer's player for one live room: plays the room's stream on the player surface. It is
 * created idle; start() opens the stream, and once the first picture is ready the room's loading
 * layer and cover go away. A stream that cannot be opened is retried every few seconds; after
 * 270 s without playback the room is told that playing failed.
 */
public abstract class LivePlayer {
    /**
     * Milliseconds, measured from openTime.
     */
    static final long PLAY_TIMEOUT = 270000;
    /**
     * Milliseconds from a failure to the next open.
     */
    static final long RETRY_DELAY = 3000;

    protected final LivingActivity activity;
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    /**
     * True from open until onPrepared, stop, release or the timeout. While it is set, the player
     * is not started or asked for its state.
     */
    private boolean opening;
    private boolean paused;
    private float volume = 1.0f;
    /**
     * When the current run of attempts began; retry compares it with PLAY_TIMEOUT.
     */
    private long openTime;

    /**
     * A single instance, so removeCallbacks can cancel a pending retry before another is posted,
     * or when the player stops.
     */
    private final Runnable openRunnable = new Runnable() {
        @Override
        public void run() {
            open();
        }
    };

    protected LivePlayer(LivingActivity activity, SurfaceView surfaceView) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Kept so that a player prepared later can be given the surface; a player that
                // already exists gets it now.
                surfaceHolder = holder;
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only forgets the holder; the player itself is left alone.
                surfaceHolder = null;
            }
        });
    }

    /**
     * The address of the stream this player plays.
     */
    protected abstract String getPlayUrl();

    /**
     * Opens the stream, or resumes it after pause().
     */
    public void start() {
        // Resume path. A player still preparing is left to onPrepared, which starts it because
        // paused is now false.
        if (player != null && paused) {
            paused = false;
            if (!opening) {
                player.start();
            }
            return;
        }
        paused = false;
        // Already playing or already opening, so a second start never creates a second player.
        if (player != null || opening) {
            return;
        }
        // A fresh start begins a new timeout window; retries call open directly and keep the same
        // openTime.
        openTime = System.currentTimeMillis();
        open();
    }

    private void open() {
        opening = true;
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(activity, Uri.parse(getPlayUrl()));
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Ignores a player that has since been released or replaced by a retry.
                    if (player != mp) {
                        return;
                    }
                    opening = false;
                    if (surfaceHolder != null) {
                        mp.setDisplay(surfaceHolder);
                    }
                    mp.setVolume(volume, volume);
                    // A pause() that came during preparation is honoured here.
                    if (!paused) {
                        mp.start();
                    }
                    activity.markReadyToShow();
                    activity.beginHideLoading();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (player == mp) {
                        // A stream that was playing gets the whole retry window from its failure.
                        if (!opening) {
                            openTime = System.currentTimeMillis();
                        }
                        // Clearing the field before release makes any later callback from mp fail
                        // the player == mp test.
                        player = null;
                        mp.release();
                        retry();
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // a completion listener.
                    return true;
                }
            });
            player = mediaPlayer;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            AZusLog.w("LivePlayer", "cannot open " + getPlayUrl() + ": " + e);
            mediaPlayer.release();
            player = null;
            retry();
        }
    }

    private void retry() {
        // Once the window has passed, the attempts end. Clearing opening lets a later start()
        // begin a new run with a new openTime.
        if (System.currentTimeMillis() - openTime > PLAY_TIMEOUT) {
            opening = false;
            LocalBroadcast.send(new Intent("evt_action_livechannel_playfailed"));
            return;
        }
        // Removing first keeps at most one retry pending.
        PixyApplication.getMainHandler().removeCallbacks(openRunnable);
        PixyApplication.getMainHandler().postDelayed(openRunnable, RETRY_DELAY);
    }

    public void pause() {
        paused = true;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void stop() {
        PixyApplication.getMainHandler().removeCallbacks(openRunnable);
        // A player still preparing is released outright. A prepared player is only stopped and is
        // kept in the field; release() is what drops it.
        if (opening && player != null) {
            player.release();
            player = null;
        }
        opening = false;
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        PixyApplication.getMainHandler().removeCallbacks(openRunnable);
        opening = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // While preparing, only the field is set; onPrepared applies it.
        if (player != null && !opening) {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Fits the picture into the surface for the new orientation, keeping its aspect ratio.
     */
    public void setOrientation(int orientation) {
        // Needs a prepared player that already knows its picture size.
        if (player == null || opening || player.getVideoWidth() == 0 || player.getVideoHeight() == 0) {
            return;
        }
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        // When the orientation is not portrait, the surface's width and height are swapped to get
        // the box for the new orientation.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            int swap = width;
            width = height;
            height = swap;
        }
        if (width == 0 || height == 0) {
            return;
        }
        // The larger scale factor makes the picture fit inside the box on both axes. Example: 1280
        // x 720 video in a 1080 x 1920 box gives max(1.185, 0.375) = 1.185, so the surface becomes
        // about 1080 x 608, centred.
        float ratio = Math.max(videoWidth / (float) width, videoHeight / (float) height);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) Math.ceil(videoWidth / ratio), (int) Math.ceil(videoHeight / ratio));
        params.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(params);
    }
}
