package com.braranor.somasdk.internal;

import android.content.Intent;

import com.braranor.somasdk.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one callback per request code and hands each activity result to the callback of its
 * code.
 */
public final class CallbackManagerImpl implements CallbackManager {

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        // One callback per code: registering the same code again replaces the earlier callback.
        callbacks.put(requestCode, callback);
    }

    public void unregisterCallback(int requestCode) {
        callbacks.remove(requestCode);
    }

    /**
     * False when no callback is registered for the request code, so the activity can handle the
     * result itself.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        // The callback's answer is passed through, so it decides whether the result counts as
        // handled.
        return callback.onActivityResult(resultCode, data);
    }

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /**
     * The SDK's request codes, counted up from one base that stays within the 16 bits a
     * FragmentActivity allows.
     */
    public enum RequestCodeOffset {
        Login(0);

        /**
         * Login is BASE + 0. A new entry needs an offset that keeps BASE + offset below 0x10000.
         */
        private static final int BASE = 0x5A00;
        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return BASE + offset;
        }
    }
}
