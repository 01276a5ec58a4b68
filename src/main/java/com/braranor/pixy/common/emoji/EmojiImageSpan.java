/*
 * Draws a square emoji drawable inline in text, vertically centered in its line, and reports its
 * width and line metrics to the layout. getSize reads the drawable through a weak-reference cache
 * while draw asks getDrawable directly; both take their sizes from the drawable's bounds, which
 * the creator must set.
 */
package com.braranor.pixy.common.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class EmojiImageSpan extends ImageSpan {

    private WeakReference<Drawable> drawableRef;

    public EmojiImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    /**
     * Reuses the drawable while the weak reference still holds it; after it has been collected,
     * getDrawable is called again and the result re-wrapped.
     */
    private Drawable getCachedDrawable() {
        Drawable drawable = null;

        if (drawableRef != null) {
            drawable = drawableRef.get();
        }

        if (drawable == null) {
            drawable = getDrawable();
            drawableRef = new WeakReference<Drawable>(drawable);
        }

        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        int drawableHeight = b.getBounds().bottom;
        int textHeight = bottom - top;
        // Centers the drawable in the line box: with top 0, bottom 60 and a 48-pixel drawable it
        // is drawn at y 6. The vertical alignment given to the constructor is not read here.
        int transY = top + (textHeight - drawableHeight) / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getCachedDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;

            // The line then spans exactly the drawable height, raised by a quarter of the font
            // height: a 48-pixel drawable with a 40-pixel font gives ascent -34 and descent 14.
            fm.ascent = -(halfDrHeight + quarterFontHeight);
            fm.top = fm.ascent;
            fm.bottom = halfDrHeight - quarterFontHeight;
            fm.descent = fm.bottom;
        }

        // The advance width is the right edge of the bounds, which is the size passed to
        // setBounds.
        return rect.right;
    }
}
