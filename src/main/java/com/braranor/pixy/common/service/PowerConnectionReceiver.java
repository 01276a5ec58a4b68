package com.braranor.pixy.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.braranor.pixy.PixyApplication;

/**
 * Follows the charger: plugged in or not, from the power connected and disconnected broadcasts.
 * Until the first of them arrives the battery's last reported state is used.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    /** Null until a power broadcast has arrived. */
    private static Boolean charging;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            setCharging(true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            setCharging(false);
        }
    }

    private static synchronized void setCharging(boolean value) {
        charging = value;
    }

    public static synchronized boolean isCharging() {
        if (charging != null) {
            return charging;
        }
        // With a null receiver this returns the sticky battery intent without registering
        // anything.
        Intent battery = PixyApplication.getAppContext().registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 on battery, and any plug type counts as charging.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }
}
