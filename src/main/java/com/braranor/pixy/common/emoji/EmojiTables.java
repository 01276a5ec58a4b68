package com.braranor.pixy.common.emoji;

import android.util.SparseIntArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The emoji drawn as pictures: each maps to its drawable resource, and a missing entry gives 0,
 * so the text is drawn as it is. The app bundles no emoji pictures besides the keycaps
 * (EmojiUtil.getKeycapDrawableRes), so these tables are empty and other emoji are drawn by the
 * system font.
 */
public class EmojiTables {

    /** Single private-use chars (0xE000 to 0xEFFF). */
    public static final SparseIntArray charEmojis = new SparseIntArray();

    /** Single code points above 0xFF. */
    public static final SparseIntArray codePointEmojis = new SparseIntArray();

    /** Flags: pairs of regional indicator code points. */
    public static final Map<CodePointPair, Integer> flagEmojis = new HashMap<CodePointPair, Integer>();

    /** Code points taken into the picture of the emoji before them, such as variation selectors. */
    public static final Set<Integer> trailingCodePoints = new HashSet<Integer>();
}
