package com.braranor.pixy.application.message;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.AppUsers.type;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.Messages.connectedUser;
import static com.braranor.pixy.testing.Messages.askFriend;
import static com.braranor.pixy.testing.Messages.awaitNotice;
import static com.braranor.pixy.testing.Messages.follow;
import static com.braranor.pixy.testing.Messages.kept;
import static com.braranor.pixy.testing.Messages.lastText;
import static com.braranor.pixy.testing.Messages.peer;
import static com.braranor.pixy.testing.Messages.rowOf;
import static com.braranor.pixy.testing.Messages.sendText;
import static com.braranor.pixy.testing.Messages.shown;
import static com.braranor.pixy.testing.Messages.startedScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.notify.proto.PrivateFriendApplyPB;
import com.braranor.pixy.app.notify.proto.PrivateTextMessagePB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.app.notify.proto.SystemTextMessagePB;
import com.braranor.pixy.application.chat.ChatActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.message.conversation.PrivateMessageActivity;
import com.braranor.pixy.application.message.conversation.PrivateMessageViewModel;
import com.braranor.pixy.application.message.friendrequest.FriendRequestActivity;
import com.braranor.pixy.application.setting.UserFeedbackActivity;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.common.widgets.bottomnavigation.BottomNavi;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Messages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The message jobs (F1-F5) as the app's user goes through them, with other users acting from
 * their own phones on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class MessageJobsTest {

    /**
     * Runs before every test, so each test starts from the state Messages.loggedOut() leaves and
     * then makes its own user with connectedUser().
     */
    @Before
    public void startLoggedOut() {
        Messages.loggedOut();
    }


    /**
     * The peer's id goes under "uid", the same extra the inbox row's intent is checked for in f1.
     */
    private static Intent conversationWith(long uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateMessageActivity.class);
        intent.putExtra("uid", uid);
        return intent;
    }

    @Test
    public void f1_aTextFromAFriendShowsInTheInboxAndItsRowOpensTheConversation() throws Exception {
        long me = connectedUser();
        long bob = peer("Bob");
        follow(me, bob);
        follow(bob, me);
        // sendText answers 0 when the text is taken; f3 expects a nonzero answer from a peer who
        // may not write yet.
        assertEquals(0, sendText(bob, me, "Hello from Bob"));

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        ((BottomNavi) main.findViewById(R.id.maintab_navi)).getChildAt(MaintabActivity.TAB_MESSAGE).performClick();
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the found row out.
        View[] line = new View[1];
        await(() -> (line[0] = shown(main, "Hello from Bob")) != null);
        assertNotNull(shown(main, "Bob"));
        // The messages item of the main tabs shows the unread count until the talk is read.
        TextView unread = (TextView) ((BottomNavi) main.findViewById(R.id.maintab_navi))
                .getChildAt(MaintabActivity.TAB_MESSAGE).findViewById(R.id.navi_unread);
        // isShown alone is true for a view of zero size, so the width check also waits for the
        // badge to be laid out.
        await(() -> shown(main, "Hello from Bob") != null && unread.isShown() && unread.getWidth() > 0
                && "1".equals(unread.getText().toString()));

        startedScreens();
        rowOf(line[0]).performClick();
        // Robolectric only records started activities, so the intent is fetched here and opened by
        // hand below.
        Intent chat = awaitStarted(PrivateMessageActivity.class);
        // 0 is only the fallback for a missing extra.
        assertEquals(bob, chat.getLongExtra("uid", 0));
        PrivateMessageActivity conversation = open(PrivateMessageActivity.class, chat);
        await(() -> shown(conversation, "Hello from Bob") != null);
        // Opening the talk reads it; != VISIBLE lets GONE or INVISIBLE pass.
        await(() -> unread.getVisibility() != View.VISIBLE);
    }

    @Test
    public void f1_everyConversationRowShowsItsLastTextAndTimeAfterScrollingPastTheFixedRows() throws Exception {
        long me = connectedUser();
        for (int i = 0; i < 8; i++) {
            long friend = peer("Friend" + i);
            follow(me, friend);
            follow(friend, me);
            // Eight talks plus the four fixed rows make the 12 items awaited below.
            assertEquals(0, sendText(friend, me, "Text " + i));
        }

        MaintabActivity main = open(MaintabActivity.class, new Intent());
        ((BottomNavi) main.findViewById(R.id.maintab_navi)).getChildAt(MaintabActivity.TAB_MESSAGE).performClick();
        // Fragment transactions commit later; without this, the fragment's view and its list may
        // not exist yet and findViewById returns null.
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.message_list);
        // The four fixed rows (notices, customer service, recent calls, friend requests), then the talks.
        await(() -> list.getAdapter().getItemCount() == 12);
        // Scrolled down the list, the rows that leave the screen are used again for the talks below.
        for (int step = 0; step < 40; step++) {
            // 40 steps of 60 pixels, 2400 pixels in all.
            list.scrollBy(0, 60);
            // Idling the main looper runs the layout and binding the scroll posted, before the
            // rows are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Positions 0 to 3 are the fixed rows, which carry no last text. A row being
                // removed reports NO_POSITION (-1) and is skipped too.
                if (list.getChildAdapterPosition(row) >= 4) {
                    TextView text = (TextView) row.findViewById(R.id.last_msg_content);
                    // The shown text is the message, so a failing row names what it held.
                    assertTrue(text.getText().toString(), text.getText().toString().startsWith("Text ") && text.isShown());
                    assertTrue(text.getText().toString(), row.findViewById(R.id.last_msg_time).isShown());
                }
            }
        }
    }

    /**
     * Writes in the conversation with a user who may be written to, waits until it shows there,
     * then goes back from the conversation.
     */
    private static void say(long peer, String text) {
        // setup() drives the screen through create, start, resume and visible.
        ActivityController<PrivateMessageActivity> screen = Robolectric.buildActivity(PrivateMessageActivity.class,
                conversationWith(peer)).setup();
        PrivateMessageActivity conversation = screen.get();
        PrivateMessageViewModel model = ViewModelProviders.of(conversation).get(PrivateMessageViewModel.class);
        // Integer.valueOf(2).equals copes with a null state before the model sets one.
        await(() -> Integer.valueOf(2).equals(model.viewState.getValue()));
        type(conversation, R.id.msg_input, text);
        conversation.findViewById(R.id.send).performClick();
        await(() -> shown(conversation, text) != null);
        conversation.onBackPressed();
        // onBackPressed only finishes the screen; the controller has to take it down, so the next
        // say opens a fresh one.
        screen.pause().stop().destroy();
    }

    @Test
    public void f2_aTextSentInTheConversationShowsThereAndReachesThePeer() throws Exception {
        long me = connectedUser();
        long bob = peer("Bob");
        // Bob asked to be friends, so the app's user may write to him.
        assertEquals(0, askFriend(bob, me, "Bob wants to be friends"));

        say(bob, "Hi Bob");
        List<PrivateTextMessagePB> texts = kept(bob, SystemNotifyType.PRIVATE_TEXT_MESSAGE, PrivateTextMessagePB.class);
        assertEquals(1, texts.size());
        assertEquals("Hi Bob", texts.get(0).content);
        // fromUid is a boxed Long, so the expected id is boxed to compare as objects.
        assertEquals(Long.valueOf(me), texts.get(0).fromUid);
    }

    @Test
    public void f2_talksWithTwoPeopleKeepOneConversationEach() throws Exception {
        long me = connectedUser();
        long bob = peer("Bob");
        long cid = peer("Cid");
        assertEquals(0, askFriend(bob, me, "Bob wants to be friends"));
        assertEquals(0, askFriend(cid, me, "Cid wants to be friends"));

        say(bob, "Hi Bob");
        say(cid, "Hi Cid");
        // Polled, since the last texts may lag the sends; the second say must not have replaced
        // Bob's last text.
        await(() -> "Hi Bob".equals(lastText(bob)) && "Hi Cid".equals(lastText(cid)));
    }

    @Test
    public void f2_aStrangerIsOnlyAskedToBeAFriendAndGetsNoTextBeforeAnswering() throws Exception {
        long me = connectedUser();
        long cid = peer("Cid");

        PrivateMessageActivity conversation = open(PrivateMessageActivity.class, conversationWith(cid));
        await(() -> conversation.findViewById(R.id.top_bar).getVisibility() == View.VISIBLE);
        conversation.findViewById(R.id.add_friend).performClick();
        // kept may throw before the request lands; a throw counts as not yet, so await tries
        // again.
        await(() -> {
            try {
                return !kept(cid, SystemNotifyType.PRIVATE_FRIEND_APPLY, PrivateFriendApplyPB.class).isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(Long.valueOf(me), kept(cid, SystemNotifyType.PRIVATE_FRIEND_APPLY, PrivateFriendApplyPB.class).get(0).fromUid);
        // Once asked, the top bar with the add button goes away.
        await(() -> conversation.findViewById(R.id.top_bar).getVisibility() != View.VISIBLE);

        type(conversation, R.id.msg_input, "Hello?");
        conversation.findViewById(R.id.send).performClick();
        String refused = conversation.getString(R.string.Zarlla_message_cantsendtips);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The refused text never reaches Cid.
        assertTrue(kept(cid, SystemNotifyType.PRIVATE_TEXT_MESSAGE, PrivateTextMessagePB.class).isEmpty());
    }

    @Test
    public void f3_aFriendRequestIsAcceptedFromTheRequestsScreen() throws Exception {
        long me = connectedUser();
        long dan = peer("Dan");
        // Opened before Dan asks, so the request has to appear on a screen already showing.
        FriendRequestActivity requests = open(FriendRequestActivity.class, new Intent());

        // Dan follows the user, but the user does not follow back yet.
        follow(dan, me);
        assertEquals(0, askFriend(dan, me, "Dan wants to be friends"));
        View[] line = new View[1];
        await(() -> (line[0] = shown(requests, "Dan wants to be friends")) != null);
        assertNotNull(shown(requests, "Dan"));
        // Before the request is answered, Dan may not write.
        assertTrue(sendText(dan, me, "Hi?") != 0);

        // Following back from the request's row answers it.
        rowOf(line[0]).findViewById(R.id.follow).performClick();
        await(() -> shown(requests, "Dan wants to be friends") == null);
        // sendText may throw while the new friendship settles; each throw is retried until a text
        // is taken.
        await(() -> {
            try {
                return sendText(dan, me, "Thanks for following back") == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void f4_aSystemNoticeShowsInTheNoticesChat() throws Exception {
        long me = connectedUser();
        backend().systemNotify(me, SystemNotifyType.SYSTEM_TEXT_MESSAGE,
                new SystemTextMessagePB.Builder().content("Welcome to the team chat").build());
        awaitNotice("Welcome to the team chat");
        // The notice's handler thread counts it after posting the notification.
        await(() -> AppSettings.getSystemNotificationUnreadCount() == 1);
        backend().systemNotify(me, SystemNotifyType.SYSTEM_TEXT_MESSAGE,
                new SystemTextMessagePB.Builder().content("Your room is live").build());
        awaitNotice("Your room is live");
        await(() -> AppSettings.getSystemNotificationUnreadCount() == 2);

        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent()).setup();
        try {
            View[] line = new View[1];
            await(() -> (line[0] = shown(controller.get(), "Welcome to the team chat")) != null
                    && shown(controller.get(), "Your room is live") != null);
            // Opening the notices chat sets the count back to 0.
            assertEquals(0, AppSettings.getSystemNotificationUnreadCount());

            // Long-pressed, a notice offers Copy and Delete; Delete asks first.
            rowOf(line[0]).findViewById(R.id.msgContent).performLongClick();
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.contextmenu_container)).getChildAt(1).performClick();
            // The confirmation's positive button.
            ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
            await(() -> shown(controller.get(), "Welcome to the team chat") == null);
            assertNotNull(shown(controller.get(), "Your room is live"));
            // The store's delete runs on its own thread; the list is told before it ends.
            List<MessageModel> notices = new ArrayList<>();
            // The list is cleared on every poll, so a retry never counts rows from an earlier
            // read.
            await(() -> {
                notices.clear();
                DaoManager.getInstance().getMessageDao().loadLatestMessages("1000", 20, notices);
                return notices.size() == 1;
            });
            assertEquals("Your room is live", notices.get(0).getContent());
        } finally {
            // In finally, so the screen is taken down even when an await fails.
            controller.pause().stop().destroy();
        }
    }

    /** A mail app on the device, answering mailto: links. */
    private static void installMailApp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The shadow package manager starts with no such activity, so one is added for the mailto
        // intent to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        // startActivity only matches implicit intents to filters that list CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    /** The mail the feedback screen handed to the chooser, or null when it handed none. */
    private static Intent mailed() {
        for (Intent started : startedScreens()) {
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                // The mail travels inside the chooser under EXTRA_INTENT; the first chooser found
                // is taken.
                return started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
        }
        return null;
    }

    @Test
    public void f5_feedbackIsMailedToSupport() throws Exception {
        connectedUser();
        installMailApp();
        startedScreens();

        UserFeedbackActivity feedback = open(UserFeedbackActivity.class, new Intent());
        // The text stops at the 400 characters its counter counts to.
        type(feedback, R.id.edit_input, new String(new char[450]).replace('\0', 'a'));
        assertEquals("400/400", ((TextView) feedback.findViewById(R.id.count_info)).getText().toString());
        // Replaces the long text, so only this line is sent.
        type(feedback, R.id.edit_input, "Love the voice rooms");
        feedback.getRightTextView().performClick();
        Intent mail = mailed();
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@support.example", mail.getDataString());
        assertEquals(feedback.getString(R.string.pixy_contactus_mailsubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Love the voice rooms"));
        // Handing the mail off closes the feedback screen.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void f5_shortFeedbackIsRefusedAndPaymentFeedbackCarriesThePaymentSubject() throws Exception {
        connectedUser();
        installMailApp();
        // The store's "mail us" row opens the feedback screen for payment problems.
        DiamondActivity store = open(DiamondActivity.class, new Intent());
        store.findViewById(R.id.mailus).performClick();
        Intent contact = awaitStarted(UserFeedbackActivity.class);

        UserFeedbackActivity feedback = open(UserFeedbackActivity.class, contact);
        type(feedback, R.id.edit_input, "bad");
        feedback.getRightTextView().performClick();
        // Runs the tasks due within the next 100 ms, so the refusal toast is posted before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(feedback.getString(R.string.pixy_contactus_feedback_tooshort), ShadowToast.getTextOfLatestToast());
        // Text that is too short hands no mail to a chooser.
        assertEquals(null, mailed());

        type(feedback, R.id.edit_input, "Paid twice for diamonds");
        feedback.getRightTextView().performClick();
        Intent mail = mailed();
        assertNotNull(mail);
        assertEquals(feedback.getString(R.string.pixy_contactus_paymentissue), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@support.example", mail.getStringExtra(Intent.EXTRA_EMAIL));
    }
}
