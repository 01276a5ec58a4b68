package com.braranor.pixy.biz.service.api;

/**
 * Tracks a timestamp and answers whether a timeout has elapsed since it.
 */
public interface TimestampTracker {

    void recordTime(long time);

    boolean isExpired(long timeout);

    void updateTime(long time);
}
