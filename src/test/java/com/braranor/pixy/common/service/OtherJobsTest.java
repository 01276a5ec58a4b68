/*
 * Drives the app's screens, services and web pages through Robolectric against the backend that
 * BackendSettings configures, with one job per test: the version check after login, the background
 * service and its hourly alarm, link routing, a web page and its script bridge, location on a room
 * start, and the developer tools. Most tests set up a user with the AppUsers or Messages helpers,
 * open an activity with open, act on its views, and then poll with await until the asynchronous
 * result shows up. Screens the app starts are gathered from startedScreens into a list across
 * polls, and opens searches that list.
 */
package com.braranor.pixy.common.service;

import static com.braranor.pixy.testing.AppUsers.account;
import static com.braranor.pixy.testing.AppUsers.awaitStarted;
import static com.braranor.pixy.testing.AppUsers.newEmail;
import static com.braranor.pixy.testing.AppUsers.open;
import static com.braranor.pixy.testing.AppUsers.ownAccountReply;
import static com.braranor.pixy.testing.AppUsers.type;
import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static com.braranor.pixy.testing.BackendSettings.onScreen;
import static com.braranor.pixy.testing.Messages.connectedUser;
import static com.braranor.pixy.testing.Messages.opens;
import static com.braranor.pixy.testing.Messages.peer;
import static com.braranor.pixy.testing.Messages.startedScreens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.link.PixyLinkActivity;
import com.braranor.pixy.application.living.StartLivingActivity;
import com.braranor.pixy.application.login.EmailLoginActivity;
import com.braranor.pixy.application.login.SignupProcessGuideActivity;
import com.braranor.pixy.application.person.PersonalPageActivity;
import com.braranor.pixy.application.setting.SettingDeviceToolsActivity;
import com.braranor.pixy.application.setting.charge.DiamondActivity;
import com.braranor.pixy.application.version.VersionAvailableActivity;
import com.braranor.pixy.application.webview.CustomWebviewActivity;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.DeviceIdentifier;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.testing.BackendSettings;
import com.braranor.pixy.testing.Messages;
import com.braranor.pixy.testing.LauncherBadges;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The other jobs (L1-L5): the app update, the background service and its hourly run with the
 * config fetch, links and web pages, the location for a room, and the developer tools.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackendSettings.class)
public class OtherJobsTest {

    @Before
    public void startLoggedOut() {
        // Runs before every test, so each test starts from the same logged-out session whatever an
        // earlier test in this process left behind.
        Messages.loggedOut();
    }


