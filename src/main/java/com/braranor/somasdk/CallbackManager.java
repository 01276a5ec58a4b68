package com.braranor.somasdk;

import android.content.Intent;

import com.braranor.somasdk.internal.CallbackManagerImpl;

/**
 * Routes an activity's results to the SDK callbacks registered for their request codes; the
 * activity hands each result on from its onActivityResult.
 */
public interface CallbackManager {

    /**
     * True when an SDK callback took the result; false leaves it to the activity.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
