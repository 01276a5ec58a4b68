/*
 * Drives a live channel screen by reacting to local broadcasts from the channel and message
 * services, checking most of them against the current channel id, updating the shared
 * LivingRoomInfo and forwarding results to the view. Incoming chat messages and notify events are
 * de-duplicated by display name and queued in pendingMessages. A refresh thread turns queued items
 * into coloured spans and posts a snapshot of the visible ones to the UI through the activity. A
 * private HandlerThread runs the delayed work: heartbeat timing, join retries, saving the owner's
 * status and resuming a paused stream. liveState stays null until enterChannel sets it, so the
 * branches that read it rely on enterChannel having run first; refresh tears everything down once.
 */
package com.braranor.pixy.application.cblive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.application.living.LivingContract;
import com.braranor.pixy.application.living.LivingRoomInfo;
import com.braranor.pixy.base.ConfigManager;
import com.braranor.pixy.biz.network.UnfinishedLiveStore;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.DanmakuMessage;
import com.braranor.pixy.biz.service.chat.GiftMessage;
import com.braranor.pixy.biz.service.chat.LikeMessage;
import com.braranor.pixy.biz.service.chat.TextMessage;
import com.braranor.pixy.biz.service.channelevent.BaseNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.CloseChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.KickUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LeaveChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LikeNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.MuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.PauseLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ResumeLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ShareMessage;
import com.braranor.pixy.biz.service.channelevent.ShareOwnerNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.ShareRewardPromptNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.SystemTextNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.TapGiftNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UnmuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UserListChangeNotifyEvent;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.AbstractRefreshThread;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.util.TimeUtil;
import com.braranor.pixy.common.widgets.CachedImageSpan;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * The object passed in as view is a LivingContract.LivingPresenter. The constructor attaches this
 * class to it, and calls come back through the LivingView methods implemented here.
 */
