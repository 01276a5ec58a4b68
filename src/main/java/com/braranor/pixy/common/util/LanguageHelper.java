/*
 * Gives one process-wide instance that reports the device's default locale and its language code.
 * When the locale is missing or its language is empty, it falls back to English. PageTracker sends
 * the language code with each request, and TimeFormatter uses the locale for clock times.
 */
package com.braranor.pixy.common.util;

import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.util.Locale;

/**
 * Helper class for language
 */
public class LanguageHelper {

    private static LanguageHelper instance;
    private final String tag;
    private final String languageKey;
    private final String systemChangeKey;
    private final String defaultLanguage;
    private LanguageHelper() {
        tag = "LanguageSettingHelper";
        languageKey = "app_language";
        systemChangeKey = "prefence_sys_change";
        defaultLanguage = "en";
    }

    /**
     * The method is synchronized on the class, so at most one instance is created even when
     * several threads call it first at the same time.
     */
    public synchronized static LanguageHelper getInstance() {
        if (instance == null) {
            synchronized (LanguageHelper.class) {
                if (instance == null) {
                    instance = new LanguageHelper();
                }
            }
        }
        return instance;
    }

    private String getSystemLanguage() {
        Locale locale = Locale.getDefault();
        AZusLog.d(tag, "sys locale = " + locale);
        if (locale != null) {
            return locale.getLanguage();
        }
        return null;
    }

    /**
     * Returns the default locale's language, such as "fr" for a French locale. A null or empty
     * language yields "en".
     */
    public String getLanguageCode() {
        String language = getSystemLanguage();
        return TextUtils.isEmpty(language)? Locale.ENGLISH.getLanguage(): language;
    }

    public Locale getLocale() {
        Locale locale = Locale.getDefault();
        return locale!=null?locale:Locale.ENGLISH;
    }

}
