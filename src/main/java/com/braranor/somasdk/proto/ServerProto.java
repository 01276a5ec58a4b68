/*
 * Holds the server base URL and builds endpoint addresses from it. The base starts as a built-in
 * default. When the class loads, a non-empty value saved in private shared preferences replaces
 * it. setApiUrlBase can change it at runtime and also saves it for later launches.
 */
package com.braranor.somasdk.proto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.braranor.somasdk.SomaSdk;
import com.braranor.somasdk.purchase.PurchaseRequest;

public final class ServerProto {

    public static final String UPDATE_URL = "https://app.example/update";
    private static final String PREFERENCE_SERVER_PROTO = "com.soma.serverproto";
    private static final String SPKEY_URL_BASE = "SPKEY_URL_BASE";
    /**
     * Ends with token= so callers append the token value directly to the returned string.
     */
    private static final String REFRESHTOKEN_URL = "/api/v1/login/refreshThirdPartySession?token=";
    private static final String QUERYINFO_URL = "/api/v1/login/getThirdPartyUserProfile?token=";
    private static final String PURCHASE_URL = "/goldh5/check-out";
    private static String urlBase = "https://api-beta.example";

    static {
        // Runs on first use of the class, so SomaSdk's application context must already be
        // available by then.
        loadDefault();
    }

    public static String getPurchaseUrl(PurchaseRequest purchaseRequest) {
        return getUrlBase() + PURCHASE_URL;
    }

    public static String getQueryinfoUrl() {
        return getUrlBase() + QUERYINFO_URL;
    }

    public static String getRefreshtokenUrl() {
        return getUrlBase() + REFRESHTOKEN_URL;
    }

    public static String getUrlBase() {
        return urlBase;
    }

    private static void loadDefault() {
        SharedPreferences sp = SomaSdk.getApplicationContext().getSharedPreferences(PREFERENCE_SERVER_PROTO, Context.MODE_PRIVATE);

        String baseUrl = sp.getString(SPKEY_URL_BASE, "");
        if (!TextUtils.isEmpty(baseUrl))
            urlBase = baseUrl;
    }

    /**
     * Null or empty input is ignored. The in-memory base changes at once, while apply writes the
     * preference asynchronously.
     */
    public static void setApiUrlBase(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            urlBase = baseUrl;

            SharedPreferences.Editor editor = SomaSdk.getApplicationContext().getSharedPreferences(PREFERENCE_SERVER_PROTO, Context.MODE_PRIVATE).edit();
            editor.putString(SPKEY_URL_BASE, baseUrl);
            editor.apply();
        }
    }
}
