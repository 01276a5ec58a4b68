/*
 * Handles incoming Firebase Cloud Messaging pushes and token refreshes. A message with a data
 * payload is passed whole to PushHelper.handleGcmMessage. Only when the data map is empty and a
 * notification payload exists does it post a local notification with that title and body. A newly
 * issued token is forwarded to the message service through updateDeviceToken.
 */
package com.braranor.pixy.common.service;

import android.util.Log;

import com.obrilia.android.util.AZusLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.push.PushHelper;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    private void updateDeviceToken(String newToken) {
        // Null and empty tokens are dropped, so the message service only ever receives a non-empty
        // token.
        if (newToken != null && newToken.length() >= 1) {
            AZusLog.e("GCMIntentService", "updateDeviceToken");
            ServiceManager.getInstance().getMessageService().updateDeviceToken(newToken);
        }
    }

    // Called for each incoming push message.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.w("zbg", "onMessageReceived " +remoteMessage.getData().size());
        AZusLog.d("GCMIntentService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            AZusLog.d("GCMIntentService", "Message data payload: " + remoteMessage.getData());
            PushHelper.handleGcmMessage(remoteMessage.getData());
        }else{

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                Log.d("zbg", "Message Notification Body: " + remoteMessage.getNotification().getBody());
                // getNotification() is called three times; each call reads the same notification
                // payload that was checked for null above.
                PushHelper.postLocalNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
            }
        }
    }

    // Called when a new push token is issued.
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        AZusLog.e("GCMIntentService", "onNewToken arrived");
        Log.e("zbg", "newToken received");
        updateDeviceToken(s);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("zbg", "onCreate:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zbg", "onDestroy:");
    }
}
