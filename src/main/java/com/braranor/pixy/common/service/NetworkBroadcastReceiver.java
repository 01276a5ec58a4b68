/*
 * Caches network availability and type in static fields and announces changes to the rest of the
 * app. The getters read the current state through HelperFunc on first use or when the cache is
 * empty. onReceive refreshes the type and then takes one of two branches. When connected, it sends
 * action_network_on with the numeric type code, notifies SyncJobManager and clears the stored app
 * version. When disconnected, it sends action_network_off and zeroes the current user's diamons.
 */
package com.braranor.pixy.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.jobs.SyncJobManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    /**
     * Read at first use (a receiver named in the manifest may be made before the application has
     * its context), then updated only by onReceive.
     */
    private static Boolean networkAvailable;
    /**
     * Re-read by getNetworkType whenever it is null or empty, so an empty reading is retried on
     * the next call.
     */
    private static String networkType = null;

    public static boolean isNetworkAvailable() {
        if (networkAvailable == null) {
            networkAvailable = HelperFunc.isNetworkConnected();
        }
        return networkAvailable;
    }

    public static String getNetworkType() {
        if (TextUtils.isEmpty(networkType)) {
            networkType = HelperFunc.getNetworkType(PixyApplication.getAppContext());
        }

        return networkType;
    }

    public static int getNetworkTypeCode() {
        return parseNetworkType(getNetworkType());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refreshed before the branch, so the type code computed below reflects this broadcast,
        // not a stale value.
        networkType = HelperFunc.getNetworkType(PixyApplication.getAppContext());
        AZusLog.d("NetworkBroadcastReceiver", "on receive nettype change:" + networkType);

        if (HelperFunc.isNetworkConnected()) {

            networkAvailable = true;
            Intent does = new Intent("action_network_on");
            does.putExtra("extra_network_type", getNetworkTypeCode());
            LocalBroadcast.send(does);

            int nettype = getNetworkTypeCode();
            SyncJobManager.getInstance().onConfigEvent(nettype);
            ServiceManager.getInstance().getAppVersionService().clearVersion();
        } else {

            networkAvailable = false;

            Intent does = new Intent("action_network_off");
            LocalBroadcast.send(does);

            CurrentUser currentUser = UserSession.getCurrentUser();
            if (currentUser != null) {
                // Applied only when a current user is set; with no logged-in user, going offline
                // changes nothing here.
                currentUser.setDiamons(0L);
            }
        }
    }

    // Maps a network type name to its numeric code; 0 when empty or unknown.
    private static int parseNetworkType(String netType) {
        // The checks run in order and the first match wins, so a name containing both WIFI and
        // MOBILE gives 1. A name containing 4G_ gives 4, and MOBILE without a 2G_/3G_/4G_ marker
        // falls back to 3.
        int result;
        if (TextUtils.isEmpty(netType)) {
            result = 0;
        } else if (netType.contains("WIFI")) {
            result = 1;
        } else if (netType.contains("2G_")) {
            result = 2;
        } else if (netType.contains("3G_")) {
            result = 3;
        } else if (netType.contains("4G_")) {
            result = 4;
        } else if (netType.contains("WIMAX")) {
            result = 5;
        } else if (netType.contains("MOBILE")) {
            result = 3;
        } else {
            result = 0;
        }
        return result;
    }
}
