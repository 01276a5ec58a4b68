package com.braranor.pixy.common.utils;

import com.braranor.pixy.common.util.HelperFunc;

/**
 * The gift dialog's helpers, handed on to HelperFunc.
 */
public class CommonUtils {

    public static String formatCount(long count) {
        return HelperFunc.formatLong(count);
    }

    public static boolean isNetworkAvailable() {
        return HelperFunc.isNetworkConnected();
    }

    /** Rounded up to whole pixels. */
    public static int dpToPx(float dp) {
        return HelperFunc.dpToPx(dp);
    }

    /** Not rounded. */
    public static float dpToPxExact(int dp) {
        // Takes whole dp but returns the pixel value with its fraction kept.
        return HelperFunc.dpToPxFloat(dp);
    }
}
