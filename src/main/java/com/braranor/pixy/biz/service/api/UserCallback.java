package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

/**
 * Callback contract for the current user's identity and login state.
 */
public interface UserCallback {

    void setUserId(long userId);

    void setUserName(String name);

    UserModel getCurrentUser();

    void updateUserInfo(int id, int type, String token, long time,
                        int x, boolean isFollowing, boolean isActive);

    void removeUser(long userId);

    void updateUserStatus(String tag, long time, int status);

    void setLoggedIn(boolean isLoggedIn);

    boolean isLoggedIn();

    void updateUserTags(String token, long time, int status, List<Integer> list, String photo);

    /**
     * The parameter named userId is a boolean and status is a long. Callers should go by the
     * types.
     */
    void setLoginState(boolean userId, long status);

    void setUserType(int userId);

    void setUser(UserModel user);
}
