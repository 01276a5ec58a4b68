/*
 * Stores settings in a SharedPreferences file private to the signed-in user, so each account keeps
 * its own values. Every typed getter and setter first resolves that file through
 * getUserPreferences. When no valid user is signed in, setters do nothing and getters return the
 * caller's default. The named helpers below wrap the generic accessors with fixed keys and
 * defaults for the upload key, system notification state, connection-cost reporting and the
 * vibrate and alert switches.
 */
package com.braranor.pixy.biz.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.braranor.pixy.base.AppConfigManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;

public class AppSettings {
	private static final String TAG = "e";

	/**
	 * Builds the file name from the user id, so id 42 gives "Setting_User_42". Returns null when
	 * there is no current user or the id is negative, and every caller treats that null as "no
	 * storage available".
	 */
	private static SharedPreferences getUserPreferences() {

		CurrentUser user = UserSession.getCurrentUser();

		if (user == null || user.getUserId() < 0) {
			return null;
		}

		String userName = "Setting_User_" + user.getUserId();

		return ApplicationHelper.getContext().getSharedPreferences(userName, Context.MODE_PRIVATE);
	}

	public static void setPreferenceInt(String key, int value) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			Editor spEditor = sharedPreferences.edit();
			spEditor.putInt(key, value);
			// commit writes to disk synchronously and blocks the calling thread until it finishes;
			// the returned success flag is ignored here and in the other setters.
			spEditor.commit();
		}
	}

	public static void setPreferenceString(String key, String value) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			Editor spEditor = sharedPreferences.edit();
			spEditor.putString(key, value);
			spEditor.commit();
		}
	}

	public static void setPreferenceBoolean(String key, boolean value) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			Editor spEditor = sharedPreferences.edit();
			spEditor.putBoolean(key, value);
			spEditor.commit();
		}
	}

	public static void setPreferenceLong(String key, long value) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			Editor spEditor = sharedPreferences.edit();
			spEditor.putLong(key, value);
			spEditor.commit();
		}
	}

	/**
	 * Reads return defaultValue both when the key is absent and when no user is signed in, so
	 * callers cannot tell the two cases apart.
	 */
	public static int getPreferenceInt(String key, int defaultValue) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			return sharedPreferences.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	public static String getPreferenceString(String key, String defaultValue) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			return sharedPreferences.getString(key, defaultValue);
		}
		return defaultValue;
	}

	public static boolean getPreferenceBoolean(String key, boolean defaultValue) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}

	public static long getPreferenceLong(String key, long defaultValue) {
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			return sharedPreferences.getLong(key, defaultValue);
		}
		return defaultValue;
	}

	public static void removePreference(String key) {
		// Null or empty keys are ignored before the preferences file is even looked up.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences sharedPreferences = getUserPreferences();
		if (sharedPreferences != null) {
			Editor spEditor = sharedPreferences.edit();
			spEditor.remove(key);
			spEditor.commit();
		}
	}

	public static void setServerUploadFilePubKey(String pubKey) {
		setPreferenceString("SERVERUPLOADFILE_PUBKEY", pubKey);
	}

	public static void setSystemNotificationText(String text) {
		// Empty text returns early, so whatever text was stored before is kept.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// Caps the stored text. A 250-character string keeps its first 200 characters plus "...",
		// giving 203 characters in all.
		if (text.length() > 200) {
			text = text.substring(0, 200) + "...";
		}
		setPreferenceString("systemnotification_text", text);
	}

	public static void setSystemNotificationUpdateTime(long time) {
		setPreferenceLong("systemnotification_update_time", time);
	}

	public static void setSystemNotificationUnreadCount(int count) {
		setPreferenceInt("systemnotification_unread_count", count);
	}

	public static String getServerUploadFilePubKey() {
		return getPreferenceString("SERVERUPLOADFILE_PUBKEY", "c70043d7a675b9fe10273293d7990aa6a295593b4ebaa0af9861770f5ebcef49");
	}

	public static String getSystemNotificationText() {
		return getPreferenceString("systemnotification_text", "");
	}

	public static long getSystemNotificationUpdateTime() {
		return getPreferenceLong("systemnotification_update_time", 0);
	}

	public static int getSystemNotificationUnreadCount() {
		return getPreferenceInt("systemnotification_unread_count", 0);
	}

	public static void setReportLiveConnectCost(boolean reportLiveConnectCost) {
		setPreferenceBoolean("REPORTLIVECONNECTCOST", reportLiveConnectCost);
	}

	public static boolean isReportLiveConnectCost() {
		// Reporting is on if either the per-user flag is set or the app configuration enables it.
		// Storing false cannot turn reporting off while the configuration enables it.
		return getPreferenceBoolean("REPORTLIVECONNECTCOST", false) || AppConfigManager.getInstance().isConnectCostReportEnabled();
	}

	public static boolean isCallsVibrate() {
		// The vibrate and alert switches default to true, so they stay on until a user stores
		// false.
		return getPreferenceBoolean("calls_vibrate", true);
	}

	public static boolean isNotificationVibrate() {
		return getPreferenceBoolean("notification_vibrate", true);
	}

	public static boolean isNotificationAlert() {
		return getPreferenceBoolean("notification_alert", true);
	}
}
