/*
 * Draws progress as a pie or ring arc that starts at 12 o'clock, and can advance it on its own
 * over a given duration. startProgress sets max to the duration and schedules a Timer task every
 * 25 ms. Each tick posts to a Handler, so the progress update and redraw run on the thread that
 * built the view; each tick adds 25 until the progress passes max. reset stops the task and timer
 * and sets progress back to zero, and detaching from the window calls it.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.Timer;
import java.util.TimerTask;

public final class RoundProgressBar extends View {

	/**
	 * Runs on the Timer thread, so it only posts work to the handler instead of touching view
	 * state itself.
	 */
	class ProgressTask extends TimerTask {

		public void run() {
			postProgressTick();
		}
	}

	private RectF bounds;
	private Paint backgroundPaint, progressPaint, trackPaint;

	private long startAngle;
	private long progress;
	private long max;
	private long defaultMax;

    private int padding, strokeWidth, color;

	private boolean showBackground;
	private boolean fillEnabled;

	private Timer timer;
	private ProgressTask progressTask;

	private boolean running;
	private long tickProgress;
	/**
	 * 25 ms per tick, and each tick adds this same number to the progress, so when max is a
	 * duration in milliseconds the arc tracks elapsed time.
	 */
	private final int tickInterval = 1000 / 40;

	private Handler handler = new Handler();

	public RoundProgressBar(Context context) {
		super(context);
		initPaints();
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();

		// Styleable attributes are read by index: 0 padding, 1 color, 2 stroke width, 3 show
		// background, 4 fill, 5 max.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		max = a.getInt(5, 100);
		defaultMax = max;
		fillEnabled = a.getBoolean(4, true);
		if (!fillEnabled) {
			progressPaint.setStyle(Style.STROKE);
			backgroundPaint.setStyle(Style.STROKE);
		}
		padding = a.getInt(0, 0);
		showBackground = a.getBoolean(3, true);
		strokeWidth = a.getInt(2, 3);
		strokeWidth = HelperFunc.dpToPxInt(strokeWidth);
		// Filled pie mode draws with no stroke, so the stroke width only matters in ring mode, and
		// the half-stroke inset in onSizeChanged becomes zero.
		if (fillEnabled) {
			strokeWidth = 0;
		}
		progressPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setStrokeWidth(strokeWidth);
		color = a.getColor(1, 0xFFFFCC00);
		progressPaint.setColor(color);
		a.recycle();
	}

	private void initPaints() {
		// Track paint (unused)
		trackPaint = new Paint();
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Style.STROKE);

		// Progress paint
		strokeWidth = 0;
		color = 0xFFFFCC00;
		trackPaint.setStrokeWidth(strokeWidth);

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Style.FILL);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(color);
		progressPaint.setStrokeCap(Cap.ROUND);

		// Shadow offset below the progress arc
		float shadowDy = HelperFunc.dpToPx(2.0F);
		progressPaint.setShadowLayer(0.0F, 0.0F, shadowDy, 1293228059);
		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Style.FILL);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(getContext().getResources().getColor(R.color.record_play_progressbarbottom));

		// -90 degrees puts the start of the arc at the top, because Android measures angles
		// clockwise from 3 o'clock.
		startAngle = -90L;
		progress = 0L;
		max = 100L;
		defaultMax = 100L;
		fillEnabled = true;
		showBackground = true;
		padding = 0;
		bounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		tickProgress = 0L;
		running = false;
	}

	private void postProgressTick() {
		if (handler != null) {
			handler.post(new Runnable() {
				public void run() {
					if (!running) {
						return;
					}

					// The stop check runs before the increment. With max 3000, the tick at 3000
					// bumps tickProgress to 3025 (drawn clamped to 3000), and the next tick stops
					// the run.
					if (tickProgress > max) {
						running = false;
						max = defaultMax;
						if (progressTask != null) {
							progressTask.cancel();
							progressTask = null;
						}
						return;
					}
					tickProgress = tickProgress + tickInterval;
					setProgress(tickProgress);
				}
			});
		}
	}

	public synchronized void reset() {
		running = false;
		max = defaultMax;
		setProgress(0);
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public synchronized void start(long duration) {
		startProgress(0, duration);
	}

	public synchronized void startProgress(long startProgress, long duration) {
		// Ignored while a run is active, for a non-positive duration, or for a start point outside
		// 0..duration; call reset first to restart.
		if (duration <= 0 || running || startProgress < 0 || startProgress > duration) {
			return;
		}

		running = true;
		if (progressTask != null) {
			progressTask.cancel();
			progressTask = null;
		}

		max = duration;
		// defaultMax is the value that reset and the end of a run set max back to.
		defaultMax = max;
		setProgress(startProgress);
		tickProgress = startProgress;
		progressTask = new ProgressTask();

		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first tick comes after one interval and then one every 25 ms; each start creates a
		// fresh Timer.
		timer.schedule(progressTask, tickInterval, tickInterval);
	}

	public synchronized long getMax() {
		return max;
	}

	public synchronized long getProgress() {
		return progress;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops ticking before detach, so queued ticks see running false and leave the view alone.
		reset();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (showBackground)
			canvas.drawArc(bounds, 0, 360, fillEnabled, backgroundPaint);

		// Example: progress 750 of max 3000 sweeps 90 degrees, a quarter circle clockwise from the
		// top.
		float angle = (((float) progress / (float) max) * 360);
		canvas.drawArc(bounds, startAngle, angle, fillEnabled, progressPaint);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A nonzero padding attribute replaces the view's own padding. Either way the bounds are
		// inset by half the stroke so the stroke stays inside the view: with width 100, stroke 6
		// and padding 4, left is 3+4=7 and right is 100-3-4=93.
		if (padding != 0) {
			bounds.set(strokeWidth / 2 + padding, strokeWidth / 2 + padding, w - (strokeWidth / 2) - padding, h - (strokeWidth / 2) - padding);
		} else {
			int paddingLeft = getPaddingLeft();
			int paddingRight = getPaddingRight();
			int paddingTop = getPaddingTop();
			int paddingBottom = getPaddingBottom();

			bounds.set(paddingLeft + strokeWidth / 2, paddingTop + strokeWidth / 2, w - paddingRight - (strokeWidth / 2), h - paddingBottom - (strokeWidth / 2));
		}
	}

	public synchronized void setMax(long max) {
		if (max <= 0) {
			return;
		}

		this.max = max;
		// Lowering max below the current progress pulls progress down to it, and defaultMax
		// follows so that reset keeps the new max.
		if (progress > max) {
			progress = max;
		}
		defaultMax = this.max;
		invalidate();
	}


	/**
	 * Does not invalidate; the new color shows on the next redraw.
	 */
	public void setPaintColor(int paintColor){
		progressPaint.setColor(paintColor);
	}
	/**
	 * Clamps the value into 0..max and requests a redraw.
	 */
	public synchronized void setProgress(long progress) {
		this.progress = progress;
		if (this.progress < 0) {
			this.progress = 0;
		}
		if (this.progress > max) {
			this.progress = max;
		}
		invalidate();
	}
}
