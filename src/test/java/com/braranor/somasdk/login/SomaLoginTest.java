/*
 * Runs the Soma login under Robolectric in two cases: a package posing as the Soma app whose login
 * activity the shadow package manager resolves, and a login screen that returns a cancelled result
 * with no data. Each test must call register() first. It initializes the SDK and wires the
 * callback that writes the outcome into the shared one-slot array, and the assertions read that
 * slot afterwards.
 */
package com.braranor.somasdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.braranor.somasdk.AccessToken;
import com.braranor.somasdk.CallbackManager;
import com.braranor.somasdk.SomaCallback;
import com.braranor.somasdk.SomaSdk;
import com.braranor.somasdk.common.SomaException;
import com.braranor.somasdk.proto.NativeProto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Soma login hands over to the Soma app only when that app is there and signed with the
 * pinned key; otherwise it opens the update page and nothing logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SomaLoginTest {

    /**
     * A one-element array lets the anonymous callback write to it. It stays null until a callback
     * runs, and JUnit gives each test a fresh instance, so it starts empty every time.
     */
    private final String[] outcome = new String[1];

    /**
     * The returned manager is what a test feeds activity results to, and the registered callback
     * records which of its three branches fired.
     */
    private CallbackManager register() {
        SomaSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        CallbackManager callbacks = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbacks, new SomaCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                outcome[0] = "success";
            }

            @Override
            public void onCancel() {
                outcome[0] = "cancel";
            }

            @Override
            public void onError(SomaException error) {
                outcome[0] = "error";
            }
        });
        return callbacks;
    }

    /** A package named like the Soma app, answering its login action, signed with another key. */
    private static void installImpostor() {
        PackageInfo info = new PackageInfo();
        info.packageName = NativeProto.SOMA_PACKAGE;
        // Four arbitrary bytes stand in for the signature. The test needs the package name and
        // login action to match while the signature does not.
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = NativeProto.SOMA_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        android.content.ComponentName login = new android.content.ComponentName(NativeProto.SOMA_PACKAGE,
                NativeProto.SOMA_PACKAGE + ".ProxyAuthActivity");
        // Registering the activity and an intent filter for the proxy-auth action lets an implicit
        // intent for that action resolve to this package. The test then expects only the signature
        // to keep the hand-over from happening.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(login);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(login, new IntentFilter(NativeProto.SOMA_PROXY_AUTH_ACTIVITY));
    }

    @Test
    public void anUntrustedSomaAppIsNotAskedAndTheUpdatePageOpensInstead() throws Exception {
        register();
        installImpostor();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LoginManager.getInstance().logInWithReadPermissions(activity);

        // getNextStartedActivity takes intents off the recorded queue in order. The second call
        // below therefore sees only what was started after the update page.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://app-update.example/update", started.getDataString());
        // The Soma app's login screen itself was not started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoginScreenThatReturnsNoResultEndsCancelledWithoutAToken() {
        CallbackManager callbacks = register();
        // The token is cleared first, so the null check at the end proves that the cancel stored
        // no token, not merely that none was left from earlier.
        AccessToken.setCurrentAccessToken(null);

        // A cancelled result code with a null intent stands for a login screen that closed without
        // answering. The assert requires the manager to claim the login request code as its own.
        assertTrue(callbacks.onActivityResult(LoginClient.getLoginRequestCode(), Activity.RESULT_CANCELED, null));
        // Idling the main looper runs whatever was posted to it, so the outcome slot is filled
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cancel", outcome[0]);
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
