/*
 * Finds emoji in text and covers each with an EmojiImageSpan showing a square drawable. A scan
 * walks a range char by char or code point by code point, asking EmojiUtil for a resource id for a
 * single char, a code point with an optional trailing one, or a keycap or flag pair. It collects
 * SpanEntry records and sets all spans at the end. The public converters copy the input into a
 * SpannableStringBuilder first, so the caller's text is never changed.
 */
package com.braranor.pixy.common.emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.braranor.pixy.PixyApplication;

import java.util.ArrayList;

public class EmojiSpanFactory extends Spannable.Factory {

    private TextView view;

    /**
     * One match: the half-open char range, the drawable resource, and a span built at once with a
     * size-by-size square bound, where a size of 0 or less becomes 48.
     */
    private static class SpanEntry {
        public int start;
        public int end;
        public int drawableRes;
        public int size;
        public ImageSpan span;

        public SpanEntry(int start, int end, int drawableRes, int size) {
            this.start = start;
            this.end = end;
            this.drawableRes = drawableRes;
            this.size = size;

            Drawable d = PixyApplication.getAppContext().getResources().getDrawable(drawableRes);

            if(this.size <= 0)
                this.size = 48;

            d.setBounds(0, 0, this.size, this.size);

            span = new EmojiImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        }
    }

    public static int applySpans(Spannable spannable, int size) {
        return applySpansInRange(spannable, 0, spannable.length(), size);
    }

    private static int applySpansInRange(Spannable spannable, int start, int end, int size) {
        int spans = 0;

        // With false this returns the spannable untouched, so earlier emoji spans in the range
        // stay.
        spannable = removeEmojiSpans(false, spannable, start, end);

        ArrayList<SpanEntry> list = new ArrayList<SpanEntry>();

        int index = start;
        while (index < end) {
            int width = 0;
            int charsUsed = 0;
            char currentChar = spannable.charAt(index);

            // Only chars 0xE000 to 0xEFFF can match here, one char at a time, before any code
            // point decoding.
            if ((width = EmojiUtil.getCharEmojiWidth(currentChar)) > 0) {
                list.add(new SpanEntry(index, index + 1, width, size));
                index++;
                continue;
            }

            int codePoint = Character.codePointAt(spannable, index);
            charsUsed = Character.charCount(codePoint);

            // Code points up to 0xff skip this table. A hit may absorb one following code point
            // that EmojiUtil lists as trailing, adding its char count, or 0 when it is not listed.
            if (codePoint > 0xff && (width = EmojiUtil.getCodePointEmojiWidth(codePoint)) > 0) {
                if (index + charsUsed < end) {
                    charsUsed += EmojiUtil.getEmojiCharCount(Character.codePointAt(spannable, index
                            + charsUsed));
                }
                list.add(new SpanEntry(index, index + charsUsed, width, size));
            } else if (width == 0) {
                if (index + charsUsed >= end) {
                    index += charsUsed;
                    continue;
                }

                int codePoint2 = Character.codePointAt(spannable, index + charsUsed);

                int resId;
                // U+20E3 after the first code point marks a keycap, such as '1' followed by
                // U+20E3; any other follower is tried as the second letter of a flag.
                if (codePoint2 == 0x20E3) {
                    resId = EmojiUtil.getKeycapDrawableRes(codePoint);
                } else {
                    resId = EmojiUtil.getFlagEmojiWidth(codePoint, codePoint2);
                }

                // the second code point is only consumed when the pair is known
                if (resId != 0) {
                    charsUsed += Character.charCount(codePoint2);
                }

                // Width is 0 on this branch, so this simply takes resId.
                width = Math.max(width, resId);

                if (width > 0) {
                    list.add(new SpanEntry(index, index + charsUsed, width, size));
                }
            }

            index += charsUsed;
        }

        // Spans are set only after the whole range has been scanned; the number added is returned.
        for (SpanEntry entry : list) {
            spannable.setSpan(entry.span, entry.start, entry.end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spans++;
        }

        list.clear();
        return spans;
    }

    public static Spannable toEmojiSpannable(CharSequence text) {
        return toEmojiSpannableWithSize(text, 30);
    }

    public static Spannable toEmojiSpannableWithSize(CharSequence text, int size) {
        if (text == null) return null;

        Spannable spannable = new SpannableStringBuilder(text);
        applySpans(spannable, size);
        return spannable;
    }

    public static Spannable toEmojiSpannableForView(CharSequence text, TextView view) {
        if (text == null) return null;

        Spannable spannable = new SpannableStringBuilder(text);
        // The image size follows the view's text height: ascent -28.3 and descent 7.4 give
        // ceil(35.7) = 36.
        int size =
                view == null ? 24 : (int) EmojiUtil.measureTextHeight(view.getPaint());
        applySpans(spannable, size);
        return spannable;
    }

    /**
     * Only when remove is true are the EmojiImageSpan objects overlapping start to end detached.
     */
    private static Spannable removeEmojiSpans(boolean remove, Spannable s, int start, int end) {
        if (!remove) return s;
        if (s == null) return null;

        EmojiImageSpan spans[] = s.getSpans(start, end, EmojiImageSpan.class);
        for (int i = 0; i < spans.length; i++) {
            s.removeSpan(spans[i]);
        }
        return s;
    }

    /**
     * Each spannable requested through this factory gets emoji spans, sized from the view field,
     * or 24 while that field is null.
     */
    @Override
    public Spannable newSpannable(CharSequence source) {
        return toEmojiSpannableForView(source, view);
    }
}
