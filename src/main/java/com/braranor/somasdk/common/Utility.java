/*
 * A static helper for hashing byte arrays; the private constructor keeps the class from being
 * instantiated.
 */
package com.braranor.somasdk.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utility {

    private Utility() {
    }

    /**
     * SHA-1 of the bytes as lower-case hex (40 characters), or null when SHA-1 is unavailable.
     */
    public static String sha1hash(byte[] bytes) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        byte[] hash = digest.digest(bytes);
        StringBuilder builder = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Each byte becomes two hex digits, high half first. The mask after the shift drops
            // the sign bits, so byte 0xA3 (-93) gives 'a' then '3'.
            builder.append(Character.forDigit((b >> 4) & 0xf, 16));
            builder.append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
