/*
 * Holds one shared LooperThread named globalQueue; volatile makes a replacement instance visible
 * to every thread.
 */
package com.braranor.pixy.common.util;

public final class GlobalQueueHolder {
    public volatile static LooperThread queue = new LooperThread("globalQueue");
}
