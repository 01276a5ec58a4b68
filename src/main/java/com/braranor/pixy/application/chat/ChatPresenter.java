/*
 * Keeps the message list of one chat session and rebuilds it on a single worker thread. Broadcasts
 * from the message table, and calls such as scheduleReload, become ChatUpdate objects. enqueue
 * posts them to a HandlerThread, and UpdateTask sends each one to the load, add or remove routine.
 * Those routines read the DAO, keep messageCache and itemCache keyed by rowid, rebuild the whole
 * row list with buildItems and give it to the host through updateView. startWorker must run before
 * enqueue has any effect, and after refresh stops the worker, updates are dropped until
 * startWorker runs again.
 */
package com.braranor.pixy.application.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.application.chat.items.CallRemindItem;
import com.braranor.pixy.application.chat.items.ChatMoreItem;
import com.braranor.pixy.application.chat.items.ItemHandler;
import com.braranor.pixy.application.chat.items.MessageItem;
import com.braranor.pixy.application.chat.items.SplitEmptyItem;
import com.braranor.pixy.application.chat.items.TextMessageItem;
import com.braranor.pixy.application.chat.items.TimeSplitItem;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.listitem.ListItem2;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.MessageDao;
import com.braranor.pixy.dao.model.MessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatPresenter
        extends BasePresenter<ChatCallbacks.ListCallback>
        implements ChatCallbacks.MessageCallback {

    //---- Worker 相关定义和方法, 所有更新内容, 加载都用 worker 做 ----
    private class UpdateTask implements Runnable {

        /**
         * The update this task handles; a null update makes run return at once.
         */
        private ChatUpdate update;

        private UpdateTask(ChatUpdate update) {
            this.update = update;
        }

        @Override
        public void run() {
            if (update == null) {
                return;
            }
            // Only REFRESH, LOADMORE, ADD and REMOVE have a case, so PROGRESS, CLEAR and
            // UPDATEBYLIST updates reach the default branch and change nothing. Replace updates
            // arrive as TYPE_ADD because ChatUpdate.createReplace builds them with that type.
            switch (update.getType()) {
                case ChatUpdate.TYPE_REFRESH:
                    loadLatestMessages(update);
                    break;
                case ChatUpdate.TYPE_LOADMORE:
                    loadOlderMessages(update);
                    break;
                case ChatUpdate.TYPE_ADD:
                    addMessage(update);
                    break;
                case ChatUpdate.TYPE_REMOVE:
                    removeMessage(update);
                    break;
                default:
                    break;
            }
        }
    }
    //---- end ----

    //1. 保管当前 ChatPresenter 所需的数据
    //2. 其他组件会在 WorkerThread 来更新这里的内容
    private String sessionId; //the session id
    /**
     * buildItems sets it to the rowid of the first model after sorting, and loadOlderMessages
     * passes it to fetchOlder as the point to page back from.
     */
    protected long firstRowId; //the first row id shown on screen
    /**
     * buildItems sets it to the rowid of the last model after sorting.
     */
    protected long lastRowId; //the last row id shown on screen
    /**
     * Holds the result of the last fetchLatest or fetchOlder call; insertLoadingHeader adds the
     * ChatMoreItem only while it is true.
     */
    private boolean hasMore = false; //if has more can load
    /**
     * Lets a rebuild reuse the item already made for a rowid instead of creating a new one;
     * entries leave only through removeMessage.
     */
    private final Map<Long, MessageItem> itemCache = new ConcurrentHashMap<>(); //cache of the item
    /**
     * Every model that passed through buildItems or addMessage, keyed by rowid, including models
     * whose msgtype yields no item. Load-more, add and remove all rebuild from its values, so it
     * is the list's data source after the first page.
     */
    private final Map<Long, MessageModel> messageCache = new ConcurrentHashMap<Long,MessageModel>();
    /**
     * updateView replaces it as a whole on every rebuild.
     */
    private List<ListItem2> itemList = new ArrayList<>(); //current item list

    //用于处理子消息框的事件
    private ItemHandler itemHandler;

    //the worker thread and handler
    private Handler chatHandler;

    /**
     * The worker thread is not started here; startWorker must be called before enqueue does
     * anything.
     */
    public ChatPresenter(String sessionId, ChatCallbacks.ListCallback view) {
        super(view);
        this.sessionId = sessionId;
        itemHandler = new ItemHandler(this);
    }

    //if list has more message (for loading anim)
    private void insertLoadingHeader(List<ListItem2> list) {
        if (list == null) {
            return;
        }
        // The header goes in at index 0, above the first time split.
        if (hasMore) {
            ChatMoreItem chatMoreItem = new ChatMoreItem(this);
            list.add(0, chatMoreItem);
        }
    }

    //callback to the UI
    private void updateView(List<ListItem2> list, ChatUpdate update) {
        // This runs on the worker thread, so the host's onListUpdated is called from that thread
        // as well.
        itemList = list;
        if (host != null) {
            host.onListUpdated(list, update);
        }
    }

    //build list of ListItem2 for list view to user
    private List<ListItem2> buildItems(List<MessageModel> modelList) {
        // Sorts modelList in place by rowid through HelperFunc.compareLongs, then walks it once. A
        // TimeSplitItem goes in whenever the day changes, then the message row, and a
        // SplitEmptyItem ends the list. Each model is also copied into messageCache.
        List<ListItem2> items = new LinkedList<>();
        int size = modelList.size();

        //按 rowid 排序
        Collections.sort(modelList, new Comparator<MessageModel>() {
            @Override
            public int compare(MessageModel rhs, MessageModel lhs) {
                return HelperFunc.compareLongs(rhs.getRowid(), lhs.getRowid());
            }
        });

        //showTime 保管上一个要显示的时间分隔栏
        long showTime = 0L;
        String lastText = null;

        for (int index = 0; index < size; index++) {
            TimeSplitItem splitItem;
            MessageItem item = null;
            MessageModel model = modelList.get(index);
            // A null model is skipped, so if it sits at the first or last index, firstRowId or
            // lastRowId keeps its earlier value.
            if (model == null) {
                continue;
            }

            //记录第一个, 和最后一个
            if (index == 0) {
                firstRowId = model.getRowid();
            }
            if (index == size - 1) {
                lastRowId = model.getRowid();
            }
            messageCache.put(model.getRowid(), model);

            //时间差超过一天，或消息时间早于上一个分隔时间，则显示时间分隔栏
            if (Math.abs(model.getDisplaytime() - showTime) > 24 * 60 * 60 * 1000
                    || model.getDisplaytime() < showTime) {
                //生成时间分隔条目
                splitItem = new TimeSplitItem(model.getDisplaytime());
                // lastText keeps the label of the latest split and is handed to every new item
                // created under it.
                lastText = splitItem.getTimeText();
                items.add(splitItem);
                // showTime becomes midnight of the message's day, not the message time. Example: a
                // message at 15:00 on day D sets it to D 00:00. A message at D+1 09:00 is 33 hours
                // later, over 86,400,000 ms, and gets its own split; one at D 20:00 is 20 hours
                // later and does not. Because showTime starts at 0, the first message gets a split
                // whenever its time is more than a day past the epoch.
                showTime = HelperFunc.stripTime(new Date(model.getDisplaytime())).getTime();
            }

            //尝试查找现存子条目
            item = itemCache.get(model.getRowid());
            // A reused item keeps the type it was built with; only its model and position change.
            if (item != null) { //已存在项目, 只更新项目
                item.setMessage(model);
                // The position is the index the item is about to take in items, counting the split
                // rows before it.
                item.setPosition(items.size());

            } else { //非现存条目, 新建条目再加入
                // Only msgtype 0 and 16 produce an item. Any other type is skipped and gets no
                // item.
                switch (model.getMsgtype()) {
                    case 0: //文本消息
                        item = new TextMessageItem(model, itemHandler);
                        break;

                    case 16: //通话提醒
                        item = new CallRemindItem(model, itemHandler);
                        break;

                    // The model is already in messageCache by this point, so every later rebuild
                    // meets it again and skips it again.
                    default:
                        continue;
                }
                item.setPosition(items.size());
                // Receives lastText, the label of the most recent time split.
                item.setAvatarUrl(lastText);
                itemCache.put(model.getRowid(), item);
            }

            //累加子条目
            items.add(item);
        }
        // An empty result gets no trailing SplitEmptyItem, so insertLoadingHeader may leave
        // ChatMoreItem as the only row.
        if (items.size() > 0) { //添加最后的空隙条
            items.add(new SplitEmptyItem());
        }
        return items;
    }

    //协助处理载入第一页
    private void loadLatestMessages(ChatUpdate update) {
        if (update == null) {
            return;
        }

        List<MessageModel> modelList = new ArrayList<>();
        // Only this page is built. Models already in messageCache stay there and reappear in the
        // next load-more, add or remove rebuild.
        hasMore = fetchLatest(sessionId, modelList);
        List<ListItem2> items = buildItems(modelList);
        insertLoadingHeader(items);
        updateView(items, update);
    }

    //协助处理载下一页
    private void loadOlderMessages(ChatUpdate update) {
        if (update == null) {
            return;
        }

        List<MessageModel> modelList = new ArrayList<>();
        // Pages back from firstRowId, so it depends on an earlier build having set it; before any
        // build the value is 0.
        hasMore = fetchOlder(firstRowId, sessionId, modelList);
        List<MessageModel> newList = new LinkedList<>();
        // buildItems sorts the merged list, so the order in which cache and page are added makes
        // no difference.
        newList.addAll(messageCache.values()); //以现存的所有条目加载
        newList.addAll(modelList);
        List<ListItem2> items = buildItems(newList);
        insertLoadingHeader(items);
        updateView(items, update);
    }

    //协助处理新增消息
    private void addMessage(ChatUpdate update) {
        if (update == null) {
            return;
        }

        MessageModel message = update.getMessage();
        if (message == null) {
            return;
        }
        messageCache.put(message.getRowid(), message);

        //检查有没有现存的 item
        MessageItem item = itemCache.get(message.getRowid());
        // For a known rowid only the model is swapped; itemList and positions stay as they were,
        // and the host gets onBottomRequested instead of onListUpdated.
        if (item != null) {
            item.setMessage(message);
            refreshView();

            AZusLog.d("ChatPresenter", "do add action, only need refresh list, msg id = " + message.getRowid());
        } else {

            AZusLog.d("ChatPresenter", "do add action, sort and refresh list, msg id = " + message.getRowid());

            //没有则需重新插入条目
            List<MessageModel> modelList = new LinkedList<>();
            modelList.addAll(messageCache.values());
            List<ListItem2> items = buildItems(modelList);
            insertLoadingHeader(items);
            updateView(items, update);
        }
    }


    //删除消息
    private void removeMessage(ChatUpdate update) {
        if (update == null) {
            return;
        }

        MessageModel message = update.getMessage();
        if (message == null) {
            return;
        }
        // Removing it from messageCache drops the row from the rebuild. Removing it from itemCache
        // means a message later added with the same rowid gets a freshly built item.
        messageCache.remove(message.getRowid());
        itemCache.remove(message.getRowid());

        //以剩余消息重建条目
        List<MessageModel> modelList = new LinkedList<>();
        modelList.addAll(messageCache.values());
        List<ListItem2> items = buildItems(modelList);
        insertLoadingHeader(items);
        // The host receives null as the update for a removal.
        updateView(items, null);

    }

    //---- 与数据库交互的方法 ----
    private MessageDao getMessageDao(){
        DaoManager daoManager = DaoManager.getInstance();
        return daoManager.getMessageDao();
    }

    //---- 以下的行为, 最终都应该分配到 Worker 线程做 ----

    /**
     * 接收外部会影响到当前画面的数据更新通知.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {

        // Only the chat message table action is handled. Checks run in this order: session clear,
        // then a non-empty KEY_MODELLIST extra, then a single MESSAGE extra with a row category.
        String action = intent.getAction();
        Set<String> category = intent.getCategories();

        if ("kDAOAction_ChatMessageTable".equals(action)) { //if database
            // Without categories, neither the clear check nor the row checks below can match, so
            // the intent is ignored.
            if (category == null) {
                return;
            }
            if (category.contains("kDAOCategory_CleaerSession")) {
                AZusLog.d("ChatPresenter", "chatcontrol receive message table kDAOCategory_ClearSession action");
                String clearID = intent.getStringExtra("SESSIONID");
                if (TextUtils.isEmpty(clearID)) {
                    return;
                }
                // A clear is queued only when the cleared session is this presenter's session.
                if (clearID.equals(sessionId)) {
                    enqueue(ChatUpdate.createClear());
                }
                return;
            }

            // A non-empty list is queued as it stands, with no session check, and takes priority
            // over the single MESSAGE extra.
            List<MessageModel> messageList = (List<MessageModel>) intent.getSerializableExtra("KEY_MODELLIST");
            if (messageList != null && messageList.size() > 0) { //列表消息更新时
                enqueue(ChatUpdate.createList(messageList));
                return;
            }

            //处理单个消息的更新;
            Bundle bundle = intent.getExtras();
            MessageModel model = (MessageModel) bundle.get("MESSAGE");
            if (model == null) {
                return;
            }
            // A single model that belongs to another session, or has no session id, is ignored.
            if (TextUtils.isEmpty(model.getSessionid()) || !model.getSessionid().equals(sessionId)) {
                AZusLog.d("ChatPresenter", "chatcontrol receive message table action and return");
                return;
            }
            ChatUpdate update;
            // If an intent carries several categories, replace wins over remove and remove wins
            // over progress.
            if (category.contains("kDAOCategory_RowReplace")) {
                AZusLog.d("ChatPresenter", "chatcontrol receive message table kDAOCategory_RowReplace action");
                update = ChatUpdate.createReplace(model);

            } else if (category.contains("kDAOCategory_RowRemove")) {
                AZusLog.d("ChatPresenter", "chatcontrol receive message table kDAOCategory_RowRemove action");
                update = ChatUpdate.createRemove(model);

            } else if (category.contains("kDAOCategory_RowProgress")) {
                AZusLog.d("ChatPresenter", "chatcontrol receive message table kDAOCategory_RowProgress action");
                update = ChatUpdate.createProgress(model);

            } else {
                return;
            }
            enqueue(update);
        }

    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        // Android matches an intent to this filter only if every category the intent carries is
        // listed here or by the superclass.
        filter.addAction("kDAOAction_ChatMessageTable");
        filter.addCategory("kDAOCategory_RowReplace");
        filter.addCategory("kDAOCategory_RowRemove");
        filter.addCategory("kDAOCategory_RowProgress");
        filter.addCategory("kDAOCategory_CleaerSession");
    }

    //放入新的更新数据
    public void enqueue(ChatUpdate update) {
        // With no running worker the update is dropped without notice. Tasks run one at a time on
        // the worker in posting order, so updates never overlap.
        if (chatHandler != null) {
            chatHandler.post(new UpdateTask(update));
        }
    }

    //删除某个 MessageModel (the message whose Delete the user confirmed)
    @Override
    public void onMessage(MessageModel message) {
        if(message == null) {
            return;
        }
        // Only deletes the row in the DAO; the caches and the screen change only when a matching
        // update reaches the presenter.
        MessageDao dao = getMessageDao();
        if(dao == null) {
            return;
        }
        dao.deleteMessage(message);
    }

    //如需要的话, 重载本方法, 载前面
    protected boolean fetchOlder(long rowId, String sessionId, List<MessageModel> list) {
        // Asks for a page of 20; the returned flag becomes hasMore.
        return getMessageDao().loadOlder(rowId, sessionId, 20, list);
    }

    //如需要的话, 重载本方法, 载后面
    protected boolean fetchLatest(String sessionId, List<MessageModel> list) {
        // Asks for the latest 20; the returned flag becomes hasMore.
        return getMessageDao().loadLatest(sessionId, 20, list);
    }

    //初始化 worker 线程
    public void startWorker() {
        // Each call starts a new thread named chat_control, and chatHandler is bound to that
        // thread's looper.
        HandlerThread thread = new HandlerThread("chat_control");
        thread.start();
        chatHandler = new Handler(thread.getLooper());
    }

    //释放 worker 线程
    @Override
    public void refresh() {
        if (chatHandler != null) {
            // Quitting the looper stops the worker and removeCallbacksAndMessages clears what is
            // queued. Clearing chatHandler turns enqueue and scheduleReload into no-ops.
            chatHandler.getLooper().quit();
            chatHandler.removeCallbacksAndMessages(null);
            chatHandler = null;
        }
        super.refresh();
    }

    //load older messages after a short delay
    public void scheduleReload() {
        if(chatHandler != null) {
            // After 120 ms the worker runs this and calls enqueue, so the LOADMORE task lands
            // behind anything queued in the meantime. If refresh has cleared chatHandler by then,
            // the update is dropped.
            chatHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enqueue(ChatUpdate.createLoadMore());
                }
            }, 120);
        }
    }

    //call this to refresh UI by itself
    public void refreshView() {
        if(host != null) {
            // Calls host.onBottomRequested(true); addMessage uses this path when only an existing
            // item's model changed.
            host.onBottomRequested(true);
        }
    }

}
