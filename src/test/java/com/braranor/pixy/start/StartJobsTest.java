/*
 * Robolectric tests that walk the app's start screens as a user would: launcher routing, email
 * signup and login, password reset, third-party buttons, the signup guide and recommended users,
 * logout, and being logged out from the server side. Each test makes its accounts with the
 * statically imported helpers, drives the real activities, then checks where the app went through
 * awaitStarted and what is left in UserSession, the app settings and SessionStorage's device info.
 * That state is process-wide and outlives a test, which is why loggedOut runs before each one.
 * Fresh addresses from newEmail keep one test's accounts from colliding with another's, and a3
 * depends on that.
 */
package com.braranor.pixy.start;

import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static com.braranor.pixy.testing.AppUsers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.app.account.proto.FollowUserPB;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Calls;
import com.braranor.pixy.testing.Messages;
import com.braranor.pixy.testing.Profiles;
import com.braranor.pixy.application.PixyStartPage;
import com.braranor.pixy.application.login.EmailLoginActivity;
import com.braranor.pixy.application.login.SignupActivity;
import com.braranor.pixy.application.login.SignupProcessGuideActivity;
import com.braranor.pixy.application.login.recommend.RecommendActivity;
import com.braranor.pixy.application.login.recommend.RecommendAdapter;
import com.braranor.pixy.application.login.recommend.RecommendManager;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.setting.EditProfileActivity;
import com.braranor.pixy.application.setting.SettingsActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.dao.model.UserModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start jobs (A1-A9) as a user goes through them, from the launcher on, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class StartJobsTest {

    /** Each job starts with nobody logged in: an earlier test's session is ended as the app's logout does. */
    @Before
    public void loggedOut() {
        Messages.loggedOut();
    }

    @Test
    public void a1_launcherRoutesToSignupThenToLoginWithTheRememberedEmail() {
        Robolectric.buildActivity(PixyStartPage.class).setup();
        // idleFor runs main-thread tasks that fall due within the next 800 ms; the launcher's
        // routing is expected among them, so it must run before the started screen is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNotNull(awaitStarted(SignupActivity.class));

        // Only the remembered address differs from the first launch, and it is what switches the
        // launcher from signup to email login; the login screen then gets that same address in
        // EMAIL_ADDRESS_KEY.
        PixyApplication.getSettings().putString("pref_email_address", "ann@example.org");
        Robolectric.buildActivity(PixyStartPage.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent login = awaitStarted(EmailLoginActivity.class);
        assertEquals("ann@example.org", login.getStringExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY));
    }

    @Test
    public void a2_aLoggedInUserIsConnectedAndTheLauncherOpensTheMainTabs() throws Exception {
        String email = newEmail();
        account(email, "secret");
        loginByEmail(email, "secret");
        // Connected: the backend has acknowledged the device's push token on the new connection.
        Messages.awaitConnected(UserSession.getCurrentUser().getUserId());
        // Checked only after awaitConnected returns, because the connection comes up
        // asynchronously after the login.
        assertTrue(ServiceManager.getInstance().getConnectionService().isConnected());

        // With a current user in the session, the launcher skips signup and login and goes
        // straight to the main tabs.
        Robolectric.buildActivity(PixyStartPage.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertNotNull(awaitStarted(MaintabActivity.class));
    }

    @Test
    public void a3_signupChecksTheEmailThenSignsUpAndOpensTheGuide() throws Exception {
        String taken = newEmail();
        account(taken, "secret");
        SignupActivity signup = open(SignupActivity.class, new Intent());
        EditText email = (EditText) signup.findViewById(R.id.signup_email);
        email.requestFocus();
        // The test relies on focus leaving the email field to start the registered-email check;
        // the hint is awaited because the answer arrives asynchronously.
        email.setText(taken);
        signup.findViewById(R.id.signup_password).requestFocus();
        TextView hint = (TextView) signup.findViewById(R.id.signup_email_hint);
        await(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(signup.getString(R.string.pixy_start_email_registered), hint.getText().toString());

        String fresh = newEmail();
        type(signup, R.id.signup_email, fresh);
        type(signup, R.id.signup_password, "secret");
        type(signup, R.id.signup_name, "Bea");
        signup.findViewById(R.id.signup_button).performClick();
        assertNotNull(awaitStarted(SignupProcessGuideActivity.class));
        assertEquals("Bea", UserSession.getCurrentUser().getNickName());
        // The signup also remembers the address under the key that a1 shows the launcher reads.
        assertEquals(fresh, PixyApplication.getSettings().getString("pref_email_address", null));
    }

    @Test
    public void a4_loginRefusesAWrongPasswordThenLogsIn() throws Exception {
        String email = newEmail();
        account(email, "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class);
        intent.putExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY, email);
        EmailLoginActivity login = open(EmailLoginActivity.class, intent);
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // The refusal shows up only as a toast, so the test polls for the latest toast text, and
        // there must still be no session afterwards.
        await(() -> login.getString(R.string.pixy_start_password_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserSession.getCurrentUser());

        type(login, R.id.login_password, "secret");
        login.findViewById(R.id.login_button).performClick();
        // A new account has no gender yet, so the login goes on to the guide.
        assertNotNull(awaitStarted(SignupProcessGuideActivity.class));
        assertNotNull(UserSession.getCurrentUser());
    }

    @Test
    public void a5_forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        String email = newEmail();
        account(email, "old");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class);
        intent.putExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY, email);
        EmailLoginActivity login = open(EmailLoginActivity.class, intent);
        login.findViewById(R.id.login_forgot).performClick();
        await(() -> login.findViewById(R.id.login_code_panel).getVisibility() == View.VISIBLE);

        // The mailed code is read from the backend for this address, so no real mail is involved.
        type(login, R.id.login_code, backend().authCode(email));
        login.findViewById(R.id.login_code_verify).performClick();
        await(() -> login.findViewById(R.id.login_reset_panel).getVisibility() == View.VISIBLE);
        type(login, R.id.login_new_password, "new");
        login.findViewById(R.id.login_reset_button).performClick();
        assertNotNull(awaitStarted(SignupProcessGuideActivity.class));
        // The password is proved changed by logging in through the raw API with the new one; the
        // test counts ret 0 as an accepted login, and any exception counts as not yet, so await
        // keeps trying.
        await(() -> {
            try {
                return new JSONObject(post("user/signup/loginbyemail?", new JSONObject().put("email", email)
                        .put("password", "new").toString())).getInt("ret") == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void a6_thirdPartyButtonsLogNobodyInWithoutAProviderToken() {
        SignupActivity signup = open(SignupActivity.class, new Intent());
        for (int id : new int[]{R.id.signup_facebook, R.id.signup_twitter, R.id.signup_google,
                R.id.signup_instagram, R.id.signup_soma}) {
            signup.findViewById(id).performClick();
            // One second of main-looper time after each click lets that button's work finish
            // before the next button is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent intent;
        boolean updatePage = false;
        // Every activity started during the clicks is drained; reaching the guide or the main tabs
        // would mean someone got logged in.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component, such as the ACTION_VIEW one, give an empty name so that
            // neither equals check matches.
            String screen = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
            assertFalse(screen.equals(SignupProcessGuideActivity.class.getName())
                    || screen.equals(MaintabActivity.class.getName()));
            // With |= a single matching intent anywhere in the queue is enough to set the flag.
            updatePage |= Intent.ACTION_VIEW.equals(intent.getAction())
                    && "https://app-update.example/update".equals(String.valueOf(intent.getData()));
        }
        // The Soma app is not here, so its login opens the app's update page instead.
        assertTrue(updatePage);
        assertNull(UserSession.getCurrentUser());
    }

    @Test
    public void a7_guideSetsTheGenderThenRecommendedUsersLeadToTheMainTabs() throws Exception {
        // Two other accounts are made first, so there are users besides this one for the recommend
        // screen to list.
        account(newEmail(), "secret");
        account(newEmail(), "secret");
        String email = newEmail();
        account(email, "secret");
        // loginByEmail hands back the intent of the screen started after the login, which for a
        // new account is the guide.
        Intent guideIntent = loginByEmail(email, "secret");
        SignupProcessGuideActivity guide = open(SignupProcessGuideActivity.class, guideIntent);
        ((RadioButton) guide.findViewById(R.id.guide_gender_female)).setChecked(true);
        // The toolbar's right-hand text moves the guide on; the gender has to be chosen before
        // this click for 1 to be saved below.
        guide.findViewById(R.id.toolbar_righttext).performClick();
        RecommendActivity recommend = open(RecommendActivity.class, awaitStarted(RecommendActivity.class));
        // The female radio button gives gender 1 on the session's user.
        assertEquals(1, UserSession.getCurrentUser().getGender());
        long me = UserSession.getCurrentUser().getUserId();

        // The recommended users are on screen below the select-all bar, every one ticked.
        RecyclerView list = (RecyclerView) recommend.findViewById(R.id.recomm_list);
        await(() -> list.getChildCount() > 0);
        assertTrue(recommend.findViewById(R.id.recommend_top_layout).getHeight() > 0);
        View row = list.getChildAt(0);
        assertTrue(onScreen(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_already_follow).getVisibility());
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
        // The selection is snapshotted before the tap, so it can be compared with the selection
        // after.
        Set<Long> all = uids(adapter.getSelectedUsers());

        // Tapping a row unticks its user; Done follows only the others.
        row.performClick();
        // A row that is no longer ticked shows iv_do_follow, and the select-all text appears once
        // not every user is ticked.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_do_follow).getVisibility());
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.select_all_text).getVisibility());
        Set<Long> others = uids(adapter.getSelectedUsers());
        // Exactly one user dropped and none added: with 3 ticked users, others must hold 2 of
        // those 3.
        assertEquals(all.size() - 1, others.size());
        assertTrue(all.containsAll(others));
        recommend.findViewById(R.id.toolbar_righttext).performClick();
        assertNotNull(awaitStarted(MaintabActivity.class));
        Set<Long> followed = new HashSet<>();
        // Following is read back from the server until it holds every user in others; the set is
        // cleared each round so results from earlier polls don't pile up, and an IOException is
        // rethrown rather than treated as not yet.
        await(() -> {
            followed.clear();
            try {
                for (FollowUserPB f : Profiles.following(me)) {
                    followed.add(f.user_profile.uid);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return followed.containsAll(others);
        });
        // Equality rather than containment also proves that the unticked user was not followed.
        assertEquals(others, followed);

        // The guide's first choice is not the one change the profile editor allows.
        EditProfileActivity edit = open(EditProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class));
        edit.findViewById(R.id.gender_row).performClick();
        // The choices: male, female, other.
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertButtonListView)).performItemClick(null, 0, 0);
        // The choice only takes effect once button1 confirms it, and the saved gender is awaited
        // because the change is applied asynchronously.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        await(() -> UserSession.getCurrentUser().getGender() == 2);
    }

    @Test
    public void a7_recommendedUsersThatArriveAfterTheScreenOpenedAreShown() throws Exception {
        account(newEmail(), "secret");
        loggedInUser();
        // The screen comes back (say after the app was restarted) before any list has arrived.
        RecommendManager.getInstance().updateUsers(new ArrayList<UserModel>());
        RecommendActivity recommend = open(RecommendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class));

        // The list is asked for only after the screen is open, so the rows can appear only if the
        // open screen picks up the late update.
        ServiceManager.getInstance().getLoginService().onFriendsChanged();
        RecyclerView list = (RecyclerView) recommend.findViewById(R.id.recomm_list);
        await(() -> list.getChildCount() > 0);
        // Users that arrive late must come ticked, as in the guide flow.
        assertFalse(((RecommendAdapter) list.getAdapter()).getSelectedUsers().isEmpty());
    }

    /**
     * Reduces users to a set of IDs so the comparisons ignore order; duplicate users count once,
     * which is what the size check in the guide test measures.
     */
    private static Set<Long> uids(List<UserModel> users) {
        Set<Long> uids = new HashSet<>();
        for (UserModel u : users) {
            uids.add(u.getUserId());
        }
        return uids;
    }

    @Test
    public void a8_logoutFromSettingsReturnsToTheStartPage() throws Exception {
        String email = newEmail();
        account(email, "secret");
        loginByEmail(email, "secret");
        Messages.awaitConnected(UserSession.getCurrentUser().getUserId());

        SettingsActivity settings = open(SettingsActivity.class, new Intent());
        // Logout is expected to restart the launcher rather than just finish the settings screen.
        settings.findViewById(R.id.logout_row).performClick();
        Intent restart = awaitStarted(PixyStartPage.class);
        // The restart intent carries an INTERNAL_RESTART extra whose value is the same string as
        // its key.
        assertEquals("INTERNAL_RESTART", restart.getStringExtra("INTERNAL_RESTART"));
        assertNull(UserSession.getCurrentUser());
    }

    @Test
    public void a9_aBannedAccountIsLoggedOutAndToldWhy() throws Exception {
        String email = newEmail();
        account(email, "secret");
        loginByEmail(email, "secret");
        long uid = UserSession.getCurrentUser().getUserId();
        Messages.awaitConnected(uid);

        // The ban happens on the server alone; the app has to notice it, log out and restart the
        // launcher by itself.
        backend().ban(uid);
        assertNotNull(awaitStarted(PixyStartPage.class));
        assertNull(UserSession.getCurrentUser());
        // 0 is the default when the key is missing; the ban must leave 4 here, where a login on
        // another device leaves 3.
        assertEquals(4, SessionStorage.getInstance().getDeviceInfo().getInt("kick_out_situation", 0));
        // The kick-out notification does not tell a banned user that another device signed in.
        Notification notice = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1029);
        // Only the notification's text is compared: a banned user must not get the message meant
        // for a login on another device.
        assertFalse(RuntimeEnvironment.getApplication().getString(R.string.pixy_start_kickout_otherdevice)
                .equals(String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT))));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class);
        intent.putExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY, email);
        // Opening email login after the ban shows a dialog, and the kick_out_info flag must be
        // false by the time it is up.
        open(EmailLoginActivity.class, intent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SessionStorage.getInstance().getDeviceInfo().getBoolean("kick_out_info", false));
    }

    @Test
    public void a9_aLoginOnAnotherDeviceLogsThisOneOutAndSaysSo() throws Exception {
        String email = newEmail();
        account(email, "secret");
        loginByEmail(email, "secret");
        Messages.awaitConnected(UserSession.getCurrentUser().getUserId());

        // The same account logs in on another device.
        post("user/signup/loginbyemail?", new JSONObject().put("email", email).put("password", "secret").toString());
        // The logout arrives over the open connection, so the test polls until the session is
        // gone.
        await(() -> UserSession.getCurrentUser() == null);
        assertEquals(3, SessionStorage.getInstance().getDeviceInfo().getInt("kick_out_situation", 0));
        // The launcher is built from the intent the app itself started, so whatever that intent
        // carries reaches it; it then routes to email login with this account's address.
        Robolectric.buildActivity(PixyStartPage.class, awaitStarted(PixyStartPage.class)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent login = awaitStarted(EmailLoginActivity.class);
        assertEquals(email, login.getStringExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY));
        EmailLoginActivity screen = open(EmailLoginActivity.class, login);
        // The other-device message is expected as a dialog on the login screen.
        assertTrue(Calls.dialogShows(screen.getString(R.string.pixy_start_kickout_otherdevice)));
    }
}
