package com.braranor.pixy.application.gift;

import com.braranor.pixy.biz.service.ServiceManager;

public class GiftAccess {
    /**
     * Asks the contact service whether the given user id is blocked.
     */
    public static boolean isBlocked(long userId) {
        return ServiceManager.getInstance().getContactService().isBlocked(userId);
    }
}
