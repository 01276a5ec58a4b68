/*
 * Plays the full-screen yacht gift. attachTo inflates the layout, fills the texts, starts loading
 * two animated firework images through Fresco and adds the layout to the parent. play schedules
 * the fireworks' start and stop on rootView and runs a 9.2-unit ValueAnimator that scales and
 * moves the yacht, redraws the wave and fades it. When the animator ends, the layout is removed
 * and onFinished is posted to the main thread. Callers go constructor, then setEndListener, then
 * attachTo, then play.
 */
package com.braranor.pixy.common.widgets.gift.fullscreen.yacht;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGift;
import com.braranor.pixy.common.widgets.gift.fullscreen.FullscreenGiftListener;
import com.braranor.pixy.common.widgets.gift.normal.GiftModel;

public class YachtGiftAnimator implements FullscreenGift {
    private GiftModel gift;
    private FullscreenGiftListener endListener;
    private View rootView;
    private TextView contentText, senderText;
    private View yachtView;
    private PixyImageView fireworkBig, fireworkSmall;
    /**
     * Set only from the Fresco callbacks once an animated image has loaded; if still null when a
     * scheduled firework runnable fires, that firework is skipped.
     */
    private Animatable fireworkBigAnim, fireworkSmallAnim;
    private WaveView waveView;
    private ValueAnimator scaleAnimator;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reference width used for the yacht's starting offset to the left of the screen.
     */
    private float baseWidth = HelperFunc.dpToPx(375f);

    public YachtGiftAnimator(GiftModel gift) {
        this.gift = gift;
    }

    @Override
    public void attachTo(ViewGroup parent) {
        // The layout is inflated without a parent and attached at the end of attachTo(), so play()
        // must come after attachTo().
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gift_yacht_layout, null);
        contentText = (TextView)rootView.findViewById(R.id.msg_content);
        senderText = (TextView)rootView.findViewById(R.id.msg_sender);
        yachtView = rootView.findViewById(R.id.yacht);
        fireworkBig = (PixyImageView)rootView.findViewById(R.id.fireWork_big);
        fireworkSmall = (PixyImageView)rootView.findViewById(R.id.fireWork_small);
        waveView = (WaveView)rootView.findViewById(R.id.wave);

        // Formats pixy_gift_msg_common with an empty first argument and the pixy_gift_no8 string
        // as the second.
        contentText.setText(parent.getContext().getString(R.string.pixy_gift_msg_common, "", parent.getContext().getString(R.string.pixy_gift_no8)));
        senderText.setText(gift.getName());

