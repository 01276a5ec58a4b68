/*
 * Finds the device position in stages and reports it through LocationCallback on the main thread.
 * start() checks that GPS or network is enabled. It then tries a stored fix younger than fifteen
 * minutes, then the system's last known location, and only then registers for live updates from
 * the GPS, network and passive providers. Results and time limits are posted as handler messages,
 * with coordinates passed in the longitude and latitude fields. Fixes are written to device
 * storage for the next run.
 */
package com.braranor.pixy.biz.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.service.session.SessionStorage;

import java.util.concurrent.atomic.AtomicBoolean;

public class GpsLocator implements LocationListener {
    private static String TAG = "d";

    private LocationManager locationManager = null;
    /**
     * 15 * 60 * 1000 = 900000 ms, the largest age a stored fix may have and still be reused.
     */
    private long timeoutMillis = 15 * 60 * 1000;
    private LocationCallback listener;
    /**
     * Set once updates are registered and cleared by stopUpdates, so a repeat request does not
     * register this listener twice.
     */
    private boolean requesting = false;
    private AtomicBoolean fixedLocationFound = new AtomicBoolean(false);
    private AtomicBoolean providerEnabled = new AtomicBoolean(false);
    /**
     * All three flags are reset at the start of each run by checkProvidersAndLocate.
     */
    private AtomicBoolean locateStarted = new AtomicBoolean(false);
    private BaseActivity context;

    /**
     * Message codes: 1 stops updates, 2 is the five-second check, 3 reports the coordinates held
     * in the fields, and 4 reports a timeout at once. Because the handler is on the main looper,
     * callbacks run on the main thread whatever thread posted.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    stopUpdates();
                    break;
                case 2:
                    // A fix already arrived, so the check only makes sure updates are off.
                    if (fixedLocationFound.get()) {
                        stopUpdates();
                        break;
                    }

                    // On the first check of a run locateStarted is still false, so this skip
                    // applies only to a later message 2 in the same run while providers were off.
                    if (locateStarted.get() && !providerEnabled.get()) {
                        break;
                    }
                    locateStarted.set(true);

                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
                case 3:
                    if (listener != null) {
                        listener.onLocated(longitude, latitude);
                    }
                    break;
                case 4:
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    break;
            }
        }
    };
    /**
     * Both start at -1 and are written before message 3 is posted, because the handler reads them
     * later.
     */
    private double longitude = -1;
    private double latitude = -1;

    public GpsLocator(BaseActivity c) {
        context = c;
        locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
    }

    private void saveLocation(boolean useGps, double latitude, double longitude) {
        GpsInfo info = new GpsInfo();
        info.setLatitude(latitude);
        info.setLongtitude(longitude);
        info.setTime(System.currentTimeMillis());
        SessionStorage.getInstance().getDeviceInfo().putString("prefence_gps_info_fromgps", JSONUtils.toJson(info));
    }

    /**
     * Reuses a stored fix only if its age is above 0 and below timeoutMillis. A fix saved 10
     * minutes ago gives 600000 ms and is accepted; a timestamp ahead of the clock gives a negative
     * age and is rejected. A missing entry is read as an empty string, and a null parse result
     * counts as no cache.
     */
    private boolean loadSavedLocation(boolean useGps) {
        String json = SessionStorage.getInstance().getDeviceInfo().getString("prefence_gps_info_fromgps", "");
        GpsInfo info = new GpsInfo();
        info = JSONUtils.fromJson(json, GpsInfo.class);

        boolean valid = false;
        if (info != null) {
            long time = info.getTime();
            if (System.currentTimeMillis() - time > 0
                    && System.currentTimeMillis() - time < timeoutMillis) {
                valid = true;
                latitude = info.getLatitude();
                longitude = info.getLongtitude();
            }
        }

        boolean cachedResult = valid;
        if (cachedResult) {
            handler.sendEmptyMessage(3);
            AZusLog.e(TAG, "getLocation by localSavedData");
            return true;
        }

        return false;
    }

