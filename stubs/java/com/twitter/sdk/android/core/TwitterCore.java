/*
 * Stand-in for Twitter Kit's TwitterCore (com.twitter.sdk.android:twitter-core 2.x): the Twitter
 * sign-in service's kit. It holds the app's auth config; nobody signs in through it here.
 */
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {

    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
