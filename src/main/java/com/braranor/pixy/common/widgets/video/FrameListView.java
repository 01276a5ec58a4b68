/*
 * Draws a row of thumbnails taken at even steps through a video. setDataSource opens the file and
 * reads its duration. The first onDraw, once the view has a measured width, sizes the tiles and
 * starts a background thread that grabs and scales each frame into the frames array. It also
 * starts a timer that requests a redraw every 800 ms, so tiles appear as they arrive. The thread
 * and release() share the retriever under the view's lock, and release() also stops the timer and
 * recycles the thumbnails.
 */
package com.braranor.pixy.common.widgets.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class FrameListView extends View {
    private static final String TAG = "FrameListView";
    private long duration;
    private int frameCount;
    private float frameWidth;
    private int frameHeight;
    private long frameInterval;
    private Bitmap[] frames;
    private MediaMetadataRetriever retriever = null;
    private Timer refreshTimer;
    private FrameRefreshTask refreshTask;
    /**
     * Set after the first frame attempt; until then onDraw paints no thumbnails.
     */
    private AtomicBoolean framesReady = new AtomicBoolean(false);
    /**
     * Checked by both the extraction loop and the timer task. When it is set, the loop returns and
     * the task cancels the timer.
     */
    private AtomicBoolean stopRequested = new AtomicBoolean(false);
    /**
     * Makes extraction start only on the first draw.
     */
    boolean started;

    class FrameRefreshTask extends TimerTask {
        FrameRefreshTask() {
        }

        @Override
        public void run() {
            // Runs on the timer's thread, so it uses postInvalidate rather than invalidate.
            if (FrameListView.this.stopRequested.get()) {
                FrameListView.this.stopRefreshTimer();
            } else {
                FrameListView.this.postInvalidate();
            }
        }
    }

    public FrameListView(Context context) {
        super(context);
    }

    public FrameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint({"NewApi"})
    public FrameListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Bitmap scaleFrame(Bitmap frame) {
        // A zero-sized frame is returned as it is, which avoids dividing by zero in the scale
        // factors.
        if (!(frame.getWidth() == 0 || frame.getHeight() == 0)) {
            Matrix matrix = new Matrix();
            // Scales to frameWidth by frameHeight, with filtering.
            matrix.postScale((1.0f * this.frameWidth) / ((float) frame.getWidth()), ((float) this.frameHeight) / ((float) frame.getHeight()));
            frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
        }
        return frame;
    }

    @SuppressLint({"NewApi"})
    private void startExtraction() {
        this.frameHeight = HelperFunc.dpToPx(60.0f);
        // The tile count is how many 60 dp widths fit the view, and frameWidth stretches the tiles
        // to fill it exactly. Example: a 1080 px view at 3x density gives 180 px tiles, so 6
        // frames, each 180 px wide.
        this.frameCount = getMeasuredWidth() / this.frameHeight;
        this.frameWidth = (1.0f * ((float) getMeasuredWidth())) / ((float) this.frameCount);
        // duration is in milliseconds, getFrameAtTime expects microseconds
        this.frameInterval = (this.duration * 1000) / ((long) this.frameCount);
        // Slot i holds the frame at i times frameInterval. A 12,000 ms video over 6 tiles gives
        // 2,000,000 µs steps, so frames are taken at 0, 2, 4, 6, 8 and 10 s.
        this.frames = new Bitmap[this.frameCount];
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Without a retriever, the thread ends at once and no thumbnails are drawn.
                if (FrameListView.this.retriever != null) {
                    for (int i = 0; i < FrameListView.this.frameCount; i++) {
                        if (FrameListView.this.stopRequested.get()) {
                            return;
                        }
                        // The lock is taken on the view, so it excludes release(), which locks the
                        // view too.
                        synchronized (FrameListView.this) {
                            if (FrameListView.this.retriever == null) {
                                return;
                            }
                            // A null frame leaves its slot empty, and onDraw skips it.
                            Bitmap frame = FrameListView.this.retriever.getFrameAtTime(((long) i) * FrameListView.this.frameInterval);
                            if (frame != null) {
                                FrameListView.this.frames[i] = FrameListView.this.scaleFrame(frame);
                                frame.recycle();
                            }
                        }
                        // Set after every attempt, so drawing starts once the first frame has been
                        // tried, even if that frame was null.
                        FrameListView.this.framesReady.set(true);
                    }
                    // Once all frames are done, the periodic redraw is no longer needed; one last
                    // postInvalidate shows the final set.
                    FrameListView.this.stopRefreshTimer();
                    FrameListView.this.postInvalidate();
                }
            }
        }).start();
        startRefreshTimer();
        this.started = true;
    }

    private void startRefreshTimer() {
        this.refreshTimer = new Timer();
        this.refreshTask = new FrameRefreshTask();
        // The first redraw comes after 200 ms, then one every 800 ms.
        this.refreshTimer.schedule(this.refreshTask, 200, 800);
    }

    private void stopRefreshTimer() {
        if (this.refreshTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why startRefreshTimer creates
            // a new one each time.
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
    }

    @SuppressLint({"NewApi"})
    public void release() {
        stopRefreshTimer();
        if (this.frames != null) {
            // Slots that are still null or already recycled are skipped.
            for (int i = 0; i < this.frames.length; i++) {
                if (!(this.frames[i] == null || this.frames[i].isRecycled())) {
                    this.frames[i].recycle();
                }
            }
        }
        synchronized (this) {
            try {
                if (this.retriever != null) {
                    this.retriever.release();
                    this.retriever = null;
                }
            } catch (Exception re) {
                // A failure while releasing the retriever is logged, not thrown.
                AZusLog.e(TAG, re);
            }
        }
    }

    @SuppressLint({"NewApi"})
    public void setDataSource(String path) {
        // Below API 10 no retriever is created, so nothing is extracted.
        if (Build.VERSION.SDK_INT >= 10) {
            this.retriever = new MediaMetadataRetriever();
            try {
                this.retriever.setDataSource(path);
                this.duration = Long.parseLong(this.retriever.extractMetadata(9));
            } catch (Exception e) {
                // On failure, the error is logged and duration keeps its previous value, which is
                // 0 for a new view.
                AZusLog.e(TAG, e);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Extraction waits for the first draw because the tile count needs the measured width.
        if (!this.started) {
            startExtraction();
        } else if (this.framesReady.get() && this.frames != null && this.frames.length > 0) {
            for (int i = 0; i < this.frames.length; i++) {
                if (this.frames[i] != null) {
                    // Tile i starts at i times frameWidth.
                    canvas.drawBitmap(this.frames[i], ((float) i) * this.frameWidth, 0.0f, null);
                }
            }
        }
        super.onDraw(canvas);
    }
}
