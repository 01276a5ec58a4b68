/*
 * Starts the task on a brand-new named thread on every call, with no pooling.
 */
package com.braranor.somasdk.common;

public final class ThreadUtil {
    private ThreadUtil(){

    }

    public static void runTask(final Runnable runable,String tag){
        new Thread(runable,tag).start();
    }
}
