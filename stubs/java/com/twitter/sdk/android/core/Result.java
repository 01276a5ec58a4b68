/*
 * Stand-in for Twitter Kit's Result (com.twitter.sdk.android:twitter-core 2.x).
 */
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
