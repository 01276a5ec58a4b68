package com.braranor.pixy.common.service;

import android.util.Log;

import com.obrilia.android.util.AZusLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.push.PushHelper;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Null and empty tokens are ignored.
     */
    private void updateDeviceToken(String newToken) {
        if (newToken != null && newToken.length() >= 1) {
            AZusLog.e("GCMIntentService", "updateDeviceToken");
            ServiceManager.getInstance().getMessageService().updateDeviceToken(newToken);
        }
    }

    // Called for each incoming push message.
    @Override
    public void a(com.google.firebase.messaging.d remoteMessage) {
        super.a(remoteMessage);
        Log.w("zbg", "onMessageReceived " +remoteMessage.b().size());
        AZusLog.d("GCMIntentService", "From: " + remoteMessage.a());

        // Check if message contains a data payload.
        if (remoteMessage.b().size() > 0) {
            AZusLog.d("GCMIntentService", "Message data payload: " + remoteMessage.b());
            PushHelper.handleGcmMessage(remoteMessage.b());
        }else{

            // Check if message contains a notification payload.
            if (remoteMessage.c() != null) {
                Log.d("zbg", "Message Notification Body: " + remoteMessage.c().b());
                PushHelper.postLocalNotification(remoteMessage.c().a(), remoteMessage.c().b());
            }
        }
    }

    // Called when a new push token is issued.
    @Override
    public void b(String s) {
        super.b(s);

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
