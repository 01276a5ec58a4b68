/*
 * A lazily created singleton that hands out the app's preference stores from the application
 * context. It returns a SharedPrefs instance for device data and two private SharedPreferences
 * files with fixed names, the second of which serves as the secure store.
 */
package com.braranor.pixy.biz.service.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.api.PreferenceProvider;
import com.braranor.pixy.common.util.SharedPrefs;

public class SessionStorage implements PreferenceProvider {

    private static SessionStorage instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static SessionStorage getInstance() {
        if (instance == null) {
            instance = new SessionStorage();
        }
        return instance;
    }

    @Override
    public SharedPrefs getDeviceInfo() {
        SharedPrefs preferences = SharedPrefs.getInstance(PixyApplication.getAppContext());
        return preferences;
    }

    @Override
    public SharedPreferences getPreferences() {
        SharedPreferences preferences = PixyApplication.getAppContext().getSharedPreferences(
                "Logineduser_pref", Context.MODE_PRIVATE);
        return preferences;
    }

    @Override
    public SharedPreferences getSecurePreferences() {
        SharedPreferences preferences = PixyApplication.getAppContext().getSharedPreferences(
                "reqcount_pref", Context.MODE_PRIVATE);
        return preferences;
    }

}
