/*
 * Turns a count into a short label. Values below 1000 are returned as they are; larger ones are
 * scaled to thousands, millions or billions with one decimal and a "k", "m" or "b" suffix.
 */
package com.braranor.pixy.common.util;

import java.math.BigDecimal;

public class NumberFormatUtil {

    /**
     * Rounds half up to one decimal. For example, 1250 gives 1.25 and then "1.3k", and 999999
     * gives 999.999 and then "1000.0k". Negative inputs stay below 1000 and are never scaled.
     */
    private static String formatScaled(double number) {
        BigDecimal bigDecimal = new BigDecimal(number);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String formatCompact(long n) {
        if (n < 1000) {
            return Long.toString(n);
        }
        if (n < 1000000) {
            double d = n;
            return formatScaled(d / 1000) + "k";
        }
        if (n < 1000000000) {
            double d = n;
            return formatScaled(d / 1000000) + "m";
        }
        double d = n;
        return formatScaled(d / 1000000000) + "b";
    }
}
