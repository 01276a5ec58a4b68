package com.braranor.pixy.common.widgets.manager;

import android.content.Context;

import com.braranor.pixy.common.widgets.svga.SvgaCache;

/**
 * Process-wide set-up of the widgets that need it: starts loading the full-screen gift animations
 * into SvgaCache once per process.
 */
public class WidgetManager {
    private static WidgetManager instance;

    private boolean initialized;

    private WidgetManager() {
    }

    public static synchronized WidgetManager getInstance() {
        if (instance == null) {
            instance = new WidgetManager();
        }
        return instance;
    }

    /**
     * Must run on the main thread, where SvgaCache binds its handler. Later calls do nothing, so the
     * preload chain is started only once.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // Set before starting, so a startPreloading that throws is not retried by later calls.
        initialized = true;
        // The application context keeps the process-wide cache from holding an Activity.
        SvgaCache.getInstance().startPreloading(context.getApplicationContext());
    }
}
