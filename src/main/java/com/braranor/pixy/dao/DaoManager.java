package com.braranor.pixy.dao;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.database.DatabaseManager;
import com.braranor.pixy.dao.cache.BlockCache;
import com.braranor.pixy.dao.cache.CallLogCache;
import com.braranor.pixy.dao.cache.CurrentUserRepoImpl;
import com.braranor.pixy.dao.cache.MessageCache;
import com.braranor.pixy.dao.cache.UserCache;

/**
 * Hands out the stores. The signed-in user is kept in the preferences and is there at any time;
 * the other stores live in that user's own database, opened by initForUser when the session
 * starts and closed by release when it ends. Until then their getters return null.
 */
public class DaoManager {

    private static DaoManager instance;

    private final CurrentUserRepo currentUserRepo = new CurrentUserRepoImpl();

    /**
     * The getters are not synchronized; volatile lets them see what initForUser and release last
     * wrote.
     */
    private volatile DatabaseManager databaseManager;
    private volatile UserDao userDao;
    private volatile MessageDao messageDao;
    private volatile CallLogDao callLogDao;
    private volatile BlockDao blockDao;
    private long userId;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /** Opens the database of the given user; a repeated call for the same user keeps what is open. */
    public synchronized void initForUser(long uid) {
        // The same user keeps the open database and its caches.
        if (databaseManager != null && userId == uid) {
            return;
        }
        // The previous user's stores are closed first, so only one user's database is open.
        release();
        userId = uid;
        // One file per user, e.g. user 42 uses pixy_42.db.
        databaseManager = new DatabaseManager(ApplicationHelper.getContext(), "pixy_" + uid + ".db");
        userDao = new UserCache();
        messageDao = new MessageCache();
        callLogDao = new CallLogCache();
        BlockCache blocks = new BlockCache();
        blockDao = blocks;
        // The block list is read at once; the other stores are not loaded here.
        blocks.loadFromDatabase();
    }

    /** Drops the cached rows and closes the user's database. */
    public synchronized void release() {
        if (userDao != null) {
            userDao.reset();
        }
        if (messageDao != null) {
            messageDao.reset();
        }
        if (callLogDao != null) {
            callLogDao.reset();
        }
        if (blockDao != null) {
            blockDao.clear();
        }
        // The signed-in user is reset too, though it lives outside the database.
        currentUserRepo.reset();
        userDao = null;
        messageDao = null;
        callLogDao = null;
        blockDao = null;
        // The database is closed last, after the stores are reset.
        if (databaseManager != null) {
            databaseManager.close();
            databaseManager = null;
        }
        // 0 together with a null database means no user is open.
        userId = 0;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public CurrentUserRepo getCurrentUserRepo() {
        return currentUserRepo;
    }

    /** The name the profile screens call getCurrentUserRepo by. */
    public CurrentUserRepo getCurrentUserDao() {
        return currentUserRepo;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public CallLogDao getCallLogDao() {
        return callLogDao;
    }

    public BlockDao getBlockDao() {
        return blockDao;
    }
}
