package com.braranor.pixy.dao;

import com.braranor.pixy.dao.model.UserModel;

/**
 * The current user's block list (BlockModel rows in the per-user database).
 */
public interface BlockDao {

    /**
     * DaoManager calls this when a user's stores are opened.
     */
    void loadFromDatabase();

    void blockUser(UserModel user);

    void removeBlock(long userId);

    boolean isBlocked(long userId);

    void clear();
}
