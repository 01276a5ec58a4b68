package com.braranor.pixy.application.talk;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.UpdateUserProfileRequest;
import com.braranor.pixy.app.account.proto.UserAlbumPB;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IMAgoraChatRTCItemPB;
import com.braranor.pixy.application.authentication.AnchorAuthenticationActivity;
import com.braranor.pixy.application.setting.ApplyActivity;
import com.braranor.pixy.application.setting.ApplyingActivity;
import com.braranor.pixy.application.setting.EditPhoneActivity;
import com.braranor.pixy.application.setting.EditSignatureActivity;
import com.braranor.pixy.application.setting.TagsActivity;
import com.braranor.pixy.application.setting.profile.ProfileFragment;
import com.braranor.pixy.application.setting.EditTalkerBroadcastInfoActivity;
import com.braranor.pixy.application.setting.rate.VideoRateActivity;
import com.braranor.pixy.application.talk.follow.FollowFragment;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.cache.BlockCache;
import com.braranor.pixy.dao.model.UserModel;
import com.braranor.pixy.application.voip.AudioActivity;
import com.braranor.pixy.common.widgets.wheel.WheelView;
import com.braranor.pixy.common.widgets.RoundProgressBar;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.testing.AppUsers;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;
import com.braranor.pixy.testing.Profiles;
import com.obrilia.android.util.FileCacheStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The talker jobs (E1-E8) as users go through them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class TalkJobsTest {

    @Test
    public void e1_theTalkTabListsTheTalkersOnDutyAndOpensTheirPage() throws Exception {
        // The class's other tests leave their talkers on duty at the stand-in: these names are this test's own.
        long talker = Calls.peer("Tess");
        Calls.talkerOnDuty(talker);
        Calls.peer("Otto");
        long followed = Calls.peer("Fay");
        Calls.talkerOnDuty(followed);
        Calls.talkerOnDuty(Calls.peer("Nia"));
        long me = loggedInUser();
        Profiles.follows(me, followed);

        TalkTabFragment tab = Calls.show(new TalkTabFragment());
        View row = Calls.awaitRow(tab.getView(), R.id.newlive_list, "Tess");
        assertFalse(Calls.shows(tab.getView().findViewById(R.id.newlive_list), "Otto"));

        // The Following page lists the on-duty talkers the user follows, and only them.
        Calls.click(tab.getView(), tab.getString(R.string.pixy_common_following));
        TalkFragment pages = (TalkFragment) tab.getChildFragmentManager().findFragmentByTag(TalkFragment.class.getName());
        // The page titles are laid out beside the pages, not pushed off below them.
        View titles = pages.getView().findViewById(R.id.indicator);
        assertTrue(titles.getHeight() > 0);
        assertTrue(titles.getBottom() <= pages.getView().getHeight());
        assertEquals(0, pages.getPager().getCurrentItem());
        View following = pages.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FollowFragment).findFirst().get().getView();
        Calls.awaitRow(following, R.id.newlive_list, "Fay");
        assertFalse(Calls.shows(following.findViewById(R.id.newlive_list), "Nia"));

        row.performClick();
        assertEquals(talker, awaitStarted(PersonalPageActivity.class).getLongExtra("uid", -1));
    }

    @Test
    public void e8_aMissedCallShowsInTheCallLogAndTheTalkerRemindsTheCaller() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        long caller = Calls.peer("Cal");
        backend().fund(caller, 100);
        // With no calls yet, the calls screen says so below its (empty) list.
        View none = Robolectric.buildActivity(TalkActivity.class).setup().get().findViewById(R.id.calllog_empty);
        await(() -> onScreen(none));

        IMAgoraChatRTCItemPB issued = Calls.call(caller, me, 0);
        AudioActivity ringing = Robolectric.buildActivity(AudioActivity.class, awaitStarted(AudioActivity.class)).setup().get();
        Calls.reply(caller, me, issued, EVoipActionType.EVoipActionType_Cancel);
        await(ringing::isFinishing);

        TalkActivity calls = Robolectric.buildActivity(TalkActivity.class).setup().get();
        View row = Calls.awaitRow(calls.getWindow().getDecorView(), R.id.call_list, "Cal");
        assertEquals(calls.getString(R.string.pixy_call_remind).toUpperCase(),
                ((TextView) row.findViewById(R.id.action_bt)).getText().toString());
        int before = backend().systemNotifies(caller).size();
        row.performClick();
        await(() -> backend().systemNotifies(caller).size() == before + 1);
        assertEquals(100, Calls.diamonds(caller));

        // The calls screen's Edit puts a Delete button on each row.
        View page = calls.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        page.findViewById(R.id.toolbar_righttext).performClick();
        View delete = Calls.awaitRow(calls.getWindow().getDecorView(), R.id.call_list, "Cal").findViewById(R.id.edit);
        await(delete::isShown);
        assertEquals(calls.getString(R.string.pixy_common_delete), ((TextView) delete).getText().toString());
        // Its Clear all asks about all the calls, not about one.
        page.findViewById(R.id.toolbar_lefttext).performClick();
        await(() -> Calls.dialogShows(calls.getString(R.string.baba_calls_dltalllog_alert)));
        Calls.clickDialogButton(calls.getString(R.string.pixy_common_cancel));

        // The app starts again: its caches are gone, its database stays. The call log names the caller as soon
        // as it shows (before any answer from the backend), and the caller's avatar opens the caller's page.
        await(() -> BackendSettings.noThreadRuns(BlockCache.class.getName() + "$"));
        DaoManager.getInstance().release();
        DaoManager.getInstance().initForUser(me);
        await(() -> BackendSettings.noThreadRuns(BlockCache.class.getName() + "$"));
        TalkActivity again = Robolectric.buildActivity(TalkActivity.class).setup().get();
        View first = Calls.awaitRow(again.getWindow().getDecorView(), R.id.call_list,
                calls.getString(R.string.pixy_call_remind).toUpperCase());
        assertEquals("Cal", ((TextView) first.findViewById(R.id.name)).getText().toString());
        first.findViewById(R.id.avatar).performClick();
        PersonalPageActivity profile = Robolectric.buildActivity(PersonalPageActivity.class, awaitStarted(PersonalPageActivity.class)).setup().get();
        assertFalse(profile.isFinishing());
    }

    @Test
    public void e4_aTalkerGoesOffDutyForHoursFromTheTalkTab() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        await(() -> UserSession.getCurrentUser().isTalker());

        TalkTabFragment tab = Calls.show(new TalkTabFragment());
        tab.getView().findViewById(R.id.toolbar_lefttext).performClick();
        Calls.clickDialogButton(tab.getString(R.string.nearby_hours, "3"));
        await(() -> !Calls.account(me, me).isOnDuty);
        // The app keeps the time the duty resumes; the tab closes, as the main screen does at logout.
        await(() -> SessionStorage.getInstance().getPreferences().getLong("key_unactive_stop_time", -1L) != -1L);
        close(tab);

        // The Me tab's status row: its sheet marks Offline as the current status; Online puts the talker back on duty.
        ProfileFragment meTab = Calls.show(new ProfileFragment());
        meTab.getView().findViewById(R.id.profile_anchor_status).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        CheckedTextView offline = (CheckedTextView) Calls.awaitRow(sheet, R.id.list, meTab.getString(R.string.setting_anchor_status_offline));
        assertTrue(offline.isChecked());
        assertTrue(offline.getCheckMarkDrawable() != null);
        Calls.click(sheet, meTab.getString(R.string.setting_anchor_status_online));
        await(() -> Calls.account(me, me).isOnDuty);
        meTab.getFragmentManager().beginTransaction().remove(meTab).commitNow();
    }

    @Test
    public void e4_aTalkerOfflineFromTheMeTabGoesOffDutyForAnHourFromTheTalkTab() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        await(() -> UserSession.getCurrentUser().isTalker());
        // Offline from the Me tab's status sheet keeps no time for the duty to resume.
        ProfileFragment meTab = Calls.show(new ProfileFragment());
        meTab.getView().findViewById(R.id.profile_anchor_status).performClick();
        Calls.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), meTab.getString(R.string.setting_anchor_status_offline));
        await(() -> !Calls.account(me, me).isOnDuty);
        meTab.getFragmentManager().beginTransaction().remove(meTab).commitNow();

        // The talk tab's sheet then offers the hours alone: the first is one hour off duty.
        TalkTabFragment tab = Calls.show(new TalkTabFragment());
        tab.getView().findViewById(R.id.toolbar_lefttext).performClick();
        Calls.clickDialogButton(tab.getString(R.string.nearby_hour, "1"));
        await(() -> SessionStorage.getInstance().getPreferences().getLong("key_unactive_stop_time", -1L) != -1L);
        assertFalse(Calls.account(me, me).isOnDuty);
        close(tab);
    }

    @Test
    public void e2_aTalkersPageShowsTheTalkerAndFollowsThem() throws Exception {
        long talker = Calls.peer("Tia");
        Calls.talkerOnDuty(talker);
        // An earlier caller talked with Tia for two started minutes.
        long caller = Calls.peer("Cal");
        backend().fund(caller, 100);
        IMAgoraChatRTCItemPB issued = Calls.call(caller, talker, 0);
        Calls.reply(talker, caller, issued, EVoipActionType.EVoipActionType_Accept);
        backend().advanceCall(issued.room_id, 61000);
        Calls.reply(caller, talker, issued, EVoipActionType.EVoipActionType_Close);
        backend().send(talker, "account.updateUserProfile", new UpdateUserProfileRequest.Builder().uid(talker)
                .album(Arrays.asList(new UserAlbumPB.Builder().imgUrl("album1.jpg").build())).build());
        long me = loggedInUser();

        PersonalPageActivity page = Calls.openTalkerPage("Tia");
        assertEquals("Tia", ((TextView) page.findViewById(R.id.person_name)).getText().toString());
        assertEquals(page.getString(R.string.pixy_calls_timer_mins, "2"),
                ((TextView) page.findViewById(R.id.person_total_duration_cnt)).getText().toString());
        assertEquals("hello", ((TextView) page.findViewById(R.id.person_bio_text)).getText().toString());
        // The album's picture is in view at the start of its row, not behind the row's end padding.
        ViewGroup album = page.findViewById(R.id.person_album_list);
        page.findViewById(R.id.scroll_view).scrollTo(0, album.getTop());
        await(() -> album.getChildCount() > 1 && onScreen(album.getChildAt(1).findViewById(R.id.img)));
        // The call button is on screen below the scrolling profile.
        assertTrue(onScreen(page.findViewById(R.id.person_call_btn)));
        assertEquals(page.findViewById(R.id.scroll_view), ((View) ((View) page.findViewById(R.id.person_name).getParent()).getParent()));
        page.findViewById(R.id.person_follow_wrapper).performClick();
        await(() -> Calls.account(me, talker).user_relationship.is_following);
        await(() -> page.getString(R.string.pixy_common_following).toUpperCase()
                .equals(((TextView) page.findViewById(R.id.person_follow_text)).getText().toString()));
    }

    @Test
    public void e5_aTalkerSetsTheCallPrice() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        await(() -> UserSession.getCurrentUser().isTalker());

        VideoRateActivity rate = Robolectric.buildActivity(VideoRateActivity.class).setup().get();
        // The price reads with its unit: diamonds a minute.
        assertEquals(rate.getString(R.string.pixy_call_rate_permin),
                ((TextView) rate.findViewById(R.id.tv_charge_unit)).getText().toString());
        ((WheelView) rate.findViewById(R.id.wheel_rate_picker)).setCurrentItem(2);
        String price = ((TextView) rate.findViewById(R.id.tv_charge)).getText().toString();
        rate.findViewById(R.id.toolbar_righttext).performClick();
        await(() -> String.valueOf(Calls.account(me, me).price).equals(price));
        await(rate::isFinishing);
    }

    @Test
    public void e3_anApplicationIsPendingUntilTheBackendAcceptsItThenTheUserIsATalker() throws Exception {
        long me = loggedInUser();
        TalkTabFragment tab = Calls.show(new TalkTabFragment());
        tab.getView().findViewById(R.id.toolbar_lefttext).performClick();
        ApplyActivity form = Robolectric.buildActivity(ApplyActivity.class, awaitStarted(ApplyActivity.class)).setup().get();

        // The form asks for what the new account lacks; each row's editor fills the profile the form edits.
        edit(form, R.id.phonenumber_row, EditPhoneActivity.class, e -> AppUsers.type(e, R.id.phone_tv, "5550100"));
        edit(form, R.id.mytags_row, TagsActivity.class, e -> ((ViewGroup) e.findViewById(R.id.tags_layout)).getChildAt(0).performClick());
        edit(form, R.id.bio_row, EditSignatureActivity.class, e -> AppUsers.type(e, R.id.edit_input, "hello"));
        UserModel applied = choosePhoto(form, R.id.avatar_row);
        await(() -> uploaded(applied.getAvatarUrl()));
        choosePhoto(form, R.id.cover1);
        await(() -> uploaded(applied.getCover()));
        choosePhoto(form, R.id.album1);
        await(() -> !applied.getAlbumList().isEmpty() && uploaded(applied.getAlbumList().get(0)));

        // The voice demo is recorded while the record button is held (the app keeps 5 s or more), from a
        // microphone that delivers 8 kHz 16-bit sound as it is spoken, onto the device's mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        form.findViewById(R.id.voicedemo_row).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        View record = voice.findViewById(R.id.record_icon);
        // The record button is laid out in the dialog, not pushed off by the wave behind it.
        await(() -> record.getHeight() > 0);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(6000);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 6000, MotionEvent.ACTION_UP, 0, 0, 0));
        await(() -> voice.findViewById(R.id.apply_save).isEnabled());
        // Recorded: the record button gives way to the play button, and Save says what it does.
        assertFalse(record.isShown());
        assertTrue(voice.findViewById(R.id.play_icon).isShown());
        assertEquals(voice.getContext().getString(R.string.pixy_common_save),
                ((TextView) voice.findViewById(R.id.apply_save)).getText().toString());
        voice.findViewById(R.id.apply_save).performClick();
        await(() -> uploaded(applied.getVoice_demo()));

        form.findViewById(R.id.toolbar_righttext).performClick();
        await(form::isFinishing);
        // While the application waits, the talk tab's apply button opens the page saying it is being reviewed.
        tab.getView().findViewById(R.id.toolbar_lefttext).performClick();
        ApplyingActivity applying = Robolectric.buildActivity(ApplyingActivity.class, awaitStarted(ApplyingActivity.class)).setup().get();
        assertTrue(Calls.shows(applying.getWindow().getDecorView(), applying.getString(R.string.pixy_apply_under_review)));

        backend().reviewApplication(me, true);
        await(() -> UserSession.getCurrentUser().isTalker());
        assertEquals(true, Calls.account(me, me).isTalker);
        assertEquals(applied.getVoice_demo(), Calls.account(me, me).voice_demo);
        // The phone the form sent ("+<country code><number>") is the talker's phone.
        assertEquals(Long.valueOf(applied.getSubmitPhoneCountryCodeAndNumber().substring(1)), Calls.account(me, me).phone);
        close(tab);
    }

    @Test
    public void e6_aTalkerSubmitsTheBroadcastInfoForReview() throws Exception {
        long me = loggedInUser();
        Calls.talkerOnDuty(me);
        await(() -> UserSession.getCurrentUser().isTalker());
        // The profile as its other rows left it once their media were uploaded.
        UserModel user = UserSession.getCurrentUser();
        user.setAvatarUrl("http://media.example/a.jpg");
        user.setSignature("new bio");
        user.setVoice_demo(backend().httpBase() + "media/unavailable.wav");
        user.setVoiceDemoDuration(6000);
        user.setAlbumList(new ArrayList<>(Arrays.asList("http://media.example/1.jpg", "http://media.example/2.jpg")));

        // The cover is chosen in the picture picker and goes up over the app's TCP upload.
        EditTalkerBroadcastInfoActivity edit = Robolectric.buildActivity(EditTalkerBroadcastInfoActivity.class).setup().get();
        UserModel edited = choosePhoto(edit, R.id.cover1);
        await(() -> uploaded(edited.getCover()));
        // The voice demo, not yet on this device, plays from the voice row's dialog once it is fetched.
        new File(FileCacheStore.getCacheFilePath(edited.getVoice_demo())).delete();
        assertEquals("", FileCacheStore.getCacheFilePathByUrl(null)); // no URL, nothing cached
        edit.findViewById(R.id.voicedemo_row).performClick();
        Dialog voice = ShadowDialog.getLatestDialog();
        voice.findViewById(R.id.play_layout).performClick();
        RoundProgressBar bar = voice.findViewById(R.id.voice_bar);
        await(() -> bar.getMax() == 6000);
        voice.findViewById(R.id.apply_close).performClick();

        edit.findViewById(R.id.submit_button).performClick();
        await(() -> Calls.dialogShows(edit.getString(R.string.pixy_profile_change_toast)));
        assertEquals(edited.getCover(), Calls.account(me, me).cover);
        assertEquals(2, Calls.account(me, me).album.size());
    }

    @Test
    public void e7_aBroadcasterVerificationGoesInWithTheAvatarUploadedFromAPickedPhoto() throws Exception {
        long me = loggedInUser();
        UserModel user = UserSession.getCurrentUser();
        user.setWhatsAppId("5550100");
        user.setTagList(new ArrayList<>(Arrays.asList(11)));
        user.setBasicSalary(500L);

        AnchorAuthenticationActivity form = Robolectric.buildActivity(AnchorAuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnchorAuthenticationActivity.class).putExtra("uid", me))
                .setup().get();
        UserModel edited = choosePhoto(form, R.id.avatar_row);
        await(() -> uploaded(edited.getAvatarUrl()));
        form.findViewById(R.id.toolbar_righttext).performClick();
        await(form::isFinishing);
        assertEquals(edited.getAvatarUrl(), Calls.account(me, me).avatar);
        assertEquals(2, (int) Calls.account(me, me).signed_apply_status);
    }

    /** The user taps the form's row, fills the editor it opens and saves; the form gets the editor's result. */
    private static <T extends Activity> void edit(Activity form, int row, Class<T> editor, Consumer<T> fill) {
        form.findViewById(row).performClick();
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        T screen = Robolectric.buildActivity(editor, started).setup().get();
        fill.accept(screen);
        screen.findViewById(R.id.toolbar_righttext).performClick();
        shadowOf(form).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The user taps the picture slot and chooses a photo in the picker; returns the profile the screen edits. */
    private static UserModel choosePhoto(Activity screen, int slot) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(slot).performClick();
        Calls.clickDialogButton(screen.getString(R.string.pixy_avatar_choose));
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("KEY_PHOTO_MULTIPLE_FILES", photo.getAbsolutePath()));
        return ServiceManager.getInstance().getMessageService().getEditingUser();
    }

    /** Whether the url is one of the media the stand-in took (by upload). */
    private static boolean uploaded(String url) {
        return url != null && url.startsWith(backend().httpBase() + "media/");
    }

    /** Takes the tab off its screen, so it hears no more of this session's answers. */
    private static void close(TalkTabFragment tab) {
        tab.getFragmentManager().beginTransaction().remove(tab).commitNow();
    }
}
