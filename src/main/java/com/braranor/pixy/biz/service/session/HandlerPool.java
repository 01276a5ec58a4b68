/*
 * Lazily creates four background HandlerThreads, each with its own Handler. Every getter calls
 * initHandlers first, so callers need no setup step. Work posted to one handler runs in order on
 * its own thread, independent of the other three.
 */
package com.braranor.pixy.biz.service.session;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerPool {

    private static Handler serverNtfHandler;
    private static Handler logWatchHandler;
    private static Handler workHandler;
    private static Handler syncHandler;
    private static boolean initialized;
    public static void initHandlers() {
        // Once the flag is set, later calls return at once, so the threads are created only on the
        // first call.
        if (initialized) return;
        HandlerThread ntfWorkerThread = new HandlerThread("ServerNtfWorkHandler");
        ntfWorkerThread.start();
        // getLooper is called after start because the looper exists only once the thread is
        // running.
        serverNtfHandler = new Handler(ntfWorkerThread.getLooper());

        HandlerThread logWatchThread = new HandlerThread("logWatchHandler");
        logWatchThread.start();
        logWatchHandler = new Handler(logWatchThread.getLooper());

        HandlerThread workThread = new HandlerThread("workhandler");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        HandlerThread syncThread = new HandlerThread("syncHandler");
        syncThread.start();
        syncHandler = new Handler(syncThread.getLooper());

        // Set only after all four handlers exist.
        initialized = true;
    }


    public static Handler getServerNtfHandler() {
        initHandlers();
        return serverNtfHandler;
    }

    public static Handler getLogWatchHandler() {
        initHandlers();
        return logWatchHandler;
    }

    public static Handler getWorkHandler() {
        initHandlers();
        return workHandler;
    }


    public static Handler getSyncHandler() {
        initHandlers();
        return syncHandler;
    }
}
