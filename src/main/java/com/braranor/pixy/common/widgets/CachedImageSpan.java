/*
 * An ImageSpan that keeps its drawable behind a weak reference, sizes it to its intrinsic bounds,
 * and draws it vertically centered in the line while reporting the text's own font metrics.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CachedImageSpan extends ImageSpan{
    private WeakReference<Drawable> drawableRef;
    public CachedImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CachedImageSpan(Drawable b) {
        super(b);
    }

    /**
     * Reloads through getDrawable only when nothing was cached or the garbage collector has
     * reclaimed the cached drawable.
     */
    private Drawable getCachedDrawable(Paint paint) {
        Drawable d = null;
        if (drawableRef != null) {
            d = drawableRef.get();
        }

        if (d == null) {
            d = getDrawable();

            Rect rect = new Rect(0, 0, d.getIntrinsicWidth(),  d.getIntrinsicHeight());
            d.setBounds(rect);

            drawableRef = new WeakReference<Drawable>(d);
        }

        return d;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence textSymbol = text.toString().substring(start, end);

        Drawable b = getCachedDrawable(paint);
        canvas.save();

        Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
        paint.getFontMetricsInt(fm);

        // Centers the image between top and bottom: top 0, bottom 60 and image height 40 give (60
        // - 0 - 40) / 2 + 0 = 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable(paint);

        Rect rect = d.getBounds();

        // Copies the paint's metrics so the line height follows the text rather than the image;
        // the width returned is the drawable's intrinsic width.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
            paint.getFontMetricsInt(fmPaint);
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;

            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return rect.right;
    }

}
