package com.braranor.pixy.common.notification;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.service.channel.ChannelInfo;

/**
 * Receives taps on notifications posted through NotificationHelper's service path and opens the
 * screen the notification names. A live-room push tapped while an app screen is showing is kept
 * as the pending channel instead, and that screen asks whether to join it.
 */
public class NotificationTransferService extends Service {

    /** The screen to open, put on the intent by NotificationHelper. */
    public static final String EXTRA_TARGET = "extra_notification_target";

    /** NotificationHelper's "type_key" for a live-room push. */
    private static final int TYPE_LIVE = 1;

    /**
     * Process-wide state, read by the screen that shows the join dialog.
     */
    private static boolean channelPending;
    private static ChannelInfo channelInfo;

    public static synchronized boolean getChannelPending() {
        return channelPending;
    }

    public static synchronized void setChannelPending(boolean pending) {
        channelPending = pending;
    }

    public static synchronized ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public static synchronized void setChannelInfo(ChannelInfo info) {
        channelInfo = info;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            open(intent);
        }
        // Stops only if no newer start command has arrived. START_NOT_STICKY means the service is
        // not restarted after being killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void open(Intent intent) {
        ChannelInfo info = (ChannelInfo) intent.getSerializableExtra("INTENT_KEY_CHANNELINFO");
        BaseActivity current = BaseActivity.currentActivity;
        // The join dialog is shown only over a screen that is already showing. Otherwise a live
        // push opens its target like any other notification.
        if (intent.getIntExtra("type_key", 0) == TYPE_LIVE && info != null && current != null) {
            setChannelInfo(info);
            setChannelPending(true);
            current.showPushJoinDialog();
            return;
        }
        ComponentName target = intent.getParcelableExtra(EXTRA_TARGET);
        if (target == null) {
            return;
        }
        // The copy hands the notification's extras on to the target screen, minus EXTRA_TARGET.
        Intent screen = new Intent(intent);
        screen.removeExtra(EXTRA_TARGET);
        screen.setComponent(target);
        // Required when starting an activity from a service context.
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(screen);
    }
}
