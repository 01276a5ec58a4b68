/*
 * Maps a user level to a colour drawable, badge or icon image by band, and looks up, merges and
 * stores user records. Every level method returns 0 below level 0 and picks a separate resource
 * for the bands 0 to 20, 21 to 50, 51 to 99, and 100 or above. findUser checks the session's
 * logged-in user before asking the account service. updateUserFromInfo merges chat user info into
 * that lookup's result and then hands it to saveUser.
 */
package com.braranor.pixy.application.gift;

import android.text.TextUtils;

import com.braranor.pixy.R;
import com.braranor.pixy.app.chat.proto.ChatUserInfoPB;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

public class UserLevels {

    /**
     * Bands are tested in ascending order, so each upper bound is inclusive. Level 20 is blue, 21
     * is yellow, 99 is red and 100 is purple.
     */
    public static int getLevelColor(int level) {
        if (level < 0)
            return 0;
        else if (level <= 20)
            return R.drawable.level_blue;
        else if (level <= 50)
            return R.drawable.level_yellow;
        else if (level <= 99)
            return R.drawable.level_red;
        return R.drawable.level_purple;
    }

    public static int getLevelBadge(int level) {
        if (level < 0)
            return 0;
        else if (level <= 20)
            return R.mipmap.ic_starwhite_two;
        else if (level <= 50)
            return R.mipmap.ic_moonwhite_two;
        else if (level <= 99)
            return R.mipmap.ic_sunwhite_two;
        return R.mipmap.ic_princewhite;
    }

    public static int getLevelBadgeAlt(int level) {
        if (level < 0)
            return 0;
        else if (level <= 20)
            return R.mipmap.ic_starwhite_two;
        else if (level <= 50)
            return R.mipmap.ic_moonwhite_two;
        else if (level <= 99)
            return R.mipmap.ic_sunwhite_two;
        return R.mipmap.ic_princewhite;
    }

    public static int getLevelIcon(int level) {
        if (level < 0)
            return 0;
        else if (level <= 20)
            return R.mipmap.ic_starwhite;
        else if (level <= 50)
            return R.mipmap.ic_moonwhite;
        else if (level <= 99)
            return R.mipmap.ic_sunwhite;
        return R.mipmap.ic_crownwhite;
    }

    /**
     * Returns false when no user is logged in, so a null session matches no id.
     */
    public static boolean isCurrentUser(long userId) {
        CurrentUser user = UserSession.getCurrentUser();
        if (user == null)
            return false;
        return user.getUserId() == userId;
    }

    /**
     * When the id belongs to the session's user, that same object is returned, so later edits and
     * saves act on the session user. Otherwise the account service's result is returned, which
     * callers here treat as possibly null.
     */
    public static UserModel findUser(long userId) {
        CurrentUser user = UserSession.getCurrentUser();
        if (user != null) {
            if (user.getUserId() == userId)
                return user;
        }
        return ServiceManager.getInstance().getAccountService().findUser(userId);
    }

    /**
     * The user's nickname, or an empty name for a user not in the cache.
     */
    public static String nickNameOf(long userId) {
        UserModel userModel = findUser(userId);
        return userModel == null ? "" : userModel.getNickName();
    }

    /**
     * An unknown uid gets a new record copying every incoming field as sent, even empty ones. A
     * known user only has a field overwritten when the incoming avatar or name is non-empty or the
     * level is non-null, so partial info never blanks stored values. In both cases the record is
     * then saved.
     */
    public static void updateUserFromInfo(ChatUserInfoPB info) {
        if (info == null) return;
        UserModel user = findUser(info.uid);
        if (user == null) {
            user = new UserModel();
            user.setUserId(info.uid);
            user.setAvatarUrl(info.avatar);
            user.setLevel(info.level);
            user.setNickName(info.name);
        } else {
            if (!TextUtils.isEmpty(info.avatar))
                user.setAvatarUrl(info.avatar);
            if (info.level != null)
                user.setLevel(info.level);
            if (!TextUtils.isEmpty(info.name))
                user.setNickName(info.name);
        }
        saveUser(user);
    }

    public static void saveUser(UserModel user) {
        if (user == null) return;
        ServiceManager.getInstance().getAccountService().saveUser(user);
    }

}
