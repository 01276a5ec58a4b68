/*
 * Immutable pair of an access token and the user info fetched with it; LoginManager builds it only
 * after the info query returns code 0 and passes it to onSuccess.
 */
package com.braranor.somasdk.login;

import com.braranor.somasdk.AccessToken;
import com.braranor.somasdk.UserInfo;

public class LoginResult {
    private final AccessToken accessToken;
    private final UserInfo userInfo;
    public LoginResult(AccessToken token, UserInfo info) {
        accessToken = token;
        userInfo = info;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public UserInfo getUserInfo(){
        return userInfo;
    }
}
