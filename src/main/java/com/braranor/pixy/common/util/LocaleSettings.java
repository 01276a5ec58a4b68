package com.braranor.pixy.common.util;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.base.SomaConfigManager;

/**
 * The list filters the user picked: "primary" for the live list, "secondary" for the talk list.
 * Each has a gender option (0 all, 1 female, 2 male) and a language, where "" means all
 * languages. Both are kept in the preferences.
 */
public class LocaleSettings {

    /**
     * These are the stored preference names. Changing them loses the picks users have already
     * saved.
     */
    private static final String KEY_PRIMARY_COUNT = "prefrence_filter_live_gender";
    private static final String KEY_PRIMARY_LANGUAGE = "prefrence_filter_live_language";
    private static final String KEY_SECONDARY_COUNT = "prefrence_filter_talk_gender";
    private static final String KEY_SECONDARY_LANGUAGE = "prefrence_filter_talk_language";

    /**
     * Created on first getInstance, which is when the config is first read for the default
     * language.
     */
    private static LocaleSettings instance;

    private final SharedPrefs prefs;
    /** The language a filter shows until the user picks one. */
    private String defaultLanguage;

    private LocaleSettings() {
        prefs = SharedPrefs.getInstance(PixyApplication.getAppContext());
        resetDefaults();
    }

    public static synchronized LocaleSettings getInstance() {
        if (instance == null) {
            instance = new LocaleSettings();
        }
        return instance;
    }

    /**
     * Takes the default language from the config: all languages, or the device's language when
     * the config's strategy says so. The user's own picks stay.
     */
    public void resetDefaults() {
        // Stored values are never touched. Only filters the user has not set yet follow the new
        // default.
        defaultLanguage = SomaConfigManager.getInstance().isDefaultLangStrategyAll()
                ? "" : LanguageHelper.getInstance().getLanguageCode();
    }

    public int getPrimaryCount() {
        // 0 (all) until the user picks an option.
        return prefs.getInt(KEY_PRIMARY_COUNT, 0);
    }

    public void setPrimaryCount(int option) {
        prefs.putInt(KEY_PRIMARY_COUNT, option);
    }

    public String getPrimaryLanguage() {
        // The default applies only while nothing is stored under the key.
        return prefs.getString(KEY_PRIMARY_LANGUAGE, defaultLanguage);
    }

    public void setPrimaryLanguage(String language) {
        prefs.putString(KEY_PRIMARY_LANGUAGE, language);
    }

    public int getSecondaryCount() {
        return prefs.getInt(KEY_SECONDARY_COUNT, 0);
    }

    public void setSecondaryCount(int option) {
        prefs.putInt(KEY_SECONDARY_COUNT, option);
    }

    public String getSecondaryLanguage() {
        return prefs.getString(KEY_SECONDARY_LANGUAGE, defaultLanguage);
    }

    public void setSecondaryLanguage(String language) {
        prefs.putString(KEY_SECONDARY_LANGUAGE, language);
    }
}
