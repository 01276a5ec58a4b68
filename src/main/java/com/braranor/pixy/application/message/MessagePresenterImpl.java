/*
 * Supplies the message screen with four fixed session entries, built in the constructor in the
 * order 101, 102, 104, 103, and with the conversation list read from ConversationDao. start()
 * renders the sessions, registers a content observer on the conversation URI and a listener on the
 * friend-request preferences, then loads conversations. After that, each database change reloads
 * the conversations and each preference change rewrites the type-103 unread count. A
 * system-message broadcast refreshes the type-101 entry from AppSettings, and refresh()
 * unregisters both listeners.
 */
package com.braranor.pixy.application.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.message.db.ConversationDao;
import com.braranor.pixy.application.message.db.FriendRequestDao;
import com.braranor.pixy.application.message.db.MessageContracts;
import com.braranor.pixy.application.message.model.MessageSession;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.dao.model.SessionModel;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenterImpl extends BasePresenter<MessageContract.MessageView>
        implements MessageContract.MessagePresenter {

    /**
     * Shared with the adapter through showSessions; the listeners mutate these objects in place
     * and then re-render the same list.
     */
    private List<SessionModel> sessions;
    private ConversationDao store;
    private FriendRequestDao sessionStore;
    private Handler handler;
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; without a
     * strong reference it could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private ContentObserver contentObserver;

    public MessagePresenterImpl(MessageContract.MessageView messageView) {
        super(messageView);
        sessions = new ArrayList<>();
        // Bound to the constructing thread's Looper, so observer callbacks arrive on that thread;
        // the fragment builds this presenter in onCreateView, on the main thread.
        handler = new Handler();
        preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                for (SessionModel sessionModel : sessions) {
                    if (103 == sessionModel.getSessionType()) {
                        // Reads whichever key changed, defaulting to 0, and stores it as the
                        // type-103 unread count; the loop stops at the first such session.
                        int newcount = sharedPreferences.getInt(key, 0);
                        sessionModel.setUnReadCount(newcount);
                        break;
                    }
                }
                host.showSessions(sessions);
            }
        };
        // FriendRequestDao supplies the initial friend-request counter and the preferences name
        // that start() and refresh() use.
        sessionStore = new FriendRequestDao(PixyApplication.getAppContext());

        // The order of these additions is the row order on screen, since the adapter renders
        // sessions by list index.
        SessionModel pixySystemSession = new SessionModel();
        pixySystemSession.setSessionType(101);
        pixySystemSession.setSessionId("-101");
        pixySystemSession.setUnReadCount(AppSettings.getSystemNotificationUnreadCount());
        pixySystemSession.setUpdateTime(AppSettings.getSystemNotificationUpdateTime());
        pixySystemSession.setContent(AppSettings.getSystemNotificationText());
        sessions.add(pixySystemSession);

        SessionModel feedbackSession = new SessionModel();
        feedbackSession.setSessionType(102);
        feedbackSession.setSessionId("-102");
        sessions.add(feedbackSession);


        SessionModel recentcallSession = new SessionModel();
        recentcallSession.setSessionType(104);
        recentcallSession.setSessionId("-102");
        recentcallSession.setSessionName(PixyApplication.getAppContext().getString(R.string.zarlla_recent_call));
        sessions.add(recentcallSession);

        SessionModel requestSession = new SessionModel();
        requestSession.setSessionType(103);
        requestSession.setSessionId("-102");
        requestSession.setUnReadCount(sessionStore.getCounter());
        sessions.add(requestSession);


    }

    private void loadMessages() {
        // Depends on store, which start() assigns; called from start() and from the content
        // observer.
        List<MessageSession> messages = store.getConversations();
        host.showMessages(messages);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);

        // Rereads the unread count, time and text from AppSettings into the type-101 entry, the
        // same three values the constructor seeded it with.
        if ("action_system_msg".equals(intent.getAction())) {
            for (SessionModel sessionModel : sessions) {
                if (101 == sessionModel.getSessionType()) {
                    sessionModel.setUnReadCount(AppSettings.getSystemNotificationUnreadCount());
                    sessionModel.setUpdateTime(AppSettings.getSystemNotificationUpdateTime());
                    sessionModel.setContent(AppSettings.getSystemNotificationText());
                    break;
                }
            }
            host.showSessions(sessions);
        } else if ("action_logout".equals(intent.getAction())) {

        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_system_msg");
        intentFilter.addAction("action_system_msg");
        intentFilter.addAction("action_logout");
    }

    @Override
    public void refresh() {
        super.refresh();

        // The preference listener and the content observer from start() are unregistered here.
        if (null != contentObserver) {
            PixyApplication.getAppContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
        if (null != preferenceListener) {
            SharedPreferences preferences = PixyApplication.getAppContext()
                    .getSharedPreferences(FriendRequestDao.getPrefsName(), 0);
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    @Override
    public void start() {
        host.showSessions(sessions);

        // Register content observer so that view will refresh when db changes
        ContentResolver resolver = PixyApplication.getAppContext().getContentResolver();
        if (null == contentObserver) {
            contentObserver = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    super.onChange(selfChange);
                    loadMessages();
                }
            };
        }
        // Unregistering first means repeated start() calls leave a single registration instead of
        // stacking duplicates.
        resolver.unregisterContentObserver(contentObserver);
        // Passing true also delivers changes to URIs below CONTENT_URI.
        resolver.registerContentObserver(MessageContracts.ConversationColumns.CONTENT_URI, true, contentObserver);

        SharedPreferences preferences = PixyApplication.getAppContext()
                .getSharedPreferences(FriendRequestDao.getPrefsName(), 0);
        // Registered on the same preferences file that refresh() unregisters from.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        // Load messages
        store = new ConversationDao(PixyApplication.getAppContext());
        loadMessages();
    }
}
