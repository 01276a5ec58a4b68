/*
 * Stand-in for Twitter Kit's Callback (com.twitter.sdk.android:twitter-core 2.x): the result of a
 * request such as a sign-in.
 */
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
