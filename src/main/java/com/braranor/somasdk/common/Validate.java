/*
 * Fail-fast argument checks: notNull throws a NullPointerException naming the argument when it is
 * null.
 */
package com.braranor.somasdk.common;

public final class Validate {

    private Validate() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
