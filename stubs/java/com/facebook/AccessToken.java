/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core): the token a
 * sign-in yields and when it expires.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }
}
