/*
 * Lets the user swipe the first child horizontally off toward the trailing screen edge and back,
 * and snaps it to fully shown or fully hidden on release. onTouchEvent tracks each gesture. It
 * moves the child's translationX by the finger's step-by-step motion and feeds a VelocityTracker;
 * on release it picks slideIn or slideOut from the velocity and the distance dragged. Both slides
 * share one animator listener, which clears the animating flag and calls onHidden on the
 * VisibilityListener when the child ends hidden. While a slide runs, or after setCanMove(false),
 * touches go to the plain LinearLayout handling instead.
 */
package com.braranor.pixy.common.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;

public class RightHideLayout extends LinearLayout {

    /**
     * Snap threshold for how far the child must travel from a resting edge before a release
     * carries it to the other state.
     */
    private static final int EDGE_SLOP = HelperFunc.dpToPx(30.0F);

    private static final int TOUCH_SLOP = HelperFunc.dpToPx(15.0F);

    /**
     * Fling speed threshold; it is compared with an X velocity computed per 1000 ms, so it is in
     * pixels per second.
     */
    private static final int MAX_VELOCITY = HelperFunc.dpToPx(2000.0F);

    /**
     * Anchor for measuring the total drag against TOUCH_SLOP; it is reset on DOWN and whenever a
     * shown child is dragged toward its start.
     */
    private float downX;
    /**
     * Position of the previous event, so the child moves by each step's increment rather than by
     * the total drag.
     */
    private float lastX;
    private float deltaX;
    private VelocityTracker velocityTracker;
    private boolean animating;
    /**
     * True from ACTION_DOWN until the finger passes TOUCH_SLOP; while it is true, UP counts as a
     * click and the child does not move.
     */
    private boolean tapCandidate;
    /**
     * Target state of the last slide, set when the slide starts rather than when it ends, so the
     * release logic and onHidden read the intended end state.
     */
    private boolean hidden;

    /**
     * Read once at construction; it flips the hide direction and every sign test in onTouchEvent.
     */
    private boolean isRtl = HelperFunc.isRtlLayout();

    private VisibilityListener visibilityListener = null;

    private boolean canMove = true;

    public RightHideLayout(Context context) {
        super(context);
        init();
    }

    public RightHideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RightHideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RightHideLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Clickable, so the LinearLayout fallback used while animating or locked still consumes
        // touches and handles clicks.
        setClickable(true);
    }

    /**
     * Drops old samples so the velocity reflects only the current gesture.
     */
    private void clearVelocity() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Recycled at the end of each gesture; ensureVelocityTracker obtains a fresh one on the next
     * touch.
     */
    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Reopens touch handling, which onTouchEvent hands off while a slide runs; onHidden
            // fires only if the finished slide was slideOut.
            animating = false;
            if(visibilityListener != null && hidden) {
                visibilityListener.onHidden();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    private void slideOut() {
        animating = true;
        hidden = true;
        // Animates the first child from wherever the drag left it to one screen width off toward
        // the trailing side: +width in LTR, -width in RTL.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", getChildAt(0).getTranslationX(), getPrefix() * ScreenUtil.getScreenWidth());
        animator.addListener(animatorListener);
        animator.setDuration(150);
        animator.start();
    }

    private void slideIn() {
        animating = true;
        hidden = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", getChildAt(0).getTranslationX(), 0);
        animator.addListener(animatorListener);
        animator.setDuration(150);
        animator.start();
    }

    /**
     * Sign of the hide direction: 1 moves right in LTR, -1 moves left in RTL.
     */
    private int getPrefix() {
        return isRtl ? -1 : 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a slide or when locked, the gesture goes to LinearLayout, so nothing moves
        // mid-animation.
        if(animating || ! canMove)
            return super.onTouchEvent(event);
        ensureVelocityTracker();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapCandidate = true;
                clearVelocity();
                velocityTracker.addMovement(event);
                downX = event.getX();
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap runs performClick and then falls through to the shared release code, which
                // skips snapping for taps but still releases the tracker.
                if(tapCandidate)
                    performClick();
            case MotionEvent.ACTION_CANCEL:
                if(! tapCandidate) {
                    float translateX = getChildAt(0).getTranslationX();
                    VelocityTracker tracker = velocityTracker;
                    // Velocity comes out in pixels per second because the unit is 1000 ms.
                    tracker.computeCurrentVelocity(1000);
                    int initialVelocity = (int) tracker.getXVelocity();
                    AZusLog.e("initialVelocity", "initialVelocity =" + initialVelocity + " translateX=" + translateX);
                    // Example in LTR with a 1080 px screen and EDGE_SLOP of 60: a hidden child
                    // comes back if dragged below 1020 or flung leftward faster than MAX_VELOCITY;
                    // otherwise it slides out again.
                    if (hidden) {
                        if((isRtl ? initialVelocity > MAX_VELOCITY || translateX > -(ScreenUtil.getScreenWidth() - EDGE_SLOP) :
                                initialVelocity < -MAX_VELOCITY || translateX < (ScreenUtil.getScreenWidth() - EDGE_SLOP)))
                            slideIn();
                        else
                            slideOut();
                    } else {
                        // For a shown child, a drag past EDGE_SLOP toward the trailing edge, or a
                        // fast fling that way, hides it; anything less springs back to 0.
                        if(isRtl ? (initialVelocity < -MAX_VELOCITY || translateX < -EDGE_SLOP) :
                                (initialVelocity > MAX_VELOCITY || translateX > EDGE_SLOP))
                            slideOut();
                        else
                            slideIn();
                    }
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getX() - downX;
                if(TOUCH_SLOP < Math.abs(deltaX)) {
                    tapCandidate = false;
                }
                // While hidden, every move toward the start beyond the slop reports onSwipeStart,
                // so the listener may be called many times in one gesture.
                if(hidden && !tapCandidate && (isRtl ? deltaX > 0 : deltaX < 0)) {
                    if(visibilityListener != null) {
                        visibilityListener.onSwipeStart();
                    }
                }
                // A shown child cannot be dragged toward its start: the anchors and velocity reset
                // to the current point and the event stops here, so any later trailing drag is
                // measured from this point.
                if(!hidden && (isRtl ? deltaX > 0 : deltaX < 0)) {
                    downX = event.getX();
                    clearVelocity();
                    velocityTracker.addMovement(event);
                    lastX = event.getX();
                    break;
                }
                // From here on, deltaX is the step since the last event, not the total.
                deltaX = event.getX() - lastX;
                lastX = event.getX();
                ensureVelocityTracker();
                velocityTracker.addMovement(event);
                if(!tapCandidate) {
                    float translateX = getChildAt(0).getTranslationX() + deltaX;
                    // Clamps the child so it never passes its resting position toward the start.
                    if(isRtl ? translateX > 0 : translateX < 0)
                        translateX = 0;
                    getChildAt(0).setTranslationX(translateX);
                }
                break;
        }
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public interface VisibilityListener {
        void onSwipeStart();

        void onHidden();
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setVisibleListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }
}
