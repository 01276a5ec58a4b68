/*
 * Presenter base that attaches itself to its host. Its constructor registers a local broadcast
 * receiver and an event listener for each type the subclass supplies, and refresh removes both
 * registrations. Broadcasts go to onBroadcastReceived.
 */
package com.braranor.pixy.application.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.util.LocalBroadcast;

public abstract class BasePresenter<T extends Attachable> implements Refreshable {
    protected T host;
    private IntentFilter filter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    };

    /**
     * The overridable hooks run before the subclass constructor body, so they must not rely on
     * subclass fields. Listeners are added only when both a listener and a type array are given;
     * an empty array adds none.
     */
    public BasePresenter(T host) {
        this.host = host;
        this.host.attach(this);

        filter = new IntentFilter();
        addFilterActions(filter);
        LocalBroadcast.register(receiver, filter);

        EventDispatcher.OnEventListener eventListener = getEventListener();

        int[] types = getEventTypes();

        if (eventListener != null && types != null) {
            for (int type : types) {
                EventDispatcher.getInstance().addListener(eventListener, type);
            }

        }
    }


    protected EventDispatcher.OnEventListener getEventListener() {
        return null;
    }

    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    protected void addFilterActions(IntentFilter intentFilter) {

    }

    protected int[] getEventTypes() {
        return null;
    }

    /**
     * Removes whatever listener getEventListener returns now, so it should be the same object
     * registered in the constructor.
     */
    @Override
    public void refresh() {
        LocalBroadcast.unregister(receiver);

        EventDispatcher.OnEventListener eventListener = getEventListener();

        int[] types = getEventTypes();

        if (eventListener != null && types != null) {
            for (int type : types) {
                EventDispatcher.getInstance().removeListener(eventListener, type);
            }

        }
    }
}
