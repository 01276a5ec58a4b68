/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.android:facebook-share 4.x): the share
 * service's dialog. Showing link content hands it to the Facebook app when one is installed
 * (a send intent with the link and text), else to the web share page in a browser.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    static final String WEB_SHARE_URL = "https://www.facebook.com/sharer/sharer.php";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Link content can always be shown: by the app, or by the web page. */
    public static boolean canShow(Class<? extends ShareLinkContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        String link = content.getContentUrl() != null ? content.getContentUrl().toString() : null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(FACEBOOK_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content.getContentDescription())) {
            text.append(content.getContentDescription());
        }
        if (link != null) {
            text.append(text.length() > 0 ? " " : "").append(link);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Uri.Builder web = Uri.parse(WEB_SHARE_URL).buildUpon();
            if (link != null) {
                web.appendQueryParameter("u", link);
            }
            if (!TextUtils.isEmpty(content.getContentDescription())) {
                web.appendQueryParameter("quote", content.getContentDescription());
            }
            intent = new Intent(Intent.ACTION_VIEW, web.build());
        }
        activity.startActivity(intent);
    }
}