    /** Logs in from the login screen (password "secret"); the screens the app opens are kept in started. */
    private static EmailLoginActivity logIn(String email, List<Intent> started) {
        // The address goes to the login screen as an intent extra, so only the password field has
        // to be typed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class);
        intent.putExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY, email);
        EmailLoginActivity login = open(EmailLoginActivity.class, intent);
        type(login, R.id.login_password, "secret");
        // The reply is obtained before the click but run only after the await below succeeds, so
        // it takes effect once the connection is up and the guide has started.
        Runnable ownAccount = ownAccountReply();
        login.findViewById(R.id.login_button).performClick();
        // Polls until the connection service is connected and the guide is among the started
        // screens. Every poll appends the newly started screens to started, so the caller can
        // inspect every screen the login opened, not only the guide.
        await(() -> {
            started.addAll(startedScreens());
            return ServiceManager.getInstance().getConnectionService().isConnected()
                    && opens(started, SignupProcessGuideActivity.class);
        });
        ownAccount.run();
        return login;
    }

    @Test
    public void l1_checkingTheVersionWithoutAnUpdateShowsNothing() throws Exception {
        String email = newEmail();
        account(email, "secret");
        List<Intent> started = new ArrayList<>();
        logIn(email, started);

        // Any screen of the app checks the version over HTTP when it comes to the front: here the
        // guide the login went on to.
        SessionStorage.getInstance().getDeviceInfo().putLong("PREFENCE_CHECKVERSION_TIME", 0);
        // Keeps the last started intent that names the guide, so a later start of it wins over an
        // earlier one.
        Intent guide = null;
        for (Intent intent : started) {
            if (intent.getComponent() != null
                    && SignupProcessGuideActivity.class.getName().equals(intent.getComponent().getClassName())) {
                guide = intent;
            }
        }
        // The check time was reset to 0 just above, so a stored time above zero after this open
        // shows that this check ran and finished.
        open(SignupProcessGuideActivity.class, guide);
        await(() -> SessionStorage.getInstance().getDeviceInfo().getLong("PREFENCE_CHECKVERSION_TIME", 0) > 0);
        started.addAll(startedScreens());
        // The backend offers no update by default, so neither the login nor the guide may have
        // started the update screen.
        assertFalse(opens(started, VersionAvailableActivity.class));
    }

    @Test
    public void l1_aForcedUpdateLocksTheAppOnTheUpdateScreen() throws Exception {
        // The update offer applies to this test only; the finally block puts back (0, "") so later
        // tests in the same process see no update.
        backend().offerUpdate(2, "99.0");
        try {
            String email = newEmail();
            account(email, "secret");
            List<Intent> started = new ArrayList<>();
            EmailLoginActivity login = logIn(email, started);
            // Searches every screen the login started for the update screen and keeps the last one
            // found.
            Intent update = null;
            for (Intent intent : started) {
                if (intent.getComponent() != null
                        && VersionAvailableActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    update = intent;
                }
            }
            assertNotNull(update);
            // The screens opened before are closed.
            assertTrue(login.isFinishing());

            // No way past the update screen: no skip, and back does nothing.
            VersionAvailableActivity screen = open(VersionAvailableActivity.class, update);
            assertNotEquals(View.VISIBLE, screen.getRightTextView().getVisibility());
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
        } finally {
            backend().offerUpdate(0, "");
        }
    }

    @Test
    public void l2_theBackgroundServiceChecksTheVersionAndSetsTheHourlyRunAndTheConfigIsFetched() throws Exception {
        // The test starts no service itself, so this intent must come from the application's own
        // start; it is taken from the list of services the application started.
        Application app = RuntimeEnvironment.getApplication();
        Intent start = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (BackgroundService.class.getName().equals(intent.getComponent().getClassName())) {
                start = intent;
            }
        }
        assertNotNull(start);
        // Robolectric does not run started services on its own, so the controller creates the
        // service and delivers onStartCommand with the found intent, flags 0 and start id 1.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, start).create()
                .startCommand(0, 1);
        try {
            await(() -> SessionStorage.getInstance().getDeviceInfo().getLong("PREFENCE_CHECKVERSION_TIME", 0) > 0);
            // Among all scheduled alarms, keeps the one whose pending intent targets
            // HourAlarmRepeat; its repeat interval must be exactly one hour.
            ShadowAlarmManager.ScheduledAlarm hourly = null;
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                    .getScheduledAlarms()) {
                Intent run = shadowOf(alarm.operation).getSavedIntent();
                if (run.getComponent() != null && HourAlarmRepeat.class.getName().equals(run.getComponent().getClassName())) {
                    hourly = alarm;
                }
            }
            assertNotNull(hourly);
            assertEquals(AlarmManager.INTERVAL_HOUR, hourly.interval);

            // The app's start fetched the server's config.
            await(() -> "true".equals(SomaConfigManager.getInstance().getConfigMap().get("client.display.talkTab")));
        } finally {
            // Destroying the service in finally stops it from running on into later tests even
            // when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void l3_aLinkOpensTheNamedProfileAndAnUntrustedHostIsNotOpenedInTheApp() throws Exception {
        connectedUser();
        long bob = peer("Bob");
        // The uid goes in the query of a user_profile link on this host; the profile screen must
        // be started with the same value as its uid extra.
        open(PixyLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/user_profile?uid=" + bob)));
        Intent profile = awaitStarted(PersonalPageActivity.class);
        assertEquals(bob, profile.getLongExtra("uid", 0));

        // Same path and uid on a different host: the link activity must finish without starting
        // the profile or the in-app web page.
        Uri elsewhere = Uri.parse("https://elsewhere.example/user_profile?uid=" + bob);
        PixyLinkActivity link = open(PixyLinkActivity.class, new Intent(Intent.ACTION_VIEW, elsewhere));
        List<Intent> started = new ArrayList<>();
        await(() -> {
            started.addAll(startedScreens());
            return link.isFinishing();
        });
        assertFalse(opens(started, PersonalPageActivity.class));
        assertFalse(opens(started, CustomWebviewActivity.class));
        boolean browser = false;
        // An intent with no component, ACTION_VIEW and the same URI is an implicit view request
        // for the system to resolve; at least one must be among the started screens.
        for (Intent intent : started) {
            browser |= intent.getComponent() == null && Intent.ACTION_VIEW.equals(intent.getAction())
                    && elsewhere.equals(intent.getData());
        }
        assertTrue(browser);
    }

    @Test
    public void l3_aWebPageLoadsAndItsBridgeOpensTheStore() throws Exception {
        connectedUser();
        // The page comes from the backend's HTTP base, so the URL the WebView loads can be
        // compared exactly.
        String url = backend().httpBase() + "private/userLevel";
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CustomWebviewActivity.class);
        page.putExtra("KEY_URL", url);
        CustomWebviewActivity web = open(CustomWebviewActivity.class, page);
        WebView view = (WebView) web.findViewById(R.id.webview);
        // The shadow records the last URL given to the WebView, which must be exactly the one
        // passed in the extra.
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // The page leaves room for its back and forward buttons, which show an image.
        ImageButton back = (ImageButton) web.findViewById(R.id.webview_back);
        assertNotNull(back.getDrawable());
        assertTrue(onScreen(back));
        // The page itself gets the room between the progress bar and its buttons.
        assertTrue(back.getTop() > web.findViewById(R.id.webview_progressbar).getBottom());
        // The load's progress (out of 10000) shows on a bar across the page, not a spinner.
        ProgressBar bar = (ProgressBar) web.findViewById(R.id.webview_progressbar);
        assertFalse(bar.isIndeterminate());
        // Matching its parent's width shows that the bar spans the page.
        assertEquals(((View) bar.getParent()).getWidth(), bar.getWidth());

        ((CustomWebviewActivity.WebInterface) shadowOf(view).getJavascriptInterface("local_obj")).balanceNotEnough();
        // Calling balanceNotEnough on the object registered as local_obj, as the page's script
        // would, must start the diamond screen.
        assertNotNull(awaitStarted(DiamondActivity.class));
    }

    @Test
    public void l4_theLocationIsReportedWhenStartingARoom() throws Exception {
        connectedUser();
        StartLivingActivity start = open(StartLivingActivity.class, new Intent());
        // The permissions are granted after the screen is open, so this check passes only if the
        // app reads them when the row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager device = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix stamped with the current time becomes the provider's last known location, and
        // the provider is enabled, so a location is available.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(device).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        TextView place = (TextView) start.findViewById(R.id.start_living_location);
        View row = start.findViewById(R.id.location_ll);
        // The place is shown in the row that is tapped.
        assertEquals(row, place.getParent());
        assertTrue(row.getHeight() > 0);
        row.performClick();
        // If the first tap left the location-off hint showing, the row is tapped once more before
        // waiting.
        if (start.getString(R.string.pixy_livepre_hint_locationoff).equals(place.getText().toString())) {
            row.performClick();
        }
        // The row must come to show the region stored on the current user.
        String region = UserSession.getCurrentUser().getRegion();
        await(() -> region.equals(place.getText().toString()));
    }

    @Test
    public void l5_theDeveloperToolsResetTheDeviceIdAndSetTheLauncherBadge() throws Exception {
        connectedUser();
        // The content provider is registered under the authority com.sec.badge, so the badge tools
        // write into it and their counts can be read back per package name.
        LauncherBadges launcher = Robolectric.buildContentProvider(LauncherBadges.class).create("com.sec.badge").get();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        SettingDeviceToolsActivity tools = open(SettingDeviceToolsActivity.class, new Intent());

        TextView id = (TextView) tools.findViewById(R.id.test_uuid);
        String before = id.getText().toString();
        tools.findViewById(R.id.reset_deviceid).performClick();
        assertNotEquals(before, id.getText().toString());
        // After the reset, the label must read "DEVICE ID:" followed by the id that
        // DeviceIdentifier now returns.
        assertEquals("DEVICE ID:" + DeviceIdentifier.getDeviceId(), id.getText().toString());

        // Insert sets this package's count to 1 and delete takes it back to 0; update then writes
        // 1 again further down.
        tools.findViewById(R.id.samsung_insert).performClick();
        assertEquals(1, launcher.count(app));
        tools.findViewById(R.id.samsung_delete).performClick();
        assertEquals(0, launcher.count(app));
        // The last tools are reached by scrolling, not squeezed off the screen.
        View update = tools.findViewById(R.id.samsung_update);
        assertTrue(update.getHeight() > 0);
        update.performClick();
        assertEquals(1, launcher.count(app));
        // The test notice tool puts a message in the system notices (session 1000).
        tools.findViewById(R.id.insertMessage).performClick();
        // The store writes on its own thread.
        await(() -> {
            List<MessageModel> notices = new ArrayList<>();
            // Loads at most the 20 latest messages of that session; any message whose content
            // starts with "messageUuid = " counts as the inserted notice.
            DaoManager.getInstance().getMessageDao().loadLatestMessages("1000", 20, notices);
            boolean inserted = false;
            for (MessageModel notice : notices) {
                inserted |= notice.getContent().startsWith("messageUuid = ");
            }
            return inserted;
        });
    }

    @Test
    public void l5_pagesAreTrackedOnlyInTheFirstWeekAfterTheFirstLogin() throws Exception {
        connectedUser();
        Intent page = new Intent(RuntimeEnvironment.getApplication(), CustomWebviewActivity.class);
        page.putExtra("KEY_URL", backend().httpBase() + "private/userLevel");
        page.putExtra("KEY_SHARE_TEXT", "look");
        CustomWebviewActivity web = open(CustomWebviewActivity.class, page);

        // The count before the share is the baseline, so page views left by earlier tests do not
        // matter.
        int before = backend().pageViews().size();
        shareOnWhatsApp(web);
        await(() -> backend().pageViews().size() == before + 1);
        // The one new entry, at index before, must be the WhatsApp share.
        assertEquals("whatsappshare", backend().pageViews().get(before));

        // Eight days after the first login the same share is no longer tracked.
        ShadowSystemClock.advanceBy(Duration.ofDays(8));
        shareOnWhatsApp(web);
        // Proving that nothing is tracked takes waiting: up to 300 rounds of 10 ms looper idling
        // plus a 10 ms sleep, about 3 to 6 seconds in all. The loop stops early if a second view
        // arrives, and the count must still be before + 1.
        for (int i = 0; i < 300 && backend().pageViews().size() == before + 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(before + 1, backend().pageViews().size());
    }

    /** The web page's share button, then WhatsApp in the share sheet. */
    private static void shareOnWhatsApp(CustomWebviewActivity web) {
        ((Toolbar) web.findViewById(R.id.tool_bar)).getMenu().performIdentifierAction(0, 0);
        // The share sheet is the dialog shown most recently after the menu action.
        Dialog share = ShadowDialog.getLatestDialog();
        RecyclerView targets = (RecyclerView) share.findViewById(R.id.share_recycleView);
        // The list is measured with unspecified specs and laid out at 2000 by 200 pixels so its
        // item views exist; the item tagged 4 is then clicked.
        targets.measure(0, 0);
        targets.layout(0, 0, 2000, 200);
        targets.findViewWithTag(4).performClick();
    }
}
