/*
 * Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android:twitter-core 2.x): the
 * Twitter sign-in. Neither the Twitter app nor its web sign-in is on this device, so authorize ends
 * as Twitter Kit's does when no sign-in comes back: in failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.failure(new TwitterException("Authorize failed."));
            }
        });
    }

    /**
     * Ignored; Twitter Kit hands this result to the pending sign-in.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
