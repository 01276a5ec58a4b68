/*
 * Maps chars and code point sequences to emoji drawable resource ids, with 0 meaning no match, and
 * measures text height to size the images. The ints named widths are what EmojiSpanFactory passes
 * on as drawable resources.
 */
package com.braranor.pixy.common.emoji;

import android.graphics.Paint;

import com.braranor.pixy.R;

public class EmojiUtil {
    public static double measureTextHeight(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full glyph height, rounded up.
        return Math.ceil(fm.descent - fm.ascent);
    }

    public static int getCharEmojiWidth(char c) {
        // Shifting right by 12 leaves the top hex digit, so only chars from 0xE000 to 0xEFFF pass.
        if ((c >> 12) == 0xE) {
            // A char missing from the table gives 0.
            return EmojiTables.charEmojis.get(c);
        }

        return 0;
    }

    public static int getCodePointEmojiWidth(int codePoint) {
        return EmojiTables.codePointEmojis.get(codePoint);
    }

    public static int getFlagEmojiWidth(int codePoint1, int codePoint2) {
        // Both must be regional indicator symbols, U+1F1E6 to U+1F1FF; a pair absent from the map
        // yields null, returned as 0.
        if (codePoint1 >= 0x1F1E6 && codePoint1 <= 0x1F1FF && codePoint2 >= 0x1F1E6 && codePoint2 <= 0x1F1FF) {
            Integer result = EmojiTables.flagEmojis.get(CodePointPair.of(codePoint1, codePoint2));
            return result != null ? result : 0;
        }

        return 0;
    }

    public static int getEmojiCharCount(int codePoint) {
        // Gives the char count of a listed trailing code point so the caller can stretch the span
        // over it, or 0 otherwise.
        if (EmojiTables.trailingCodePoints.contains(codePoint)) {
            return Character.charCount(codePoint);
        }

        return 0;
    }

    public static int getKeycapDrawableRes(int ch) {
        // Only '#' and the digits '0' to '9' have keycap images; anything else gives 0.
        switch (ch) {
            case 0x0023:
                return R.drawable.emoji_0023;
            case 0x0030:
                return R.drawable.emoji_0030;
            case 0x0031:
                return R.drawable.emoji_0031;
            case 0x0032:
                return R.drawable.emoji_0032;
            case 0x0033:
                return R.drawable.emoji_0033;
            case 0x0034:
                return R.drawable.emoji_0034;
            case 0x0035:
                return R.drawable.emoji_0035;
            case 0x0036:
                return R.drawable.emoji_0036;
            case 0x0037:
                return R.drawable.emoji_0037;
            case 0x0038:
                return R.drawable.emoji_0038;
            case 0x0039:
                return R.drawable.emoji_0039;
        }

        return 0;
    }
}
