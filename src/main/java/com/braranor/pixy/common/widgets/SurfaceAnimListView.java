/*
 * Plays a frame animation from a list of drawable resource ids on a transparent surface placed
 * above the window. A single-thread scheduled executor runs frameTask every 40 ms; each tick
 * decodes the next resource, clears the canvas and draws the bitmap. Playback starts only once the
 * surface exists and a list is set: startAnimation, setDrawableList and surfaceCreated all check
 * surfaceReady, and surfaceDestroyed stops playback. The volatile drawing and surfaceReady flags
 * are shared between the UI thread and the drawing thread.
 */
package com.braranor.pixy.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SurfaceAnimListView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    private Paint clearPaint;
    private volatile boolean drawing = true;
    private volatile boolean surfaceReady = false;
    private List<Integer> drawableList;
    /**
     * Non-null only while ticks are scheduled; both stop paths set it back to null so
     * startAnimation can create a new one.
     */
    private ScheduledExecutorService executor;

    private Bitmap frameBitmap;

    public SurfaceAnimListView(Context context) {
        super(context);
        initSurface();
    }

    public SurfaceAnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();
    }

    public SurfaceAnimListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSurface();
    }

    @TargetApi(21)
    public SurfaceAnimListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSurface();
    }

    private void initSurface() {
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        // A translucent format plus Z order on top lets transparent parts of each frame show the
        // views behind the surface.
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        clearPaint = new Paint();
        // CLEAR mode sets every pixel to transparent, erasing the previous frame before the next
        // one is drawn.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        setZOrderOnTop(true);
    }

    private Runnable frameTask = new Runnable() {

        int frameIndex;

        @Override
        public void run() {

            if (drawableList == null || drawableList.size() == 0) {
                return;
            }

            // Wraps to the first frame, and also resets if the list has shrunk below the index.
            // With 3 ids the order is 0, 1, 2, 0, 1, and so on.
            if (frameIndex > drawableList.size() - 1) {
                frameIndex = 0;
            }

            // Each tick decodes the resource again; no frame is cached between ticks.
            frameBitmap = BitmapFactory.decodeResource(getResources(), drawableList.get(frameIndex));

            frameIndex ++;

            Canvas canvas = surfaceHolder.lockCanvas();

            canvas.drawPaint(clearPaint);

            // When drawing is off, the tick still clears the canvas, leaving the surface blank.
            if (drawing) {
                canvas.drawBitmap(frameBitmap, 0, 0, null);
            }

            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    };

    public void stopAnimation() {
        drawing = false;

        if (executor != null) {
            // shutdownNow cancels pending ticks and interrupts one that is running.
            executor.shutdownNow();
            executor = null;
        }

    }

    private Runnable clearTask = new Runnable() {

        @Override
        public void run() {
            Canvas canvas = surfaceHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            canvas.drawPaint(clearPaint);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    };

    public void clearSurface() {
        drawing = false;

        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }

        // Runs the clear on a new thread; clearTask returns without drawing if no canvas is
        // available.
        Thread thread = new Thread(clearTask);

        thread.start();
    }

    public void startAnimation() {
        drawing = true;

        // Before the surface exists this only sets drawing, and surfaceCreated starts the executor
        // later; a call while ticks are already scheduled does nothing. A 40 ms period gives 25
        // frames per second.
        if (surfaceReady && executor == null) {
            executor = new ScheduledThreadPoolExecutor(1);
            executor.scheduleAtFixedRate(frameTask, 40, 40, TimeUnit.MILLISECONDS);
        }
    }

    public void setDrawableList(List<Integer> drawables) {
        drawableList = drawables;

        // Setting a list while the surface is ready also restarts playback after stopAnimation or
        // clearSurface, because startAnimation sets drawing back to true.
        if (surfaceReady) {
            startAnimation();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;

        if (drawing && drawableList != null && drawableList.size() > 0) {
            startAnimation();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // startAnimation then does nothing until surfaceCreated sets it again.
        surfaceReady = false;
        stopAnimation();
    }
}
