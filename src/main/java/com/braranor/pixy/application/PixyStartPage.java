/*
 * Launch screen that picks where the app starts and then closes itself: the main tabs for a
 * logged-in user, otherwise email login or signup. Both onCreate and onNewIntent pass the intent
 * to handleIntent. handleIntent either runs navigateNext (at once or after a delay) or just
 * finishes. navigateNext reads the session and stored settings to choose the next activity.
 */
package com.braranor.pixy.application;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.login.EmailLoginActivity;
import com.braranor.pixy.application.login.SignupActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.widgets.manager.WidgetManager;

public class PixyStartPage extends BaseActivity {

    /**
     * Goes on only for a restart intent, when this page is its task's root, or when
     * INTERNAL_RESTART is set. Otherwise the page just finishes, so launching it on top of an
     * existing task opens nothing.
     */
    private void handleIntent(Intent intent) {
        boolean isRestart = isRestartIntent(intent);
        // This extra is read from getIntent(), not from the intent argument; any non-empty string
        // makes internalRestart true.
        String restartArg = getIntent().getStringExtra("INTERNAL_RESTART");
        boolean internalRestart = TextUtils.isEmpty(restartArg) ? false :true;

        if (isRestart || isTaskRoot() || internalRestart) {
            // An internal restart navigates at once; every other case keeps the start screen up
            // for 800 ms first.
            if (internalRestart) {
                navigateNext();
            } else {
                postDelayedRunnable(new Runnable() {

                    @Override
                    public void run() {
                        navigateNext();
                    }
                }, 800L);
            }

        } else {
            finish();
        }
    }

    /**
     * A restart intent carries intent_restart equal to 1101; a missing extra reads as 0 and does
     * not count.
     */
    private boolean isRestartIntent(Intent intent) {
        int intRestart = intent.getIntExtra("intent_restart", 0);
        return (1101 == intRestart);
    }

    /**
     * Open next Activity
     */
    private void navigateNext() {

        // Mark the guide as shown on the first start without a logged-in user
        if (!SessionStorage.getInstance().getDeviceInfo().getBoolean("prefence_guide_show", false)
                && UserSession.getCurrentUser() == null) {
            SessionStorage.getInstance().getDeviceInfo().putBoolean("prefence_guide_show", true);
        }

        // No logged-in user: open email login or signup
        if (UserSession.getCurrentUser() == null) {
            // A remembered email address opens email login with it filled in; without one, signup
            // opens.
            String preEmail = PixyApplication.getSettings().getString("pref_email_address", null);
            if (!TextUtils.isEmpty(preEmail)) {
                openEmailLogin(preEmail);
            } else {
                openSignup();
            }
        }

        // Logged-in user: open main page
        else {
            openMain();
        }
        // Finishing after starting the next activity keeps this page out of the back stack.
        finish();
    }


    private void openSignup() {
        Intent siginupIntent = new Intent();
        siginupIntent.setClass(this, SignupActivity.class);
        startActivity(siginupIntent);
    }

    private void openEmailLogin(String preEmail) {
        Intent emailIntent = new Intent();
        emailIntent.setClass(this, EmailLoginActivity.class);
        emailIntent.putExtra(EmailLoginActivity.EMAIL_ADDRESS_KEY, preEmail);
        startActivity(emailIntent);
    }

    private void openMain() {
        Intent mainIntent = new Intent();
        mainIntent.setClass(this, MaintabActivity.class);
        startActivity(mainIntent);
    }

    @Override
    protected boolean isCountedAsActive() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.startpage);

        // Navigation is done or scheduled before the widget manager is set up; init still runs
        // when handleIntent has already called finish.
        handleIntent(getIntent());

        WidgetManager.getInstance().init(getApplicationContext());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

}
