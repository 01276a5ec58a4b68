/*
 * Exercises the app's push and notice handling against the test backend: registering and renewing
 * the push token, data and display-only pushes, notices kept for an offline user and removed once
 * acknowledged, and what tapping a posted notification opens. Each test starts logged out through
 * the @Before step. push feeds a Bundle to a freshly created CustomFirebaseMessagingService the
 * way the device would, and tap follows a notification's content intent either through
 * NotificationTransferService or straight to a screen. Assertions on the app's side wait by
 * polling with await, since delivery and display happen asynchronously.
 */
package com.braranor.pixy.common.notification;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loginByEmail;
import static com.braranor.pixy.testing.AppUsers.newEmail;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.Messages.connectedUser;
import static com.braranor.pixy.testing.Messages.askFriend;
import static com.braranor.pixy.testing.Messages.awaitConnected;
import static com.braranor.pixy.testing.Messages.awaitNotice;
import static com.braranor.pixy.testing.Messages.follow;
import static com.braranor.pixy.testing.Messages.kept;
import static com.braranor.pixy.testing.Messages.lastText;
import static com.braranor.pixy.testing.Messages.peer;
import static com.braranor.pixy.testing.Messages.sendText;
import static com.braranor.pixy.testing.Messages.signUp;
import static com.braranor.pixy.testing.Messages.startedScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.braranor.pixy.R;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.app.notify.proto.BackendPushOpenNativePB;
import com.braranor.pixy.app.notify.proto.NativePageType;
import com.braranor.pixy.app.notify.proto.PrivateTextMessagePB;
import com.braranor.pixy.app.notify.proto.SystemNotifyPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.app.notify.proto.SystemTextMessagePB;
import com.braranor.pixy.application.chat.ChatActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.application.voip.AudioActivity;
import com.braranor.pixy.biz.service.push.PushHelper;
import com.braranor.pixy.common.service.CustomFirebaseMessagingService;
import com.braranor.pixy.testing.AppUsers;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;
import com.braranor.pixy.testing.LauncherBadges;
import com.braranor.pixy.testing.Messages;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Base64;
import java.util.UUID;

import okio.ByteString;

