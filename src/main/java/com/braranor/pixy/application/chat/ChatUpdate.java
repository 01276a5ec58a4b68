/*
 * Carries one change to a chat list from its producers to ChatPresenter's worker thread. Instances
 * come only from the static create methods, each of which sets the type constant, the matching
 * payload and any flags. None of the shown methods changes an instance afterwards. The presenter
 * uses getType to pick a handler and getMessage for the affected model.
 */
package com.braranor.pixy.application.chat;

import com.braranor.pixy.dao.model.MessageModel;

import java.util.List;

final public class ChatUpdate {

    /**
     * getType returns one of these values; ChatPresenter's UpdateTask acts only on 1 to 4.
     */
    public static final int TYPE_REFRESH = 1;
    public static final int TYPE_LOADMORE = 2;
    public static final int TYPE_ADD = 3;
    public static final int TYPE_REMOVE = 4;
    public static final int TYPE_PROGRESS = 5;
    public static final int TYPE_CLEAR = 6;
    public static final int TYPE_UPDATEBYLIST = 9;

    private int type;
    private MessageModel message; //the message to update
    private List<MessageModel> messages;
    private boolean refresh = false;
    private boolean loadMore = false; //if only load more
    private long timestamp;
    /**
     * True only for replace updates whose message ChatUtils.isFromOthers judges to come from
     * another user.
     */
    private boolean fromOthers = false;

    private ChatUpdate(int type) {
        this.type = type;
    }

    private ChatUpdate(int type, MessageModel message) {
        this.type = type;
        this.message = message;
    }

    private ChatUpdate(int type, List<MessageModel> messageList) {
        this.type = type;
        this.messages = messageList;
    }

    //设置了后, 会用最新消息更新内容
    public static ChatUpdate createRefresh() {
        // The presenter answers this with a fresh load of the latest page.
        ChatUpdate update = new ChatUpdate(TYPE_REFRESH);
        update.refresh = true;
        return update;
    }

    //修改某些项目
    public static ChatUpdate createReplace(MessageModel message) {
        // A replace is typed TYPE_ADD, so the presenter runs addMessage for it: a known rowid gets
        // the new model, and an unknown one triggers a rebuild.
        ChatUpdate update = new ChatUpdate(TYPE_ADD, message);
        update.refresh = true;
        if (message != null) {
            update.fromOthers = ChatUtils.isFromOthers(message);
        }
        return update;
    }

    //以消息列表更新
    public static ChatUpdate createList(List<MessageModel> messageList) {
        // Keeps a reference to the caller's list, not a copy.
        return new ChatUpdate(TYPE_UPDATEBYLIST, messageList);
    }

    //读取更早的数据
    public static ChatUpdate createLoadMore() {
        // The presenter answers this by paging back from its firstRowId.
        ChatUpdate update = new ChatUpdate(TYPE_LOADMORE);
        update.loadMore = true;
        return update;
    }

    public static ChatUpdate createRemove(MessageModel message) {
        return new ChatUpdate(TYPE_REMOVE, message);
    }

    public static ChatUpdate createClear() {
        return new ChatUpdate(TYPE_CLEAR);
    }

    public static ChatUpdate createProgress(MessageModel message) {
        return new ChatUpdate(TYPE_PROGRESS, message);
    }

    public int getType() {
        return type;
    }

    public MessageModel getMessage() {
        return message;
    }

    public boolean isRefresh() {
        return this.refresh;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFromOthers() {
        return fromOthers;
    }
}
