package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.biz.service.login.models.ResponseBeanActive;
import com.braranor.pixy.dao.model.CurrentUser;

/**
 * Callback contract for the current user's session and server time.
 */
public interface UserSessionCallback {

    void setCurrentUser(CurrentUser user);

    void onActivated(ResponseBeanActive bean);

    long nextRowId();

    void logout();

    long getServerTime();

    void setServerTime(long serverTime);
}
