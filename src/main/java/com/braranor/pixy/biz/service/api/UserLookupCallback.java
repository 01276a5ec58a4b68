/*
 * Looks up a UserModel by long id and stores one back.
 */
package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.dao.model.UserModel;

public interface UserLookupCallback {

    UserModel findUser(long userId);

    void saveUser(UserModel user);
}
