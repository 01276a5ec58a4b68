/*
 * Routes URLs either to in-app screens or to a web viewer. Links whose authority is in the listed
 * hosts are matched by their first path segment (talker/apply, user, user_profile, charge,
 * charge_by_star) and turned into navigation or service requests. handleUri serves links clicked
 * inside CustomWebviewActivity and always tags requests with page index 5, while dispatch takes
 * the page index from its caller and passes unmatched URLs to openUrl. openUrl shows domains that
 * HttpRequest accepts in CustomWebviewActivity and everything else in an external browser.
 */
package com.braranor.pixy.application.webview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;

import com.obrilia.android.http.HttpRequest;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.GiftAccess;
import com.braranor.pixy.application.link.PixyLinkActivity;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class UrlDispatcher {
	/**
	 * Exact authorities that isTrustedHost accepts for in-app routes.
	 */
	private static final String[] trustedHosts = {"site.example", "m.site.example"};
	
	/**
	 * Tags the intent with this app's package name and adds FLAG_ACTIVITY_NEW_TASK, which a
	 * non-activity context needs to start an activity. If starting fails, a dialog appears only
	 * when no browser is installed; other failures are silent.
	 */
	private static void openInExternalBrowser(Context context, Uri uri) {
		if (uri == null) {
			return;
		}
		try {
			final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			if (!hasBrowserApp(context)) {
				new AlertDialogBuilder.Builder(context).setMessage(R.string.pixy_chats_browsernill).setPositiveButton(R.string.pixy_common_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).create().show();
			}
		}
	}

	private static void openUrl(Context context, Uri uri, Bundle bundle) {
		if (uri == null) {
			return;
		}
		
		// This check uses HttpRequest.isTrustedDomain on the host, separate from isTrustedHost.
		// Since putExtras runs after KEY_URL is set, a KEY_URL in the bundle would replace it.
		if (HttpRequest.isTrustedDomain(uri.getHost())) {
			Intent intent = new Intent(context, CustomWebviewActivity.class);
			intent.putExtra("KEY_URL", uri.toString());
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} else {
			openInExternalBrowser(context, uri);
		}
	}

	/**
	 * Hands the link as data to PixyLinkActivity; a null context or empty link does nothing, and
	 * any failure to start is swallowed.
	 */
	public static void openPixyLink(Context context, String link) {
		if (context == null || TextUtils.isEmpty(link)) {
			return;
		}

		try {
			Intent intent = new Intent(context, PixyLinkActivity.class);
			intent.setData(Uri.parse(link));
			context.startActivity(intent);
		} catch (Throwable e) {
			
		}
	}

	/**
	 * Counts activities that can view a browsable http URL; a null result counts as none.
	 */
	private static boolean hasBrowserApp(Context context) {
		final PackageManager pm = context.getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("http://"));

		int count = 0;
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 32);

		if (resolveInfos != null) count = resolveInfos.size();
		return count > 0;
	}

	public static boolean handleUri(BaseActivity activity, Uri uri) {
		// Returns true only when a route was acted on, so the caller leaves the page alone. The
		// whole authority must match exactly, so a listed host followed by a port does not match.
		if (activity == null || uri == null || uri.getAuthority() == null || !isTrustedHost(uri.getAuthority())) {
			return false;
		}

		List<String> paths = uri.getPathSegments();
		if (paths != null && paths.size() > 0) {
			// Copied because the list from getPathSegments cannot be modified, and remove(0) walks
			// the segments.
			paths = new ArrayList<String>(paths);
			String action = paths.remove(0);

			if ("talker".equals(action)) {
				if (paths.size() > 0) {
					action = paths.remove(0);
					if ("apply".equals(action)) {
						Navigator.openApplyPage(activity);
						return true;
					}
					return false;
				}
			} else if ("user".equals(action)) {
				if (paths.size() > 0) {
					String userId = paths.remove(0);
					// Page index 5 tags the request so CustomWebviewActivity picks up the reply.
					return handleUserId(activity, userId, 5);
				}
			} else if ("user_profile".equals(action)) {
				String uid = uri.getQueryParameter("uid");
				if(!TextUtils.isEmpty(uid)) {
					long userId = -1;
					try {
						userId = Long.parseLong(uid);
					} catch (Exception e) {
					}
					// Non-numeric, zero or negative uids count as no match. With
					// auto_following=true only a follow request is sent behind a cancelable wait
					// dialog; any other value opens the personal page directly.
					if (userId > 0) {
						String follow = uri.getQueryParameter("auto_following");

						if("true".equals(follow)) {
							activity.showCancelableWaitDialog();
							ServiceManager.getInstance().getMessageService().followUser(userId, 5);
						} else {
							Intent personalPageIntent = new Intent(activity, PersonalPageActivity.class);
							personalPageIntent.putExtra("uid", userId);
							activity.startActivity(personalPageIntent);
						}
						
						return true;
					}
				}
			} else if ("charge".equals(action)) {
				Navigator.openDiamonds(activity);
				return true;
			} else if ("charge_by_star".equals(action)) {
				Navigator.openEarnings(activity);
				Navigator.openExchange(activity);
				return true;
			}
			
		}
		
		return false;
	}

	/**
	 * Returns true only when a user lookup was sent. An empty or non-numeric id, a blocked user
	 * (which also shows a toast) or the current user's own id all return false and send nothing.
	 */
	private static boolean handleUserId(BaseActivity activity, String userId, int pageIndex) {
		if(TextUtils.isEmpty(userId)) {
			return false;
		}
		
		try {
			final long uid = Long.parseLong(userId);
			if(GiftAccess.isBlocked(uid)) {
				activity.postToastResourceNoCheck(R.string.pixy_block_watch_toast);
				return false;
			} else if (uid == HelperFunc.getCurrentUserId()) {
				return false;
			}

			activity.showCancelableWaitDialog();
			ServiceManager.getInstance().getMessageService().getUserAccountByUid(uid, pageIndex);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Unlike handleUri, user_profile here opens the personal page yet returns false, and anything
	 * unmatched, including untrusted hosts, goes to openUrl while the method still returns false.
	 */
	public static boolean dispatch(BaseActivity activity, String url, Bundle bundle, int pageIndex) {
		final Uri uri = Uri.parse(url);

		if (activity == null || uri == null) {
			return false;
		}

		if (uri.getAuthority() != null && isTrustedHost(uri.getAuthority())) {

			List<String> paths = uri.getPathSegments();
			if (paths != null && paths.size() > 0) {
				paths = new ArrayList<String>(paths);
				String action = paths.remove(0);

				if ("talker".equals(action)) {
					if (paths.size() > 0) {
						action = paths.remove(0);
						if ("apply".equals(action)) {
							Navigator.openApplyPage(activity);
							return true;
						}
					}
					return false;
				} else if ("user".equals(action)) {
					if (paths.size() > 0) {
						String userId = paths.remove(0);
						return handleUserId(activity, userId, pageIndex);
					}
					return false;
				} else if ("user_profile".equals(action)) {
					String uid = uri.getQueryParameter("uid");
					if(!TextUtils.isEmpty(uid)) {
						long userId = -1;
						try {
							userId = Long.parseLong(uid);
							Intent personalPageIntent = new Intent(activity, PersonalPageActivity.class);
							personalPageIntent.putExtra("uid", userId);
							activity.startActivity(personalPageIntent);
						} catch (Exception e) {
						}
					}
					return false;
				} else if ("charge".equals(action)) {
					Navigator.openDiamonds(activity);
					return true;
				} else if ("charge_by_star".equals(action)) {
					// Both screens are opened, earnings first and then exchange.
					Navigator.openEarnings(activity);
					Navigator.openExchange(activity);
					return true;
				}
			}
		}
		
		openUrl(activity, uri, bundle);

		return false;
	}

	
	/**
	 * Case-sensitive exact comparison; a null host never matches.
	 */
	private static boolean isTrustedHost(String host) {
		for (String trustedHost : trustedHosts) {
			if (trustedHost.equals(host)) {
				return true;
			}
		}
		return false;
	}
}
