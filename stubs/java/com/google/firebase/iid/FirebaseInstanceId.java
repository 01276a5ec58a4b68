/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid): the push service's
 * registration of this app instance. There is no push cloud here, so the instance registers
 * locally: one random instance id per process, and a token made from it. The task comes from the
 * real play-services-tasks, already complete, so listeners run on the main thread as they would.
 */
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final InstanceIdResult result;

    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        byte[] idBytes = new byte[8];
        random.nextBytes(idBytes);
        byte[] secret = new byte[32];
        random.nextBytes(secret);
        // A new process gives a new id and token, unlike the real service, which keeps the
        // registration across launches.
        final String token = encode(idBytes) + ":" + encode(secret);
        result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** Completes at once with this instance's registration. */
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(result);
    }
}
