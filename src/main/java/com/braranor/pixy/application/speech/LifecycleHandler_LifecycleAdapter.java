/*
 * Forwards lifecycle events to a LifecycleHandler through the lifecycle library's GeneratedAdapter
 * interface, calling its onDestory only for ON_DESTROY and ignoring all other events.
 */
package com.braranor.pixy.application.speech;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class LifecycleHandler_LifecycleAdapter implements GeneratedAdapter {
    final LifecycleHandler handler;

    LifecycleHandler_LifecycleAdapter(LifecycleHandler parHandler) {
        handler = parHandler;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event parEvent, boolean hasEmit, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // When hasEmit is set, this call does nothing.
        if (hasEmit) {
            return;
        }
        if (parEvent == Lifecycle.Event.ON_DESTROY) {
            // When a logger is present it must approve the call, so onDestory runs at most once
            // per event.
            if (!hasLogger || logger.approveCall("onDestory", 1)) {
                handler.onDestory();
            }
            return;
        }
    }
}
