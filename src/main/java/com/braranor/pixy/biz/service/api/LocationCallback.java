package com.braranor.pixy.biz.service.api;

/**
 * Callback contract for location updates and their polling settings.
 */
public interface LocationCallback {

    void saveLocation(String id, long time);

    void setInterval(long time);

    void setAccuracy(int accuracy);

    void setRetryCount(int count);

    void stop();

    /**
     * Coordinates are boxed Doubles, so null is possible.
     */
    void onLocationChanged(Double longitude, Double latitude);

    long getLastUpdateTime();

    void reset();
}
