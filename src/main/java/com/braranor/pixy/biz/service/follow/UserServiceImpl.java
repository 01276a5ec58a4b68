/*
 * Looks up and saves user records. A uid of 0 returns null, the signed-in user's id returns the
 * session's user, and any other id is read from the UserDao. A miss, or a missing UserDao, asks
 * the message service to request that user's info and returns null for this call. saveUser does
 * nothing when no UserDao exists.
 */
package com.braranor.pixy.biz.service.follow;

import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.UserLookupCallback;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.UserDao;
import com.braranor.pixy.dao.model.UserModel;

public class UserServiceImpl implements UserLookupCallback {

    @Override
    public UserModel findUser(long uid) {
        if (uid == 0) {
            return null;
        }
        if (uid == HelperFunc.getCurrentUserId()) {
            return UserSession.getCurrentUser();
        }
        UserDao userDao = DaoManager.getInstance().getUserDao();
        UserModel user = (userDao != null) ? userDao.getUser(uid) : null;
        if (user == null) {
            ServiceManager.getInstance().getMessageService().requestUserInfo(uid);
        }
        return user;
    }

    @Override
    public void saveUser(UserModel userModel) {
        UserDao userDao = DaoManager.getInstance().getUserDao();
        if (userDao == null) {
            return;
        }
        userDao.save(userModel);
    }
}
