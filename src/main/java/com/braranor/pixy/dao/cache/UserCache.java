/*
 * Adds an in-memory map of UserModel, keyed by userId, over the database-backed UserDbStore.
 * Caching a user already present calls resetUserModel on the stored object with the new model, and
 * the new object is not stored, so the object per id stays the same until reset. getAllUsers loads
 * the whole table once and sets the loaded flag; after that, getUser misses are not sent to the
 * database. saveUser also copies several fields into the session's current user when the saved
 * user is the signed-in one, then updates the map, the database and listeners.
 */
package com.braranor.pixy.dao.cache;

import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.DaoNotifier;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UserCache extends UserDbStore {
    /**
     * Keyed by userId; guarded by synchronized(this).
     */
    private HashMap<Long, UserModel> users;
    /**
     * Set once getAllUsers has read the whole table; cleared by reset.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    public UserCache() {
        users = new HashMap<Long, UserModel>();
    }

    private void cacheUser(UserModel model) {
        // The stored object is kept and the passed one is not added.
        if (users.containsKey(model.getUserId())) {
            users.get(model.getUserId()).resetUserModel(model); 
        } else {
            users.put(model.getUserId(), model);
        }
    }

    @Override
    public UserModel getUser(long userId) {
        UserModel user;
        synchronized (this) {
            user = users.get(userId);
        }

        if (user != null)
            return user;

        // After a full load, a map miss returns null without asking the database.
        if (!loaded.get()) {
            user = super.getUser(userId);
        }

        if (user == null)
            return null;

        synchronized (this) {
            // The map may have gained this id between the two locked blocks; cacheUser then merges
            // into that entry, but the object read from the database is what is returned.
            cacheUser(user);
        }

        return user;
    }

    @Override
    public List<UserModel> getAllUsers() {
        synchronized (this) {
            if (loaded.get()) {
                List<UserModel> result = new ArrayList<UserModel>();
                Collection<UserModel> userValues = users.values();
                Iterator<UserModel> iterator = userValues.iterator();
                while (iterator.hasNext()) {
                    result.add(iterator.next());
                }
                return result;
            }

            // The database read happens inside the lock, so other map users wait for it.
            List<UserModel> result = super.getAllUsers();

            if (result != null) {
                for (UserModel model : result) {
                    cacheUser(model);
                }
            }

            // A null result still sets loaded, so later calls return an empty list built from the
            // map.
            loaded.set(true);

            // The first call returns the database list itself; its objects can differ from those
            // already in the map for the same id, since cacheUser keeps the older ones.
            return result;
        }
    }

    @Override
    public void saveUser(UserModel user) {
        // user must not be null, because its id is read first.
        if (user.getUserId() == HelperFunc.getCurrentUserId()) {
            CurrentUser currentUser = UserSession.getCurrentUser();
            // Only a user of type 4 updates the session copy; the listed fields are copied over
            // and the result is saved through UserSession.
            if (user != null && user.getType() == 4) {
                currentUser.setStars(user.getStars());
                currentUser.setDiamons(user.getDiamons());
                currentUser.setFollowing_count(user.getFollowing_count());
                currentUser.setFollower_count(user.getFollower_count());
                currentUser.setVideo_count(user.getVideo_count());
                currentUser.setLevel(user.getLevel());
                currentUser.setGiftedDiamons(user.getGiftedDiamons());
                currentUser.setSignature(user.getSignature());
                currentUser.setSigned(user.getSigned());
                currentUser.setWhatsAppId(user.getWhatsAppId());
                currentUser.setSignedApplyStatus(user.getSignedApplyStatus());
                currentUser.setVipLevel(user.getVipLevel());
                currentUser.setVipExpired(user.getVipExpired());
                UserSession.saveCurrentUser(currentUser);
            }
        }

        synchronized (this) {
            cacheUser(user);
        }

        // UserDbStore writes the row only when a call log for this user exists, but the map and
        // the notification are updated either way.
        super.saveUser(user);

        DaoNotifier.notifyCategory("kDAOCategory_RowReplace", user);
    }

    @Override
    public void reset() {
        synchronized (this) {
            // Clearing both the map and the flag makes the next getAllUsers reload from the
            // database.
            users.clear();
            loaded.set(false);
        }
    }

}
