package com.braranor.pixy.common.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Current time, and the tags and sequence numbers that keep messages and notifications apart.
 */
public class TimeUtil {

    /**
     * Process-wide. It starts again from 0 after a restart, so tags stay apart only together with
     * the time part.
     */
    private static final AtomicLong sequence = new AtomicLong();

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Increases by one on every call, starting at 1, so 0 still means "no sequence". */
    public static long nextSequence() {
        return sequence.incrementAndGet();
    }

    /** The current time plus a sequence number, so two tags made in the same millisecond differ. */
    public static String getTimeTag() {
        // The millisecond time, an underscore, then the sequence number.
        return now() + "_" + nextSequence();
    }
}
