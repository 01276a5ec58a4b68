/*
 * Builds a six-second car effect from an inflated layout. attachTo inflates the view, finds its
 * parts and adds them to the parent, and play then drives four ValueAnimators together, all
 * mapping elapsed time to f in 0..6 (one unit per second). The frame moves and grows along a
 * diagonal, the wheels rotate, the headlights fade in and later out, and two spotlights alternate.
 * When the set ends, the view is removed and onFinished is posted to the main looper.
 */
package com.braranor.pixy.common.widgets.gift.fullscreen.car;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGift;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGiftListener;

public class CarGiftAnimation implements FullscreenGift {

    private TextView senderText;
    private TextView contentText;
    private WheelView leftWheel;
    private WheelView rightWheel;
    private View leftLight;
    private View rightLight;
    private View leftSpotlight;
    private View rightSpotlight;
    private View frame;
    private ValueAnimator frameAnimator;
    private ValueAnimator wheelAnimator;
    private ValueAnimator lightAnimator;
    private ValueAnimator spotlightAnimator;
    private Handler handler;
    private FullscreenGiftListener listener;
    private View rootView;
    com.braranor.pixy.common.widgets.gift.normal.GiftModel gift;
    /**
     * The layout's reference width in pixels, used for the frame's starting offset.
     */
    private float baseWidth = HelperFunc.dpToPx(375f);

    public CarGiftAnimation(com.braranor.pixy.common.widgets.gift.normal.GiftModel gift) {
        handler = new Handler(Looper.getMainLooper());
        this.gift = gift;
    }

    @Override
    public void play() {
        frame.setScaleY(0.3f);
        frame.setScaleX(0.3f);
        frame.setTranslationX(-baseWidth * 0.3f);

        // A top-left pivot makes scaling grow the frame from its corner instead of its centre.
        frame.setPivotX(0f);
        frame.setPivotY(0f);

        leftSpotlight.setAlpha(0f);
        rightSpotlight.setAlpha(0f);

        leftLight.setAlpha(0f);
        rightLight.setAlpha(0f);

        spotlightAnimator = ValueAnimator.ofFloat(0, 6f)
                .setDuration(6_000);

        spotlightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Each 2-second period runs one swap. At f=0 the right spotlight is at 1, at f=1
                // the left is at 1, and at f=2 the pattern restarts, which gives three swaps in
                // six seconds.
                f = f % 2;
                if (f > 1f) {
                    leftSpotlight.setAlpha(2f - f);
                    rightSpotlight.setAlpha(f - 1f);
                } else {
                    leftSpotlight.setAlpha(f);
                    rightSpotlight.setAlpha(1f - f);
                }
            }
        });

        lightAnimator = ValueAnimator.ofFloat(0f, 6f)
                .setDuration(6_000);

        lightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Fades in over 0.2..0.7, reaching alpha 1 as (0.7-0.2)*2. Fades out over
                // 3.5..4.5. Between those windows the last alpha set stays in place.
                if (f > 0.2f && f < 0.7f) {
                    f = (f - 0.2f) * 2;
                    leftLight.setAlpha(f);
                    rightLight.setAlpha(f);
                } else if (f > 3.5f && f < 4.5f) {
                    leftLight.setAlpha(4.5f - f);
                    rightLight.setAlpha(4.5f - f);
                }
            }
        });

        wheelAnimator = ValueAnimator.ofFloat(0f, 6f)
                .setDuration(6_000);

        wheelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value passed to setRotate is a wheel position. WheelView uses only its
                // fractional part as the drawable level.
                float f = (float) animation.getAnimatedValue();
                if (f < 1f) {
                } else if (f < 5f) {
                    f = (f - 1f) * 2.5f / 4;
                } else {
                    f = f - 5f + 3.5f;
                }
                leftWheel.setRotate(f);
                rightWheel.setRotate(f);
            }
        });

        frameAnimator = ValueAnimator.ofFloat(0f, 6f)
                .setDuration(6_000);

        frameAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // The frame has three phases. Over 0..1 it scales from 0.3 to 0.5 while
                // translationX goes from -0.3*baseWidth to 0. Over 1..5 it scales from 0.5 to 0.8
                // and slides to half the screen width; at f=3, for example, the scale is
                // 0.5+0.3*2/4=0.65 and the offset is a quarter of the screen width. Over 5..6 it
                // scales to 1.0 and slides to the full screen width.
                if (f < 1f) {
                    frame.setScaleX(0.3f + 0.19999999f * f);
                    frame.setScaleY(0.3f + 0.19999999f * f);
                    frame.setTranslationX(baseWidth * 0.3f * (f - 1f));
                } else if (f < 5f) {
                    frame.setScaleX(0.5f + 0.3f * (f - 1f) / 4);
                    frame.setScaleY(0.5f + 0.3f * (f - 1f) / 4);
                    frame.setTranslationX(ScreenUtil.getScreenWidth() * 1 / 2 * (f - 1f) / 4f);
                } else {
                    frame.setScaleX(0.8f + 0.19999999f * (f - 5f));
                    frame.setScaleY(0.8f + 0.19999999f * (f - 5f));
                    frame.setTranslationX(ScreenUtil.getScreenWidth() * 1 / 2 + ScreenUtil.getScreenWidth() * 1 / 2 * (f - 5f));
                }
                // Tying Y to X makes the car travel along a fixed diagonal, descending 0.363 px
                // for each px it moves right.
                frame.setTranslationY(frame.getTranslationX() * 0.363f);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(lightAnimator, spotlightAnimator, wheelAnimator, frameAnimator);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is told only when the view was still attached and has just been
                // removed here.
                if (rootView != null && rootView.getParent() != null) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                    if (listener != null) {
                        // Posted to the main looper, so the layer starts the next gift after this
                        // callback has returned.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFinished();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    @Override
    public void attachTo(ViewGroup rootView) {
        // Inflated without a parent, so the view is only attached by the addView at the end of
        // this method.
        this.rootView = LayoutInflater.from(rootView.getContext()).inflate(R.layout.gift_car_layout, null);

        leftWheel = (WheelView) this.rootView.findViewById(R.id.wheelleft);
        rightWheel = (WheelView) this.rootView.findViewById(R.id.wheelright);
        leftSpotlight = this.rootView.findViewById(R.id.spotlightleft);
        rightSpotlight = this.rootView.findViewById(R.id.spotlightright);
        leftLight = this.rootView.findViewById(R.id.leftlight);
        rightLight = this.rootView.findViewById(R.id.rightlight);
        // Only the left wheel switches to the reset perspective. The right wheel keeps the matrix
        // built in init.
        leftWheel.resetRotation();
        frame = this.rootView.findViewById(R.id.frame);
        contentText = (TextView) this.rootView.findViewById(R.id.msg_content);
        senderText = (TextView) this.rootView.findViewById(R.id.msg_sender);
        // The message template is filled with an empty first argument and a fixed gift-name
        // string. The sender line shows the gift model's name.
        contentText.setText(rootView.getContext().getString(R.string.pixy_gift_msg_common, "", rootView.getContext().getString(R.string.pixy_gift_no7)));
        senderText.setText(gift.getName());

        rootView.addView(this.rootView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The listener is stored and only called when the animation set ends.
     */
    public void setListener(FullscreenGiftListener l) {
        this.listener = l;
    }
}
