/*
 * Handler that carries one typed payload and, once observing a lifecycle, drops every queued
 * message and callback and clears the payload when that lifecycle is destroyed.
 */
package com.braranor.pixy.application.speech;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LifecycleHandler<T> extends Handler implements LifecycleObserver {
    /**
     * Binds to the calling thread's Looper.
     */
    public LifecycleHandler() {
        super();
    }

    public LifecycleHandler(Looper looper) {
        super(looper);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestory(){
        // A null token removes all pending callbacks and messages, whatever their token.
        this.removeCallbacksAndMessages(null);
        payload = null;
    }

    /**
     * Null until setPayload is called, and null again after destroy.
     */
    private T payload;

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
