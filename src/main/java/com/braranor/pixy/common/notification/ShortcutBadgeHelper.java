package com.braranor.pixy.common.notification;

/**
 * The count on the app's launcher icon: missed calls not yet looked at. It is written through
 * BadgeManager, on launchers that show badges.
 */
public class ShortcutBadgeHelper {

    /**
     * This process's tally only: it starts at 0 whenever the process starts.
     */
    private static int count;

    public static synchronized void setBadgeCount(int badgeCount) {
        count = badgeCount;
        BadgeManager.getInstance().updateBadgeCount(badgeCount);
    }

    /** One more missed call. */
    public static synchronized void updateBadge() {
        setBadgeCount(count + 1);
    }

    public static synchronized void clearBadge() {
        // Reset before the launcher call, so the count is 0 even when the launcher has no badge
        // provider.
        count = 0;
        try {
            BadgeManager.getInstance().clearBadge();
        } catch (IllegalArgumentException e) {
            // The launcher has no badge provider.
        }
    }
}