        // Fresco calls onFinalImageSet when the final image is in place; the animatable is
        // non-null only for animated images, and it is kept so play can start it later.
        BaseControllerListener listenerBig = new BaseControllerListener() {
            public void onFireworkBigLoaded(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (animatable != null)
                    fireworkBigAnim = animatable;
            }

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                onFireworkBigLoaded(id, (ImageInfo)imageInfo, animatable);
            }
        };

        BaseControllerListener listenerSmall = new BaseControllerListener() {
            public void onFireworkSmallLoaded(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if (animatable != null)
                    fireworkSmallAnim = animatable;
            }

            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                onFireworkSmallLoaded(id, (ImageInfo)imageInfo, animatable);
            }
        };

        Uri uriBig = Uri.parse("res://raw/2131623942");
        Uri uriSmall = Uri.parse("res://raw/2131623943");

        // No auto-play is set on the builders, so the fireworks stay still until play starts them.
        AbstractDraweeController controllerBig = Fresco.newDraweeControllerBuilder().setUri(uriBig).setControllerListener(listenerBig).build();
        AbstractDraweeController controllerSmall = Fresco.newDraweeControllerBuilder().setUri(uriSmall).setControllerListener(listenerSmall).build();

        fireworkBig.setController(controllerBig);
        fireworkSmall.setController(controllerSmall);

        // The layout fills the parent in both directions.
        parent.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    @Override
    public void play() {
        //start fireworks after yachtView has entered. adding-up = 2.2 + 2.0 + 5.0 = 9.2s
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fireworkBigAnim != null) fireworkBigAnim.start();
            }
        }, 4000);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fireworkSmallAnim != null) fireworkSmallAnim.start();
            }
        }, 5150);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fireworkBigAnim != null) fireworkBigAnim.stop();
            }
        }, 7680);

        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fireworkSmallAnim != null) fireworkSmallAnim.stop();
            }
        }, 8830);

        startAnimation();
    }

    private void startAnimation() {
        // Start at 60% scale, shifted left by 0.6 × baseWidth. The top-left pivot makes scaling
        // grow right and down from that corner.
        yachtView.setScaleY(0.6f);
        yachtView.setScaleX(0.6f);
        yachtView.setTranslationX(-baseWidth * 0.6f);
        yachtView.setPivotX(0f);
        yachtView.setPivotY(0f);

        // Value goes from 0 to 9.2 over 9200 ms, so the phase bounds below read roughly as
        // seconds. The default easing means the value is not linear in time.
        scaleAnimator = ValueAnimator.ofFloat(0f, 9.2f).setDuration(9200);

        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float v = (float)valueAnimator.getAnimatedValue();
                // Each update redraws the wave, which advances it one step per animation frame.
                waveView.invalidate();

                // Three phases. Below 2.2, scale goes from 0.6 to 0.84 and X from -0.6 × baseWidth
                // to 0; at v=1.1, scale is 0.72 and X is -0.3 × baseWidth. From 2.2 to 7.2, scale
                // goes from 0.84 to 0.90 and X from 0 to a third of the screen width. From 7.2 to
                // 9.2, scale goes from 0.9 to 1.45 and X from a third of the screen to its full
                // width.
                if(v < 2.2f) {
                    yachtView.setScaleX(0.6f + 0.23999995f * v / 2.2f);
                    yachtView.setScaleY(0.6f + 0.23999995f * v / 2.2f);
                    yachtView.setTranslationX(baseWidth * 0.6f * (v - 2.2f) / 2.2f);
                } else if (v < 7.2f) {
                    yachtView.setScaleX(0.84f + 0.060000002f * (v - 2.2f) / 5.0f);
                    yachtView.setScaleY(0.84f + 0.060000002f * (v - 2.2f) / 5.0f);
                    yachtView.setTranslationX(ScreenUtil.getScreenWidth() * 1 / 3 * (v - 2.2f) / 5.0f);
                } else {
                    yachtView.setScaleX(0.9f + 0.5500001f * (v - 7.2f) / 2.0f);
                    yachtView.setScaleY(0.9f + 0.5500001f * (v - 7.2f) / 2.0f);
                    yachtView.setTranslationX(ScreenUtil.getScreenWidth() * 1 / 3 + ScreenUtil.getScreenWidth() * 2 / 3 * (v - 7.2f) / 2.0f);
                }
                // Y follows X at 9%: X=300 gives Y=27, so the yacht sinks as it moves right and
                // sits higher while X is negative.
                yachtView.setTranslationY(yachtView.getTranslationX() * 0.09f);

                // Fades the wave in over the first 0.2 and out over the last 0.2; e.g. v=0.1 gives
                // alpha 0.5, and v=9.1 gives 0.5.
                if (v < 0.2f) {
                    waveView.setAlpha(5.0f * v);
                } else if (v > 9.0f) {
                    waveView.setAlpha(5.0f * (9.2f - v));
                } else {
                    waveView.setAlpha(1.0f);
                }
            }
        });

        scaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removal and notification happen only if the layout is still attached; if it was
                // already detached, the end listener is not called.
                if (rootView != null && rootView.getParent() != null) {
                    ((ViewGroup)rootView.getParent()).removeView(rootView);
                    if (endListener != null) {
                        // Posting runs onFinished after this animator callback returns;
                        // endListener is checked again in case it was cleared in between.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (endListener != null) endListener.onFinished();
                            }
                        });
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        scaleAnimator.start();
    }

    /**
     * Must be set before the animator ends for onFinished to be delivered.
     */
    public void setEndListener(FullscreenGiftListener listener) {
        this.endListener = listener;
    }
}
