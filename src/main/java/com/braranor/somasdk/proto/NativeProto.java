/*
 * Builds the intent that hands a login request to another app: an implicit action limited to one
 * package, with the request attached as an extra.
 */
package com.braranor.somasdk.proto;

import android.content.Intent;

import com.braranor.somasdk.login.LoginClient;

public final class NativeProto {

    public static final String REQUEST_KEY = "com.soma.Login:Request";
    public static final String RESULT_KEY = "com.soma.Login:Result";
    public static final String SOMA_PACKAGE = "com.braranor.baba";
    public static final String SOMA_PROXY_AUTH_ACTIVITY = "android.intent.action.SOMAPROXYAUTH";

    public static Intent createRequestActivityIntent(LoginClient.Request loginRequest) {
        Intent intent = new Intent(SOMA_PROXY_AUTH_ACTIVITY);
        // Without setPackage, any app that declares this action could receive the request.
        intent.setPackage(SOMA_PACKAGE);
        intent.putExtra(REQUEST_KEY, loginRequest);
        return intent;
    }
}
