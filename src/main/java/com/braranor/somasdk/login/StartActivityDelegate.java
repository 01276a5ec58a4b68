package com.braranor.somasdk.login;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the Soma app's login screen for a result on behalf of the activity that asked to log in.
 */
interface StartActivityDelegate {

    Activity getActivityContext();

    /**
     * Pass LoginClient.getLoginRequestCode() so the result reaches the login callback.
     */
    void startActivityForResult(Intent intent, int requestCode);
}
