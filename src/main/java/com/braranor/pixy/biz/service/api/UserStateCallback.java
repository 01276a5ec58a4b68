package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.application.setting.ProfileEditBase;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

/**
 * Callback contract for per-user state and flags, plus follow, mute, pin, hide and report actions.
 */
public interface UserStateCallback {

    UserModel getUserModel();

    /**
     * Full variant of the state setters. The narrower overloads below take subsets of these
     * arguments.
     */
    void setUserStateFull(long userId, int state, int flags, boolean enabled, int type);

    void removeUserStateFull(long userId, int state, int flags, boolean enabled, int type);

    void setUserStateWithFlag(long userId, int state, int flags, boolean enabled);

    void setUserPair(String key, String value);

    void verifyUser(long userId);

    void unverifyUser(long userId);

    void followUser(long userId);

    void reportUser(long userId);

    void unfollowUser(String userId);

    void setState(int state);

    void setStateWithFlags(int state, int flags, int type);

    void setStateEnabled(int state, int flags, boolean enabled);

    void setStateFlag(int state, boolean enabled);

    void setStateTime(long time);

    void setUserModel(UserModel model);

    void setUserStateByKeyFull(String key, long time, int state, int flags, boolean enabled);

    void setUserStateByKey(String key, int state, int flags, boolean enabled);

    void hideUser(long userId);

    void favoriteUser(long userId);

    void removeUserStateWithFlag(long userId, int state, int flags, boolean enabled);

    /**
     * Despite its name, this returns void and gives no answer to the caller.
     */
    void isUserKnown(String userId);

    /**
     * Takes boxed Longs, so null ids are possible.
     */
    void swapUsers(Long a, Long b);

    void unpinUser(String userId);

    void removeUserKey(String userId);

    void deleteUser(long userId);

    void setUserEnabled(boolean enabled);

    boolean isFollowing();

    void setUserSetting(String key, ProfileEditBase base);

    void setUserTags(List<Integer> tags);

    void unreportUser(long userId);

    void pinUser(long userId);

    void clearUsers();

    /**
     * Returns void, so any result must come through other state.
     */
    void hasUserFlag(long userId, int flag);

    void setUserKey(String userId);

    void setUserState(long userId, int state);

    void removeUserModel(UserModel model);

    void deleteUserKey(String key);

    void muteUser(long userId);

    void unmuteUser(String userId);

    void removeUserState(long userId);

    void unverifyUserImpl(long userId);

    void removeUserFlag(long userId, int flag);

    void syncUsers();

    void unhideUser(String userId);

    void reset();
}
