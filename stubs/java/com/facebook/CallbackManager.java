/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook.android:facebook-core): routes the
 * sign-in screen's activity result to the registered callback. No Facebook sign-in screen runs
 * here, so no result is ever the SDK's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // This always returns false, even for the sign-in request code, which the
                    // SDK's manager hands to the registered callback.
                    return false;
                }
            };
        }
    }
}
