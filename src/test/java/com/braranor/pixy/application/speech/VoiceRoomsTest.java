/*
 * Drives the voice room screens through Robolectric. Each test signs in the app's user, then opens
 * or enters a SpeechChatActivity with the helpers below, while Peer objects act as the other users
 * through the backend. The test waits with await until the room's views reflect what those users
 * did. Every room the helpers build goes into the static rooms list, and leaveRooms empties that
 * list after each test, so a later test starts with no room from an earlier one. The view readers
 * look up views by id on a given room and keep no state; now wraps a backend read so it can sit
 * inside an await condition.
 */
package com.braranor.pixy.application.speech;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.AppUsers.type;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static com.braranor.pixy.testing.VoiceRooms.payForRoom;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.speech.dialog.GiftPagerAdapter;
import com.braranor.pixy.application.speech.view.SpeakerView;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Profiles;
import com.braranor.pixy.testing.VoiceRooms.Peer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The voice room jobs (D1-D3) as users go through them, against the backend stand-in and the
 * Agora stand-in. The app is one user; the others act from their own phones (VoiceRooms.Peer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class VoiceRoomsTest {

    /** The rooms a test opened: closed after it, so none keeps listening into the next test. */
    private static final List<ActivityController<SpeechChatActivity>> rooms = new ArrayList<>();

    /**
     * Runs after each test, whether it passed or failed. finish marks each activity as finishing
     * before its controller drives it through pause, stop and destroy. clear then drops the
     * controllers, so the next test's list starts empty.
     */
    @After
    public void leaveRooms() {
        for (ActivityController<SpeechChatActivity> room : rooms) {
            room.get().finish();
            room.pause().stop().destroy();
        }
        rooms.clear();
    }

    /**
     * setup takes the activity from creation to a resumed, visible state. Its controller is
     * recorded in rooms so that leaveRooms can tear it down, which is why each room in these tests
     * is built through here.
     */
    private static SpeechChatActivity room(Intent intent) {
        ActivityController<SpeechChatActivity> room = Robolectric.buildActivity(SpeechChatActivity.class, intent).setup();
        rooms.add(room);
        return room.get();
    }

    /**
     * Returns the read's value and turns any checked exception into an AssertionError with the
     * original as its cause, so a throwing backend read fits inside an await lambda.
     */
    private static <T> T now(Callable<T> read) {
        try {
            return read.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app's user opens a voice room from the start screen. */
    private static SpeechChatActivity openRoom(String title) {
        // Grants the application camera and microphone before the start screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Stores -1 under the device info's last-shared-app key before the start screen is built;
        // the unpaid-room test sets the same value the same way.
        SessionStorage.getInstance().getDeviceInfo().putInt("prefence_last_shared_app", -1);
        StartSpeechActivity start = open(StartSpeechActivity.class, new Intent());
        type(start, R.id.start_living_edit_text, title);
        start.findViewById(R.id.start_living_start).performClick();
        // The start button only records an intent for SpeechChatActivity, because Robolectric does
        // not launch activities by itself. awaitStarted returns that intent, and room() builds the
        // activity from it.
        SpeechChatActivity room = room(awaitStarted(SpeechChatActivity.class));
        // Hands the room back only once the typed title shows in its title view.
        await(() -> title.equals(text(room, R.id.speech_title)));
        return room;
    }

    /** The app's user enters a room from a room list. */
    private static SpeechChatActivity enter(Peer host, String channel) throws Exception {
        // Reads the channel's current info and stats through the host's Peer and packs them into
        // the intent as a ChannelInfo, the way a room list entry hands a room over.
        GetChannelInfoResponse r = host.room(channel);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechChatActivity.class);
        intent.putExtra("INTENT_KEY_CHANNELINFO", ChannelInfo.getChannelInfoByPb(r.channel_info, r.channel_stat));
        SpeechChatActivity room = room(intent);
        // The room is ready once its title view shows the title the backend reported for the
        // channel.
        await(() -> r.channel_info.title.equals(text(room, R.id.speech_title)));
        return room;
    }

    private static String text(SpeechChatActivity room, int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    /**
     * Maps a 0-based index onto the five seat views in order, so 0 is speech_seat1 and 4 is
     * speech_seat5. Any other index throws ArrayIndexOutOfBoundsException. Peer.takeSeat counts
     * from 1, so takeSeat(channel, 1) appears at seat(room, 0).
     */
    private static SpeakerView seat(SpeechChatActivity room, int index) {
        return (SpeakerView) room.findViewById(new int[]{R.id.speech_seat1, R.id.speech_seat2, R.id.speech_seat3,
                R.id.speech_seat4, R.id.speech_seat5}[index]);
    }

    /**
     * False for an empty seat, one with a null user model, as well as for a seat held by another
     * uid.
     */
    private static boolean seated(SpeechChatActivity room, int index, long uid) {
        return seat(room, index).getUserModel() != null && seat(room, index).getUserModel().getUserId() == uid;
    }

    /** Whether a line of the room's chat shows the text. */
    private static boolean shows(SpeechChatActivity room, String text) {
        return line(room, text) != null;
    }

    /** The room's chat line that shows the text, or null. */
    private static View line(SpeechChatActivity room, String text) {
        // Builds each row from the adapter instead of reading the list's children, so a line
        // counts even when it is scrolled off or not laid out. Rows without a msg_content view are
        // skipped.
        ListView list = (ListView) room.findViewById(R.id.speech_chat_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View line = list.getAdapter().getView(i, null, list);
            TextView content = (TextView) line.findViewById(R.id.msg_content);
            // Matches with contains, so the first row in adapter order whose text includes the
            // words is returned; "hi" would also find "hi host".
            if (content != null && content.getText().toString().contains(text)) {
                return line;
            }
        }
        return null;
    }

    /** Whether the chat list shows the line with these words whole, with the sender's name before them. */
    private static boolean wholeLineOnScreen(SpeechChatActivity room, String words) {
        // Passes a predicate on each candidate line's text to BackendSettings.wholeLineOnScreen;
        // the words only need to appear somewhere within it.
        return BackendSettings.wholeLineOnScreen((ListView) room.findViewById(R.id.speech_chat_list),
                line -> line.toString().contains(words));
    }

    @Test
    public void d1_theOwnerOpensARoomAndSeesAListenerTakeASeatSpeakLeaveItAndChat() throws Exception {
        Peer bo = new Peer("Bo");
        long me = loggedInUser();
        // Without this payment the start button is refused, as
        // aVoiceRoomIsNotOpenedUntilItIsPaidFor shows.
        payForRoom(me);
        SpeechChatActivity room = openRoom("night talk");
        String channel = room.getViewModel().getChannelInfo().getValue().channel_id;
        // Bo's read of the same channel reports chatRoom as 1.
        assertEquals(Integer.valueOf(1), bo.room(channel).channel_info.chatRoom);

        // The Peer actions return 0 on success; any other value is a backend error code, as in d3,
        // where say returns CHANNEL_USER_IS_MUTED.
        assertEquals(0, bo.join(channel));
        await(() -> text(room, R.id.speech_enter_room).contains("Bo"));

        bo.listen(channel);
        assertEquals(0, bo.takeSeat(channel, 1));
        bo.speak(true);
        // Waits for both Bo's user model and a volume above zero, so the seat reflects his voice
        // and not just his presence.
        await(() -> seated(room, 0, bo.uid) && ((SpeakerItem) seat(room, 0).getUserModel()).getVolume() > 0);
        assertEquals("Bo", ((TextView) seat(room, 0).findViewById(R.id.text)).getText().toString());

        bo.speak(false);
        assertEquals(0, bo.leaveSeat(channel, 1));
        // Leaving the seat empties the first seat view, which returns to a null user model.
        await(() -> seat(room, 0).getUserModel() == null);

        assertEquals(0, bo.say(channel, "hi host"));
        await(() -> shows(room, "hi host"));
        // The line reads on one row, the sender's name before the words, all of it on the screen.
        await(() -> wholeLineOnScreen(room, "hi host"));
        // A tap on the line's avatar opens the sender's card, as in a live room's chat.
        line(room, "hi host").findViewById(R.id.avatar).performClick();
        await(() -> "Bo".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_name)).getText().toString()));
        bo.hangUp();
    }

    @Test
    public void d2_aListenerTakesASeatTheOwnerHearsLeavesItChatsAndGivesAGift() throws Exception {
        Peer host = new Peer("Host");
        // The host opens the room from its own phone, so the app's user enters it as a listener
        // rather than owning it.
        String channel = host.openRoom("music");
        host.listen(channel);
        // The gift sheet offers the room's listeners (the owner is not among them), so another one is in.
        Peer bo = new Peer("Bo");
        assertEquals(0, bo.join(channel));
        long me = loggedInUser();
        SpeechChatActivity room = enter(host, channel);
        await(() -> "2".equals(text(room, R.id.speech_user_count)));

        // Taps the third seat view, index 2. The wait covers both the room showing the user there
        // and the host hearing the user's audio.
        seat(room, 2).performClick();
        await(() -> seated(room, 2, me) && host.hears(me));
        // The user is then first in the host's list of speakers.
        assertEquals(me, (long) now(() -> host.speakers(channel)).get(0).uid);

        // A second tap on the same seat leaves it: the seat view empties and the host's speaker
        // list becomes empty.
        seat(room, 2).performClick();
        await(() -> seat(room, 2).getUserModel() == null && now(() -> host.speakers(channel)).isEmpty());

        type(room, R.id.speech_input, "hello all");
        room.findViewById(R.id.speech_send).performClick();
        await(() -> shows(room, "hello all"));
        // Sending the line clears the input box.
        assertEquals("", text(room, R.id.speech_input));

        // The diamonds are added at the backend, then the user's info is requested again. The wait
        // holds until the session shows at least 10, so the gift sheet reads the new balance.
        backend().fund(me, 10);
        ServiceManager.getInstance().getMessageService().requestUserInfo(me);
        await(() -> UserSession.getCurrentUser().getDiamons() >= 10);
        room.findViewById(R.id.speech_gift).performClick();
        Dialog gifts = ShadowDialog.getLatestDialog();
        ViewPager pager = (ViewPager) gifts.findViewById(R.id.living_gift_pager);
        // instantiateItem builds the first gift page straight from the adapter, so its first grid
        // item can be clicked without swiping the pager.
        GridView firstPage = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        firstPage.performItemClick(null, 0, 0);
        // With the owner left out of the recipients, Bo is the one the spinner selects.
        assertEquals("Bo", String.valueOf(((Spinner) gifts.findViewById(R.id.sendto)).getSelectedItem()));
        // Turning to the luxury tab keeps the pick: the popular gift (no VIP tier) is the one sent.
        gifts.findViewById(R.id.tab_luxury_gift).performClick();
        assertTrue(((GiftPagerAdapter) pager.getAdapter()).isLuxuryPage(pager.getCurrentItem()));
        gifts.findViewById(R.id.living_gift_send).performClick();
        // The gift has landed once the channel's star total at the backend is above zero.
        await(() -> now(() -> host.room(channel).channel_stat.star_total_count) > 0);
        // The "send again" button counts down from 30, then the Send button is back.
        View sendAgain = gifts.findViewById(R.id.living_gift_tap);
        // The send-again label ends in 30 when it first shows; the next wait lets the countdown
        // run out.
        assertTrue(((TextView) sendAgain).getText().toString().endsWith("30") && sendAgain.getVisibility() == View.VISIBLE);
        await(() -> gifts.findViewById(R.id.living_gift_send).getVisibility() == View.VISIBLE && sendAgain.getVisibility() != View.VISIBLE);
        gifts.dismiss();

        // The room's star ranking lists the giver; a tap on the row opens the giver's card.
        room.findViewById(R.id.speech_stars).performClick();
        Dialog ranking = ShadowDialog.getLatestDialog();
        RecyclerView givers = (RecyclerView) ranking.findViewById(R.id.list);
        // A one-element array carries the found row out of the lambda, which cannot assign a local
        // variable.
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; i < givers.getChildCount(); i++) {
                // Only a row with a click listener is taken; rows without one are passed over.
                if (givers.getChildAt(i).hasOnClickListeners()) {
                    row[0] = givers.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
        // The card replaces the ranking: a newer dialog is showing and the ranking has closed.
        await(() -> ShadowDialog.getLatestDialog() != ranking && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ranking.isShowing());
        String myName = UserSession.getCurrentUser().getNickName();
        // The card names the app's user, who gave the gift.
        await(() -> myName.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.item_name)).getText().toString()));
        host.hangUp();
    }

    @Test
    public void d3_theOwnerRenamesTheRoomAndMutesAListenerWhoseNextMessageIsRefused() throws Exception {
        Peer bo = new Peer("Bo");
        long me = loggedInUser();
        payForRoom(me);
        SpeechChatActivity room = openRoom("first name");
        String channel = room.getViewModel().getChannelInfo().getValue().channel_id;
        // Waits until the view model holds a non-null admin uid list before the owner acts.
        await(() -> room.getViewModel().getAdminUids().getValue() != null);

        // Tapping the title opens a dialog whose setting button starts EditChatroomNameActivity;
        // open builds the editor from that started intent.
        room.findViewById(R.id.speech_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting).performClick();
        EditChatroomNameActivity editor = open(EditChatroomNameActivity.class, awaitStarted(EditChatroomNameActivity.class));
        type(editor, R.id.edit_input, "late talk");
        editor.findViewById(R.id.toolbar_righttext).performClick();
        // Saving finishes the editor and the new title reaches the room. Bo's read of the channel
        // then shows that the backend took the new title too.
        await(() -> editor.isFinishing() && "late talk".equals(text(room, R.id.speech_title)));
        assertEquals("late talk", bo.room(channel).channel_info.title);

        assertEquals(0, bo.join(channel));
        assertEquals(0, bo.takeSeat(channel, 1));
        await(() -> seated(room, 0, bo.uid));
        seat(room, 0).performClick();
        // The card keeps its follow, mute and admin boxes on the screen, not pushed off its bottom.
        Dialog card = ShadowDialog.getLatestDialog();
        // Each box is awaited on its own, so a box laid out later than the others still has time
        // to come on screen.
        for (int id : new int[]{R.id.speech_userinfo_follow, R.id.speech_userinfo_mute, R.id.speech_userinfo_admin}) {
            View box = card.findViewById(id);
            await(() -> onScreen(box));
        }
        card.findViewById(R.id.speech_userinfo_mute).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Each poll calls say again until it returns the muted error code, since the mute may
        // reach the backend after the confirm tap returns.
        await(() -> now(() -> bo.say(channel, "still here?")) == EErrorcode.CHANNEL_USER_IS_MUTED.getValue());
    }

    @Test
    public void d3_aListenerReportsASpeakerFromTheirCardAndIsToldTheReportIsIn() throws Exception {
        Peer host = new Peer("Host");
        String channel = host.openRoom("open mic");
        Peer bo = new Peer("Bo");
        assertEquals(0, bo.join(channel));
        long me = loggedInUser();
        SpeechChatActivity room = enter(host, channel);
        assertEquals(0, bo.takeSeat(channel, 1));
        await(() -> seated(room, 0, bo.uid));

        seat(room, 0).performClick();
        // The card's manage button opens a menu of actions on the speaker.
        ShadowDialog.getLatestDialog().findViewById(R.id.living_manage).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertButtonListView);
        // A listener's menu: report, block.
        menu.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        String reported = room.getString(R.string.pixy_watch_toast_reported);
        // The confirmation arrives as the reported toast.
        await(() -> reported.equals(ShadowToast.getTextOfLatestToast()));
        // The room's audio channel (its id) stands where a live room's stream url goes.
        assertEquals(Collections.singletonList(me + " " + channel), backend().reports(channel));
    }

    @Test
    public void d3_aListenerFollowsASpeakerFromTheirCard() throws Exception {
        Peer host = new Peer("Host");
        String channel = host.openRoom("open mic");
        Peer bo = new Peer("Bo");
        assertEquals(0, bo.join(channel));
        long me = loggedInUser();
        SpeechChatActivity room = enter(host, channel);
        assertEquals(0, bo.takeSeat(channel, 1));
        await(() -> seated(room, 0, bo.uid));

        // The card's follow box follows the speaker.
        seat(room, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.speech_userinfo_follow).performClick();
        // Polls the user's following list at the backend until it holds Bo's uid.
        await(() -> now(() -> Profiles.following(me)).stream().anyMatch(f -> f.user_profile.uid == bo.uid));
    }

    @Test
    public void aVoiceRoomIsNotOpenedUntilItIsPaidFor() throws Exception {
        // No payForRoom here, so the start must be refused with the unpaid error code.
        loggedInUser();
        SessionStorage.getInstance().getDeviceInfo().putInt("prefence_last_shared_app", -1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        StartSpeechActivity start = open(StartSpeechActivity.class, new Intent());
        type(start, R.id.start_living_edit_text, "free talk");
        start.findViewById(R.id.start_living_start).performClick();
        // The expected toast is the common error string with the code's value in parentheses.
        String refused = start.getString(R.string.pixy_common_errorcode, "(" + EErrorcode.CHATROOM_UNPAID.getValue() + ")");
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        // The start screen stays open after the refusal.
        assertFalse(start.isFinishing());
        Intent next;
        // Drains every intent the application started and checks that none targets
        // SpeechChatActivity. An intent with no component compares as null and passes.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(SpeechChatActivity.class.getName(), next.getComponent() == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void aMutedListenerIsToldSoAndASpeakerWhoLeavesFreesTheSeat() throws Exception {
        Peer host = new Peer("Host");
        String channel = host.openRoom("rules");
        long me = loggedInUser();
        SpeechChatActivity room = enter(host, channel);

        // The host mutes the user before the user tries to sit.
        assertEquals(0, host.mute(channel, me));
        // A muted listener's tap on the first seat brings the muted toast instead of a seat, and
        // the host's speaker list stays empty.
        seat(room, 0).performClick();
        String muted = room.getString(R.string.prince_chatroom_bemutetips);
        await(() -> muted.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(now(() -> host.speakers(channel)).isEmpty());

        // Another listener sits down and leaves the room without leaving the seat first.
        Peer bo = new Peer("Bo");
        assertEquals(0, bo.join(channel));
        // takeSeat(channel, 2) appears at seat index 1.
        assertEquals(0, bo.takeSeat(channel, 2));
        await(() -> seated(room, 1, bo.uid));
        // Bo leaves the room while still seated, and the room clears seat index 1 without a
        // separate leaveSeat.
        assertEquals(0, bo.leave(channel));
        await(() -> seat(room, 1).getUserModel() == null);
    }

    @Test
    public void theRoomClosesForItsListenersWhenTheOwnerLeaves() throws Exception {
        Peer host = new Peer("Host");
        String channel = host.openRoom("short");
        loggedInUser();
        SpeechChatActivity room = enter(host, channel);

        // When the owner leaves, the listener's room finishes and shows the ended toast.
        assertEquals(0, host.leave(channel));
        await(room::isFinishing);
        assertEquals(room.getString(R.string.pixy_live_ended_title), ShadowToast.getTextOfLatestToast());
    }
}
