package com.braranor.pixy.application.gift;

import com.braranor.pixy.biz.service.ServiceManager;

public class GiftAccess {
    /**
     * Asks the contact service whether the given user id is allowed.
     */
    public static boolean isAllowed(long userId) {
        return ServiceManager.getInstance().getContactService().isAllowed(userId);
    }
}
