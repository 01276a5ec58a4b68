/*
 * Keeps one long-lived background service running and records it as the current instance. Each
 * lifecycle entry point (onCreate, onStart, onStartCommand) calls doInit. Under a shared lock,
 * doInit records the instance once, raises the thread priority, schedules the hourly alarm and
 * marks the app version service as checking. startBackgroundService starts the service only while
 * no instance is recorded. When the service is destroyed or its task is removed, it asks
 * AlarmManager to start it again about one second later, and onStartCommand returns START_STICKY
 * so the system may also recreate it.
 */
package com.braranor.pixy.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.ServiceManager;

public class BackgroundService extends Service {

    /**
     * Set by doInit and cleared by onDestroy, both under lock, and read through getInstance.
     */
    private static BackgroundService instance = null;
    /**
     * Zero-length array used only as the monitor that guards instance.
     */
    private static final byte[] lock = new byte[0];

    public static BackgroundService getInstance() {
        synchronized (lock) {
            return instance;
        }
    }

    /**
     * timespace is in seconds, so 1 gives a trigger at now + 1000 ms on the wall clock; an RTC
     * alarm does not wake the device and is delivered when it next wakes. Request code 0 with no
     * flags yields a PendingIntent matching any earlier identical one, so a repeat call replaces
     * the pending alarm.
     */
    private void restartServiceLater(int timespace) {
        AZusLog.d("BackgroundService", "BackgroundService restartServiceLater");

        Intent i = new Intent(BackgroundService.this,
                BackgroundService.class);
        PendingIntent pintent = PendingIntent.getService(
                BackgroundService.this, 0, i, 0);
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC, System.currentTimeMillis()
                + (timespace * 1000), pintent);
    }

    /**
     * Synchronized on the class and does nothing once an instance is recorded. If the service is
     * already running, startService only delivers another onStartCommand, which doInit ignores;
     * any Throwable from starting is logged and swallowed.
     */
    public synchronized static void startBackgroundService() {
        if (getInstance() != null) {
            return;
        }
        try {

            Intent intent = new Intent(PixyApplication.getAppContext(),
                    BackgroundService.class);
            PixyApplication.getAppContext().startService(intent);
        } catch (Throwable e) {
            AZusLog.d("BackgroundService", "startBackgroundService exception!");
        }
    }

    private void doInit() {
        AZusLog.d("BackgroundService", "BackgroundService doInit");
        // Every lifecycle callback calls doInit, so only the first call, the one that finds
        // instance null, does the setup below.
        synchronized (lock) {
            if (instance != null) {
                AZusLog.d("BackgroundService", "BackgroundService hasInited");
                return;
            }
            AZusLog.d("BackgroundService",
                    "BackgroundService doInit m_service == null");
            instance = this;
            // Raises the priority of the calling thread, which for these lifecycle callbacks is
            // the main thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

            // Wakes any thread blocked in lock.wait() for the instance to appear.
            lock.notifyAll();

            // A failure here is printed only, and instance stays set, so later doInit calls will
            // not retry the scheduling.
            try {
                HourAlarmScheduler.scheduleHourlyAlarm(getApplicationContext());
                ServiceManager.getInstance().getAppVersionService().setChecking(true);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AZusLog.d("BackgroundService", "BackgroundService onCreate");
        doInit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AZusLog.d("BackgroundService", "BackgroundService onDestroy");
        // Cleared before the restart is scheduled so that doInit in the recreated service sees
        // null and runs its setup again.
        synchronized (lock) {
            instance = null;
        }

        restartServiceLater(1);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        long timestart = System.currentTimeMillis();
        AZusLog.d("BackgroundService", "BackgroundService onStart, this=" + this);
        doInit();
        long timeend = System.currentTimeMillis();
        AZusLog.d("BackgroundService", "BackgroundService onStart, cost =" + (timeend-timestart));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AZusLog.d("BackgroundService", "BackgroundService onStartCommand");
        doInit();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // Request code 1 and FLAG_ONE_SHOT keep this PendingIntent apart from
        // restartServiceLater's request code 0; the alarm uses the non-waking elapsed-time clock,
        // one second from now.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
                restartServicePendingIntent);
    }
}
