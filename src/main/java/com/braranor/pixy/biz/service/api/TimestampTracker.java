package com.braranor.pixy.biz.service.api;

/**
 * The contact service: the local block list. isBlocked answers whether a uid is blocked.
 */
public interface TimestampTracker {

    void addBlockedUser(long userId);

    boolean isBlocked(long userId);

    void removeBlockedUser(long userId);
}
