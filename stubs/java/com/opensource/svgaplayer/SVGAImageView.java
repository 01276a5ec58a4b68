/*
 * Stand-in for SVGAPlayer's SVGAImageView (com.opensource.svgaplayer, 2.x): the animation
 * renderer's view. startAnimation() steps the SVGADrawable it shows through the movie's frames at
 * the movie's frame rate, looping until the view is detached or stopAnimation() is called.
 */
package com.opensource.svgaplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * Unlike SVGAPlayer's view, which reads attributes such as source and autoPlay from XML, this
     * stub ignores attrs. Playback starts only through startAnimation, and only on a view that
     * already shows an SVGADrawable.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        stopAnimation();
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        final SVGADrawable svga = (SVGADrawable) drawable;
        SVGAVideoEntity movie = svga.getVideoItem();
        animator = ValueAnimator.ofInt(0, movie.getFrames() - 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(movie.getFrames() * 1000L / movie.getFPS());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                svga.setCurrentFrame((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
