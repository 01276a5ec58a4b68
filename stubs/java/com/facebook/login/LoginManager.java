/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login): the sign-in
 * service. The app never signs in through it, so there is no session to clear on log-out.
 */
package com.facebook.login;

public class LoginManager {

    private static LoginManager instance;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
    }
}
