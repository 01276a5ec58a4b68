package com.braranor.pixy.common.util;

import java.util.UUID;

public class UuidUtil {

    /** A new random UUID in its standard 36-character form. */
    public static String newUuid() {
        // Hex digits in groups of 8-4-4-4-12 separated by dashes; getDeviceId strips the dashes.
        return UUID.randomUUID().toString();
    }
}
