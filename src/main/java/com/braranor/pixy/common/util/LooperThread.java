package com.braranor.pixy.common.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A thread with its own message queue, started on construction, so work can be posted to it at
 * once.
 */
public class LooperThread extends HandlerThread {

    private final Handler handler;

    public LooperThread(String name) {
        super(name);
        // Must run before getLooper, which returns null for a thread that has not started and
        // otherwise waits until the looper exists.
        start();
        handler = new Handler(getLooper());
    }

    public boolean post(Runnable runnable) {
        // False when the looper has already quit.
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
