/*
 * Recognises links whose host is stream.example or one of its subdomains, and appends the
 * logged-in user's credentials to them as query parameters. isAppUrl strips the scheme and path,
 * and hostOf reduces the rest to a bare host. The credential string is built from the session user
 * and device id on first use, then cached until clearCache.
 */
package com.braranor.pixy.application.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.DeviceIdentifier;
import com.braranor.pixy.dao.model.CurrentUser;

public class WebUrlHelper {

	/**
	 * Nothing in the cache check looks at which user is logged in, so the first user's values
	 * persist until clearCache.
	 */
	private static String cachedAuthQuery;

	public static void clearCache() {
		cachedAuthQuery = null;
	}

	public static boolean isAppUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		String[] split = null;

		if (url.contains("://")) split = url.split("://");

		url = (split != null && split.length > 1) ? split[1] : url;
		split = url.split("/");

		String host = hostOf(split.length > 0 ? split[0] : "");

		// The dot in the suffix keeps "mystream.example" from matching.
		return host.equals("stream.example") || host.endsWith(".stream.example");
	}

	private static String hostOf(String authority) {
		String host = authority;
		// Cuts at each of these characters, so "x.stream.example?y" becomes "x.stream.example".
		for (char c : new char[]{'?', '#', '\\'}) {
			int index = host.indexOf(c);
			if (index >= 0) {
				host = host.substring(0, index);
			}
		}
		int at = host.lastIndexOf('@');
		if (at >= 0) {
			host = host.substring(at + 1);
		}
		int colon = host.indexOf(':');
		if (colon >= 0) {
			host = host.substring(0, colon);
		}
		return host;
	}

	private static String getAuthQuery() {
		CurrentUser user = UserSession.getCurrentUser();

		if (user == null) {
			// With no user, url.contains("") in appendAuth is true, so nothing is appended.
			return "";
		}

		if (cachedAuthQuery == null) {
			synchronized (WebUrlHelper.class) {
				if (cachedAuthQuery == null) {
					cachedAuthQuery = "uid="    + user.getLoginId() +
									  "&devkey=" + DeviceIdentifier.getDeviceId() +
									  "&devtoken=" + user.getLoginToken();
				}
			}
		}

		return cachedAuthQuery;
	}

	public static String appendAuth(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}

		Uri uri = null;
		try {
			uri = Uri.parse(url);
		} catch (Exception e){}

		if(null == uri) {
			return url;
		}

		if (isAppUrl(url)) {
			if (!url.contains(getAuthQuery())) {
				// With no query, parameters follow "?"; otherwise they are joined with "&", e.g.
				// "...?a=1" becomes "...?a=1&uid=...".
				if (TextUtils.isEmpty(uri.getQuery())) {
					if (!url.endsWith("?")) {
						url = url + "?";
					}

					url = url + getAuthQuery();
				} else {
					if (!url.endsWith("&")) {
						url = url + "&";
					}

					url = url + getAuthQuery();
				}
			}
		}

		return url;
	}

}
