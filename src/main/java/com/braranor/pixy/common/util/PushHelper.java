package com.braranor.pixy.common.util;

import android.support.v4.app.NotificationManagerCompat;

import com.braranor.pixy.PixyApplication;

/**
 * Reads the system's notification setting for this app.
 */
public class PushHelper {

    /** False when the user has switched off this app's notifications in the system settings. */
    public static boolean isPushEnabled() {
        return NotificationManagerCompat.from(PixyApplication.getAppContext()).areNotificationsEnabled();
    }
}
