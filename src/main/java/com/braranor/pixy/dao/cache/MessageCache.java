/*
 * Reads and writes MessageModel rows through the shared database from DaoManager. Lookups by
 * sender and time, by server id, and the paged loads by rowid each copy rows through
 * MessageConverter.cloneByType before handing them out. Saves and deletes queue database work with
 * empty listeners and send their DaoNotifier event right after queuing, not after the work
 * completes. A separate LRU map of up to 100 models, keyed by sender and time, is filled by
 * cacheMessage under the object's lock.
 */
package com.braranor.pixy.dao.cache;

import android.support.v4.util.LruCache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.pixy.biz.service.converter.MessageConverter;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.DaoNotifier;
import com.braranor.pixy.dao.MessageDao;
import com.braranor.pixy.dao.model.MessageModel;

import java.util.List;

public class MessageCache implements MessageDao {
    /**
     * LruCache counts entries by default, so it holds at most 100 models and drops the least
     * recently used one when full.
     */
    private LruCache<String, MessageModel> messageCache = new LruCache<String, MessageModel>(100);

    /**
     * The key is the decimal fromuid followed directly by the decimal msgtime; for example,
     * fromuid 12 and msgtime 345 give "12345".
     */
    private static String buildKey(MessageModel model) {
        return String.valueOf(model.getFromuid()) + String.valueOf(model.getMsgtime());
    }

    @Override
    public MessageModel getMessageByTime(long fromuid, long msgTime) {
        DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
        if (dbmgr == null) {
            return null;
        }

        // Both values are passed as text arguments, and only the first matching row is used.
        List<MessageModel> models = dbmgr.select(MessageModel.class, null, "fromuid=? and msgtime=?",
                new String[]{String.valueOf(fromuid), String.valueOf(msgTime)}, null, null, null, null);
        if (models == null || models.size() < 1) {
            return null;
        }
        // The caller gets a copy made by cloneByType from the first row, not the object returned
        // by select.
        MessageModel msg = MessageConverter.cloneByType(models.get(0));
        return msg;
    }

    @Override
    public MessageModel getMessageBySrvId(String servermsgId) {
        DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
        if (dbmgr == null) {
            return null;
        }

        // String.valueOf turns a null id into the text "null" rather than throwing.
        List<MessageModel> models = dbmgr.select(MessageModel.class, null, "srvmsgid=?",
                new String[]{String.valueOf(servermsgId)}, null, null, null, null);
        if (models == null || models.size() < 1) {
            return null;
        }
        MessageModel msg = MessageConverter.cloneByType(models.get(0));
        return msg;
    }

    @Override
    public void saveMessage(MessageModel model) {
        DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
        if (dbmgr == null) {
            return;
        }
        // encodeBlob runs before the row is queued for replace.
        model.encodeBlob();
        dbmgr.replace(MessageModel.class, model, new DBOperateAsyncListener() {
            @Override
            public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> classz, List<T> preModelList, List<T> newModelList) {

            }
        });
        // Sent right after the write is queued, not from the listener, which is empty.
        DaoNotifier.notifyCategory("kDAOCategory_RowReplace", model);
    }

    @Override
    public void reset() {
    }

    @Override
    public void deleteMessage(MessageModel message) {
        DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
        if (dbmgr == null) {
            return;
        }
        // Rows are matched by rowid only.
        dbmgr.delete(MessageModel.class, "rowid=?", new String[]{String.valueOf(message.getRowid())}, new DBOperateDeleteListener() {

            @Override
            public <T extends BaseModel> void onDeleteCallback(Class<T> classz, int deleteNum) {

            }
        });
        DaoNotifier.notifyCategory("kDAOCategory_RowRemove", message);
    }

    @Override
    public boolean loadMessages(long rowId, String sessionId, int num, List<MessageModel> messageBeans) {
        DatabaseManager dbmgr = DaoManager.getInstance().getDatabaseManager();
        if (dbmgr == null) {
            return false;
        }
        // Without a row id, the query starts from the newest message in the session.
        String selection = "sessionid=?";
        String[] whereParams = new String[]{sessionId};
        boolean hasMore = false;
        // A positive rowId pages backwards, fetching only older rows: rowId 500 with num 20
        // fetches up to 21 rows below 500, newest first.
        if (rowId > 0) {
            selection = "sessionid=? and rowid <?";
            whereParams = new String[]{sessionId, String.valueOf(rowId)};
        }
        // one extra row is fetched to tell whether older messages remain
        String limit = num > 0 ? String.valueOf(num + 1) : null;
        // Rows come back newest first, so messageBeans fills from newer to older, and the last
        // item's rowid can serve as rowId for the next call.
        List<MessageModel> mts = dbmgr.select(MessageModel.class, null, selection, whereParams, null, null, "rowid desc", limit);
        if (mts != null) {
            // For example, num 20 with 21 rows gives true and adds 20 messages, while 20 or fewer
            // rows give false.
            if (mts.size() > num) {
                hasMore = true;
            }
            int added = 0;
            for (MessageModel model : mts) {
                // Copies are appended to the caller's list, which is not cleared first.
                messageBeans.add(MessageConverter.cloneByType(model));
                added++;
                // Stop once num rows have been added here; with num 0 or less every row is added.
                if (num > 0 && added >= num) {
                    break;
                }
            }
        }
        return hasMore;
    }

    @Override
    public boolean loadLatestMessages(String sessionId, int num, List<MessageModel> messageBeans) {
        // Row id 0 fails the rowId > 0 test, so this fetches the newest num messages of the
        // session.
        return loadMessages(0L, sessionId, num, messageBeans);
    }

    @Override
    public void cacheMessage(MessageModel model) {
        synchronized (this) {
            // The same sender and time give the same key, so a later model replaces the earlier
            // one.
            String key = buildKey(model);
            messageCache.put(key, model);
        }
    }

}
