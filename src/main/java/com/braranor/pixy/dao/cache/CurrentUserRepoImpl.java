/*
 * Persists the signed-in user as JSON in two places: under the "kLoginedUser" key of the session's
 * SharedPreferences, and in SspCredentialStore. Reads prefer the preferences, fall back to the
 * store, then parse the JSON into CurrentUser. Saving writes both copies and then notifies
 * listeners; removal deletes both copies without notifying.
 */
package com.braranor.pixy.dao.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.util.SspCredentialStore;
import com.braranor.pixy.dao.CurrentUserRepo;
import com.braranor.pixy.dao.DaoNotifier;
import com.braranor.pixy.dao.model.CurrentUser;

public class CurrentUserRepoImpl implements CurrentUserRepo {

	/**
	 * The preferences are fetched from SessionStorage on every call rather than held in a field.
	 */
	private SharedPreferences prefs() {
		return SessionStorage.getInstance().getPreferences();
	}

	@Override
	public CurrentUser getCurrentUser() {
		String strLoginJson = prefs().getString("kLoginedUser", "");
		if (TextUtils.isEmpty(strLoginJson)) {
			// fall back to the copy kept outside the preferences
			strLoginJson = SspCredentialStore.readLoginData();
			if (TextUtils.isEmpty(strLoginJson)) {
				return null;
			}
		}
		
		AZusLog.d("LoginedUserDaoImpl", "getCurrentLoginedUser- strLoginJson");
		CurrentUser user = JSONUtils.fromJson(strLoginJson, CurrentUser.class);
		return user;
	}

	@Override
	public void saveCurrentUser(CurrentUser LoginedUser) {
		if (LoginedUser == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs().edit();
		String kLoginedUser = JSONUtils.toJson(LoginedUser);
		editor.putString("kLoginedUser", kLoginedUser);
		AZusLog.d("LoginedUserDaoImpl", "setCurrentLoginedUser kLoginedUser");
		// commit blocks until the preferences are written; the same JSON is then copied to
		// SspCredentialStore, and listeners are told afterwards.
		editor.commit();
		SspCredentialStore.writeLoginData(kLoginedUser);
		DaoNotifier.notifyCurrentUserChanged();
	}

	@Override
	public void removeCurrentUser() {
		// Both copies must go, because getCurrentUser falls back to the store when the preference
		// is empty; clearing only one would leave the user readable.
		SspCredentialStore.deleteLoginData();
		SharedPreferences.Editor editor = prefs().edit();
		editor.remove("kLoginedUser");
		editor.commit();
		
		AZusLog.d("LoginedUserDaoImpl", "remove current user!");
	}

	@Override
	public void reset() {

	}

}
