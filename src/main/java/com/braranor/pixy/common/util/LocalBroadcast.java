/*
 * Wraps LocalBroadcastManager so callers can register, unregister and send in-process broadcasts
 * without passing a Context. Each call gets the manager for the application context from
 * ApplicationHelper. A receiver registered here is removed by passing the same instance to
 * unregister.
 */
package com.braranor.pixy.common.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.core.ApplicationHelper;

public final class LocalBroadcast {

    public static void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ApplicationHelper.getContext());
        manager.unregisterReceiver(receiver);
    }

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ApplicationHelper.getContext());
        manager.registerReceiver(receiver,filter);
    }

    public static void send(Intent intent){
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ApplicationHelper.getContext());
        manager.sendBroadcast(intent);
    }

    /**
     * Adds the int extra to the caller's own Intent before sending, so the extra stays on that
     * object afterwards.
     */
    public static void sendWithIntExtra(Intent intent, String key, int value){
        intent.putExtra(key, value);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(ApplicationHelper.getContext());
        manager.sendBroadcast(intent);
    }
}
