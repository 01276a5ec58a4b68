/*
 * Lets RPC callbacks override only what they need: each IMAsyncCallbackBase method here is empty,
 * and subclasses get helpers that send an intent as a local broadcast.
 */
package com.braranor.pixy.biz.net;

import android.content.Intent;

import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.braranor.pixy.common.util.LocalBroadcast;

public abstract class RpcCallbackBase implements IMAsyncCallbackBase{
    @Override
    public void ResponseFail(int arg1, String arg2, String method, byte[] request) {
    }

    @Override
    public void ResponseSuccess(String method, byte[] request, byte[] response) {
    }

    /**
     * Posts the intent as a local broadcast.
     */
    protected void sendLocalBroadcast(final Intent intent) {
        LocalBroadcast.send(intent);
    }

    /**
     * Sends the intent through LocalBroadcast with data attached as an int extra under key.
     */
    protected void sendLocalBroadcastWithData(Intent intent, String key, int data) {
        LocalBroadcast.sendWithIntExtra(intent, key, data);
    }

    @Override
    public void onSending(long total, long complete) {
    }

    @Override
    public void onSent() {
    }

    @Override
    public void onReceiving(long total, long complete) {
    }
}
