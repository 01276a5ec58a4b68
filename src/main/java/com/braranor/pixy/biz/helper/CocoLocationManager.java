/*
 * Starts GPS lookups and turns the "action_geolocation" local broadcast into calls on one
 * LocationResultCallback. requestLocation creates a GpsLocator whose fixes are sent to the chat
 * service through updateLocation. Independently, the receiver registered in the constructor stores
 * each successful broadcast's JSON with the current language code and server time, then forwards
 * it to the listener. Call stop() when done, since it both halts GPS updates and unregisters the
 * receiver.
 */
package com.braranor.pixy.biz.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.base.ConfigPlaceholder;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.common.util.LanguageHelper;
import com.braranor.pixy.common.util.LocalBroadcast;

public class CocoLocationManager {
    /**
     * Serialized to JSON by saveLocation; location holds the JSON string as received, not parsed
     * coordinates.
     */
    static class LocationInfo extends ConfigPlaceholder {
        String location;
        String language;
        long time;

        public String getLocation() {
            return location;
        }

        public long getTime() {
            return time;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    private BaseActivity appContext;
    private LocationResultCallback listener;
    private GpsLocator locator;
    /**
     * A retCode of 0 means success: the "data" JSON is stored first and then passed on. Any other
     * code, including the -1 default when the extra is absent, reaches the listener as an empty
     * string.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errorCode = intent.getIntExtra("retCode", -1);
            if (0 == errorCode) {
                String json = intent.getStringExtra("data");
                saveLocation(json);
                if (null != listener) {
                    listener.onLocationReceived(json);
                }
            } else {
                if (null != listener) {
                    listener.onLocationReceived("");
                }
            }

        }
    };

    public CocoLocationManager(BaseActivity c) {
        appContext = c;
        LocalBroadcast.register(receiver, new IntentFilter("action_geolocation"));
    }

    /**
     * Overwrites the single "prefence_locationinfo" entry in device storage, so only the latest
     * result is kept.
     */
    private void saveLocation(String locationJson) {
        LocationInfo info = new LocationInfo();
        info.setLocation(locationJson);
        info.setLanguage(LanguageHelper.getInstance().getLanguageCode());
        // The stored time is the server time.
        info.setTime(SessionManager.getInstance().getServerTime());
        SessionStorage.getInstance().getDeviceInfo().putString("prefence_locationinfo", JSONUtils.toJson(info));
    }

    /**
     * The previous locator's updates are stopped before it is replaced, so it does not keep its
     * LocationManager registration. Disabled providers map to onNoLocation, and timeouts are
     * ignored.
     */
    private void locate() {
        if (null != locator) {
            locator.stopUpdates();
        }
        locator = new GpsLocator(appContext);
        locator.setListener(new GpsLocator.LocationCallback() {
            @Override
            public void onProvidersDisabled() {
                if (null != listener) {
                    listener.onNoLocation();
                }
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onLocated(double lng, double lat) {
                ServiceManager.getInstance().getChatService().updateLocation(
                        lat, lng);
            }
        });
        locator.start();
    }

    private String getCachedLocation() {
        return null;
    }

    /**
     * A non-null cached JSON goes straight to the listener. Otherwise a GPS lookup starts, and
     * from that lookup the listener can only hear onNoLocation; onLocationReceived comes from the
     * broadcast receiver.
     */
    public void requestLocation() {
        String json = getCachedLocation();
        if (null != json) {
            if (null != listener) {
                listener.onLocationReceived(json);
            }
        } else {
            locate();
        }
    }

    public void setListener(LocationResultCallback l) {
        listener = l;
    }

    public void stop() {
        if (null != locator) {
            locator.stopUpdates();
        }
        LocalBroadcast.unregister(receiver);
    }

    public interface LocationResultCallback {
        void onNoLocation();
        void onLocationReceived(String json);
    }
}
