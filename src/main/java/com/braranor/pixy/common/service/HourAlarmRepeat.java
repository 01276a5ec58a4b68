/*
 * IntentService woken by the hourly alarm that HourAlarmScheduler sets. Each delivered intent is
 * handled on the service's worker thread. It tells the app version service that a check is done
 * and then clears its checking flag, which BackgroundService.doInit set to true.
 */
package com.braranor.pixy.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.CheckVersionCallback;

public class HourAlarmRepeat extends IntentService {

    /**
     * Partial wake lock, not reference counted, so one release frees it however many times it was
     * acquired; it stays null if the constructor's lookup throws.
     */
    private PowerManager.WakeLock wakeLock;

    public HourAlarmRepeat() {
        super("AlarmRepeat");
        try {
            PowerManager pm = (PowerManager) PixyApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeLock");
            wakeLock.setReferenceCounted(false);
        } catch (Exception e) {
            AZusLog.e("AlarmRepeat", "init alarm receiver wakelock exception");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // onVersionChecked runs before setChecking(false), so the version service is still in the
        // checking state while it handles the callback.
        CheckVersionCallback checkVersionCallback =  ServiceManager.getInstance().getAppVersionService();
        checkVersionCallback.onVersionChecked();
        checkVersionCallback.setChecking(false);
    }
}
