package com.braranor.pixy.testing;

import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.app.account.proto.FollowRequest;
import com.braranor.pixy.app.account.proto.FollowResponse;
import com.braranor.pixy.app.notify.proto.SendPrivateFriendApplyRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateFriendApplyResponse;
import com.braranor.pixy.app.notify.proto.SendPrivateTextMessageRequest;
import com.braranor.pixy.app.notify.proto.SendPrivateTextMessageResponse;
import com.braranor.pixy.app.notify.proto.SystemNotifyPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.application.message.db.ConversationDao;
import com.braranor.pixy.application.message.model.MessageSession;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.push.PushHelper;
import com.braranor.pixy.biz.service.session.UserSession;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the message and notification tests share: other users, who act on the backend stand-in as
 * their own phones would, and what the app's user sees (texts on a screen, notifications, the
 * screens the app opened).
 */
public final class Messages {

    private Messages() {
    }

    /**
     * Ends the session an earlier test left in the app's memory, as the app's logout does (the
     * app's static state outlives a test; a login over a live session keeps the old session's tag,
     * and the app then drops the new login's answers). The app's start has already begun to log the
     * earlier user in again (restoreLogin): its login task ends only after that login and this logout;
     * a new login while it runs makes a second task, and the two log in by turns (the old user's
     * connection, reconnects after the new one is up) - so this waits until it has ended.
     */
    public static void loggedOut() {
        // Nothing to do when no user is in session.
        if (UserSession.getCurrentUser() != null) {
            ServiceManager.getInstance().getConnectionService().setConnectionEnabled(true);
            // Waits until no thread runs the login task; a new login started before it ends would
            // log the two users in by turns.
            await(() -> BackendSettings.noThreadRuns(MobRpcJNet.class.getName() + "$LoginTask"));
            // Runs what the task posted to the main thread before the next login starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A new account logged in from the login screen, once its own connection to the backend is up
     * (the backend has acknowledged the device's push token on it); returns its uid.
     */
    public static long connectedUser() throws Exception {
        return AppUsers.loggedInUser();
    }

    public static void awaitConnected(long uid) {
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // The stored value for this uid equals the device's token only once the backend has
        // acknowledged it on the new connection.
        await(() -> token.equals(PushHelper.getStoredValue(uid)));
    }

    /** An account on the backend made by the test itself (password "secret"); returns its uid. */
    public static long signUp(String email, String name) throws Exception {
        // Always password "secret", the one the tests log in with.
        String answer = AppUsers.post("user/signup/activebyemail?", new JSONObject().put("email", email)
                .put("password", "secret").put("name", name).toString());
        return new JSONObject(answer).getJSONObject("profile").getLong("uid");
    }

    /** Another user, on another phone; returns the uid. */
    public static long peer(String name) throws Exception {
        return signUp(AppUsers.newEmail(), name);
    }

    /** An RPC the user sends from their own phone, and its answer. */
    public static <T extends Message> T call(long uid, String method, Message request, Class<T> answer) throws Exception {
        byte[] bytes = backend().send(uid, method, request);
        // A missing answer fails the test with the method's name as the message.
        assertNotNull(method, bytes);
        return new Wire().parseFrom(bytes, answer);
    }

    public static void follow(long uid, long target) throws Exception {
        call(uid, "account.follow", new FollowRequest.Builder().uid(uid).target_uid(target).build(), FollowResponse.class);
    }

    public static int askFriend(long uid, long to, String text) throws Exception {
        return call(uid, "chat.sendPrivateFriendApply", new SendPrivateFriendApplyRequest.Builder().uid(uid).toUid(to)
                .content(text).build(), SendPrivateFriendApplyResponse.class).ret;
    }

    public static int sendText(long uid, long to, String text) throws Exception {
        return call(uid, "chat.sendPrivateTextMessage", new SendPrivateTextMessageRequest.Builder().uid(uid).toUid(to)
                .content(text).build(), SendPrivateTextMessageResponse.class).ret;
    }

    /** The notices of one type the backend keeps for a user until their phone acknowledges them. */
    public static <T extends Message> List<T> kept(long uid, SystemNotifyType type, Class<T> payload) throws Exception {
        List<T> found = new ArrayList<>();
        for (byte[] bytes : backend().systemNotifies(uid)) {
            SystemNotifyPB notify = new Wire().parseFrom(bytes, SystemNotifyPB.class);
            // Notices of other types are skipped; the payload is decoded from the notice's data.
            if (notify.type == type.getValue()) {
                found.add(new Wire().parseFrom(notify.data.toByteArray(), payload));
            }
        }
        return found;
    }

    /** The last text of the app's stored conversation with a user (what the inbox shows), or null. */
    public static String lastText(long uid) {
        // Read from the app's own database; the first conversation with that peer that has a last
        // message wins.
        for (MessageSession session : new ConversationDao(RuntimeEnvironment.getApplication()).getConversations()) {
            if (session.peerUid == uid && session.lastMessage != null) {
                return session.lastMessage.content;
            }
        }
        return null;
    }

    /** The view that shows exactly this text on the screen, or null (the screen is laid out first). */
    public static View shown(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // Laid out at 480 by 800 pixels, smaller than in Calls, so list rows below 800 pixels are
        // not made and are not found.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return find(root, text);
    }

    private static View find(View view, String text) {
        // A view that is not visible hides its whole subtree, so hidden text never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that holds the view (the child of the list itself). */
    public static View rowOf(View view) {
        View row = view;
        // Stops below the first AbsListView or RecyclerView; with neither above, the topmost view
        // is returned.
        while (row.getParent() instanceof View && !(row.getParent() instanceof android.widget.AbsListView)
                && !(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The notification the app posted with this text, once it is there. */
    public static Notification awaitNotice(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        await(() -> {
            // Notifications without text are skipped; the text must match exactly.
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                CharSequence shown = n.extras.getCharSequence(Notification.EXTRA_TEXT);
                if (shown != null && text.equals(shown.toString())) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Every screen the app asked to open since the last look (whatever their target). */
    public static List<Intent> startedScreens() {
        List<Intent> started = new ArrayList<>();
        Intent intent;
        // Taking an intent removes it, so a second call with no new screens started returns an
        // empty list.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        return started;
    }

    public static boolean opens(List<Intent> started, Class<? extends Activity> screen) {
        for (Intent intent : started) {
            // Only explicit intents can match; one without a component never does.
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }
}