    /**
     * A SecurityException while checking leaves available false and is reported as providers
     * disabled.
     */
    private void checkProvidersAndLocate() {
        locateStarted.set(false);
        fixedLocationFound.set(false);
        boolean available = false;
        try {
            available |= locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            available |= locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            AZusLog.e(TAG, e);
        }
        providerEnabled.set(available);

        if (!available) {
            if (null != listener) {
                listener.onProvidersDisabled();
            }
            return;
        }

        locate();
    }

    /**
     * Each stage returns as soon as it yields a fix. When live updates are requested, message 2
     * fires after 5000 ms, and message 1 stops updates after 10000 ms unless a fix removes it
     * first.
     */
    private void locate() {
        if (loadSavedLocation(true)) return;
        try {
            if (tryLastKnownLocation()) return;
        } catch (SecurityException e) {
            AZusLog.e(TAG, e);
            if (null != listener) {
                listener.onProvidersDisabled();
            }
            return;
        }
        if (loadSavedLocation(false)) return;

        requestLocationUpdates();
        if (providerEnabled.get()) {
            handler.sendEmptyMessageDelayed(2, 5000);
            handler.sendEmptyMessageDelayed(1, 10000);
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * GPS is asked first, with the network provider as fallback. A SecurityException is not caught
     * here but by locate.
     */
    private boolean tryLastKnownLocation() {
        boolean locat = false;
        Location lastKnownLocation = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnownLocation == null) {
            lastKnownLocation = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (null != lastKnownLocation) {
            locat = true;
            longitude = lastKnownLocation.getLongitude();
            latitude = lastKnownLocation.getLatitude();
            saveLocation(true, latitude, longitude);
            handler.sendEmptyMessage(3);
            AZusLog.d(TAG, "getLastKnownLocation longitude=" + longitude
                    + ",latitude=" + latitude);
            AZusLog.e(TAG, "getLocation by getLastKnown");
        }

        return locat;
    }

    private void requestLocationUpdates() {
        if (!providerEnabled.get()) {
            return;
        }

        // Each provider is registered in its own try, so one failure does not skip the rest; 1000
        // ms and 0.1 m are the minimum time and distance between updates. requesting is set even
        // if every registration failed.
        if (!requesting) {
            try {
                if (null != locationManager.getProvider(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 1000L,
                            (float) 0.1, this);
                }
            } catch (Exception e) {
                AZusLog.e(TAG, e);
            }

            try {
                if (null != locationManager.getProvider(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 1000L,
                            (float) 0.1, this);
                }


            } catch (Exception e) {
                AZusLog.e(TAG, e);
            }

            try {
                if (null != locationManager.getProvider(LocationManager.PASSIVE_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                            LocationManager.PASSIVE_PROVIDER, 1000L,
                            (float) 0.1, this);
                }

            } catch (Exception e) {
                AZusLog.e(TAG, e);
            }

            requesting = true;
        }
    }

    public void start() {
        if (locationManager == null) {
            locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
        }
        checkProvidersAndLocate();
    }

    public void setListener(LocationCallback l) {
        listener = l;
    }

    public void stopUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            requesting = false;
        }
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Every fix stops updates and is stored, but only the first of a run is reported, because
        // fixedLocationFound gates message 3. Removing the pending message 1 avoids a second stop.
        if (null != loc) {
            stopUpdates();
            handler.removeMessages(1);
            saveLocation(true, loc.getLatitude(), loc.getLongitude());
            if (!fixedLocationFound.get()) {
                longitude = loc.getLongitude();
                latitude = loc.getLatitude();
                fixedLocationFound.set(true);
                handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public interface LocationCallback {
        void onProvidersDisabled();
        void onTimeout();
        /**
         * Longitude comes first in this signature.
         */
        void onLocated(double lng, double lat);
    }
}
