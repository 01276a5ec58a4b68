package com.braranor.pixy.common.util;

import android.content.Context;

/**
 * Converts pixels to dp with the given context's display density.
 */
public class DensityUtil {

    public static float pxToDp(Context context, float px) {
        // For example, 300 px at density 2.0 gives 150 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }
}
