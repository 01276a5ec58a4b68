/*
 * Draws two filled, sideways-scrolling wave shapes with a vertical translucent gradient.
 * onSizeChanged builds one sine period across the view width into baseWave and resets the offsets.
 * Each onDraw rotates that table by the current offsets into waveOne and waveTwo, traces closed
 * paths from waveBottom through one point per pixel column, fills them, then advances the offsets.
 * The wave moves one step per draw, so something outside must keep invalidating the view. onDraw
 * relies on onSizeChanged having allocated the arrays first.
 */
package com.braranor.pixy.common.widgets.gift.fullscreen.yacht;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.braranor.pixy.common.util.HelperFunc;

public class WaveView extends View {
    /**
     * Pixel distance both offsets advance on every draw.
     */
    private static final int step = HelperFunc.dpToPx(3f);

    private int viewWidth, viewHeight;
    /**
     * Bottom edge of both filled shapes and end of the gradient, fixed at 300dp whatever the view
     * height.
     */
    private float waveBottom = HelperFunc.dpToPx(300f);
    private int colorStart = 0x4F04D5F6;
    private int colorEnd = 0x3004D5F6;
    private Paint frontPaint;
    private Path frontPath;
    private float[] baseWave;
    private float[] waveOne;
    private float[] waveTwo;
    private Paint backPaint;
    private Path backPath;
    private DrawFilter drawFilter;
    /**
     * Added to each wave value as a vertical offset, so the back shape sits lower than the front
     * one.
     */
    private int frontAmplitude = HelperFunc.dpToPx(30f);
    private int backAmplitude = HelperFunc.dpToPx(50f);

    private int speedOne;
    private int speedTwo;
    private int offsetOne, offsetTwo;
    private float angularStep;

    public WaveView(Context context) {
        super(context);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(21)
    public WaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        frontPath = new Path();
        backPath = new Path();

        speedOne = step;
        speedTwo = step;

        //front paint
        frontPaint = new Paint();
        frontPaint.setAntiAlias(true);
        frontPaint.setStyle(Paint.Style.FILL);
        // Gradient runs from colorStart at y=0 to colorEnd at waveBottom; CLAMP keeps colorEnd for
        // anything below.
        Shader frontShader = new LinearGradient(0, 0, 0, waveBottom, colorStart, colorEnd, Shader.TileMode.CLAMP);
        frontPaint.setShader(frontShader);
        //back paint
        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setStyle(Paint.Style.FILL);
        Shader backShader = new LinearGradient(0, 0, 0, waveBottom, colorStart, colorEnd, Shader.TileMode.CLAMP);
        backPaint.setShader(backShader);

        // Applied in onDraw so the path fills are drawn with antialiasing and bitmap filtering on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Circular rotation of baseWave by the offset: with width 100 and offset 30, waveOne[0..69]
     * gets baseWave[30..99] and waveOne[70..99] gets baseWave[0..29]. The copy lengths are only
     * valid for offsets from 0 to the array length.
     */
    private void shiftWaves() {
        System.arraycopy(baseWave, offsetOne, waveOne, 0, baseWave.length - offsetOne);
        System.arraycopy(baseWave, 0, waveOne, baseWave.length - offsetOne, offsetOne);
        System.arraycopy(baseWave, offsetTwo, waveTwo, 0, baseWave.length - offsetTwo);
        System.arraycopy(baseWave, 0, waveTwo, baseWave.length - offsetTwo, offsetTwo);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        shiftWaves();

        frontPath.reset();
        backPath.reset();
        // Starting at the bottom-left makes the fill close between the curve and waveBottom.
        frontPath.moveTo(0, waveBottom);
        backPath.moveTo(0, waveBottom);

        // One vertex per pixel column across the width.
        for (int x = 0; x < viewWidth; x ++) {
            //front
            frontPath.lineTo(x, frontAmplitude + waveOne[x]);
            backPath.lineTo(x, backAmplitude + waveOne[x]);
        }

        // Drop to the bottom-right so the fill closes back to the starting point.
        frontPath.lineTo(viewWidth, waveBottom);
        backPath.lineTo(viewWidth, waveBottom);
        canvas.drawPath(frontPath, frontPaint);
        canvas.drawPath(backPath, backPaint);

        //shift offset, ensure waves won't overflow
        offsetOne += speedOne;
        offsetTwo += speedTwo;
        // Wrap to 0 rather than growing past the width, keeping the arraycopy lengths in
        // shiftWaves non-negative; e.g. width 300, step 9: 297 + 9 = 306 resets to 0.
        offsetOne = (offsetOne >= viewWidth) ? 0 : offsetOne;
        offsetTwo = (offsetTwo > viewWidth) ? 0 : offsetTwo;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;

        baseWave = new float[viewWidth];
        waveOne = new float[viewWidth];
        waveTwo = new float[viewWidth];
        offsetOne = 0;
        offsetTwo = 0;
        // One full period across the width, so the rotated table joins seamlessly at its ends; for
        // width 1080 each column advances about 0.0058 rad.
        angularStep = (float) (2 * Math.PI / viewWidth);

        // Peak height in raw pixels, not scaled with dpToPx.
        float amplitude = 15.0f;
        float phase = 0f;

        for (int x = 0; x < viewWidth; x++) {
            //original sine
            baseWave[x] = (float) (phase + amplitude * (Math.sin(angularStep * x)));
        }
    }
}