public class LivingChannelPresenter extends BasePresenter<LivingContract.LivingPresenter> implements
        LivingContract.LivingView {

    /**
     * Seeded from SessionManager's server time, which this class reads as its clock everywhere;
     * reset on each successful heartbeat and compared against 90000 ms below.
     */
    long lastHeartbeatTime = SessionManager.getInstance().getServerTime();
    Random random;
    private BaseActivity activity;
    private LivingContract.LivingPresenter view;
    /**
     * Server time of the last unstable-network toast, used to allow at most one such toast per
     * 10000 ms; it starts at 0.
     */
    private long lastNetworkAlertTime;
    /**
     * Room state shared with the view and the activity; null until enterChannel sets it, and read
     * by most broadcast branches and by the message formatter.
     */
    private LivingRoomInfo liveState;
    /**
     * Every channel-scoped broadcast and event is compared with this id; it holds "1" until
     * enterChannel replaces it.
     */
    private String channelId = "1";

    private CurrentUser currentUser;
    /**
     * Display names of messages already accepted. handleIncomingMessage drops repeats, and
     * addMessage records locally created messages here too, so a later incoming message with the
     * same display name is dropped. Entries are never removed.
     */
    private HashSet<String> seenMessageIds = new HashSet<>();
    /**
     * Display names of events already queued for chat. handleEvent checks it first, but only
     * events that reach addMessage are recorded, so an event type that returns early can be
     * handled again if it arrives twice.
     */
    private HashSet<String> seenEventIds = new HashSet<>();

    /**
     * Arrival-ordered queue of every chat item, capped at 501 entries by addMessage. It is also
     * the lock object for visibleMessages.
     */
    private List<ChannelMessage> pendingMessages = new ArrayList<>();
    /**
     * The subset of pendingMessages whose isVisible is true, rebuilt on every formatting pass; it
     * is read or written only while pendingMessages is locked.
     */
    private List<ChannelMessage> visibleMessages = new ArrayList<>();
    /**
     * Delay in ms before noopTask runs after a heartbeat; starts at 3000 and is replaced by each
     * successful heartbeat's data field in seconds times 1000.
     */
    private long heartbeatInterval = 3000;
    /**
     * Set by refresh so that teardown runs once and later broadcasts are ignored.
     */
    private boolean destroyed = false;

    /**
     * Java runs field initialisers before the constructor body, so messageBuildTask and
     * userListTask, declared further down, already exist when their intervals are set here.
     */
    public LivingChannelPresenter(LivingContract.LivingPresenter view, BaseActivity activity) {
        super(view);
        this.random = new Random();
        this.activity = activity;
        this.view = view;
        // Gives the view its back reference to this object before any broadcast can arrive.
        view.attach(this);
        destroyed = false;
        currentUser = UserSession.getCurrentUser();
        this.messageBuildTask.setInterval(1000);
        this.userListTask.setInterval(8000);
        // The started HandlerThread owns the looper behind workHandler, so every task posted to
        // workHandler runs off the UI thread until refresh quits the looper.
        HandlerThread handlerThread = new HandlerThread("workhandler");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Random id sent with ACTION_DESTROY so that a newly entered live channel closes other
     * presenters' activities but not its own.
     */
    private String instanceUuid = UUID.randomUUID().toString();
    /**
     * Runs on the activity's handler. It hands the view a fresh copy of visibleMessages so the
     * formatting thread can rebuild the shared list while the view reads the copy.
     */
    private Runnable notifyMessagesTask = new Runnable() {

        @Override
        public void run() {
            if (view != null) {
                List<ChannelMessage> list = null;
                // Locks pendingMessages rather than visibleMessages because doRefresh rewrites
                // visibleMessages while holding the pendingMessages lock.
                synchronized (pendingMessages) {
                    list = new ArrayList<>(visibleMessages);
                }
                view.onListLoaded(list);

            }
        }
    };
    /**
     * Each pass formats every queued message that still has neither a content nor a summary span.
     * It then rebuilds visibleMessages and posts it to the UI. Already formatted messages are
     * skipped, so a span is built once per message. The exception is the unhandled types, which
     * end with both spans null.
     */
    private AbstractRefreshThread messageBuildTask = new AbstractRefreshThread() {

        @Override
        protected void doRefresh() {

            synchronized (pendingMessages) {
                for (ChannelMessage message : pendingMessages) {
                    // Reset for each message: an unhandled type gets no labels.
                    SpannableString senderLabel = null;
                    SpannableString spannable = null;
                    if (message.getSpannedContent() != null || message.getSpannedSummary() != null) {
                        continue;
                    }
                    ForegroundColorSpan span = null;
                    // Sender looked up from the message id; only the chat, like, high-level join,
                    // share-type and gift cases below use it.
                    UserModel sender = UserLevels.findUser(message.getMessageId());
                    // Each case builds a coloured sender label from a nick name or a title and a
                    // summary whose colour span covers the text. Like and gift summaries also
                    // carry an icon span on a padding space.
                    switch (message.getType()) {
                        case 1:
                        case 3: {
                            senderLabel = buildColoredText(sender.getNickName(), 0xffe4aa1e);
                            spannable = new SpannableString(message.getContent());
                            span = new ForegroundColorSpan(0xffffffff);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }
                        case 101: {
                            JoinChannelNotifyEvent joinEvent = (JoinChannelNotifyEvent) message;
                            UserModel userJoined = UserLevels.findUser(joinEvent.getUserId());
                            senderLabel = buildColoredText(userJoined.getNickName(), 0xffe4aa1e);
                            spannable = new SpannableString(ApplicationHelper.getContext()
                                    .getString(R.string.pixy_watch_join));
                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }
                        case 100: {
                            SystemTextNotifyEvent sysEvent = (SystemTextNotifyEvent) message;
                            senderLabel = buildColoredText(sysEvent.getTitle(), 0xffe4aa1e);
                            spannable = new SpannableString(sysEvent.getContent());
                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }

                        case 104: {
                            PauseLiveEvent sysEvent = (PauseLiveEvent) message;
                            senderLabel = buildColoredText(sysEvent.getTitle(), 0xffe4aa1e);
                            spannable = new SpannableString(sysEvent.getContent());
                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }
                        case 105: {
                            ResumeLiveEvent sysEvent = (ResumeLiveEvent) message;
                            senderLabel = buildColoredText(sysEvent.getTitle(), 0xffe4aa1e);
                            spannable = new SpannableString(sysEvent.getContent());
                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }
                        case 106: {
                            MuteUserNotifyEvent event = (MuteUserNotifyEvent) message;
                            senderLabel = buildColoredText(event.getTitle(), 0xffe4aa1e);
                            // The mute text depends on whether the current user owns the room, so
                            // the same event reads differently for the owner and for viewers.
                            spannable = new SpannableString(event.buildText(liveState.isOwner()));

                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }
                        case 111: {
                            UnmuteUserNotifyEvent sysEvent = (UnmuteUserNotifyEvent) message;
                            senderLabel = buildColoredText(sysEvent.getTitle(), 0xffe4aa1e);
                            spannable = new SpannableString(sysEvent.getContent());
                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        }

                        case 109: {
                            senderLabel = buildColoredText(sender.getNickName(), 0xffe4aa1e);
                            LikeNotifyEvent levelUpMessage = (LikeNotifyEvent) message;
                            // In right-to-left layouts the icon goes before the text. With content
                            // "hi" the string is "  hi": the image spans index 0 to 1, only the
                            // first space since imgWidth is one, and the white span covers 2 to 4.
                            if (HelperFunc.isRtlLayout()) {
                                spannable = new SpannableString("  " + levelUpMessage.getContent());
                                int imgWidth = " ".length();
                                spannable.setSpan(new CachedImageSpan(levelUpMessage.getHeartIcon()), 0,
                                        imgWidth,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span = new ForegroundColorSpan(0xffffffff);
                                spannable.setSpan(span, "  ".length(), spannable.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                // Left-to-right places the icon after the text. With content "hi"
                                // the string is "hi  ": the white span covers 0 to 2, the first
                                // space separates, and the image covers 3 to 4.
                                spannable = new SpannableString(levelUpMessage.getContent()
                                        + "  ");
                                span = new ForegroundColorSpan(0xffffffff);
                                spannable.setSpan(span, 0, levelUpMessage.getContent().length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(
                                        new CachedImageSpan(levelUpMessage.getHeartIcon()),
                                        (levelUpMessage.getContent() + " ").length(),
                                        (levelUpMessage.getContent() + "  ").length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;

                        }

                        case 113: {
                            HighLevelJoinNotifyEvent sysEvent = (HighLevelJoinNotifyEvent) message;
                            senderLabel = buildColoredText(sender.getNickName(), 0xffe4aa1e);
                            spannable = new SpannableString(sysEvent.getContent());
                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }
                        case 115:
                        case 116: {
                            senderLabel = buildColoredText(sender.getNickName(), 0xffe4aa1e);
                            spannable = new SpannableString(message.getContent());
                            span = new ForegroundColorSpan(0xff7bd1eb);
                            spannable.setSpan(span, 0, spannable.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;

                        }
                        case 4: {
                            senderLabel = buildColoredText(sender.getNickName(), 0xffe4aa1e);
                            GiftMessage giftMessage = (GiftMessage) message;
                            // The owner flag passed to buildText is true only when the room
                            // owner's id equals the current user's id, so gift wording differs for
                            // the host.
                            String text = giftMessage.buildText(
                                    liveState.getOwnerId() == HelperFunc.getCurrentUserId());
                            if (HelperFunc.isRtlLayout()) {
                                spannable = new SpannableString("  " + text);
                                // Unlike the like case, the gift icon covers both leading spaces:
                                // with text "x" the string "  x" has the image on 0 to 2 and the
                                // gift colour on 2 to 3.
                                int imgWidth = "  ".length();
                                spannable.setSpan(new CachedImageSpan(giftMessage.getGiftIcon()), 0,
                                        imgWidth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span = new ForegroundColorSpan(0xfff24d5b);
                                spannable.setSpan(span, "  ".length(), spannable.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                // Left-to-right gift text "x" becomes "x  ", with the colour on 0
                                // to 1 and the icon over the second space, 2 to 3.
                                spannable = new SpannableString(text + "  ");
                                span = new ForegroundColorSpan(0xfff24d5b);
                                spannable.setSpan(span, 0, text.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannable.setSpan(
                                        new CachedImageSpan(giftMessage.getGiftIcon()),
                                        (text + " ").length(),
                                        (text + "  ").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            break;
                        }

                        case 117: {
                            FollowMessage followEvent = (FollowMessage) message;
                            // The follow item is stamped with the owner's id before formatting; it
                            // has no sender label, and its trailing space lies outside the colour
                            // span.
                            followEvent.setUserId(liveState.getOwnerId());
                            spannable = new SpannableString(message.getContent()
                                    + " ");
                            span = new ForegroundColorSpan(0xffffffff);
                            spannable.setSpan(span, 0, followEvent.getContent().length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            senderLabel = null;
                            break;

                        }
                        case 118: {
                            ShareMessage shareMessage = (ShareMessage) message;
                            spannable = new SpannableString(message.getContent()
                                    + " ");
                            span = new ForegroundColorSpan(0xffffffff);
                            spannable.setSpan(span, 0, shareMessage.getContent().length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            senderLabel = null;
                            break;
                        }
                        default:
                            // Unknown types get null labels below and are tried again on the
                            // next pass.
                            AZusLog.e("LivingPresenter", "unhandled msg type == "
                                    + message.getType());
                            break;
                    }

                    message.setSpannedContent(senderLabel);
                    message.setSpannedSummary(spannable);
                }

                // Rebuilt from scratch on each pass, keeping arrival order, so a message whose
                // visibility flag changes shows up or disappears on the next refresh.
                visibleMessages.clear();
                for (ChannelMessage item : pendingMessages) {
                    if (item.isVisible()) {
                        visibleMessages.add(item);
                    }
                }
            }
            // Called after the lock is released; the copy for the view is taken later on the
            // activity's handler.
            postMessages();
        }
    };
    /**
     * Asks for the current user's info. updateLevelAnimated removes any pending run before posting
     * it again 4000 ms later, so a burst of gifts leads to one request 4000 ms after the last one.
     */
    private Runnable pullUserInfoTask = new Runnable() {
        @Override
        public void run() {
            ServiceManager.getInstance().getMessageService()
                    .requestUserInfo(HelperFunc.getCurrentUserId());
        }
    };
    /**
     * Null once refresh has run; tasks and broadcast handling test it to stop doing work after
     * teardown.
     */
    private Handler workHandler;
    /**
     * Posted 270000 ms after startStream. If the replay flag is still set by then, it calls
     * dismissPanel; stopStream cancels it.
     */
    private Runnable resumeStreamTask = new Runnable() {

        @Override
        public void run() {
            if (workHandler == null) {
                return;
            }

            if (!liveState.isReplayAvailable()) {
                return;
            }
            dismissPanel();
        }
    };
    /**
     * Current viewer list handed to the view. userIdSet mirrors its ids so that merged pages skip
     * users already present.
     */
    private List<UserModel> userList = new ArrayList<>();
    /**
     * Passes userList itself, not a copy, to the view.
     */
    private Runnable notifyUserListTask = new Runnable() {

        @Override
        public void run() {
            if (view != null) {
                view.onUsersLoaded(userList, false);
            }
        }
    };
    /**
     * Runs postUserList when requested, which the user-list event does after replacing userList.
     */
    private AbstractRefreshThread userListTask = new AbstractRefreshThread() {

        @Override
        protected void doRefresh() {
            postUserList();
        }

    };
    private Set<Long> userIdSet = new HashSet<>();

    /**
     * Posted after every heartbeat broadcast that is not cut short and after enterChannel for a
     * live channel. It is removed in refresh; its run does nothing.
     */
    private Runnable noopTask = new Runnable() {

        @Override
        public void run() {
        }
    };

    public void onChannelUrlChanged(String url) {

    }

    /**
     * Dispatches on the intent action; nearly every branch first compares the intent's channel
     * with channelId and returns on mismatch. Nothing is handled after refresh or once the worker
     * handler is gone.
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        if (activity == null || destroyed) {
            return;
        }
        if (workHandler == null) {
            return;
        }

        // enterChannel sends this action with its own uuid; every other presenter that receives it
        // finishes its activity, while the sender ignores its own broadcast.
        if ("ACTION_DESTROY".equals(intent.getAction())) {
            String uuid = intent.getStringExtra("KEY_UUID");
            if (uuid.equals(instanceUuid) == false) {
                activity.finish();
            }
        } else if ("evt_action_channelheartbeat".equals(intent.getAction())) {
            // A missing retCode reads as -1, which matches neither success nor any of the error
            // codes checked below.
            int errorCode = intent.getIntExtra("retCode", -1);
            String chanelId = intent.getStringExtra("channel");
            if (channelId.equals(chanelId) == false) {
                return;
            }

            if (errorCode == 0) {
                lastHeartbeatTime = SessionManager.getInstance().getServerTime();
                // The data field is in seconds with a default of 3: data 5 gives an interval of
                // 5000 ms, and a missing field gives 3000 ms.
                heartbeatInterval = intent.getLongExtra("data", 3) * 1000;
            } else {
                // Failed heartbeats: an invalid channel id calls view.resume, too-frequent is
                // ignored, and any other error ends the session only if 90000 ms have passed since
                // the last success. An error at 95000 ms after that success closes a viewer's
                // activity or calls resume for the owner; one at 60000 ms falls through.
                if (errorCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
                    view.resume();
                    return;
                } else if (errorCode == EErrorcode.CHANNEL_HB_TOO_FREQUENT.getValue()) {
                    // a too-frequent heartbeat is not treated as a timeout
                } else if (SessionManager.getInstance().getServerTime()
                        - lastHeartbeatTime > 90000) {
                    if (!liveState.isOwner()) {
                        activity.finish();
                        return;
                    } else {
                        view.resume();
                        return;
                    }
                }
            }
            // Restarts noopTask with the latest interval for every heartbeat result that did not
            // return above.
            workHandler.removeCallbacks(noopTask);
            workHandler.postDelayed(noopTask, heartbeatInterval);
        } else if ("action_receiveevent".equals(intent.getAction())) {
            // Events are filtered by their own channel id rather than an intent extra before
            // handleEvent runs.
            BaseNotifyEvent evt = (BaseNotifyEvent) intent.getExtras().getSerializable(
                    "data");

            if (evt == null) {
                return;
            }

            String id = evt.getChannelId();
            if (id.equals(channelId) == false) {
                return;
            }
            handleEvent(evt);
        } else if ("action_receivemsg".equals(intent.getAction())) {
            ChannelMessage msg = (ChannelMessage) intent.getExtras().getSerializable(
                    "data");
            if (msg == null) {
                return;
            }
            String id = msg.getChannelId();
            if (id.equals(channelId) == false) {
                return;
            }
            handleIncomingMessage(msg);
        } else if ("action_starchange".equals(intent.getAction())) {
            String id = intent.getStringExtra("channel");
            if (channelId.equals(id)) {
                // The -1 default marks a missing uid, so only real ids are passed to
                // view.kickUser.
                long uid = intent.getLongExtra("data", -1l);
                if (uid >= 0) {
                    view.kickUser(uid);
                }
            }
        } else if ("evt_action_getchanneluserlist".equals(intent.getAction())) {
            String chanelId = intent.getStringExtra("channel");
            if (channelId.equals(chanelId) == false) {
                return;
            }
            // A successful page may first clear everything if cleardata is set. With fewer than 20
            // ids known, the page replaces the list; otherwise the page is merged, skipping known
            // ids. For example, 15 known and a page of 20 gives exactly those 20. A later page of
            // 8 with 3 repeats then gives 25.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                boolean cleardata = intent.getBooleanExtra("cleardata", false);
                boolean forceUpdate = intent.getBooleanExtra("forceupdate", false);
                if (cleardata) {
                    userList.clear();
                    userIdSet.clear();
                }
                @SuppressWarnings("unchecked")
                List<UserModel> list = (List<UserModel>) intent.getExtras().getSerializable(
                        "data");

                if (list != null) {
                    if (userIdSet.size() < 20) {
                        userList.clear();
                        userIdSet.clear();
                        for (UserModel user : list) {
                            userIdSet.add(user.getUserId());
                            userList.add(user);
                        }
                    } else {
                        for (UserModel user : list) {
                            if (userIdSet.contains(user.getUserId())) {
                                continue;
                            }
                            userIdSet.add(user.getUserId());
                            userList.add(user);
                        }
                    }

                    // forceUpdate comes straight from the intent, so the view decides how to treat
                    // the refreshed list.
                    view.onUsersLoaded(userList, forceUpdate);
                }
            }

        } else if ("evt_action_joinchannel".equals(intent.getAction())) {
            // A join success starts the view and locks it when the channel is paused. Being
            // blocked shows a toast and closes the screen. Other failures, except an invalid id or
            // a full room, retry the join after 3000 ms, replacing any pending retry.
            // handleErrorCode then runs for every retCode, including 0.
            String chanelId = intent.getStringExtra("channel");
            if (channelId.equals(chanelId) == false) {
                return;
            }

            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                view.start();
                ChannelInfo channelInfo = (ChannelInfo) intent.getExtras().get(
                        "data");
                if (channelInfo != null && channelInfo.isLivePause()) {
                    view.setLocked(true);
                }
            } else if (retCode == EErrorcode.CHANNEL_BLOCKED_BY_OWNER.getValue()) {
                activity.showShortToastResource(R.string.pixy_blocked_by_toast);
                activity.finish();
            } else if (retCode != EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()
                    && retCode != EErrorcode.CHANNEL_USER_LIMIT_EXCEEDED.getValue()) {
                workHandler.removeCallbacks(joinRetryTask);
                workHandler.postDelayed(joinRetryTask, 3000);
            }
            handleErrorCode(retCode);
        } else if ("action_get_useraccountpb_byuid".equals(intent.getAction())) {
            // Account data for the owner updates liveState and several view parts. For anyone
            // other than the owner or the current user, their id goes to view.banUser. Either way
            // a formatting pass follows, which only touches messages still without spans.
            UserModel model = (UserModel) intent.getExtras().getSerializable(
                    "data");
            if (model != null) {
                if (model.getUserId() == liveState.getOwnerId()) {
                    liveState.setStartTime(model.getStars());
                    liveState.setStreamUrl(model.getAvatarPreUrl());
                    liveState.setDisplayName(model.getAvatarUrl());
                    liveState.setLevel(model.getLevel());
                    liveState.setCoverUrl(model.getNickName());
                    liveState.setLevel(model.getVipLevel());
                    liveState.setPrice(model.getVipExpired());
                    view.sendMessage(model.getAvatarPreUrl(), model.getLiveType());
                    view.kickUser(model.getStars());
                    view.updateFollowButton();
                    view.release();
                } else if (model.getUserId() != HelperFunc.getCurrentUserId()) {
                    view.banUser(model.getUserId());
                }
                messageBuildTask.requestRefresh();
            }
        } else if ("action_sendmessage".equals(intent.getAction())) {
            // The send result is looked up through the message's channel. A muted sender goes to
            // view.enterRoom, and too few diamonds calls setMuted with whether the failed message
            // was a gift.
            ChannelMessage msg = (ChannelMessage) intent.getExtras().getSerializable(
                    "data");
            String id = msg.getChannelId();
            if (id.equals(channelId) == false) {
                return;
            }
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == EErrorcode.CHANNEL_USER_IS_MUTED.getValue()) {
                view.enterRoom();
                return;
            } else if (retCode == EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue()) {
                view.setMuted(msg instanceof GiftMessage);
            }

        } else if ("evt_action_leavechannel".equals(intent.getAction())) {
            // Final stats are copied only on success, but the owner gets view.resume whatever the
            // retCode was.
            String id = intent.getStringExtra("channel");
            if (channelId.equals(id) == false) {
                return;
            }
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                ChannelStatPB state = (ChannelStatPB) intent.getExtras().get(
                        "data");
                if (state != null) {
                    liveState.setGiftCount(state.like_total_count);
                    liveState.setLikeCount(state.user_total_count);
                    liveState.setViewerCount(state.star_total_count);
                    liveState.setShareUrl(state.total_time);
                }
            }
            if (liveState.isOwner()) {
                view.resume();
            }
        } else if ("evt_action_getchannelinfo".equals(intent.getAction())) {
            // Channel info updates owner details and the audio-only flag. A channel paused on the
            // server while no local replay is pending gets a resume request through stopStream.
            // Stats are copied when present. An invalid id calls view.resume, and any other
            // non-zero code requests the info again at once.
            String id = intent.getStringExtra("channel");
            if (channelId.equals(id) == false) {
                return;
            }
            int retCode = intent.getIntExtra("retCode", -1);
            GetChannelInfoResponse item = (GetChannelInfoResponse) intent.getExtras().get(
                    "data");
            if (item == null) {
                return;
            }

            if (item.channel_info != null) {
                ChannelInfo channelInfo = ChannelInfo.getChannelInfoByPb(item.channel_info,
                        item.channel_stat);
                liveState.setStreamUrl(channelInfo.owner_avatar);
                liveState.setLevel(channelInfo.owner_level);
                liveState.setCoverUrl(channelInfo.owner_name);
                liveState.setEndTime(channelInfo.user_count);
                liveState.setAnnouncement(channelInfo.owner_location);
                liveState.setPasswordProtected(channelInfo.audioOnly);
                if (channelInfo.audioOnly) {
                    ((CBLivingActivity) activity).showLiveBackground();
                }
                if (channelInfo.isLivePause() && !liveState.isReplayAvailable()) {
                    stopStream(channelId);
                }
                view.sendMessage(channelInfo.owner_avatar, UserLevels.findUser(
                        channelInfo.owner_uid).getLiveType());
                view.joinRoom(channelInfo.user_count);
            }

            if (item.channel_stat != null) {
                liveState.setGiftCount(item.channel_stat.like_total_count);
                liveState.setLikeCount(item.channel_stat.user_total_count);
                liveState.setViewerCount(item.channel_stat.star_total_count);
                liveState.setShareUrl(item.channel_stat.total_time);
            }
            if (retCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
                view.resume();
            } else if (retCode != 0) {
                ServiceManager.getInstance().getChannelService().getChannelInfo(channelId);
            }
        } else if ("evt_action_getchannelurl".equals(intent.getAction())) {
            // No channel comparison is made here; the channel extra is read and discarded, and the
            // data string is stored as the welcome text.
            intent.getStringExtra("channel");
            liveState.setWelcomeText(intent.getStringExtra("data"));
        } else if ("evt_action_pause".equals(intent.getAction())) {
        } else if ("evt_action_resume".equals(intent.getAction())) {
            // A successful resume clears the replay flag; an invalid id is ignored; any other
            // failure while the flag is still set sends another resumeLive request through
            // stopStream.
            String id = intent.getStringExtra("channel");
            if (channelId.equals(id) == false) {
                return;
            }
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                liveState.setReplayAvailable(false);
            } else if (retCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
                // invalid channel id: nothing to do
            } else if (liveState.isReplayAvailable()) {
                stopStream(channelId);
            }
        } else if ("evt_action_ismuteuser".equals(intent.getAction())) {
            String id = intent.getStringExtra("channel");
            if (channelId.equals(id) == false) {
                return;
            }
            // Only the current user's own result counts, and data equal to 1 sets the same flag
            // that mute and unmute events change.
            int retCode = intent.getIntExtra("retCode", -1);
            long uid = intent.getLongExtra("uid", -1);
            if (retCode == 0 && uid == HelperFunc.getCurrentUserId()) {
                liveState.setSubscribed(intent.getIntExtra("data", 0) == 1);
            }
        } else if ("action_network_on".equals(intent.getAction())) {
            // Network recovery schedules one refresh 5000 ms later; repeated broadcasts inside
            // that window push it back instead of stacking requests.
            workHandler.removeCallbacks(refreshTask);
            workHandler.postDelayed(refreshTask, 5000);
        } else if ("evt_action_livechannel_streamfailed".equals(intent.getAction())) {
            dismissPanel();
        } else if ("evt_action_networkunstable".equals(intent.getAction())) {
            // Throttled by server time: alerts at 0, 4000 and 12000 ms show toasts at 0 and 12000
            // only, since 4000 is under the 10000 ms gap.
            if (SessionManager.getInstance().getServerTime() - lastNetworkAlertTime < 10000) {
                return;
            }
            lastNetworkAlertTime = SessionManager.getInstance().getServerTime();
            activity.showShortToastResource(R.string.pixy_net_unstable);
        } else if ("evt_action_livechannel_playfailed".equals(intent.getAction())) {
            activity.showShortToastResource(R.string.pixy_watch_toast_netlost);
            activity.finish();
        } else if ("action_get_list_follower".equals(intent.getAction())) {
            // Accepted only for a paid room, page index 9 (the same value enterChannel passes for
            // replays) and the owner's uid; the contribution list is mapped to users and sent with
            // force set.
            if (!liveState.isPaid()) {
                return;
            }
            int index = intent
                    .getIntExtra("key_page_index",
                            -1);
            if (index != 9) {
                return;
            }
            long uid = intent.getLongExtra("uid", -1);
            if (uid != liveState.getOwnerId()) {
                return;
            }

            int retCode = intent.getIntExtra("retCode", -1);

            if (retCode == 0) {
                ArrayList<ContributionItem> items = intent
                        .getParcelableArrayListExtra("key_data_follow_list");
                if (items != null && items.size() > 0) {
                    List<UserModel> users = new ArrayList<>();
                    for (ContributionItem item : items) {
                        users.add(UserLevels.findUser(item.uid));
                    }
                    view.onUsersLoaded(users, true);
                }
            }
        }
    }

    /**
     * Requests fresh info for the owner and the current user; network_on posts it 5000 ms after
     * the last such broadcast.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            if (workHandler == null) {
                return;
            }
            workHandler.removeCallbacks(refreshTask);
            ServiceManager.getInstance().getMessageService().requestUserInfo(liveState.getOwnerId());
            ServiceManager.getInstance().getMessageService()
                    .requestUserInfo(HelperFunc.getCurrentUserId());
        }
    };

    // Colors the name; names wider than 227dp are cut and end in "...".
    private SpannableString buildColoredText(String senderName, int color) {
        // Text size is 15 scaled by screen density plus 0.5, so the measured width matches a bold
        // 15-unit label on this device.
        float fontSize = (ScreenUtil.getDensity() * 15 + 0.5f);
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        float width1 = paint.measureText(senderName);
        float limitWidth = ScreenUtil.getDensity() * 227;
        SpannableString senderLabel = null;
        ForegroundColorSpan span;
        // Character widths are summed until the total reaches the limit, then the index backs up
        // four characters to leave room for the dots. With density 1 and every character 10 wide,
        // the sum first reaches 227 at i equal to 23 (230), so 19 characters are kept before
        // "...". If the sum never reaches the limit, i ends at the name's length and the full name
        // is kept before the dots.
        if (width1 > limitWidth) {
            float[] widths = new float[senderName.length()];
            paint.getTextWidths(senderName, 0, senderName.length(), widths);
            float fullWidth = 0;
            int i = widths.length;
            for (i = 0; i < widths.length; i++) {
                if (fullWidth >= limitWidth) {
                    i -= 4;
                    break;
                }
                fullWidth += widths[i];
            }
            senderName = senderName.substring(0, i < 0 ? 0 : i) + "...";
            senderLabel = new SpannableString(senderName);
            span = new ForegroundColorSpan(color);
        } else {
            // Names that fit get a trailing space to separate them from the message text; cut
            // names end in dots instead.
            senderLabel = new SpannableString(senderName + " ");
            span = new ForegroundColorSpan(color);
        }
        senderLabel.setSpan(span, 0, senderLabel.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return senderLabel;
    }

    /**
     * Skips events already recorded in seenEventIds, applies each type's side effects, and either
     * returns early or falls through to addMessage so the event also appears in chat.
     */
    private void handleEvent(BaseNotifyEvent evt) {
        if (seenEventIds.contains(evt.getDisplayName())) {
            return;
        }

        switch (evt.getType()) {
            case 103: {
                CloseChannelNotifyEvent closeChannelNotifyEvent = (CloseChannelNotifyEvent) evt;
                liveState.setLikeCount(closeChannelNotifyEvent.getUserTotalCount());
                liveState.setViewerCount(closeChannelNotifyEvent.getStarTotalCount());
                liveState.setGiftCount(closeChannelNotifyEvent.getLikeTotalCount());
                liveState.setShareUrl(closeChannelNotifyEvent.getTotalTime());
                view.resume();
                break;
            }
            case 101: {
                JoinChannelNotifyEvent joinChannelNotifyEvent = (JoinChannelNotifyEvent) evt;
                // Viewer counts from join and leave events reach the view only when the
                // channel-views setting is off.
                if (!ConfigManager.getInstance().isChannelViewsEnabled()) {
                    view.joinRoom(joinChannelNotifyEvent.getUserCount());
                }
                // Only joins with a VIP level above 0 go to handleRoomMessage, yet every join is
                // still queued for chat.
                if (joinChannelNotifyEvent.getVipLevel() > 0) {
                    view.handleRoomMessage(joinChannelNotifyEvent);
                }
                break;
            }
            case 114: {
                KickUserNotifyEvent kickUserNotifyEvent = (KickUserNotifyEvent) evt;
                // Only a kick aimed at the current user closes the screen; kicks of others are
                // dropped without a chat line.
                if (kickUserNotifyEvent.getUserId() == HelperFunc.getCurrentUserId()) {
                    activity.finish();
                    activity.showShortToastResource(R.string.pixy_blocked_by_toast);
                }
                return;
            }
            case 110: {
                TapGiftNotifyEvent evt1 = (TapGiftNotifyEvent) evt;
                // The tap count is narrowed to int before it reaches the view.
                view.reportGiftSent(evt1.getMessageId(), evt1.getGiftId(), (int) evt1.getCount(),
                        evt1.getSendTime());
                return;
            }
            // These two types have no effect at all and are not recorded as seen.
            case 107:
            case 108:
                return;
            case 102: {
                LeaveChannelNotifyEvent leaveNotify = (LeaveChannelNotifyEvent) evt;
                if (!ConfigManager.getInstance().isChannelViewsEnabled()) {
                    view.joinRoom(leaveNotify.getUserCount());
                }
                return;
            }
            case 104: {
                // The owner's own view is left as it is when this event arrives; only viewers get
                // setLocked(false).
                if (!liveState.isOwner()) {
                    view.setLocked(false);
                }

                break;
            }
            case 105: {
                view.leaveRoom();
                break;
            }
            case 106: {
                MuteUserNotifyEvent muteNotify = (MuteUserNotifyEvent) evt;
                if (muteNotify.getUserId() == HelperFunc.getCurrentUserId()) {
                    // Mute and unmute events for the current user flip the same liveState flag
                    // that the ismuteuser broadcast sets.
                    liveState.setSubscribed(true);
                }
                break;
            }
            case 111: {
                final UnmuteUserNotifyEvent unmuteEvent = (UnmuteUserNotifyEvent) evt;
                if (unmuteEvent.getUserId() == HelperFunc.getCurrentUserId()) {
                    liveState.setSubscribed(false);
                    // The unmute dialog is built inside a runnable posted through the activity,
                    // naming the operator's nick name.
                    activity.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialogBuilder.Builder(activity)
                                    .setMessage(activity.getString(
                                            R.string.pixy_mute_dialog_cancelled,
                                            UserLevels.findUser(unmuteEvent.getOperatorId())
                                                    .getNickName())).setPositiveButton(R.string.pixy_common_ok,
                                            null)
                                    .create().show();
                        }
                    });
                }
                break;
            }
            case 112: {
                UserListChangeNotifyEvent userListNotify = (UserListChangeNotifyEvent) evt;
                // The count always goes to joinRoom. When live, the old list object, which earlier
                // onUsersLoaded calls received, is emptied, and userList is replaced by the
                // event's list with the id set rebuilt before a UI refresh is requested.
                view.joinRoom(userListNotify.getUserCount());
                if (view.isLiveOn()) {
                    userIdSet.clear();
                    userList.clear();
                    for (UserModel user : userListNotify.getUsers()) {
                        userIdSet.add(user.getUserId());
                    }

                    userList = userListNotify.getUsers();
                    userListTask.requestRefresh();
                }
                return;
            }
            case 113: {
                HighLevelJoinNotifyEvent highLevelNotify = (HighLevelJoinNotifyEvent) evt;

                if (!ConfigManager.getInstance().isChannelViewsEnabled()) {
                    liveState.setEndTime(highLevelNotify.getUserCount());
                }
                view.handleGiftMessage(highLevelNotify);
                break;
            }
            case 118: {
                // Type 118 is kept out of chat while the room is flagged as recommended.
                if (liveState.isRecommended()) {
                    return;
                }
                break;
            }

            case 116: {
                ShareOwnerNotifyEvent ownerEvent = (ShareOwnerNotifyEvent) evt;
                // A positive reward aimed at the current user is added to the locally cached
                // diamond count before the view is told.
                if (UserLevels.isCurrentUser(ownerEvent.getMessageId()) && ownerEvent.getReward() > 0) {
                    CurrentUser user = UserSession.getCurrentUser();
                    if (user != null) {
                        user.setDiamons(user.getDiamons() + ownerEvent.getReward());
                    }
                    view.followUser(ownerEvent.getReward());
                }

                break;
            }
            case 119: {
                ShareRewardPromptNotifyEvent shareEvent = (ShareRewardPromptNotifyEvent) evt;
                // Prompts with a zero or negative reward do nothing, and this type never enters
                // chat.
                if (shareEvent.getReward() > 0) {
                    view.unfollowUser(shareEvent.getReward());
                }
                return;
            }
            default:
                break;
        }

        // Events that break rather than return are shown in chat, so their type must be formatted
        // by messageBuildTask; an unformatted type gets no labels.
        addMessage((ChannelMessage) evt);
    }

    /**
     * The only way items enter the chat queue. It records the display name in the set that matches
     * the item's kind and then requests a formatting pass outside the lock.
     */
    private void addMessage(ChannelMessage msg) {
        synchronized (pendingMessages) {
            // The oldest entry is dropped only once the size exceeds 500: at 500 the add gives
            // 501, and at 501 one is removed and one added, so the queue holds at most 501.
            if (pendingMessages.size() > 500) {
                pendingMessages.remove(0);
            }
            if (msg instanceof BaseNotifyEvent) {
                seenEventIds.add(msg.getDisplayName());
            } else {
                seenMessageIds.add(msg.getDisplayName());
            }
            pendingMessages.add(msg);
        }
        messageBuildTask.requestRefresh();
    }

    /**
     * Shared by the join handler for every result code; 0 and codes not listed here do nothing.
     */
    private void handleErrorCode(int errorCode) {
        if (errorCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
            view.resume();
        } else if (errorCode == EErrorcode.CHANNEL_USER_LIMIT_EXCEEDED.getValue()) {
            view.refresh();
            activity.finish();
        } else if (errorCode == EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue()) {
            view.setMuted(true);
        }
    }

    /**
     * Posted 3000 ms after a retryable join failure; the join result arrives back as another
     * evt_action_joinchannel broadcast.
     */
    private Runnable joinRetryTask = new Runnable() {

        @Override
        public void run() {
            ServiceManager.getInstance().getChannelService().joinChannel(channelId);
        }

    };

    /**
     * Marks every new display name as seen before dispatching. Type 2 only passes its colour id to
     * selectTab, types 1, 3 and 4 enter chat, and any other type is marked seen and dropped.
     */
    private void handleIncomingMessage(ChannelMessage msg) {
        if (seenMessageIds.contains(msg.getDisplayName())) {
            return;
        }

        seenMessageIds.add(msg.getDisplayName());
        if (msg.getType() == 2) {
            LikeMessage likeMessage = (LikeMessage) msg;
            view.selectTab(likeMessage.getColorId());
        } else if (msg.getType() == 3) {
            DanmakuMessage cmdMsg = (DanmakuMessage) msg;
            view.handleChannelEvent(cmdMsg);
            addMessage(cmdMsg);
        } else if (msg.getType() == 4) {
            GiftMessage giftMessage = (GiftMessage) msg;
            // Car and boat gifts, and ids 20 to 25 inclusive, are also reported to the view with a
            // count of 1.
            if (giftMessage.getGiftId() == EGiftId.CAR.getValue()
                    || giftMessage.getGiftId() == EGiftId.BOAT.getValue()
                    || (giftMessage.getGiftId() >= 20 && giftMessage.getGiftId() <= 25)) {
                view.reportGiftSent(giftMessage.getMessageId(), giftMessage.getGiftId(), 1,
                        giftMessage.getSendTime());
            }
            addMessage(giftMessage);
        } else if (msg.getType() == 1) {
            addMessage(msg);
        }

    }

    /**
     * Skipped when there is no activity, so a refresh request then never reaches the view.
     */
    private void postUserList() {
        if (activity != null) {
            activity.postRunnable(notifyUserListTask);
        }
    }

    private void postMessages() {
        if (activity != null) {
            activity.postRunnable(notifyMessagesTask);
        }
    }

    /**
     * These are the actions that onBroadcastReceived compares against; an action missing here
     * would never reach it.
     */
    @Override
    protected void addFilterActions(IntentFilter intentfilter) {
        intentfilter.addAction("evt_action_channelheartbeat");
        intentfilter.addAction("evt_action_joinchannel");
        intentfilter.addAction("evt_action_leavechannel");
        intentfilter.addAction("evt_action_getchannelinfo");
        intentfilter.addAction("evt_action_getchannelurl");
        intentfilter.addAction("evt_action_pause");
        intentfilter.addAction("evt_action_resume");
        intentfilter.addAction("action_receiveevent");
        intentfilter.addAction("action_receivemsg");
        intentfilter.addAction("action_starchange");
        intentfilter.addAction("action_sendmessage");
        intentfilter.addAction("evt_action_getchanneluserlist");
        intentfilter.addAction("action_get_useraccountpb_byuid");
        intentfilter.addAction("evt_action_ismuteuser");
        intentfilter.addAction("action_network_on");
        intentfilter.addAction("evt_action_livechannel_streamfailed");
        intentfilter.addAction("evt_action_livechannel_playfailed");
        intentfilter.addAction("evt_action_networkunstable");

        intentfilter.addAction("ACTION_DESTROY");
        intentfilter.addAction("action_get_list_follower");
    }

    /**
     * Replay mode requests owner info and calls removeUserStateFull with the owner's id and the
     * page index 9. Live mode starts the heartbeat timer, starts status saving for the owner, and
     * announces this instance so older presenters close.
     */
    public void enterChannel(String channelId, LivingRoomInfo liveContext, boolean replay) {
        this.channelId = channelId;
        this.liveState = liveContext;
        if (replay) {
            ServiceManager.getInstance().getMessageService().requestUserInfo(liveContext.getOwnerId());
            ServiceManager
                    .getInstance()
                    .getMessageService()
                    .removeUserStateFull(liveContext.getOwnerId(), 0, 20, false,
                            9
                    );
        } else {
            workHandler.postDelayed(noopTask, heartbeatInterval);
            if (liveContext.isOwner()) {
                workHandler.post(statusTickTask);
            }
            Intent intent = new Intent("ACTION_DESTROY");
            intent.putExtra("KEY_UUID", instanceUuid);
            LocalBroadcast.send(intent);
        }
    }

    /**
     * Throttled to one send per 500 ms of server time. The level travels as the colour id of a
     * LikeMessage sent to the channel and is not added to local chat.
     */
    @Override
    public void updateLevel(int level) {
        if (SessionManager.getInstance().getServerTime() - lastSendTime < 500) {
            return;
        }
        lastSendTime = SessionManager.getInstance().getServerTime();
        LikeMessage levelUpNotify = new LikeMessage();
        levelUpNotify.setExtraText(channelId);
        levelUpNotify.setSenderId(currentUser.getUserId());
        levelUpNotify.setSendTime(SessionManager.getInstance().getServerTime());
        // This later call sets the stored send time; the server-time value above is replaced.
        levelUpNotify.setSendTime(TimeUtil.now());
        levelUpNotify.setColorId(level);
        ServiceManager.getInstance().getChannelService().sendMessage(levelUpNotify);
    }

    /**
     * Server time of the last level message sent; starts at 0.
     */
    private long lastSendTime;

    /**
     * The level is sent as the gift id, with the tap flag set from showAnimation, and a pull of
     * the current user's info follows 4000 ms later.
     */
    @Override
    public void updateLevelAnimated(int level, boolean showAnimation) {
        if (workHandler == null) {
            return;
        }
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setExtraText(channelId);
        giftMessage.setSenderId(currentUser.getUserId());
        giftMessage.setGiftId(level);
        giftMessage.setTapFlag(showAnimation ? 1 : 0);
        giftMessage.setSendTime(SessionManager.getInstance().getServerTime());
        giftMessage.setSendTime(TimeUtil.now());
        ServiceManager.getInstance().getChannelService().sendMessage(giftMessage);
        workHandler.removeCallbacks(pullUserInfoTask);
        workHandler.postDelayed(pullUserInfoTask, 4000);
    }

    /**
     * Follows uid through the message service, and also sends a follow notice to the channel when
     * uid is the room owner.
     */
    @Override
    public void updateDiamonds(long uid) {
        if (uid == liveState.getOwnerId()) {
            ServiceManager.getInstance().getChannelService().sendFollowNotify(channelId);
        }
        ServiceManager.getInstance().getMessageService().followUser(uid);
    }

    /**
     * Both kinds are sent to the channel, but only plain text is queued locally at once; a danmaku
     * is not added to chat here.
     */
    @Override
    public void showTip(boolean showDanmaku, String content) {
        ChannelMessage msg = null;
        if (!showDanmaku) {
            msg = new TextMessage();
        } else {
            msg = new DanmakuMessage();
        }
        msg.setExtraText(channelId);
        msg.setSenderId(currentUser.getUserId());
        msg.setContent(content);
        msg.setSendTime(SessionManager.getInstance().getServerTime());
        msg.setSendTime(TimeUtil.now());
        ServiceManager.getInstance().getChannelService().sendMessage(msg);
        if (!showDanmaku) {
            addMessage(msg);
        }
    }

    /**
     * Picks the next page from the list size, for example 45 users gives page 2, but asks for page
     * 0 when visibility is set; both flags are passed on unchanged.
     */
    @Override
    public void setPanelVisible(boolean visibility, boolean force) {
        int index = userList.size() / 20;
        if (visibility) {
            index = 0;
        }
        ServiceManager.getInstance().getChannelService()
                .getChannelUserList(channelId, index, visibility, force);
    }

    /**
     * Sets the replay flag before asking the service to pause, and arms resumeStreamTask to run
     * after 270000 ms.
     */
    public void startStream(String name) {
        if (workHandler == null) {
            return;
        }
        liveState.setReplayAvailable(true);
        ServiceManager.getInstance().getChannelService().pauseLive(name);
        workHandler.postDelayed(resumeStreamTask, 270000);
    }

    /**
     * Cancels the pending resumeStreamTask and requests resumeLive; the replay flag is cleared
     * only when the resume broadcast reports success.
     */
    public void stopStream(String name) {
        if (workHandler == null) {
            return;
        }
        workHandler.removeCallbacks(resumeStreamTask);
        ServiceManager.getInstance().getChannelService().resumeLive(name);
    }

    @Override
    public void dismissPanel() {

    }

    /**
     * Posted by enterChannel for a live owner; every 5000 ms it saves the channel info to
     * UnfinishedLiveStore. It stops rescheduling once the channel info is null or the worker
     * handler is gone.
     */
    private Runnable statusTickTask = new Runnable() {

        @Override
        public void run() {
            if (liveState.getChannelInfo() == null) {
                return;
            }
            if (workHandler == null) {
                return;
            }

            UnfinishedLiveStore.save(liveState.getChannelInfo());
            workHandler.removeCallbacks(statusTickTask);
            workHandler.postDelayed(statusTickTask, 5000);
        }
    };

    /**
     * Runs on the activity's handler every 60000 ms: it asks for the next user page and the
     * owner's info, and keeps reposting while an activity exists.
     */
    private Runnable periodicRefreshTask = new Runnable() {
        @Override
        public void run() {
            setPanelVisible(false, false);
            ServiceManager.getInstance().getMessageService()
                    .requestUserInfo(liveState.getOwnerId());
            if (activity != null) {
                activity.postDelayedRunnable(periodicRefreshTask, 60000);
            }
        }
    };

    /**
     * Runs once because of the destroyed guard. It calls dismissPanel for viewers, removes the
     * tasks posted to the activity, stops both refresh threads, and shuts the worker down so later
     * tasks and broadcasts see a null handler.
     */
    @Override
    public void refresh() {
        super.refresh();
        if (destroyed) {
            return;
        }
        if (liveState.isOwner() == false) {
            dismissPanel();
        }
        destroyed = true;

        if (activity != null) {
            activity.removeHandlerCallbacks(periodicRefreshTask);
            activity.removeHandlerCallbacks(noopTask);
        }
        if (messageBuildTask != null) {
            messageBuildTask.destroy();
        }
        if (userListTask != null) {
            userListTask.destroy();
        }
        if (workHandler != null) {
            // Quitting the looper ends the HandlerThread; clearing and nulling the handler makes
            // every task that checks workHandler return at once.
            workHandler.getLooper().quit();
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
    }

}
