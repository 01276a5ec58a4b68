/*
 * Exposes three preference stores: a SharedPrefs wrapper for device info and two Android
 * SharedPreferences instances.
 */
package com.braranor.pixy.biz.service.api;

import android.content.SharedPreferences;

import com.braranor.pixy.common.util.SharedPrefs;

public interface PreferenceProvider {

    SharedPrefs getDeviceInfo();

    SharedPreferences getSecurePreferences();

    SharedPreferences getPreferences();

}
