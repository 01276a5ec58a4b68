/*
 * Base view model that, on construction, registers a local broadcast receiver and subscribes a
 * service client to event types, then removes both on refresh or when cleared. Subclasses plug in
 * by overriding configureFilter, onBroadcast, getServiceClient and getServiceTypes. The
 * constructor calls these overrides before the subclass's own field initializers run, so they must
 * not depend on subclass state.
 */
package com.braranor.pixy.application.common;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.util.LocalBroadcast;

public class BaseViewModel extends AndroidViewModel implements Refreshable {

    /**
     * Strings held here are shown as short toasts by each activity passed to observe, while that
     * activity is started.
     */
    private MutableLiveData<String> liveData = new MutableLiveData<>();
    private final BroadcastReceiver receiver;
    private IntentFilter filter;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        new MutableLiveData<String>();
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBroadcast(context, intent);
            }
        };
        this.filter = new IntentFilter();
        configureFilter(filter);
        LocalBroadcast.register(receiver, filter);

        // Subscribe the service client to each of its event types
        EventDispatcher.OnEventListener listener = getServiceClient();
        int[] types = getServiceTypes();
        if (listener != null && types != null) {
            // Each type gets its own addListener call with the same listener object.
            for (int type : types) {
                EventDispatcher.getInstance().addListener(listener, type);
            }
        }
    }

    protected void onBroadcast(Context context, Intent intent) {

    }

    protected void configureFilter(IntentFilter filter) {

    }

    public void observe(final BaseActivity activity) {
        liveData.observe(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                activity.showShortToast(s);
            }
        });
    }

    protected EventDispatcher.OnEventListener getServiceClient() {
        return null;
    }

    @Override
    public void refresh() {
        unregisterListeners();
    }

    private void unregisterListeners() {
        LocalBroadcast.unregister(receiver);
        // Removal calls getServiceClient again, so it must return the same listener instance as at
        // construction, or the original subscriptions stay in place.
        EventDispatcher.OnEventListener listener = getServiceClient();
        int[] types = getServiceTypes();
        if (listener != null && types != null) {
            for (int type : types) {
                EventDispatcher.getInstance().removeListener(listener, type);
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        unregisterListeners();
    }
    protected int[] getServiceTypes() {
        return null;
    }
}
