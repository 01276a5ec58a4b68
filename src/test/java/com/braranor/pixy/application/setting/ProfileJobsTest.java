/*
 * Drives the profile screens as a user would, under Robolectric with BackendSettings installed as
 * a shadow, and checks both what the screens show and what the backend's account record holds
 * afterwards. Each test starts logged out, connects a user and takes its uid, then opens screens
 * from explicit intents or from the intents the app itself started. Editors and pickers are
 * started for a result, so the tests open the started intent themselves and hand its result back
 * to the caller screen. Values that arrive asynchronously are polled with await rather than
 * asserted at once.
 */
package com.braranor.pixy.application.setting;

import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.AppUsers.type;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.Messages.connectedUser;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.Profiles.account;
import static com.braranor.pixy.testing.Profiles.follows;
import static com.braranor.pixy.testing.Profiles.meTab;
import static com.braranor.pixy.testing.Profiles.otherUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.application.setting.follow.FollowActivity;
import com.braranor.pixy.common.widgets.ListViewWithIndex;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Messages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The profile jobs (H1, H3, H4) as a user goes through them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class ProfileJobsTest {

    /**
     * Runs before every test, so each one connects its own user from a logged-out start.
     */
    @Before
    public void startLoggedOut() {
        Messages.loggedOut();
    }

    private static String text(Activity screen, int id) {
        // Reads a TextView's current text as a String; the cast fails if the id names another kind
        // of view.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Intent screen(Class<? extends Activity> type) {
        // Explicit intent on the Robolectric application for the given screen, with no extras.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void h1_meTabShowsTheUserAsTheBackendHasItAndOpensItsPages() throws Exception {
        long uid = connectedUser();
        // follows(a, b) makes a follow b, so uid gains exactly one follower, Bob.
        follows(otherUser("Bob"), uid);

        MaintabActivity main = meTab();
        assertEquals("Ann", text(main, R.id.profile_name));
        // The follower count is polled, not asserted, so it may be filled in after the tab first
        // shows; it reads 1 for Bob.
        await(() -> "1".equals(text(main, R.id.profile_followers)));
        assertEquals("0", text(main, R.id.diamondcount_tv));

        main.findViewById(R.id.flollowers_ll).performClick();
        Intent followers = awaitStarted(FollowActivity.class);
        // The -1 and false defaults make these checks fail if the click started the list without
        // its uid or followers flag.
        assertEquals(uid, followers.getLongExtra("uid", -1));
        assertTrue(followers.getBooleanExtra("INTENT_KEY_ISFOLLOWERS", false));
        main.findViewById(R.id.profile_diamond).performClick();
        awaitStarted(DiamondActivity.class);
        main.findViewById(R.id.profile_setting).performClick();
        awaitStarted(SettingsActivity.class);
    }

    @Test
    public void h3_nameAndBioEditedShowOnTheMeTabAndAtTheBackend() throws Exception {
        long uid = connectedUser();
        EditProfileActivity edit = open(EditProfileActivity.class, screen(EditProfileActivity.class));

        edit.findViewById(R.id.nickname_row).performClick();
        EditNameActivity name = open(EditNameActivity.class, awaitStarted(EditNameActivity.class));
        type(name, R.id.edit_input, "Bea");
        name.getRightTextView().performClick();
        // Waits for the name editor to close after saving before the next row is tapped on the
        // edit screen.
        await(name::isFinishing);

        edit.findViewById(R.id.signature_row).performClick();
        EditSignatureActivity bio = open(EditSignatureActivity.class, awaitStarted(EditSignatureActivity.class));
        type(bio, R.id.edit_input, "Singing all day");
        bio.getRightTextView().performClick();
        await(bio::isFinishing);

        // The edit screen's nickname row already reads the new name without being reopened.
        assertEquals("Bea", text(edit, R.id.nickname));
        MaintabActivity main = meTab();
        assertEquals("Bea", text(main, R.id.profile_name));
        assertEquals("Singing all day", text(main, R.id.profile_note));
        assertEquals("Bea", account(uid).name);
        assertEquals("Singing all day", account(uid).signature);
    }

    @Test
    public void h3_aNameWithTheAppsNameIsRefusedBeforeItIsSent() throws Exception {
        long uid = connectedUser();
        // KEY_NAME carries the current name, so a refused edit can be told from an edit that never
        // ran.
        Intent intent = screen(EditNameActivity.class).putExtra("KEY_NAME", "Ann");
        EditNameActivity name = open(EditNameActivity.class, intent);
        type(name, R.id.edit_input, "Pixy Fan");
        name.getRightTextView().performClick();
        // Idles the main looper so the refusal's toast has been posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(name.getString(R.string.pixy_common_name_illegal), ShadowToast.getTextOfLatestToast());
        // The backend still holds "Ann", so the name was refused before any request changed it.
        assertEquals("Ann", account(uid).name);
    }

    @Test
    public void h3_aChosenPhotoBecomesTheAvatarAtTheBackend() throws Exception {
        long uid = connectedUser();
        // A real 40 by 40 PNG in the cache dir, so the path returned from the picker points to a
        // file that can be uploaded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        SetAvatarActivity avatar = open(SetAvatarActivity.class, screen(SetAvatarActivity.class));
        avatar.findViewById(R.id.choosephoto_row).performClick();
        // The row starts the picker for a result; the test answers it with RESULT_OK and the file
        // path under KEY_PHOTO_MULTIPLE_FILES.
        Intent picker = shadowOf(avatar).getNextStartedActivityForResult().intent;
        shadowOf(avatar).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("KEY_PHOTO_MULTIPLE_FILES", photo.getAbsolutePath()));

        await(avatar::isFinishing);
        await(() -> {
            try {
                // An avatar counts as uploaded once its URL starts with the backend's httpBase
                // followed by "media/".
                return account(uid).avatar.startsWith(backend().httpBase() + "media/");
            } catch (Exception e) {
                // Any failure reading the account is rethrown unchecked, with its cause kept.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void h3_theOtherGenderChosenInTheEditorIsKeptAtTheBackend() throws Exception {
        long uid = connectedUser();
        EditProfileActivity edit = open(EditProfileActivity.class, screen(EditProfileActivity.class));
        edit.findViewById(R.id.gender_row).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertButtonListView);
        // The choices: male, female, other.
        choices.performItemClick(null, 2, 2);
        // button1 confirms the dialog's choice; without it no gender would be sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> {
            try {
                // List position 2, other, is expected to be stored at the backend as gender 3.
                return Integer.valueOf(3).equals(account(uid).gender);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void h4_phoneWithTheChosenCountryIsKeptAtTheBackend() throws Exception {
        long uid = connectedUser();
        EditPhoneActivity phone = open(EditPhoneActivity.class, screen(EditPhoneActivity.class));

        phone.findViewById(R.id.country_row).performClick();
        // The country row starts the country screen for a result; the test opens that same intent
        // itself.
        Intent pick = shadowOf(phone).getNextStartedActivityForResult().intent;
        SelectCountryActivity countries = open(SelectCountryActivity.class, pick);
        ListViewWithIndex list = (ListViewWithIndex) countries.findViewById(R.id.country);
        list.filterList("+44");
        ListView rows = list.getListView();
        // Makes the ListView create its rows, which clickFirstItemContainingText needs to find the
        // "+44" row.
        shadowOf(rows).populateItems();
        shadowOf(rows).clickFirstItemContainingText("+44");
        assertTrue(countries.isFinishing());
        // Passes the country screen's result code and intent back to the phone screen, as Android
        // does when the picker finishes.
        shadowOf(phone).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals("+44", text(phone, R.id.country_code));

        type(phone, R.id.phone_tv, "7700900123");
        phone.getRightTextView().performClick();
        await(phone::isFinishing);
        // The stored phone is the country code's digits followed by the number: "44" and
        // "7700900123" give 447700900123.
        assertEquals(Long.valueOf(447700900123L), account(uid).phone);
    }
}
