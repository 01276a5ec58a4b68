/*
 * Stand-in for Google Sign-In's GoogleSignInClient (com.google.android.gms:play-services-auth): its
 * sign-in intent names Google Play services' sign-in screen, which is not on this device.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }
}
