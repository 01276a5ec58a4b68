package com.braranor.pixy.testing;

import static com.braranor.pixy.testing.BackendSettings.await;
import static com.braranor.pixy.testing.BackendSettings.backend;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.braranor.pixy.R;
import com.braranor.pixy.application.login.EmailLoginActivity;
import com.braranor.pixy.application.login.SignupProcessGuideActivity;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** What the tests do as users: accounts made on the backend stand-in, screens opened, logins from the start. */
public final class AppUsers {

    /**
     * Shared by every test in the JVM, so each address made in one run gets its own number.
     */
    private static final AtomicInteger serial = new AtomicInteger();

    private AppUsers() {
    }

    public static String newEmail() {
        return "user" + serial.incrementAndGet() + "." + System.nanoTime() + "@example.org";
    }

    /** The next screen the app opened that is one of the given class (others are passed over). */
    public static Intent awaitStarted(Class<? extends Activity> screen) {
        // A one-element array lets the lambda hand the intent back.
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            // Screens of other classes are taken off the queue and dropped. If await returns on an
            // interrupt, the result is null.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views are laid out
        // when this returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend().httpBase() + path).openConnection();
        // Output on makes the request a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a refused request fails the caller.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** An account made on the backend by the test itself. */
    public static void account(String email, String password) throws Exception {
        post("user/signup/activebyemail?", new JSONObject().put("email", email).put("password", password)
                .put("name", "Ann").toString());
    }

    /** Logs in through the email login screen; returns the screen the login went on to. */
    public static Intent loginByEmail(String email, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class);
        intent.putExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY, email);
        EmailLoginActivity login = open(EmailLoginActivity.class, intent);
        type(login, R.id.login_password, password);
        // Registered before the click, so a reply that comes soon after it is not missed.
        Runnable ownAccount = ownAccountReply();
        login.findViewById(R.id.login_button).performClick();
        // A new account has no gender yet, so every login made here goes on to the guide.
        Intent guide = awaitStarted(SignupProcessGuideActivity.class);
        ownAccount.run();
        return guide;
    }

    /**
     * To be called before a login starts. Right after logging in the app asks for the user's own
     * account over HTTP; the returned wait (run once the login is done) returns when the app has
     * handled that reply (its action_get_useraccountpb_byuid broadcast for the logged-in uid), so
     * no reply from before a test's own backend change can land after that change.
     */
    public static Runnable ownAccountReply() {
        Set<Long> handled = ConcurrentHashMap.newKeySet();
        BroadcastReceiver replies = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without a uid counts as uid 0, which matches no logged-in user.
                handled.add(intent.getLongExtra("uid", 0));
            }
        };
        LocalBroadcast.register(replies, new IntentFilter("action_get_useraccountpb_byuid"));
        return () -> {
            // The current uid is read when the wait runs, that is, after the login.
            await(() -> handled.contains(HelperFunc.getCurrentUserId()));
            LocalBroadcast.unregister(replies);
        };
    }

    /**
     * A new account, logged in from the login screen once an earlier test's session is ended (the
     * app keeps it in static state), and connected over TCP: the backend has acknowledged the
     * device's push token on the new connection. Returns its uid.
     */
    public static long loggedInUser() throws Exception {
        Messages.loggedOut();
        String email = newEmail();
        account(email, "secret");
        loginByEmail(email, "secret");
        long uid = UserSession.getCurrentUser().getUserId();
        Messages.awaitConnected(uid);
        return uid;
    }
}
