/*
 * Pairs an integer code with a language name; LanguageManager looks items up by name.
 */
package com.braranor.pixy.base;

public final class LanguageItem {
    public int code;
    public String name;

    public LanguageItem(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
