/*
 * Registers the repeating alarm that starts HourAlarmRepeat about once an hour.
 * BackgroundService.doInit calls it on startup, and the last PendingIntent created is kept in a
 * static field.
 */
package com.braranor.pixy.common.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;

public class HourAlarmScheduler {

    private static PendingIntent alarmIntent;

    public static void scheduleHourlyAlarm(Context context) {

        Intent intent = new Intent(PixyApplication.getAppContext(), HourAlarmRepeat.class);
        // The package-name category becomes part of the intent's identity, so PendingIntent
        // lookups match only intents that carry it.
        intent.addCategory(context.getPackageName());

        // Same intent, request code 0 and no flags give a matching PendingIntent on each call, so
        // re-scheduling replaces the earlier alarm instead of stacking a second one.
        alarmIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Start HourAlarmRepeat every hour, the first time one hour from now
        try {
            // The elapsed clock counts sleep and this type wakes the device; e.g. at
            // elapsedRealtime 5,000,000 ms the first trigger is near 8,600,000 ms, and the system
            // may shift inexact alarms.
            am.setInexactRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    AlarmManager.INTERVAL_HOUR + SystemClock.elapsedRealtime(),
                    AlarmManager.INTERVAL_HOUR,
                    alarmIntent);

        } catch (Exception e) {
            AZusLog.e("AlarmReceiver", "set repeating error");
        }
    }
}
