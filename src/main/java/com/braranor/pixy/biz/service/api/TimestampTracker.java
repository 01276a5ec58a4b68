package com.braranor.pixy.biz.service.api;

/**
 * The contact service: the local block list. isAllowed answers whether a uid is blocked.
 */
public interface TimestampTracker {

    void addBlockedUser(long userId);

    boolean isAllowed(long userId);

    void removeBlockedUser(long userId);
}
