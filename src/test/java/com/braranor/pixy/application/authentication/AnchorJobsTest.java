/*
 * Drives the broadcaster verification screens under Robolectric against the backend that
 * BackendSettings provides, checking both what the screens show and what the backend's account
 * holds. Each test logs a user in and fills fields on CurrentUser directly rather than through the
 * editors, then opens AnchorAuthenticationActivity with the user's uid. Background work is waited
 * on with await, and queued main-thread work is run by idling the main looper before anything is
 * read. The edit and save helpers play the user's part in the form's start-for-result round trip.
 */
package com.braranor.pixy.application.authentication;

import static com.braranor.pixy.testing.AppUsers.loggedInUser;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.setting.EditSalaryActivity;
import com.braranor.pixy.application.setting.EditWhatsAppActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;
import com.braranor.pixy.testing.AppUsers;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

/** Broadcaster verification (E7) as a user goes through it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class AnchorJobsTest {

    @Test
    public void e7_aVerificationIsSubmittedAndTheBackendSignsTheBroadcaster() throws Exception {
        long me = loggedInUser();
        // A profile already filled in on the verification's sub-screens (uploaded avatar, tags, salary).
        CurrentUser user = UserSession.getCurrentUser();
        user.setNickName("Ann");
        user.setWhatsAppId("5550100");
        user.setAvatarUrl("http://media.example/a.jpg");
        user.setTagList(Arrays.asList(11, 12));
        user.setBasicSalary(300L);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorAuthenticationActivity.class);
        intent.putExtra("uid", me);
        AnchorAuthenticationActivity screen = Robolectric.buildActivity(AnchorAuthenticationActivity.class, intent).setup().get();
        // The toolbar's right text submits the application; the screen finishing shows the submit
        // went through.
        screen.findViewById(R.id.toolbar_righttext).performClick();
        await(screen::isFinishing);
        // Reopened while the backend holds it, the verification page says it is being reviewed.
        ServiceManager.getInstance().getMessageService().requestUserInfo(me);
        await(() -> Integer.valueOf(2).equals(UserSession.getCurrentUser().getSignedApplyStatus()));
        String note = ((TextView) Robolectric.buildActivity(AnchorAuthenticationActivity.class, intent).setup().get()
                .findViewById(R.id.error_layout_text)).getText().toString();
        assertTrue(note, note.contains("review"));

        // Accepting signs the account, and the WhatsApp id sent with the application is kept on
        // it.
        backend().reviewApplication(me, true);
        await(() -> Calls.account(me, me).signed == 1);
        assertEquals("5550100", Calls.account(me, me).whats_app_id);

        // The signed broadcaster's update (avatar and tags) goes in for review too: the backend holds it
        // pending, as the app marks it, until the backend accepts it.
        await(() -> Integer.valueOf(1).equals(UserSession.getCurrentUser().getSignedApplyStatus()));
        EditAnchorAuthenticationActivity profile = Robolectric.buildActivity(EditAnchorAuthenticationActivity.class).setup().get();
        TextView editButton = profile.findViewById(R.id.edit_anchor_authentication_btn);
        editButton.performClick();
        // The editor is built from the intent the edit button started, so it runs with the extras
        // the profile passed.
        EditHeadTagActivity update = Robolectric.buildActivity(EditHeadTagActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // A new avatar chosen in the picker goes up and stays on the update screen (the screen stays open).
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A real 40x40 PNG is written so the picker's result points at a file the upload can read.
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        update.findViewById(R.id.avatar_row).performClick();
        Calls.clickDialogButton(update.getString(R.string.pixy_avatar_choose));
        // The picker request is taken from the started-for-result queue and answered with the
        // photo's path under the key the picker returns.
        Intent picker = shadowOf(update).getNextStartedActivityForResult().intent;
        shadowOf(update).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("KEY_PHOTO_MULTIPLE_FILES", photo.getAbsolutePath()));
        UserModel edited = ServiceManager.getInstance().getMessageService().getEditingUser();
        // The upload is done once the editing user's avatar points into the backend's media path.
        await(() -> edited.getAvatarUrl().startsWith(backend().httpBase() + "media/"));
        // Runs what the upload left queued on the main thread before the update is submitted.
        shadowOf(Looper.getMainLooper()).idle();
        update.findViewById(R.id.toolbar_righttext).performClick();
        await(update::isFinishing);
        await(() -> profile.getString(R.string.pixy_profile_binfo_review).equals(editButton.getText().toString()));
        // The update is pending (2) while the account stays signed (1) and already carries the new
        // avatar.
        assertEquals(2, (int) Calls.account(me, me).signed_apply_status);
        assertEquals(1, (int) Calls.account(me, me).signed);
        assertEquals(edited.getAvatarUrl(), Calls.account(me, me).avatar);

        backend().reviewApplication(me, true);
        await(() -> profile.getString(R.string.prince_editprofile_brdcst).equals(editButton.getText().toString()));
        assertEquals(1, (int) Calls.account(me, me).signed_apply_status);

        // A refused update leaves the broadcaster signed.
        editButton.performClick();
        EditHeadTagActivity refused = Robolectric.buildActivity(EditHeadTagActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The update is submitted unchanged, so the refusal concerns only the pending update.
        refused.findViewById(R.id.toolbar_righttext).performClick();
        await(refused::isFinishing);
        backend().reviewApplication(me, false);
        assertEquals(1, (int) Calls.account(me, me).signed);
        assertEquals(1, (int) Calls.account(me, me).signed_apply_status);
    }

    @Test
    public void e7_theFormNamesTheMissingFieldAndTheSalaryEditorShowsTheSalary() throws Exception {
        long me = loggedInUser();
        CurrentUser user = UserSession.getCurrentUser();
        user.setNickName("Ann");
        user.setAvatarUrl("http://media.example/a.jpg");
        user.setBasicSalary(300L);
        AnchorAuthenticationActivity screen = Robolectric.buildActivity(AnchorAuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnchorAuthenticationActivity.class).putExtra("uid", me))
                .setup().get();

        // Submitting with WhatsApp empty asks for WhatsApp; once it is filled in, with no tag chosen, for a tag.
        screen.findViewById(R.id.toolbar_righttext).performClick();
        // Idling lets the toast posted by the submit appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("WhatsApp"));
        EditWhatsAppActivity whatsApp = edit(screen, R.id.anchor_authentication_whatsapp, EditWhatsAppActivity.class);
        AppUsers.type(whatsApp, R.id.edit_input, "5550100");
        save(screen, whatsApp);
        screen.findViewById(R.id.toolbar_righttext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("tag"));
        // A missing tag keeps the form open.
        assertFalse(screen.isFinishing());

        // The salary editor opens with the current salary.
        EditSalaryActivity salary = edit(screen, R.id.anchor_authentication_salary, EditSalaryActivity.class);
        // The editor is filled from the user's basic salary of 300 set above.
        assertEquals("300", ((TextView) salary.findViewById(R.id.edit_input)).getText().toString());
    }

    @Test
    public void e7_aSalaryThatIsNotANumberIsRefusedAndTheEditorStaysOpen() throws Exception {
        long me = loggedInUser();
        UserSession.getCurrentUser().setBasicSalary(300L);
        AnchorAuthenticationActivity screen = Robolectric.buildActivity(AnchorAuthenticationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnchorAuthenticationActivity.class).putExtra("uid", me))
                .setup().get();

        // A typo in the salary is refused on save instead of closing the app.
        EditSalaryActivity salary = edit(screen, R.id.anchor_authentication_salary, EditSalaryActivity.class);
        // The text "3oo" cannot be read as a number.
        AppUsers.type(salary, R.id.edit_input, "3oo");
        salary.findViewById(R.id.toolbar_righttext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(salary.isFinishing());
        // The refused value leaves the editing user's salary at 300.
        assertEquals(300L, (long) ServiceManager.getInstance().getMessageService().getEditingUser().getBasicSalary());
    }

    /** The user taps the form's row; returns the editor it opens. */
    private static <T extends Activity> T edit(Activity form, int row, Class<T> editor) {
        form.findViewById(row).performClick();
        // Peeking leaves the request queued so save can still take it and route the result back;
        // the next edit after a save therefore sees its own request.
        return Robolectric.buildActivity(editor, shadowOf(form).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** The user saves the editor; the form gets its result. */
    private static void save(Activity form, Activity editor) {
        editor.findViewById(R.id.toolbar_righttext).performClick();
        // The editor's result code and intent are delivered to the form against the request that
        // opened the editor.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
                shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }
}
