package com.braranor.pixy.testing;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco: Robolectric's application has no native library folder, so
 * SoLoader's start and library loads do nothing here (the JVM loads no Android .so files).
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    /**
     * The app's start-up call to SoLoader returns at once, since there is no native library folder
     * to set up.
     */
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        // Reports success so callers go on as if the library were loaded; nothing is loaded.
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}
