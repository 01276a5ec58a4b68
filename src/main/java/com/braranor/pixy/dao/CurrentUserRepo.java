package com.braranor.pixy.dao;

import com.braranor.pixy.dao.model.CurrentUser;

/**
 * The signed-in user, kept across starts.
 */
public interface CurrentUserRepo {

    CurrentUser getCurrentUser();

    void saveCurrentUser(CurrentUser user);

    void removeCurrentUser();

    /**
     * DaoManager calls this from release, together with the per-user stores.
     */
    void reset();

    /** The name the profile screens call saveCurrentUser by. */
    default void save(CurrentUser user) {
        saveCurrentUser(user);
    }
}
