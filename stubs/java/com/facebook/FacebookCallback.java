/*
 * Stand-in for the Facebook SDK's FacebookCallback (com.facebook.android:facebook-core): the
 * result of a sign-in.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
