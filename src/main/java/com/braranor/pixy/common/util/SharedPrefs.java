package com.braranor.pixy.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Android Shared Preferences helper class
 *
 */
public class SharedPrefs {

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	private static SharedPrefs instance = null;

	/**
	 * Opens the preferences named after the package
	 */
	private SharedPrefs(Context context) {

		// All keys live in one private file named after the package, so every caller shares the
		// same namespace.
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}


	/**
	 * Get the instance
	 */
	public static synchronized SharedPrefs getInstance(Context context) {

		// The instance field is never assigned, so each call opens a new wrapper over the same
		// preferences file.
		if (null != instance) {
			return instance;
		}
		return new SharedPrefs(context);
	}


	/**
	 * Get integer
	 */
	public int getInt(String key, int value) {

		return prefs.getInt(key, value);
	}

	/**
	 * Get long
	 */
	public long getLong(String key, long value) {

		return prefs.getLong(key, value);
	}


	/**
	 * Get string
	 */
	public String getString(String key, String value) {

		return prefs.getString(key, value);
	}


	/**
	 * Remove the key-value saved in the shared preferences
	 *
	 * @return true if successful
	 */
	public synchronized boolean remove(String key) {

		boolean returnValue = false;

		// The shared editor field is replaced on every write; the synchronized modifier keeps two
		// writers from mixing edits.
		editor = prefs.edit();
		editor.remove(key);
		// commit() writes synchronously and blocks the calling thread until the disk write
		// finishes.
		boolean result = editor.commit();
		if (result) {

			returnValue = true;
		}

		return returnValue;
	}


	/**
	 * Get boolean
	 */
	public boolean getBoolean(String key, boolean value) {
		return prefs.getBoolean(key, value);
	}


	/**
	 * Save int value
	 */
	public synchronized boolean putInt(String key, int value) {

		boolean returnValue = false;

		editor = prefs.edit();
		editor.putInt(key, value);
		boolean result = editor.commit();
		if (result) {

			returnValue = true;
		}

		return returnValue;
	}


	/**
	 * Save long value
	 */
	public synchronized boolean putLong(String key, long value) {

		boolean returnValue = false;

		editor = prefs.edit();
		editor.putLong(key, value);
		boolean result = editor.commit();
		if (result) {

			returnValue = true;
		}

		return returnValue;
	}


	/**
	 * Save string value
	 */
	public synchronized boolean putString(String key, String value) {

		boolean returnValue = false;

		editor = prefs.edit();
		editor.putString(key, value);
		boolean result = editor.commit();
		if (result) {

			returnValue = true;
		}

		return returnValue;
	}


	/**
	 * Save the boolean type value
	 */
	public synchronized boolean putBoolean(String key, boolean value) {

		boolean returnValue = false;

		editor = prefs.edit();
		editor.putBoolean(key, value);
		boolean result = editor.commit();
		if (result) {

			returnValue = true;
		}

		return returnValue;
	}
}
