/*
 * Process-wide publish/subscribe hub keyed by integer event codes. Objects register per code with
 * addListener. dispatch calls each registered OnEventListener synchronously on the caller's
 * thread, in registration order, passing the code and a ServiceResult.
 */
package com.braranor.pixy.common.service;

import android.util.SparseArray;

import java.util.ArrayList;

public class EventDispatcher {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * dispatcher.
     */
    private static volatile EventDispatcher instance = null;

    public interface OnEventListener {
        void onEvent(int eventCode, ServiceResult data);
    }

    /**
     * Listeners are stored as Object, but dispatch casts each one to OnEventListener, so
     * registering any other type throws ClassCastException when that code is dispatched.
     */
    private SparseArray<ArrayList<Object>> listeners = new SparseArray<>();

    public static EventDispatcher getInstance() {

        EventDispatcher localInstance = instance;
        if (localInstance == null) {
            synchronized (EventDispatcher.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new EventDispatcher();
                }
            }
        }
        return localInstance;
    }

    public void dispatch(int eventCode, ServiceResult args) {

        ArrayList<Object> listenerList = listeners.get(eventCode);
        // A code with no list, or whose listeners were all removed, is a no-op.
        if (listenerList == null || listenerList.isEmpty()) {
            return;
        }
        // Iterate over a copy, so a listener added or removed during dispatch does not shift
        // the indexes of the listeners still to be called.
        ArrayList<Object> snapshot = new ArrayList<>(listenerList);
        for (int i = 0; i < snapshot.size(); ++i) {
            ((OnEventListener) snapshot.get(i)).onEvent(eventCode, args);
        }
    }

    public void addListener(Object object, int eventCode) {
        ArrayList<Object> listenerList = listeners.get(eventCode);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
            listeners.put(eventCode, listenerList);
        }
        // The same object added twice for one code is kept once; one object may still register
        // under several codes.
        if (listenerList.contains(object)) {
            return;
        }
        listenerList.add(object);
    }

    public void removeListener(Object object, int eventCode) {
        ArrayList<Object> listenerList = listeners.get(eventCode);
        if (listenerList != null) {
            // Removes the object only for this code; the empty list stays in the map, and dispatch
            // treats it as having no listeners.
            listenerList.remove(object);
        }
    }
}
