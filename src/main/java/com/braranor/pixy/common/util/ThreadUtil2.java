package com.braranor.pixy.common.util;

/**
 * Thread helper.
 */
public final class ThreadUtil2 {

    /**
     * Start a new thread instance with a name.
     * @param runnable  the runnable to run in the thread
     * @param threadName    the name of the thread
     */
    public static void startNamedThread(Runnable runnable, String threadName) {
        // Every call starts a new unpooled thread.
        new Thread(runnable, threadName).start();
    }

}
