package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.biz.service.chat.ChannelMessage;

/**
 * Callback contract for chat message lifecycle actions, keyed by message id, plus send, retry and
 * media operations.
 */
public interface ChatActionCallback {

    void onMessageReceived(long id, String sender);

    void removeMessage(String id, long time);

    void saveMessage(String id, long time);

    void updateStatus(String id, long time, int status);

    void addMessage(String id, long time);

    /**
     * Overloaded with retryMessage(String). Both variants take the message id as a String.
     */
    void retryMessage(int type, String id, boolean silent);

    void loadMessage(String id);

    void sendTextMessage(int type, String id, boolean silent);

    void reset();

    void sendMedia(String id, int type, boolean isUpload, boolean silent);

    void downloadMedia(String id);

    void uploadMedia(String id);

    void updateText(String id, String extra);

    void forwardMessage(String id);

    void updateProgress(String id, long time, int status);

    void cancelMessage(String id);

    void replaceContent(String id, String extra);

    void hideMessage(String id);

    void retryMessage(String id);

    void deleteMessage(String id);

    void sendWithFlag(String id, String extra, boolean silent);

    void updateState(int status, int type, boolean silent, boolean force);

    void addResponseCallback(ChannelMessage message);

    void updateMessageId(String id, long time, String extra);
}
