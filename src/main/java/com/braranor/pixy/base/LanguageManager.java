/*
 * Keeps a singleton list of language items, built by pairing langCodes and langNames index by
 * index, and maps a language name to a string resource for display.
 */
package com.braranor.pixy.base;

import android.content.Context;
import android.text.TextUtils;

import com.braranor.pixy.R;

import java.util.ArrayList;
import java.util.List;

public final class LanguageManager {
    private static LanguageManager instance;
    private static String[] langNames = new String[]{
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", ""
    };

    private static int[] langCodes = new int[]{

    };
    private List<LanguageItem> items = new ArrayList<>();

    public static synchronized LanguageManager getInstance() {
        if (instance == null){
            instance = new LanguageManager();
        }
        return instance;
    }

    /**
     * The loop is bounded by langCodes.length, so any names beyond the last code are never used.
     */
    private LanguageManager() {
        int length = langCodes.length;
        for (int i = 0; i < length; i++) {
            items.add(new LanguageItem(langCodes[i], langNames[i]));
        }
    }

    /**
     * Matches by item name, not by code; a null, empty or unmatched name falls back to the "other"
     * language string.
     */
    public int getLangResId(String name) {
        if (!TextUtils.isEmpty(name)) {
            for(LanguageItem item : items) {
                if (name.equals(item.name)) {
                    return item.code;
                }
            }
        }
        return R.string.pixy_common_lang_other;
    }

    /**
     * Returns null only when the matching item's code is -1; otherwise it returns the resolved
     * string.
     */
    public String getLangName(Context context, String langCode) {
        int resId = getLangResId(langCode);
        if (resId == -1) {
            return null;
        }
        return context.getResources().getString(resId);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<LanguageItem> getItems() {
        return items;
    }
}
