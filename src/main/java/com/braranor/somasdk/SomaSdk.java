package com.braranor.somasdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the in-app Soma SDK: holds the application context, the id the app asks the Soma
 * app to log in for, and a handler on the main thread for results.
 */
public final class SomaSdk {

    private static volatile Context applicationContext;
    private static volatile String applicationId;
    private static volatile Handler mainHandler;

    private SomaSdk() {
    }

    /**
     * Must run before any other SDK call; the application id is the app's package name.
     */
    public static synchronized void sdkInitialize(Context context) {
        // Later calls are ignored, so the first context passed decides the id.
        if (applicationContext != null) {
            return;
        }
        // The application context is kept so no activity stays referenced for the life of the
        // process.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applicationId = applicationContext.getPackageName();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static Handler getMainHandler() {
        // Double-checked locking; the volatile field makes the finished handler visible to every
        // thread.
        if (mainHandler == null) {
            synchronized (SomaSdk.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