/**
 * The notification jobs (K1-K3): the push token and push messages, the server's notices and the
 * offline sync, and what tapping a notification opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class NotificationJobsTest {

    /**
     * Runs before every test, so a session left by an earlier test does not leak into the next
     * one.
     */
    @Before
    public void startLoggedOut() {
        Messages.loggedOut();
    }


    /** The push service hands a message to the app's push receiver, as the device does. */
    private static void push(Bundle message) {
        // A new service is built for each message; create() runs its onCreate before the message
        // is handed over.
        CustomFirebaseMessagingService receiver = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
        receiver.onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void k1_thePushTokenIsRegisteredAndAPushedNoticeOpensTheScreenItNames() throws Exception {
        long me = connectedUser();
        // The token the messaging library hands out; the test waits until the app has stored it
        // for this user.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        await(() -> token.equals(PushHelper.getStoredValue(me)));
        // A renewed token replaces the stored one; the stored value is polled because storing is
        // asynchronous.
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get().onNewToken("renewed-token");
        await(() -> "renewed-token".equals(PushHelper.getStoredValue(me)));

        // PAGE_CHARGE is the page type the tap is expected to open as DiamondActivity, checked at
        // the end.
        BackendPushOpenNativePB page = new BackendPushOpenNativePB.Builder().title("Store").content("Diamonds on sale")
                .page_type(NativePageType.PAGE_CHARGE.getValue()).build();
        // The page is nested as raw bytes in the notice's data; a random msg_uuid keeps each
        // notice distinct.
        SystemNotifyPB notice = new SystemNotifyPB.Builder().type(SystemNotifyType.BACKEND_PUSH_OPENNATIVE.getValue()).uid(me)
                .msg_uuid(UUID.randomUUID().toString()).msg_time(System.currentTimeMillis())
                .data(ByteString.of(page.toByteArray())).pushid(1L).pushserver(1L).build();
        Bundle message = new Bundle();
        // These keys make it a data message: the notice's bytes travel Base64-encoded under
        // cmdata, with systemNotify as the method.
        message.putString("from", "push-service");
        message.putString("msgtype", "messages");
        message.putString("method", "systemNotify");
        message.putString("cmdata", Base64.getEncoder().encodeToString(notice.toByteArray()));
        push(message);

        Notification shown = awaitNotice("Diamonds on sale");
        startedScreens();
        // Sending the content intent stands for the user's tap.
        shown.contentIntent.send();
        assertNotNull(awaitStarted(DiamondActivity.class));
    }

    @Test
    public void k1_aDisplayOnlyPushShowsANoticeThatOpensTheApp() throws Exception {
        connectedUser();
        // Only notification title and body are set, with no method or cmdata, so there is no
        // notice for the app to decode, only text to show.
        Bundle message = new Bundle();
        message.putString("from", "push-service");
        message.putString("gcm.notification.title", "We miss you");
        message.putString("gcm.notification.body", "New rooms are live");
        push(message);

        Notification shown = awaitNotice("New rooms are live");
        startedScreens();
        shown.contentIntent.send();
        assertNotNull(awaitStarted(MaintabActivity.class));
    }

    @Test
    public void k2_aTextSentWhileOfflineArrivesBySyncAtLoginAndIsAcknowledged() throws Exception {
        String email = newEmail();
        // Ann is signed up but not logged in, so she is offline when Bob writes to her.
        long me = signUp(email, "Ann");
        long bob = peer("Bob");
        follow(me, bob);
        follow(bob, me);
        assertEquals(0, sendText(bob, me, "Are you there?"));
        // While she is away the server keeps the text as exactly one private-text notice for her.
        assertEquals(1, kept(me, SystemNotifyType.PRIVATE_TEXT_MESSAGE, PrivateTextMessagePB.class).size());

        loginByEmail(email, "secret");
        awaitConnected(me);
        await(() -> "Are you there?".equals(lastText(bob)));
        // The kept list empties only after the app acknowledges what the sync delivered.
        await(() -> backend().systemNotifies(me).isEmpty());
    }

    @Test
    public void k2_aNoticePushedWhileOnlineIsAcknowledgedAndNotHandedOutAgain() throws Exception {
        long me = connectedUser();
        long eve = peer("Eve");
        // This time the user is connected when the friend request arrives.
        assertEquals(0, askFriend(eve, me, "Eve wants to be friends"));
        // An empty list means the app acknowledged the pushed notice and the server will not hand
        // it out again.
        await(() -> backend().systemNotifies(me).isEmpty());
    }

    @Test
    public void k3_tappingTheTeamNoticeOpensTheNoticesChat() throws Exception {
        long me = connectedUser();
        backend().systemNotify(me, SystemNotifyType.SYSTEM_TEXT_MESSAGE,
                new SystemTextMessagePB.Builder().content("Your weekly summary is ready").build());
        Notification shown = awaitNotice("Your weekly summary is ready");
        // The tap reaches the app's notification service first, which opens the screen.
        Intent screen = tap(shown, ChatActivity.class);
        // The default 0 is returned when the extra is absent, so a missing type_key fails here
        // rather than passing.
        assertEquals(2, screen.getIntExtra("type_key", 0));
    }

    /**
     * Taps a posted notification as the system does: its intent goes to what it names (the app's
     * notification service or a screen); returns the intent of the screen that opens.
     */
    private static Intent tap(Notification shown, Class<? extends Activity> screen) throws Exception {
        startedScreens();
        Intent saved = shadowOf(shown.contentIntent).getSavedIntent();
        // A notification may point at NotificationTransferService instead of a screen; that
        // service is then built with the saved intent and given a start command (flags 0, start id
        // 1), which is what opens the screen.
        if (shadowOf(shown.contentIntent).isServiceIntent()) {
            assertEquals(NotificationTransferService.class.getName(), saved.getComponent().getClassName());
            Robolectric.buildService(NotificationTransferService.class, saved).create().startCommand(0, 1);
        } else {
            shown.contentIntent.send();
        }
        return awaitStarted(screen);
    }

    @Test
    public void k3_aMissedCallNoticeOpensTheCallsAndTheLauncherBadgeFollows() throws Exception {
        // The provider is registered under the authority com.sec.badge so the app's badge updates
        // reach it; count reads the badge kept for a package.
        LauncherBadges launcher = Robolectric.buildContentProvider(LauncherBadges.class).create("com.sec.badge").get();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        long me = AppUsers.loggedInUser();
        Calls.talkerOnDuty(me);
        long caller = Calls.peer("Cal");
        backend().fund(caller, 100);

        // Call type 0 is voice, which is why AudioActivity is the screen awaited next.
        IMAgoraChatRTCItemPB issued = Calls.call(caller, me, 0);
        AudioActivity ringing = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        // The caller cancels before it is answered, which turns the call into a missed call and
        // posts the notice.
        Calls.reply(caller, me, issued, EVoipActionType.EVoipActionType_Cancel);
        await(ringing::isFinishing);
        Notification shown = awaitNotice(RuntimeEnvironment.getApplication().getString(R.string.push_notification_missedcall));
        // One missed call sets the badge to 1.
        assertEquals(1, launcher.count(app));

        Intent screen = tap(shown, MaintabActivity.class);
        MaintabActivity main = Robolectric.buildActivity(MaintabActivity.class, screen).setup().get();
        // Runs the tasks the main screen posts during setup before waiting for the call list to
        // show.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> main.findViewById(R.id.call_list) != null && main.findViewById(R.id.call_list).isShown());
        // Once the call list is on screen the badge goes back to 0.
        assertEquals(0, launcher.count(app));
    }
}
