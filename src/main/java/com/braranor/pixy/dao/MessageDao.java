package com.braranor.pixy.dao;

import com.braranor.pixy.dao.model.MessageModel;

import java.util.List;

/**
 * Chat messages (MessageModel rows in the per-user database).
 */
public interface MessageDao {

    MessageModel getMessageByTime(long fromuid, long msgTime);

    MessageModel getMessageBySrvId(String servermsgId);

    /** Inserts the message, or replaces the stored row with the same row id. */
    void saveMessage(MessageModel model);

    void deleteMessage(MessageModel message);

    /** Loads up to num messages of the session older than rowId, newest first; tells whether more remain. */
    boolean loadMessages(long rowId, String sessionId, int num, List<MessageModel> messageBeans);

    boolean loadLatestMessages(String sessionId, int num, List<MessageModel> messageBeans);

    void cacheMessage(MessageModel model);

    void reset();

    // The names the chat, call and tool screens call the methods above by.

    default void insert(MessageModel model) {
        saveMessage(model);
    }

    default void insertMessage(MessageModel model) {
        saveMessage(model);
    }

    default void save(MessageModel model) {
        saveMessage(model);
    }

    /**
     * Insert and update are the same save: a row with the same row id is replaced, otherwise one
     * is added.
     */
    default void update(MessageModel model) {
        saveMessage(model);
    }

    default void updateMessage(MessageModel model) {
        saveMessage(model);
    }

    /**
     * Same contract as loadMessages: fills messageBeans and returns whether older messages remain.
     */
    default boolean loadOlder(long rowId, String sessionId, int num, List<MessageModel> messageBeans) {
        return loadMessages(rowId, sessionId, num, messageBeans);
    }

    default boolean loadLatest(String sessionId, int num, List<MessageModel> messageBeans) {
        return loadLatestMessages(sessionId, num, messageBeans);
    }
}
