/*
 * Receiver that, on every broadcast it gets, classifies the active network and passes the code to
 * its listener; removeNetworkStateListener() stops further notifications.
 */
package com.obrilia.android.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class NetBroadCastReceiver extends BroadcastReceiver {

    private NetworkStateListener listener;

    public NetBroadCastReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked, so whatever broadcasts this receiver is registered
        // for trigger a classification.
        int type = searchCommuType(context);
        if (listener != null) {
            listener.commuTypeChange(type);
        }
    }
    public void removeNetworkStateListener() {
        listener = null;
    }

    /**
     * search Net state type
     * @param context
     * @return 0 no network, 1 wifi, 2 other, 3 cmwap, 4 uniwap, 5 3gwap, 6 ctwap
     */
    public int searchCommuType(Context context) {
        // Stays 2 for a mobile network whose APN extra info is empty or unrecognized, and for
        // network types other than mobile and wifi. The APN is compared in lowercase, so "CMWAP"
        // yields 3.
        int typ = 2;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo() returns null when no network is active, which maps to 0.
        if (ni == null) {
            typ = 0;
        } else {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    String extraText = ni.getExtraInfo();
                    if (!TextUtils.isEmpty(extraText)) {
                        extraText = extraText.toLowerCase();
                        if (extraText.equals("cmwap")) {
                            typ = 3;
                        } else if (extraText.equals("uniwap")) {
                            typ = 4;
                        } else if (extraText.equals("ctwap")) {
                            typ = 6;
                        } else if (extraText.equals("3gwap")) {
                            typ = 5;
                        } else if (extraText.equals("#777")) {
                        }
                    }

                    break;
                case ConnectivityManager.TYPE_WIFI:
                    typ = 1;
                    break;
            }
        }
        return typ;
    }

    public interface NetworkStateListener {
        void commuTypeChange(int commuType);
    }
}
