package com.braranor.pixy.biz.helper;

/**
 * A location fix as GpsLocator stores it (as JSON) in the device preferences.
 */
public class GpsInfo {
    private double latitude;
    /**
     * Field names form the stored JSON, so renaming a field leaves fixes already saved unread.
     */
    private double longtitude;
    private long time;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
