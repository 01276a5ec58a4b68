package com.braranor.pixy.common.util;

import android.text.TextUtils;

import com.braranor.pixy.PixyApplication;

/**
 * Identifies this installation: a random key made on first use and kept in the preferences, so it
 * stays the same across restarts until it is regenerated.
 */
public class DeviceIdentifier {

    private static final String KEY_UNIQUE_KEY = "device_unique_key";

    private static String uniqueKey;

    /** The device key sent with logins and requests: the unique key without its dashes. */
    public static synchronized String getDeviceId() {
        // A 36-character UUID gives 32 hex characters.
        return getUniqueKey().replace("-", "");
    }

    public static synchronized String getUniqueKey() {
        if (uniqueKey == null) {
            SharedPrefs prefs = SharedPrefs.getInstance(PixyApplication.getAppContext());
            uniqueKey = prefs.getString(KEY_UNIQUE_KEY, null);
            // An empty stored value is treated as missing and replaced.
            if (TextUtils.isEmpty(uniqueKey)) {
                uniqueKey = UuidUtil.newUuid();
                prefs.putString(KEY_UNIQUE_KEY, uniqueKey);
            }
        }
        return uniqueKey;
    }

    /** Makes and stores a new key; the device then counts as a new one. */
    public static synchronized void regenerateUniqueKey() {
        // getDeviceId changes with it, since it is derived from this key.
        uniqueKey = UuidUtil.newUuid();
        SharedPrefs.getInstance(PixyApplication.getAppContext()).putString(KEY_UNIQUE_KEY, uniqueKey);
    }
}
