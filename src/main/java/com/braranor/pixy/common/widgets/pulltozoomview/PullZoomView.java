package com.braranor.pixy.common.widgets.pulltozoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Page whose header picture grows when the content is pulled down at its top and springs back
 * when released. Subclasses make the content container and do the resizing.
 */
public abstract class PullZoomView extends FrameLayout {
    /**
     * The picture grows by half the finger's travel.
     */
    private static final float PULL_RATIO = 0.5f;

    protected View frameLayout;
    /**
     * Until this is set, pulls are never taken over.
     */
    protected View zoomView;
    protected ViewGroup headerView;

    private final int touchSlop;
    private float startY;
    private boolean pulling;

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance a finger may move before it counts as a drag; smaller downward moves stay with
        // the content.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Runs before the subclass's own field initialisers, since it is called from this
        // constructor.
        frameLayout = createView(context, attrs);
        addView(frameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the container that holds the page content. Called from the constructor.
     */
    protected abstract View createView(Context context, AttributeSet attrs);

    /**
     * Finger travel, in pixels, that is ignored before the picture starts to grow.
     */
    protected abstract int getTopOffset();

    protected abstract boolean isAtTop();

    /**
     * Grows the picture by zoomHeight pixels over its resting height.
     */
    protected abstract void setZoomHeight(float zoomHeight);

    /**
     * Brings the picture back to its resting height.
     */
    protected abstract void smoothToTop();

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerView) {
        this.headerView = headerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every gesture starts unpulled; the start point is kept to measure the pull.
                startY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward pull that starts with the content at its top is taken over.
                if (!pulling && zoomView != null && event.getY() - startY > touchSlop && isAtTop()) {
                    pulling = true;
                    // Restarts the measurement at the takeover point so the slop already travelled
                    // does not make the picture jump.
                    startY = event.getY();
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent here instead of to the content.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that onInterceptTouchEvent did not take over get the default handling.
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger moved back above the start gives negative travel, clamped so the
                // picture never shrinks below its resting height. Example: 300 px of travel with
                // an offset of 100 grows it by 100 px.
                float travel = event.getY() - startY - getTopOffset();
                setZoomHeight(Math.max(0f, travel) * PULL_RATIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                smoothToTop();
                return true;
            default:
                return true;
        }
    }
}
