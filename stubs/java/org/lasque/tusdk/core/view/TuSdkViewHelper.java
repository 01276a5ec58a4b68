/*
 * Stand-in for TuSDK's TuSdkViewHelper (org.lasque.tusdk.core.view): tells a tap that follows
 * the previous one too closely (within 500 ms) from a real one.
 */
package org.lasque.tusdk.core.view;

import android.os.SystemClock;

public class TuSdkViewHelper {

    static final long FAST_CLICK_MS = 500;

    private static long lastClickTime;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }
}
