package com.braranor.pixy.dao;

import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

/**
 * Other users' profiles (UserModel rows in the per-user database).
 */
public interface UserDao {

    UserModel getUser(long userId);

    List<UserModel> getAllUsers();

    /**
     * save() delegates here, so an override of saveUser covers both names.
     */
    void saveUser(UserModel user);

    void reset();

    /** The name the profile screens call saveUser by. */
    default void save(UserModel user) {
        saveUser(user);
    }
}
