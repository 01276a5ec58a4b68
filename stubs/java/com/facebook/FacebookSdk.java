/*
 * Stand-in for the Facebook SDK's FacebookSdk (com.facebook.android:facebook-core): the sign-in
 * and share service's start-up. It remembers the application context the app starts it with.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
