/*
 * A two-state slide switch. A thumb view (child 0) sits behind an inflated label layout; it rests
 * at the start edge when unchecked and at the end edge when checked, with a different background
 * for each. A tap goes through performClick to onClick, which animates the thumb to the other
 * edge; a drag moves the thumb directly, and on release the thumb snaps to one edge. The state
 * flag flips when an animation starts, while the thumb background and the
 * OnButtonStateChangeListener callback follow when it ends. setChecked changes the state and
 * background without moving the thumb or notifying the listener.
 */
package com.braranor.pixy.common.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class SexSwitchButton extends FrameLayout implements View.OnClickListener{
    private OnButtonStateChangeListener stateListener;
    private boolean checked = false;

    private View thumb;
    /**
     * How far the thumb may be dragged away from its resting edge and still snap back there on
     * release.
     */
    private static final int EDGE_MARGIN = HelperFunc.dpToPx(5.0F);

    /**
     * Total drag distance after which a touch counts as a drag instead of a tap.
     */
    private static final int SWIPE_SLOP = HelperFunc.dpToPx(15.0F);

    private float downX;
    private float lastX;
    private float deltaX;

    private boolean animating;
    private boolean tapCandidate;
    /**
     * Shortens the thumb's travel to the end edge by twice its value.
     */
    private int thumbInset;

    public SexSwitchButton(Context context) {
        super(context);
        init();
    }
    public SexSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SexSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SexSwitchButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }



    private void init() {
        setBackgroundResource(R.drawable.bg_set_sex);
        setClickable(true);
        thumb = new View(getContext());
        // The thumb is 80 dp wide and full height, and it is added first so it is child 0, which
        // every translation below refers to.
        LayoutParams thumbLP = new FrameLayout.LayoutParams((int) HelperFunc.dpToPxFloat(80.0F), FrameLayout.LayoutParams.MATCH_PARENT);
        thumb.setLayoutParams(thumbLP);

        thumb.setBackgroundResource(R.drawable.bg_set_sex_red);
        addView(thumb);
        // The labels are added after the thumb so they draw above it.
        View sexView = LayoutInflater.from(getContext()).inflate(R.layout.view_sex, null, false);
        LayoutParams names = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        sexView.setLayoutParams(names);
        addView(sexView);
        updateThumbBackground();
        // Registering this view as its own click listener wires taps to the toggle; a listener set
        // from outside replaces the toggle.
        setOnClickListener(this);
    }

    /**
     * Takes the current state: a checked switch animates to the start (unchecked), an unchecked
     * one to the end.
     */
    private void animateToggle(boolean state) {
        if(state) {
            animateToStart();
        } else {
            animateToEnd();
        }
    }

    private void updateThumbBackground() {
        if(! checked) {
            thumb.setBackgroundResource(R.drawable.bg_set_sex_red);
        } else {
            thumb.setBackgroundResource(R.drawable.bg_set_sex_blue);
        }
    }

    private void animateToEnd() {
        animating = true;
        checked = true;
        // The end position is the container width minus the thumb width minus twice thumbInset;
        // for a 200 px switch with a 160 px thumb and inset 0 it is 40.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", getChildAt(0).getTranslationX(), getWidth() - getChildAt(0).getWidth() -thumbInset * 2);
        animator.addListener(animatorListener);
        animator.setDuration(150);
        animator.start();
    }

    private void animateToStart() {
        animating = true;
        checked = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", getChildAt(0).getTranslationX(), 0);
        animator.addListener(animatorListener);
        animator.setDuration(150);
        animator.start();
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clears animating first so touches resume; the listener receives the state that was
            // set when the animation began.
            animating = false;
            updateThumbBackground();
            if(stateListener != null)
                stateListener.onStateChanged(checked);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        animateToggle(checked);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateThumbBackground();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during a slide go to FrameLayout's default handling.
        if(animating)
            return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapCandidate = true;
                downX = event.getX();
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A tap performs the click, which toggles, and then falls through; the release
                // branch below acts only on drags.
                if(tapCandidate)
                    performClick();
            case MotionEvent.ACTION_CANCEL:
                if(! tapCandidate) {
                    float translateX = getChildAt(0).getTranslationX();
                    // Example with end position 40 and EDGE_MARGIN 10: a checked thumb dragged
                    // back to 35 stays at the end, one dragged to 25 goes to the start. An
                    // unchecked thumb at 10 or less stays at the start, and at 11 it goes to the
                    // end.
                    if(checked ? translateX < (getWidth() - getChildAt(0).getWidth() - thumbInset * 2 - EDGE_MARGIN) :
                            translateX <= EDGE_MARGIN)
                        animateToStart();
                    else
                        animateToEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getX() - downX;
                if(SWIPE_SLOP < Math.abs(deltaX)) {
                    tapCandidate = false;
                }
                // After the slop check, deltaX becomes the step since the previous event, so the
                // thumb follows the finger step by step.
                deltaX = event.getX() - lastX;
                lastX = event.getX();
                if(!tapCandidate) {
                    float translateX = getChildAt(0).getTranslationX() + deltaX;
                    // Clamped between 0 and the end position so the thumb stays inside the track.
                    if(translateX < 0) {
                        translateX = 0;
                    } else if(translateX > (getWidth() - getChildAt(0).getWidth() - thumbInset * 2)){
                        translateX = getWidth() - getChildAt(0).getWidth() - thumbInset * 2;
                    }
                    getChildAt(0).setTranslationX(translateX);
                }
                break;
        }
        // Consumes every event so the view keeps receiving the gesture.
        return true;
    }

    public void setOnButtonStateChangeListener(OnButtonStateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public interface OnButtonStateChangeListener {
        void onStateChanged(boolean newState);
    }}
