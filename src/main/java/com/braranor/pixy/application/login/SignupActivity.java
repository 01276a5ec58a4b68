/*
 * Collects sign-up input and sends each method's credentials to the login service, showing a wait
 * dialog first. Each third-party button sets up its SDK when tapped and, on success, passes the
 * returned token or identity to a different login service call. Facebook, Soma, Twitter and Google
 * answer through onActivityResult, which hands the result to whichever client was created. Answers
 * come back as broadcasts: action_checkemail fills the hint under the address, while refused email
 * or third-party sign-ups are shown as errors through EmailLoginActivity.errorMessage.
 */
package com.braranor.pixy.application.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.FriendCallback;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.somasdk.SomaSdk;
import com.braranor.somasdk.common.SomaException;
import com.braranor.somasdk.login.LoginResult;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;

import io.fabric.sdk.android.Fabric;

/**
 * Sign-up with an email address (the address is checked as the user leaves its field), or with a
 * Facebook, Twitter, Google, Instagram or Soma account. A sign-up that the server accepts goes on
 * through the login service's handleLoginSuccess; a refused one is shown here.
 */
public class SignupActivity extends BaseActivity {

    /**
     * Request code for the Google sign-in screen; onActivityResult reads the account only for this
     * code.
     */
    private static final int REQUEST_GOOGLE_SIGNIN = 0x4701;

    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText nameEdit;
    private TextView emailHint;

    /**
     * Each client is created on the first tap of its button and replaced on later taps. Until then
     * it is null, and onActivityResult skips it.
     */
    private CallbackManager facebookCallbacks;
    private TwitterAuthClient twitterAuthClient;
    private com.braranor.somasdk.CallbackManager somaCallbacks;

