/*
 * Holds shared constants: a resource URL prefix computed once when the interface is first used, an
 * enum of login sources, and an enum of signup methods, each carrying a fixed code from 1 to 6.
 */
package com.braranor.pixy.base;

import com.braranor.pixy.PixyApplication;

public interface AppConstants {
    String resourceUrlPrefix = "res://" + PixyApplication.getAppContext() + "/";

    public enum LoginSource {
        FROME_LOGIN,
        FROME_SOCIAL,
        FROME_SIGNUP,
        ;
    }
    public enum SignupType
    {
        EMAIL_SIGNU(1),
        FACEBOOK_SIGNUP(2),
        TWITTER_SIGNUP(3),
        INSTAGRAM_SIGNUP(4),
        SOMA_SIGNUP(5),
        GOOGLE_SIGNUP(6);

        private final int code;

        private SignupType(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return this.code;
        }
    }
}
