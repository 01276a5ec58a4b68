/*
 * Vertical index strip that draws each letter in an equal-height row and reports the letter under
 * the finger. setKeys replaces the letters, sorts them and hides the view when there are none.
 * Touches map the y coordinate to a row, and the letter listener is told each time the row
 * changes. It receives an empty string when the finger lifts or the gesture is cancelled. onDraw
 * shades the background while pressed, and release nulls the context, which stops all drawing.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.pixy.common.util.HelperFunc;

import java.util.ArrayList;
import java.util.Collection;

public class AlphabetView extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String paramString);
    }

    public interface OnTouchEventListener {
        void onTouchEvent();
    }

    /**
     * Row order is the list order, so touch mapping and drawing both depend on the sort done in
     * setKeys.
     */
    public final ArrayList<String> letters = new ArrayList<>();
    private Context context;
    /**
     * -1 means no row selected; a touch on row 0 is then a change and fires the listener.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private boolean pressed = false;
    private Bitmap cachedBitmap = null;
    private Rect textBounds = new Rect();
    private OnLetterChangedListener letterListener;
    private OnTouchEventListener touchListener;
    /**
     * Converted from 23 dp to pixels, while minTextSize is a raw pixel count.
     */
    private final int maxTextSize = HelperFunc.dipToPx(getContext(), 23.0F);
    private final int minTextSize = 7;

    public AlphabetView(Context paramContext) {
        super(paramContext);
        // In the layout editor, context stays null, so onDraw returns before drawing anything.
        if (isInEditMode()) {
            return;
        }
        context = paramContext;
    }

    public AlphabetView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        if (isInEditMode()) {
            return;
        }
        context = paramContext;
    }

    public AlphabetView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        if (isInEditMode()) {
            return;
        }
        context = paramContext;
    }

    public void release() {
        context = null;
        cachedBitmap = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int i = event.getAction();
        float f = event.getY();
        int j = selectedIndex;
        OnLetterChangedListener localOnLetterChangedListener = letterListener;
        OnTouchEventListener localOnTouchEventListener = touchListener;
        // Row index is y / height * count, truncated toward zero; e.g. height 460, 23 letters, y
        // 100 gives 5. A y just above the top truncates to 0, and values outside 0..count-1 are
        // rejected below.
        int k = (int) (f / getMeasuredHeight() * letters.size());
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // The row is only reported and selectedIndex only updated when a letter listener
                // is set and the finger has moved into a different valid row.
                if ((j != k) && (localOnLetterChangedListener != null) && (k >= 0) && (k < letters.size())) {
                    localOnLetterChangedListener.onLetterChanged(letters.get(k));
                    selectedIndex = k;
                    invalidate();
                }
                // With a touch listener, break falls through to the invalidate below; without one,
                // the event returns early. Either way, every event is consumed.
                if (localOnTouchEventListener != null) {
                    localOnTouchEventListener.onTouchEvent();
                    break;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if ((j != k) && (localOnLetterChangedListener != null) && (k >= 0) && (k < letters.size())) {
                    localOnLetterChangedListener.onLetterChanged(letters.get(k));
                    selectedIndex = k;
                    invalidate();
                }

                if (localOnTouchEventListener != null) {
                    localOnTouchEventListener.onTouchEvent();
                    break;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture always clears the selection and sends "", even if no row was
                // ever reported.
                pressed = false;
                selectedIndex = -1;
                if (localOnLetterChangedListener != null) {
                    localOnLetterChangedListener.onLetterChanged("");
                }
                break;
            default:
                // Other actions, such as extra pointers, are consumed without a redraw.
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        if (context == null) {
            return;
        }

        if (pressed) {
            paramCanvas.drawColor(Color.parseColor("#99e1e1e1"));
        }
        int i = letters.size();
        if (i < 1) {
            return;
        }

        int j = getMeasuredHeight();
        int k = getMeasuredWidth();
        // Row height is integer division, e.g. 460 / 23 = 20, so any remainder stays blank at the
        // bottom.
        int m = j / i;
        // Text size is the row height clamped to [minTextSize, maxTextSize]; rows keep the full height
        int textSize = m;
        if (textSize < minTextSize) {
            textSize = minTextSize;
        }
        if (textSize > maxTextSize) {
            textSize = maxTextSize;
        }
        for (int i1 = 0; i1 < i; i1++) {
            String letter = letters.get(i1);
            paint.setTextSize(textSize);
            paint.setColor(Color.parseColor("#888888"));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            if (i1 == selectedIndex) {
                // The selected row keeps the same colour and differs only by fake bold text.
                paint.setColor(Color.parseColor("#888888"));
                paint.setFakeBoldText(true);
            }
            // x centres each glyph in the width, and y puts the baseline at the row's middle; e.g.
            // m 20, row 3 gives baseline 70.
            paramCanvas.drawText(letter, k / 2 - paint.measureText(letter) / 2.0F,
                    m / 2 + m * i1, paint);
            // reset drops fake bold and every other setting, which is why each loop pass sets them
            // all again.
            paint.reset();
        }
    }

    public void setKeys(Collection<String> keys) {
        letters.clear();
        letters.addAll(keys);
        // 8 is View.GONE and 0 is View.VISIBLE.
        setVisibility(letters.isEmpty() ? 8 : 0);
        // Sorted in place after the copy, so the row order comes from sortIndexKeys and not from
        // the input collection.
        ListViewWithIndex.sortIndexKeys(letters);
        invalidate();
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        touchListener = listener;
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        letterListener = listener;
    }
}
