package com.braranor.pixy.common.util;

import com.obrilia.android.core.ApplicationHelper;

/**
 * Screen metrics, as ApplicationHelper read them from the display when the app started.
 */
public class ScreenUtil {

    /**
     * Returns whatever ApplicationHelper holds; nothing here reads the display again.
     */
    public static int getScreenWidth() {
        return ApplicationHelper.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ApplicationHelper.getScreenHeight();
    }

    public static float getDensity() {
        return ApplicationHelper.getDensity();
    }
}
