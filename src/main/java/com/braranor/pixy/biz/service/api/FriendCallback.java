/*
 * Declares friend records keyed by a String id, with setters for name, note, level and time, block
 * and remove operations, and boolean friend and block checks. It also declares session actions
 * such as starting and locking login, logout and exiting the app.
 */
package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.base.AppConstants;

/**
 * The login service: sign-up, login and password actions, and what follows a login or logout.
 */
public interface FriendCallback {

    boolean isFriend(String id);

    void setFriendName(String id, String name);

    void removeFriend(String id);

    void addFriend(String id, String token, String name);

    void setFriendNote(String id, String time);

    void setFriendLevel(String id, int level);

    void setFriendTime(String id, long time);

    boolean isBlocked(String id);

    void updateFriendName(String id, String name);

    void updateFriendTime(String id, long time);

    void handleLoginSuccess(AppConstants.LoginSource source);

    void blockFriend(String id);

    void onFriendsChanged();

    /**
     * time is a String and duration is a boxed Long, so duration may be null.
     */
    void addFriendWithTime(String id, String token, String name, String time, Long duration);

    void addFriendWithNote(String id, String token, String name, String note);

    void startLogin();

    void lockLogin();

    void logout();

    void exitApp();

    void showInstallNotification();
}
