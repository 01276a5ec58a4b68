package com.braranor.pixy.application.voip;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.app.talker.proto.SetTalkerPriceRequest;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.application.person.PersonalDetailsPageActivity;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.application.talk.TalkTabFragment;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The call jobs (G1-G4) as users go through them, against the backend stand-in and the Agora stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class VoipCallJobsTest {

    /** The screen's configuration with the phone turned on its side. */
    private static Configuration turned(Activity screen) {
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = screen.getResources().getConfiguration().screenHeightDp;
        turned.screenHeightDp = screen.getResources().getConfiguration().screenWidthDp;
        return turned;
    }

    @Test
    public void g1_aVoiceCallToATalkerIsChargedPerMinuteAndHungUpWhenTheDiamondsRunOut() throws Exception {
        long talker = Calls.peer("Tia");
        Calls.talkerOnDuty(talker);
        long me = loggedInUser();
        backend().fund(me, 25);

        Calls.openTalkerPage("Tia").findViewById(R.id.person_call_btn).performClick();
        Intent intent = awaitStarted(AudioActivity.class);
        ActivityController<AudioActivity> screen = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        // The caller's screen offers hang-up, not the callee's answer and decline.
        assertTrue(onScreen(screen.get().findViewById(R.id.btn_outcall_hangup)));
        assertFalse(screen.get().findViewById(R.id.btn_accept).isShown());

        IMAgoraChatRTCItemPB issued = Calls.awaitItem(talker, EVoipActionType.EVoipActionType_Issued);
        Calls.joinMedia(issued.room_id, talker);
        Calls.reply(talker, me, issued, EVoipActionType.EVoipActionType_Accept);
        await(() -> VoipManager.getInstance().isInCall());
        assertEquals(15, Calls.diamonds(me));

        backend().advanceCall(issued.room_id, 61000);
        await(() -> Calls.diamonds(me) == 5);
        // The third minute can't be paid: the backend ends the call and the screen says why.
        backend().advanceCall(issued.room_id, 60000);
        await(() -> Calls.dialogShows(screen.get().getString(R.string.pixy_call_gems_usedup, "Tia")));
        assertEquals(5, Calls.diamonds(me));
        assertEquals(200, (long) Calls.account(talker, talker).user_stat.star_amount);

        // The dialog's Recharge goes to the diamonds page only: the call's rating screen stays shut.
        Calls.clickDialogButton(screen.get().getString(R.string.pixy_diamonds_recharge));
        await(screen.get()::isFinishing);
        List<String> opened = new ArrayList<>();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(DiamondActivity.class.getName()), opened);
    }

    @Test
    public void g1_aCallerWithoutDiamondsIsRefusedAndOfferedARecharge() throws Exception {
        long talker = Calls.peer("Ida");
        Calls.talkerOnDuty(talker);
        loggedInUser();

        Calls.openTalkerPage("Ida").findViewById(R.id.person_call_btn).performClick();
        AudioActivity screen = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        await(() -> Calls.dialogShows(screen.getString(R.string.pixy_call_gems_insufficient, 10, "Ida")));
        // The talker is never rung: the refused attempt reaches it only as a cancel.
        for (IMAgoraChatRTCItemPB item : Calls.callItems(talker)) {
            assertEquals(EVoipActionType.EVoipActionType_Cancel.getValue(), (int) item.action_type);
        }
        assertFalse(VoipManager.getInstance().isInCall());
    }

    @Test
    public void g1_aTalkerChangesTheRateWhileTheCallerIsOnThePageAndTheDialogsCallPaysTheNewRate() throws Exception {
        long talker = Calls.peer("Rae");
        Calls.talkerOnDuty(talker);
        long me = loggedInUser();
        backend().fund(me, 100);

        PersonalPageActivity page = Calls.openTalkerPage("Rae");
        backend().send(talker, "talker.setTalkerPrice", new SetTalkerPriceRequest.Builder().uid(talker).price(20).build());
        page.findViewById(R.id.person_call_btn).performClick();
        AudioActivity screen = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        // The backend refused the old rate: the dialog says the new one.
        await(() -> Calls.dialogShows(screen.getString(R.string.pixy_call_rate_changed, "Rae", 20)));

        Calls.clickDialogButton(screen.getString(R.string.pixy_chats_call));
        AudioActivity again = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        // The backend takes the call at the new rate and rings the talker.
        IMAgoraChatRTCItemPB issued = Calls.awaitItem(talker, EVoipActionType.EVoipActionType_Issued);
        assertEquals(20, (int) issued.callPrice);
        again.findViewById(R.id.btn_outcall_hangup).performClick();
        await(again::isFinishing);
    }

    @Test
    public void g3_aTalkerGetsTheIncomingCallAndAnswersIt() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        long caller = Calls.peer("Cal");
        backend().fund(caller, 100);

        IMAgoraChatRTCItemPB issued = Calls.call(caller, me, 0);
        Intent intent = awaitStarted(AudioActivity.class);
        assertEquals(caller, intent.getLongExtra("uId", -1));
        ActivityController<AudioActivity> controller = Robolectric.buildActivity(AudioActivity.class, intent).setup();
        AudioActivity screen = controller.get();
        Calls.joinMedia(issued.room_id, caller);

        screen.findViewById(R.id.btn_accept).performClick();
        // The answer reaches the backend, which starts charging the caller for the first minute.
        await(() -> Calls.diamonds(caller) == 90);
        await(() -> VoipManager.getInstance().isInCall());
        // Turning the phone keeps the call on its screen.
        controller.configurationChange(turned(screen));
        assertSame(screen, controller.get());
        assertFalse(screen.isFinishing());
        assertTrue(VoipManager.getInstance().isInCall());
        // The talker hangs up: the screen closes and the app takes the next test's call.
        screen.findViewById(R.id.btn_outcall_hangup).performClick();
        await(screen::isFinishing);
    }

    @Test
    public void g3_anAnsweredCallWhoseCallerDropsOutEndsAfterTheWait() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        long caller = Calls.peer("Dan");
        backend().fund(caller, 100);

        IMAgoraChatRTCItemPB issued = Calls.call(caller, me, 0);
        AudioActivity screen = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        RtcEngine media = Calls.joinMedia(issued.room_id, caller);
        screen.findViewById(R.id.btn_accept).performClick();
        await(() -> VoipManager.getInstance().isInCall());
        // The caller's phone leaves the channel and does not come back: the call ends after the wait.
        media.leaveChannel();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return screen.isFinishing();
        });
    }

    @Test
    public void g3_aTalkerAnswersAVideoCallAndHasNoGiftButtonInIt() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        long caller = Calls.peer("Vic");
        backend().fund(caller, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        IMAgoraChatRTCItemPB issued = Calls.call(caller, me, 1);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, awaitStarted(VideoActivity.class)).setup();
        VideoActivity screen = controller.get();
        joinWithVideo(issued.room_id, caller);
        // The answer control shows an image to tap.
        assertNotNull(((ImageView) screen.findViewById(R.id.btn_accept)).getDrawable());
        screen.findViewById(R.id.btn_accept).performClick();
        await(() -> screen.findViewById(R.id.talk_view).isShown());
        // The gift button is the caller's: the talker's bar has hang-up and camera only.
        assertTrue(onScreen(screen.findViewById(R.id.btn_talk_hangup)));
        assertFalse(screen.findViewById(R.id.btn_talk_gift).isShown());
        controller.configurationChange(turned(screen));
        assertSame(screen, controller.get());
        assertFalse(screen.isFinishing());
        assertTrue(onScreen(screen.findViewById(R.id.btn_talk_hangup)));
        // The caller turns the call to voice: the pictures go; the call and its screen stay.
        Calls.reply(caller, me, issued, EVoipActionType.EVoipActionType_SwitchToVoice);
        await(() -> VoipManager.getInstance().callType == 0);
        assertEquals(View.GONE, screen.findViewById(R.id.local_frame).getVisibility());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_talk_hangup).performClick();
        await(screen::isFinishing);
    }

    @Test
    public void g3_aTalkerTakesAVideoCallOnTheTalkScreenAndSeesTheCaller() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        long caller = Calls.peer("Ted");
        backend().fund(caller, 100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        IMAgoraChatRTCItemPB issued = Calls.call(caller, me, 1);
        Intent intent = awaitStarted(VideoActivity.class).setClass(RuntimeEnvironment.getApplication(), VideoTalkActivity.class);
        ActivityController<VideoTalkActivity> controller = Robolectric.buildActivity(VideoTalkActivity.class, intent).setup();
        joinWithVideo(issued.room_id, caller);
        // The screen is in the call's channel: the caller's picture comes in.
        await(() -> ((ViewGroup) controller.get().findViewById(R.id.remote_video_view_container)).getChildCount() == 1);
        controller.destroy();
        Calls.reply(caller, me, issued, EVoipActionType.EVoipActionType_Cancel);
    }

    @Test
    public void g3_aVideoCallToATalkerWhoHasNotAllowedTheCameraAsksForItAndClosesTheScreen() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        long caller = Calls.peer("Val");
        backend().fund(caller, 100);

        IMAgoraChatRTCItemPB issued = Calls.call(caller, me, 1);
        // A screen that finishes while it is created goes straight to its destroy.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, awaitStarted(VideoActivity.class)).create();
        assertNotNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // The caller gives up.
        Calls.reply(caller, me, issued, EVoipActionType.EVoipActionType_Cancel);
    }

    @Test
    public void e9_afterACallTheCallerRatesTheTalkerAndTheTalkerBlocksACaller() throws Exception {
        long talker = Calls.peer("Eve");
        Calls.talkerOnDuty(talker);
        long me = loggedInUser();
        backend().fund(me, 100);
        Calls.openTalkerPage("Eve").findViewById(R.id.person_call_btn).performClick();
        AudioActivity screen = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        IMAgoraChatRTCItemPB issued = Calls.awaitItem(talker, EVoipActionType.EVoipActionType_Issued);
        Calls.joinMedia(issued.room_id, talker);
        Calls.reply(talker, me, issued, EVoipActionType.EVoipActionType_Accept);
        await(() -> VoipManager.getInstance().isTimerRunning());

        screen.findViewById(R.id.btn_outcall_hangup).performClick();
        Intent rate = awaitStarted(CallQualityActivity.class);
        assertEquals(issued.room_id, rate.getStringExtra("talk_id_key"));
        CallQualityActivity quality = Robolectric.buildActivity(CallQualityActivity.class, rate).setup().get();
        // The stars are on the screen; touching them brings up the submit button below them.
        RatingBar stars = (RatingBar) quality.findViewById(R.id.callquality_ratingbar);
        assertTrue(onScreen(stars));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, stars.getWidth() * 0.8f, stars.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View submit = quality.findViewById(R.id.callquality_submit);
        assertTrue(onScreen(submit));
        submit.performClick();
        // The rating is kept: the same call can't be rated again.
        await(() -> Calls.rate(me, talker, issued.room_id, 5) != 0);

        // A call the backend ends when the diamonds run out: the used-up dialog's Cancel leads to the rating of that call.
        Calls.openTalkerPage("Eve").findViewById(R.id.person_call_btn).performClick();
        AudioActivity second = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        // The first call the talker is rung for in another room.
        IMAgoraChatRTCItemPB next = Calls.awaitItem(talker, item -> item.action_type == EVoipActionType.EVoipActionType_Issued.getValue()
                && !issued.room_id.equals(item.room_id));
        Calls.joinMedia(next.room_id, talker);
        Calls.reply(talker, me, next, EVoipActionType.EVoipActionType_Accept);
        await(() -> VoipManager.getInstance().isTimerRunning());
        backend().advanceCall(next.room_id, 20 * 60000);
        await(() -> Calls.dialogShows(second.getString(R.string.pixy_call_gems_usedup, "Eve")));
        Calls.clickDialogButton(second.getString(R.string.pixy_common_cancel));
        Intent rateAgain = awaitStarted(CallQualityActivity.class);
        assertEquals(next.room_id, rateAgain.getStringExtra("talk_id_key"));
        CallQualityActivity qualityAgain = Robolectric.buildActivity(CallQualityActivity.class, rateAgain).setup().get();
        RatingBar starsAgain = (RatingBar) qualityAgain.findViewById(R.id.callquality_ratingbar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            starsAgain.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, starsAgain.getWidth() * 0.8f, starsAgain.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        qualityAgain.findViewById(R.id.callquality_submit).performClick();
        await(() -> Calls.rate(me, talker, next.room_id, 5) != 0);

        // The talker's side of a call from someone else: after it, the talker blocks the caller.
        Intent end = new Intent(RuntimeEnvironment.getApplication(), CallEndActivity.class);
        end.putExtra("talker_uid_key", talker);
        CallEndActivity callEnd = Robolectric.buildActivity(CallEndActivity.class, end).setup().get();
        callEnd.findViewById(R.id.callend_block).performClick();
        Calls.clickDialogButton(callEnd.getString(R.string.pixy_common_block));
        await(() -> Calls.account(me, talker).user_relationship.is_block);
    }

    @Test
    public void g2_g4_aVideoCallFromAProfileAndAGiftSentInIt() throws Exception {
        long talker = Calls.peer("Gia");
        Calls.talkerOnDuty(talker);
        long me = Calls.fundedUser(1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Calls.awaitRow(Calls.show(new TalkTabFragment()).getView(), R.id.newlive_list, "Gia");
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), PersonalDetailsPageActivity.class);
        profile.putExtra("uid", talker);
        PersonalDetailsPageActivity page = Robolectric.buildActivity(PersonalDetailsPageActivity.class, profile).setup().get();
        // The profile's call bar says what it does.
        assertEquals(page.getString(R.string.pixy_chats_call),
                ((TextView) page.findViewById(R.id.person_details_follow_gift)).getText().toString());
        page.findViewById(R.id.person_bottom_call_wrapper).performClick();

        Intent intent = awaitStarted(VideoActivity.class);
        assertEquals(1, intent.getIntExtra("voipType", -1));
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        IMAgoraChatRTCItemPB issued = Calls.awaitItem(talker, EVoipActionType.EVoipActionType_Issued);
        assertEquals(1, (int) issued.rtc_type);
        joinWithVideo(issued.room_id, talker);
        Calls.reply(talker, me, issued, EVoipActionType.EVoipActionType_Accept);
        await(() -> VoipManager.getInstance().isInCall());
        await(() -> Calls.diamonds(me) == 990);
        // The talker's video comes in: the call's bar (hang-up, gift, camera) and its running time are on the screen.
        await(() -> screen.findViewById(R.id.talk_view).isShown());
        for (int id : new int[]{R.id.btn_talk_hangup, R.id.btn_talk_gift, R.id.btn_talk_camera, R.id.time}) {
            assertTrue(onScreen(screen.findViewById(id)));
        }

        // G4: a gift from the call's gift panel reaches the talker as stars.
        screen.findViewById(R.id.btn_talk_gift).performClick();
        long stars = Calls.account(talker, talker).user_stat.star_amount;
        Calls.sendFirstGift();
        // The gift shows in the call's gift strip, with the sender's name.
        await(() -> Calls.shows(screen.findViewById(R.id.giftLayout), "Ann"));
        await(() -> Calls.account(talker, talker).user_stat.star_amount > stars);
        assertEquals(true, Calls.diamonds(me) < 990);
        // The caller hangs up: the screen closes and the app takes the next test's call.
        screen.findViewById(R.id.btn_talk_hangup).performClick();
        await(screen::isFinishing);
    }

    /** The peer's engine joins the call's channel sending video, as a phone with a camera does. */
    private static void joinWithVideo(String roomId, long uid) throws Exception {
        RtcEngine engine = RtcEngine.create(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.agora_appid), new IRtcEngineEventHandler() {
                });
        engine.enableVideo();
        engine.setupLocalVideo(new VideoCanvas(new SurfaceView(RuntimeEnvironment.getApplication()), 0, (int) uid));
        engine.joinChannel(null, roomId, "", (int) uid);
    }

    /** Whether the view is shown and has some part of it on the screen. */
}
