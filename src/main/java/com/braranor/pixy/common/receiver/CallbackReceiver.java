/*
 * Turns any broadcast it receives into a call to the listener's onTriggered, ignoring context and
 * intent; with a null listener, receiving does nothing.
 */
package com.braranor.pixy.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver {

    public interface Listener {
        public void onTriggered();
    }

    private final Listener listener;

    public CallbackReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onTriggered();
        }
    }
}
