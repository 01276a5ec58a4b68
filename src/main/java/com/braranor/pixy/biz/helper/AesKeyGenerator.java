/*
 * Lazily builds a random UUID string with its dashes removed, 32 hex characters, and returns that
 * same string on every later call.
 */
package com.braranor.pixy.biz.helper;

import android.text.TextUtils;

import java.util.UUID;

public class AesKeyGenerator {
    public static final String TAG = "b";
    private String key;

    public String getAes256Key() {
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString().replace("-", "");
        }
        return key;
    }
}
