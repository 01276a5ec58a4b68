package com.braranor.pixy.application.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.pixy.R;

/**
 * Instagram sign-in through Instagram's OAuth page (implicit grant) in a web view: the page
 * redirects to the app's redirect URI with the access token in the fragment. The web login's
 * cookies are Instagram's session on this device.
 */
public final class InstagramAuth {

    public interface AuthListener {
        void onSuccess(String accessToken);

        void onCancel();
    }

    private InstagramAuth() {
    }

    /**
     * Shows Instagram's login page; the listener hears the token, or a cancel when the page answers
     * with an error or the user closes the dialog.
     */
    public static Dialog authorize(Activity activity, final AuthListener listener) {
        // The page redirects only to this URI, so the prefix test below depends on it.
        final String redirectUri = activity.getString(R.string.instagram_redirect_uri);
        // response_type=token asks for the token in the redirect's fragment.
        String url = "https://api.instagram.com/oauth/authorize/?client_id="
                + Uri.encode(activity.getString(R.string.instagram_client_id))
                + "&redirect_uri=" + Uri.encode(redirectUri) + "&response_type=token";
        final Dialog dialog = new Dialog(activity);
        // An array so that both listeners share one flag. The listener hears exactly one answer,
        // whichever comes first.
        final boolean[] answered = new boolean[1];
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every other page, including the login steps, loads in the web view.
                if (url == null || !url.startsWith(redirectUri)) {
                    return false;
                }
                // Set before dismiss so that the dismiss listener does not also report a cancel.
                answered[0] = true;
                dialog.dismiss();
                String token = readToken(url);
                if (TextUtils.isEmpty(token)) {
                    listener.onCancel();
                } else {
                    listener.onSuccess(token);
                }
                return true;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0]) {
                    answered[0] = true;
                    listener.onCancel();
                }
            }
        });
        dialog.setContentView(webView);
        webView.loadUrl(url);
        dialog.show();
        return dialog;
    }

    /**
     * The access_token of a redirect URI's fragment ("...#access_token=T"), or null.
     */
    static String readToken(String url) {
        // No fragment, or no access_token pair, gives null, which authorize reports as a cancel.
        int hash = url.indexOf('#');
        if (hash < 0) {
            return null;
        }
        // "r#access_token=abc&x=1" gives "abc".
        for (String pair : url.substring(hash + 1).split("&")) {
            if (pair.startsWith("access_token=")) {
                return pair.substring("access_token=".length());
            }
        }
        return null;
    }

    /**
     * Forgets Instagram's web login on this device, so the next sign-in asks again.
     */
    public static void clearSession(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie of the app's web views, not only Instagram's. flush writes the
        // removal to storage now.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
