/*
 * Implements a toggle switch whose thumb is a text label sliding along the view. A click toggles
 * it, and a drag moves the label within the track and snaps it to one end on release. Both paths
 * end in slideOn or slideOff, which set checked at once and animate the label's translationX. When
 * the animation ends, the colors are updated and the listener gets the new state. While an
 * animation runs, touches go to the default handling, so no new drag can start.
 */
package com.braranor.pixy.common.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class SwitchButtonWithText extends LinearLayout implements View.OnClickListener {
    private OnStateChangeListener stateListener;
    private boolean checked;
    private int margin;
    private boolean animating;
    private boolean pressed;
    /**
     * A drag that leaves the label more than this far from the end it started at switches state on
     * release; a shorter one snaps back.
     */
    private static final int flingMargin = HelperFunc.dpToPx(5f);
    /**
     * Horizontal travel from the down point beyond which a touch counts as a drag instead of a
     * click.
     */
    private static final int moveThreshold = HelperFunc.dpToPx(15f);
    private float deltaX;
    private float lastX;
    private float downX;
    /**
     * The only child, reached elsewhere as getChildAt(0).
     */
    private TextView label;

    public interface OnStateChangeListener {
        void onStateChanged(boolean on);
    }

    public SwitchButtonWithText(Context context) {
        super(context);
        initView();
    }

    public SwitchButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchButtonWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public SwitchButtonWithText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void slideTo(boolean to) {
        if (to) {
            slideOn();
        } else {
            slideOff();
        }
    }

    private void initView() {
        // Forced left-to-right so translation 0 is the left end and positive values move the label
        // right whatever the locale.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setClickable(true);

        label = new TextView(getContext());
        label.setTextSize(12);
        label.setText(R.string.pixy_live_msg_bullet);
        label.setBackgroundResource(R.drawable.switch_bt_bg);
        int padding = HelperFunc.dpToPx(3f);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Kept in a field because the track end is computed as width minus label width minus
        // margin * 2.
        margin = HelperFunc.dpToPx(2f);
        layoutParams.setMargins(margin, margin, margin, margin);
        addView(label, layoutParams);

        updateAppearance();
        setOnClickListener(this);
    }

    private void updateAppearance() {
        int layoutBg;
        if (this.checked) {
            label.setTextColor(getContext().getResources().getColor(R.color.subject_color_2002));
            setBackgroundColor(getContext().getResources().getColor(R.color.subject_color_2002));
            layoutBg = R.drawable.switch_bt_ll_on_bg;
        } else {
            label.setTextColor(getContext().getResources().getColor(R.color.color_666666));
            setBackgroundColor(getContext().getResources().getColor(R.color.switch_bt_off_bg));
            layoutBg = R.drawable.switch_bt_ll_off_bg;
        }
        setBackgroundResource(layoutBg);
    }

    private void slideOff() {
        animating = true;
        // Moves the label to the right end and sets checked to true before the animation finishes,
        // so isChecked already reports the new state. Example: width 100 px, label 40 px and
        // margin 2 px give an end at 100 - 40 - 4 = 56.
        checked = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", getChildAt(0).getTranslationX(), getWidth() - getChildAt(0).getWidth() -
                margin * 2);
        animator.addListener(animationListener);
        animator.setDuration(150);
        animator.start();
    }

    private void slideOn() {
        animating = true;
        // Moves the label back to translation 0 and sets checked to false at once.
        checked = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(0), "translationX", getChildAt(0).getTranslationX(), 0);
        animator.addListener(animationListener);
        animator.setDuration(150);
        animator.start();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Passing the current state toggles it: true leads to slideOn (unchecked) and false to
        // slideOff (checked).
        slideTo(checked);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (animating) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = event.getX();
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // deltaX first holds the total travel from the down point for the drag test, then
                // is overwritten with the step since the last event.
                this.deltaX = event.getX() - downX;
                if (moveThreshold < Math.abs(deltaX)) {
                    pressed = false;
                }

                deltaX = event.getX() - lastX;
                lastX = event.getX();

                // Once a drag has started, the label follows the finger, clamped between 0 and the
                // right end of the track.
                if (!pressed) {
                    float newTransX = getChildAt(0).getTranslationX() + deltaX;
                    if (newTransX < 0) {
                        newTransX = 0;
                    } else if (newTransX > getWidth() - getChildAt(0).getWidth() - margin * 2) {
                        newTransX = getWidth() - getChildAt(0).getWidth() - margin * 2;
                    }
                    getChildAt(0).setTranslationX(newTransX);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A touch with no drag is a click: performClick reaches onClick, which toggles. A
                // cancel with no drag changes nothing.
                if (pressed) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                } else {
                    // On release a drag snaps to an end. Example with end 56 px and flingMargin 10
                    // px: from checked, a release at 50 leaves isLeft true and slideOff keeps it
                    // checked, while a release at 40 goes to slideOn. From unchecked, any release
                    // past 10 goes to slideOff.
                    float translation = getChildAt(0).getTranslationX();
                    boolean isLeft;
                    if (checked) {
                        isLeft = !(translation < getWidth() - getChildAt(0).getWidth() -
                                margin * 2 - flingMargin);
                    } else {
                        isLeft = translation > flingMargin;
                    }

                    if (isLeft) {
                        slideOff();
                    } else {
                        slideOn();
                    }
                }
                break;
        }

        // Consumes every event so the move and up events of the gesture keep arriving here.
        return true;
    }

    /**
     * Sets the state and colors only: the label is not moved and the listener is not called.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateAppearance();
    }

    public void setOnButtonStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * The constructor registers this view as its own click listener; setting another listener
     * replaces it, and a click no longer toggles.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Clears the animating flag so touches are handled again, then applies the colors for
            // the state that slideOn or slideOff already set.
            animating = false;
            updateAppearance();

            if (stateListener != null) {
                stateListener.onStateChanged(checked);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
    };

}
