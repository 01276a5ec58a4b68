/*
 * Keeps the current user in a static cache backed by CurrentUserRepo, along with a server time
 * value. Reads load from the repository only while the cache is empty; saves update both the cache
 * and the repository, and clearing empties both. Every method is synchronized on the class, and
 * when DaoManager has no repository, only the cache changes.
 */
package com.braranor.pixy.biz.service.session;

import android.text.TextUtils;

import com.braranor.pixy.dao.CurrentUserRepo;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.CurrentUser;

import java.util.UUID;

public class UserSession {
    private static CurrentUser currentUser;
    private static long serverTime = 0;

    public synchronized static CurrentUser getCurrentUser() {
        if (currentUser == null) {
            CurrentUserRepo currentUserRepo = DaoManager.getInstance().getCurrentUserRepo();
            if (currentUserRepo != null) {
                currentUser = currentUserRepo.getCurrentUser();
            }
        }
        return currentUser;
    }

    public synchronized static void setServerTime(long servertime) {
        serverTime = servertime;
    }

    public synchronized static void saveCurrentUser(CurrentUser currentUser) {
        // A user without a session tag gets a random UUID before it is cached and stored, so every
        // saved user carries a tag; an existing tag is kept.
        if (TextUtils.isEmpty(currentUser.getSessionTag())) {
            currentUser.setSessionTag(UUID.randomUUID().toString());
        }
        UserSession.currentUser = currentUser;
        CurrentUserRepo currentUserRepo = DaoManager.getInstance().getCurrentUserRepo();
        if (currentUserRepo != null) {
            currentUserRepo.saveCurrentUser(currentUser);
        }

    }

    /** Stores the signed-in user again (after its profile was refreshed), at the given server time. */
    public synchronized static void saveCurrentUser(long servertime) {
        serverTime = servertime;
        // Reloads the user from the repository if the cache is empty; if no user is found, only
        // the server time changes.
        CurrentUser user = getCurrentUser();
        if (user != null) {
            saveCurrentUser(user);
        }
    }

    public synchronized static void clearCurrentUser() {
        currentUser = null;
        serverTime = 0;
        CurrentUserRepo currentUserRepo = DaoManager.getInstance().getCurrentUserRepo();
        if (currentUserRepo != null) {
            currentUserRepo.removeCurrentUser();
        }
    }


}
