/*
 * Stand-in for Twitter Kit's TwitterException (com.twitter.sdk.android:twitter-core 2.x).
 */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