    private FriendCallback loginService() {
        return ServiceManager.getInstance().getLoginService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        emailEdit = (EditText) findViewById(R.id.signup_email);
        passwordEdit = (EditText) findViewById(R.id.signup_password);
        nameEdit = (EditText) findViewById(R.id.signup_name);
        emailHint = (TextView) findViewById(R.id.signup_email_hint);

        emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The address is checked only when its field loses focus, not on each keystroke.
                if (!hasFocus) {
                    checkEmail();
                }
            }
        });
        findViewById(R.id.signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
        findViewById(R.id.signup_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignupActivity.this, EmailLoginActivity.class);
                // The trimmed address goes along so the login screen prefills it; an empty one is
                // ignored there.
                intent.putExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY, emailEdit.getText().toString().trim());
                startActivity(intent);
            }
        });
        findViewById(R.id.signup_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSignupTerms(SignupActivity.this, getString(R.string.pixy_signup_terms1));
            }
        });
        findViewById(R.id.signup_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSignupTerms(SignupActivity.this, getString(R.string.pixy_signup_privacy));
            }
        });
        findViewById(R.id.signup_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });
        findViewById(R.id.signup_twitter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithTwitter();
            }
        });
        findViewById(R.id.signup_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithGoogle();
            }
        });
        findViewById(R.id.signup_instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithInstagram();
            }
        });
        findViewById(R.id.signup_soma).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithSoma();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows a pending kick-out notice on each resume, like the email login screen does.
        KickOutNotice.showIfAny(this);
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        // These are the actions onBroadcastReceived handles: the answers to the address check, to
        // email sign-up and to third-party login.
        intentFilter.addAction("action_checkemail");
        intentFilter.addAction("action_signupbyemail");
        intentFilter.addAction("action_loginbythirdparty");
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // A broadcast without response_code yields -1, which errorMessage turns into the generic
        // text with "(-1)".
        int code = intent.getIntExtra("response_code", -1);
        if ("action_checkemail".equals(intent.getAction())) {
            // Only a taken or malformed address (or a failed request) is reported.
            emailHint.setText(EmailLoginActivity.errorMessage(this, code));
            emailHint.setVisibility(View.VISIBLE);
        } else if ("action_signupbyemail".equals(intent.getAction())
                || "action_loginbythirdparty".equals(intent.getAction())) {
            // Email and third-party sign-ups share one handler because both show a wait dialog
            // first and a refused request ends the same way.
            hideProgressDialog();
            showErrorMessage(EmailLoginActivity.errorMessage(this, code));
        }
    }

    private void checkEmail() {
        String email = emailEdit.getText().toString().trim();
        // An empty field sends nothing and leaves any earlier hint as it is.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // The old hint is hidden before each check and comes back only when an action_checkemail
        // broadcast arrives.
        emailHint.setVisibility(View.GONE);
        loginService().blockFriend(email);
    }

    private void signup() {
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String name = nameEdit.getText().toString().trim();
        // Checks run address, password, then name, and the first failure shows its toast and sends
        // nothing. The password is not trimmed, so a password of spaces passes.
        if (!loginService().isFriend(email)) {
            showLongToastResource(R.string.pixy_start_email_invalid);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showLongToastResource(R.string.pixy_start_password_empty);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showLongToastResource(R.string.pixy_profile_name_empty);
            return;
        }
        hideCurrentKeyboard();
        showWaitDialog();
        loginService().addFriendWithNote(email, password, name, null);
    }

    private void loginWithFacebook() {
        // The SDK is initialized and a fresh callback manager is registered on every tap, so
        // onActivityResult routes to the newest one.
        FacebookSdk.sdkInitialize(getApplicationContext());
        facebookCallbacks = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbacks, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult result) {
                showWaitDialog();
                // Sends the access token with its expiry as milliseconds since the epoch, taken
                // from Date.getTime.
                loginService().setFriendTime(result.getAccessToken().getToken(),
                        result.getAccessToken().getExpires().getTime());
            }

            // A cancelled Facebook login shows nothing, and no wait dialog was opened.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showLongToastResource(R.string.pixy_start_thirdparty_failed);
            }
        });
        // Asks for the public_profile and email read permissions; the answer arrives through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    private void loginWithTwitter() {
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key),
                getString(R.string.twitter_consumer_secret));
        // Fabric is set up with the Twitter keys from resources on each tap, before the auth
        // client is built.
        Fabric.with(this, new TwitterCore(authConfig));
        twitterAuthClient = new TwitterAuthClient();
        twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                showWaitDialog();
                // Twitter returns a token and a secret, and both are sent to the service.
                loginService().setFriendName(result.data.getAuthToken().token, result.data.getAuthToken().secret);
            }

            @Override
            public void failure(TwitterException exception) {
                showLongToastResource(R.string.pixy_start_thirdparty_failed);
            }
        });
    }

    private void loginWithGoogle() {
        // Asks Google for the account id and basic profile, which onActivityResult sends as id,
        // photo URL and display name.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId().requestProfile().build();
        try {
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), REQUEST_GOOGLE_SIGNIN);
        } catch (android.content.ActivityNotFoundException e) {
            showLongToastResource(R.string.pixy_start_thirdparty_failed);
        }
    }

    private void loginWithInstagram() {
        InstagramAuth.authorize(this, new InstagramAuth.AuthListener() {
            @Override
            public void onSuccess(String accessToken) {
                showWaitDialog();
                // Only a non-empty token reaches here, because InstagramAuth reports an empty one
                // as a cancel.
                loginService().updateFriendTime(accessToken, 0);
            }

            // A closed dialog or an error redirect both arrive as a cancel and show nothing.
            @Override
            public void onCancel() {
            }
        });
    }

    private void loginWithSoma() {
        SomaSdk.sdkInitialize(getApplicationContext());
        // As with Facebook, a new Soma callback manager is registered on every tap, and
        // onBeforeDestroy unregisters the last one.
        somaCallbacks = com.braranor.somasdk.CallbackManager.Factory.create();
        com.braranor.somasdk.login.LoginManager.getInstance().registerCallback(somaCallbacks,
                new com.braranor.somasdk.SomaCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        showWaitDialog();
                        // Sends the Soma open id, name, avatar and access token, with null as the
                        // last argument.
                        loginService().addFriendWithTime(result.getUserInfo().getOpenId(),
                                result.getUserInfo().getName(), result.getUserInfo().getAvatar(),
                                result.getAccessToken().getToken(), null);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(SomaException error) {
                        showLongToastResource(R.string.pixy_start_thirdparty_failed);
                    }
                });
        // Without the Soma app (or with one whose signature fails the check) this opens the
        // app's update page instead, and no result comes back.
        com.braranor.somasdk.login.LoginManager.getInstance().logInWithReadPermissions(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook and Soma each report whether they took the result, and a taken result ends
        // here. Twitter's handler is called without such a check, so a Google result still reaches
        // the branch below.
        if (facebookCallbacks != null && facebookCallbacks.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (somaCallbacks != null && somaCallbacks.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (twitterAuthClient != null) {
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_GOOGLE_SIGNIN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // A failed or cancelled Google sign-in shows nothing.
            if (!task.isSuccessful()) {
                return;
            }
            GoogleSignInAccount account = task.getResult();
            showWaitDialog();
            loginService().addFriend(account.getId(),
                    account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null,
                    account.getDisplayName());
        }
    }

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        // Removes the callback registered in loginWithSoma from the LoginManager singleton; this
        // is skipped when the Soma button was never tapped.
        if (somaCallbacks != null) {
            com.braranor.somasdk.login.LoginManager.getInstance().unregisterCallback(somaCallbacks);
        }
    }
}
