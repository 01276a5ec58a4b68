/*
 * Stand-in for Google Sign-In's GoogleSignInAccount (com.google.android.gms:play-services-auth): a
 * signed-in user's id and profile.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Unlike Google's class, this has a public constructor and no email or token getters.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
