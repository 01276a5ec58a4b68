/*
 * Grows a zoom view's height by the pull distance that the inherited pull-to-zoom logic reports,
 * and animates it back to its resting height when the pull ends. onLayout records the resting
 * height once, from the first layout that measures the zoom view. setZoomHeight adds the pull
 * distance to that height and cancels any return animation that is running. smoothToTop starts a
 * ZoomAnimator, which reposts itself on the view's message queue until the height is back at rest.
 * isAtTop reports whether the zoom view's top is still at or below the frame layout's top on
 * screen.
 */
package com.braranor.pixy.common.widgets.pulltozoomview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class PullZoomFrameLayoutView extends PullZoomView {
    private int restHeight;
    private Interpolator smoothToTopInterpolator;
    private ZoomAnimator zoomAnimator;

    public PullZoomFrameLayoutView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullZoomFrameLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.restHeight = 0;
        this.smoothToTopInterpolator = createInterpolator();
        this.zoomAnimator = new ZoomAnimator();
    }

    private Interpolator createInterpolator() {
        return new DecelerateInterpolator(2.0f);
    }

    @Override
    protected int getTopOffset() {
        return 0;
    }

    @Override
    protected View createView(Context context, AttributeSet attrs) {
        return createFrameLayout(context, attrs);
    }

    @Override
    protected void setZoomHeight(float zoomHeight) {
        // A new pull takes over from a return animation in progress. stop only sets the flag, so
        // the animator's next run exits without touching the height.
        if (!(this.zoomAnimator == null || this.zoomAnimator.isFinished())) {
            this.zoomAnimator.stop();
        }
        if (this.zoomView != null) {
            ViewGroup.LayoutParams params = this.zoomView.getLayoutParams();
            // The sign of the pull is dropped, so a pull of -120 px on a resting height of 400 px
            // gives a height of 520 px.
            params.height = (int) (((float) this.restHeight) + Math.abs(zoomHeight));
            this.zoomView.setLayoutParams(params);
        }
    }

    protected FrameLayout createFrameLayout(Context context, AttributeSet attrs) {
        // Uses the view's own context, and attrs is not applied to the new layout.
        FrameLayout layout = new FrameLayout(getContext());
        return layout;
    }

    @Override
    protected boolean isAtTop() {
        boolean isAtTop = true;
        if (this.zoomView == null) {
            return false;
        }
        Rect bound = new Rect();
        this.zoomView.getLocalVisibleRect(bound);
        int[] location = new int[2];
        int[] frameLayoutLocation = new int[2];
        this.zoomView.getLocationOnScreen(location);
        getFrameLayout().getLocationOnScreen(frameLayoutLocation);
        // Index 1 is the y coordinate. The zoom view counts as at the top unless it has moved
        // above the frame layout's top edge.
        if (location[1] < frameLayoutLocation[1]) {
            isAtTop = false;
        }
        return isAtTop;
    }

    @Override
    protected void smoothToTop() {
        // Runs for 300 ms on smoothToTopInterpolator. start does nothing when headerView is null.
        this.zoomAnimator.start(300);
    }

    public FrameLayout getFrameLayout() {
        // Casts the inherited frameLayout field, so this throws ClassCastException if the field
        // holds anything other than a FrameLayout.
        return (FrameLayout) this.frameLayout;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Only the first measured height is kept as the resting height, so heights set later by
        // setZoomHeight or by the animator are not taken for it.
        if (this.zoomView != null && this.restHeight <= 0) {
            this.restHeight = this.zoomView.getMeasuredHeight();
        }
    }

    public void setFrameLayoutContent(int layoutId) {
        // With no parent given, the layout_ attributes on the XML root are not applied.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, (ViewGroup) null, false);
        setFrameLayoutContent(view);
    }

    public void setFrameLayoutContent(View view) {
        // Replaces any earlier content.
        getFrameLayout().removeAllViews();
        getFrameLayout().addView(view);
    }

    public void setSmoothToTopInterpolator(Interpolator interpolator) {
        // run reads this field on every step, so a new interpolator also changes an animation that
        // is already running.
        this.smoothToTopInterpolator = interpolator;
    }

    // Animates the zoom view back to its resting height.
    private class ZoomAnimator implements Runnable {
        protected long duration;
        protected boolean finished = true;
        protected float startScale;
        protected long startTime;

        ZoomAnimator() {
        }

        public void stop() {
            this.finished = true;
        }

        public void start(long animationDuration) {
            if (PullZoomFrameLayoutView.this.headerView != null) {
                this.startTime = System.currentTimeMillis();
                this.duration = animationDuration;
                // Ratio of the current height to the resting height; for example, 600 px over 400
                // px gives 1.5.
                this.startScale = ((float) PullZoomFrameLayoutView.this.zoomView.getHeight()) / ((float) PullZoomFrameLayoutView.this.restHeight);
                this.finished = false;
                PullZoomFrameLayoutView.this.post(this);
            }
        }

        public boolean isFinished() {
            return this.finished;
        }

        @Override
        public void run() {
            // A start scale of 1 or less means the view is not stretched, so nothing is animated.
            // A stopped animator also ends here and stops reposting.
            if (PullZoomFrameLayoutView.this.headerView != null && !this.finished && this.startScale > 1.0f) {
                // Elapsed wall-clock time as a fraction of the duration.
                float progress = ((float) (System.currentTimeMillis() - this.startTime)) / ((float) this.duration);
                ViewGroup.LayoutParams lp = PullZoomFrameLayoutView.this.zoomView.getLayoutParams();
                // Past the end, the height is set to exactly restHeight, so truncation in the
                // scaled formula cannot leave it a pixel off.
                if (progress > 1.0f) {
                    lp.height = PullZoomFrameLayoutView.this.restHeight;
                    PullZoomFrameLayoutView.this.zoomView.setLayoutParams(lp);
                    this.finished = true;
                    return;
                }
                // The scale moves from startScale down to 1 as the interpolator goes from 0 to 1.
                // With startScale 1.5, restHeight 400 and progress 0.5, the factor-2 decelerate
                // curve gives 1 - 0.5^4 = 0.9375, so the scale is 1.03125 and the height 412 px.
                lp.height = (int) ((this.startScale - (PullZoomFrameLayoutView.this.smoothToTopInterpolator.getInterpolation(progress) * (this.startScale - 1.0f))) * ((float) PullZoomFrameLayoutView.this.restHeight));
                PullZoomFrameLayoutView.this.zoomView.setLayoutParams(lp);
                PullZoomFrameLayoutView.this.post(this);
            }
        }
    }
}
