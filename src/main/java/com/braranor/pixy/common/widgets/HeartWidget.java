/*
 * Draws and animates floating hearts. PeriscopeLayout adds a small ImageView for each heart at its
 * bottom centre and gives it a HeartDrawable. It then runs a pop-in scale followed by a fading
 * flight along a CurveEvaluator curve, and removes the view when that sequence ends. addHearts
 * spreads several addHeart calls over time through postDelayed on the same layout.
 */
package com.braranor.pixy.common.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Floating hearts shown when viewers like a live room.
 */
public final class HeartWidget {

    /**
     * The private constructor keeps the holder from being instantiated outside this class; it only
     * groups the nested classes.
     */
    private HeartWidget() {
    }

    /**
     * Layer that sends hearts up from its bottom centre along a random curve; each heart fades out
     * at the top and is removed.
     */
    public static class PeriscopeLayout extends RelativeLayout {
        /**
         * Palette indexed by addHeart; addHearts draws indices from 0 to its length minus one.
         */
        private static final int[] COLORS = {
                0xFFFF4D6D, 0xFFFF9F1C, 0xFF2EC4B6, 0xFF7B61FF, 0xFF3A86FF, 0xFFFFD60A
        };
        /**
         * Milliseconds of the upward flight; the 300 ms pop-in runs before it, so each heart stays
         * on screen for about 2.8 s.
         */
        private static final int FLIGHT_DURATION = 2500;
        /**
         * Milliseconds between consecutive hearts of one addHearts burst.
         */
        private static final int BURST_GAP = 120;

        private final Random random = new Random();
        /**
         * Side of each heart view in pixels: 28 dp, converted once in init.
         */
        private int heartSize;

        public PeriscopeLayout(Context context) {
            super(context);
            init();
        }

        public PeriscopeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public PeriscopeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            heartSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                    getResources().getDisplayMetrics());
        }

        /**
         * Sends one heart; colorIndex picks its colour (any int, taken modulo the colour count).
         */
        public void addHeart(int colorIndex) {
            final ImageView heart = new ImageView(getContext());
            // Math.abs after % keeps negative indices in range: -7 % 6 is -1, which gives colour
            // 1.
            heart.setImageDrawable(new HeartDrawable(COLORS[Math.abs(colorIndex % COLORS.length)]));
            LayoutParams params = new LayoutParams(heartSize, heartSize);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            addView(heart, params);

            // Before the first layout the size is 0, and random.nextInt needs a positive bound, so
            // both sides are raised to at least the heart size.
            int width = Math.max(getWidth(), heartSize);
            int height = Math.max(getHeight(), heartSize);
            float startX = (width - heartSize) / 2f;
            float startY = height - heartSize;
            PointF start = new PointF(startX, startY);
            // The first control point lies in the lower half and the second in the upper half, so
            // the curve bends randomly on its way up; Math.max(1, ...) keeps the bound positive
            // when height / 2 is 0.
            PointF control1 = new PointF(random.nextInt(width), random.nextInt(Math.max(1, height / 2)) + height / 2f);
            PointF control2 = new PointF(random.nextInt(width), random.nextInt(Math.max(1, height / 2)));
            // The end lies on the top edge, at a random x from 0 up to the last position where the
            // whole heart still fits.
            PointF end = new PointF(random.nextInt(Math.max(1, width - heartSize)), 0);

            // Grows from a fifth of full size to full size before the flight starts.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.2f, 1f);
            AnimatorSet popIn = new AnimatorSet();
            popIn.setDuration(300);
            popIn.playTogether(scaleX, scaleY);

            ValueAnimator flight = ValueAnimator.ofObject(new CurveEvaluator(control1, control2), start, end);
            flight.setDuration(FLIGHT_DURATION);
            flight.setInterpolator(new AccelerateDecelerateInterpolator());
            flight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    PointF point = (PointF) animation.getAnimatedValue();
                    // The heart sits at its layout position; the curve point is applied as an
                    // offset from there.
                    heart.setTranslationX(point.x - heart.getLeft());
                    heart.setTranslationY(point.y - heart.getTop());
                    // Opacity falls from 1 to 0 as the flight's fraction goes from 0 to 1, so the
                    // heart vanishes at the end point.
                    heart.setAlpha(1f - animation.getAnimatedFraction());
                }
            });

            AnimatorSet all = new AnimatorSet();
            // playSequentially starts the flight only after the pop-in has finished.
            all.playSequentially(popIn, flight);
            all.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing each finished heart keeps the layout's children from piling up.
                    removeView(heart);
                }
            });
            all.start();
        }

        /**
         * Sends count hearts of random colours, one after another.
         */
        public void addHearts(int count) {
            // A count of zero or less posts nothing; a count of 4 gives delays of 0, 120, 240 and
            // 360 ms.
            for (int i = 0; i < count; i++) {
                // The colour is picked before posting, so each runnable keeps its own value.
                final int color = random.nextInt(COLORS.length);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addHeart(color);
                    }
                }, (long) i * BURST_GAP);
            }
        }
    }

    /**
     * Cubic curve from the start value to the end value through two control points.
     */
    private static final class CurveEvaluator implements TypeEvaluator<PointF> {
        private final PointF control1;
        private final PointF control2;

        CurveEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            float u = 1f - t;
            // Cubic Bézier form with u = 1 - t: t = 0 returns start and t = 1 returns end, and at
            // t = 0.5 the four points weigh 1/8, 3/8, 3/8 and 1/8.
            float x = u * u * u * start.x + 3 * u * u * t * control1.x + 3 * u * t * t * control2.x + t * t * t * end.x;
            float y = u * u * u * start.y + 3 * u * u * t * control1.y + 3 * u * t * t * control2.y + t * t * t * end.y;
            return new PointF(x, y);
        }
    }

    /**
     * A filled heart of one colour that fills its bounds.
     */
    private static final class HeartDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartDrawable(int color) {
            paint.setColor(color);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            float w = bounds.width();
            float h = bounds.height();
            float left = bounds.left;
            float top = bounds.top;
            // The outline is rebuilt on every bounds change; until bounds are set the path stays
            // empty and draw shows nothing.
            path.reset();
            // The outline starts at the bottom tip, half way across and 95% of the way down.
            path.moveTo(left + w / 2f, top + h * 0.95f);
            // Left lobe: it curves up to the notch at the top centre, 25% down, with control
            // points pushed slightly past the left and top edges to round the lobe.
            path.cubicTo(left - w * 0.1f, top + h * 0.55f, left + w * 0.1f, top - h * 0.05f, left + w / 2f, top + h * 0.25f);
            // The right lobe mirrors the left one and returns to the tip.
            path.cubicTo(left + w * 0.9f, top - h * 0.05f, left + w * 1.1f, top + h * 0.55f, left + w / 2f, top + h * 0.95f);
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Only the paint's alpha changes here; the fading in addHeart is done on the ImageView
            // instead.
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // Intrinsic size in pixels; the ImageView's default scale type fits the drawable to
            // heartSize.
            return 56;
        }

        @Override
        public int getIntrinsicHeight() {
            return 56;
        }
    }
}
