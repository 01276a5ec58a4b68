/*
 * Stand-in for Firebase Instance ID's InstanceIdResult (com.google.firebase:firebase-iid): the
 * push service's registration, as handed back by FirebaseInstanceId.getInstanceId().
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    /** The token the push service delivers messages to. */
    String getToken();
}
