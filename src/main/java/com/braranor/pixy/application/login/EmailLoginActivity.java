/*
 * Drives email login and password recovery through three panels on one screen, and showPanel keeps
 * exactly one of them visible. Each button checks its input, shows a wait dialog and hands the
 * request to the login service. The answer comes back as a broadcast whose action is registered in
 * addFilterActions. onBroadcastReceived then hides the dialog and either reports the response code
 * through errorMessage or moves to the next panel. Recovery runs login panel, code panel, reset
 * panel, and the reset step ends by calling handleLoginSuccess; errorMessage is static so
 * SignupActivity maps its own response codes with it.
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
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.base.AppConstants;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.FriendCallback;

/**
 * Log in with email and password (the start page prefills the remembered address), or recover a
 * forgotten password: a code is mailed to the address, the code logs the user in, and the user
 * sets a new password before going on.
 */
public class EmailLoginActivity extends BaseActivity {

    /**
     * Intent extra holding an address to prefill. SignupActivity fills it with its trimmed email
     * field, and an empty or missing value leaves the field as the layout has it.
     */
    public static final String EMAIL_ADDRESS_KEY = "EMAIL_ADDRESS_KEY";

    /** The key_page_index a code request is sent with: from the login page, or a resend. */
    private static final int PAGE_LOGIN = 0;
    /**
     * Value 1 marks a resend from the code panel. onBroadcastReceived reads it back from
     * key_page_index to choose between opening the code panel and showing a toast.
     */
    private static final int PAGE_CODE = 1;

    private View loginPanel;
    private View codePanel;
    private View resetPanel;
    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private TextView codeSentText;

    private FriendCallback loginService() {
        return ServiceManager.getInstance().getLoginService();
    }

    /**
     * The message for a login service response code (or a failed request's code).
     */
    static String errorMessage(Context context, int code) {
        // Each known code maps to one string, and several codes can share one, such as the three
        // code errors or the two bans. Any other code falls through to the generic message with
        // the code in brackets, including the -1 used when a broadcast carries no response_code:
        // code -1 gives pixy_common_errorcode formatted with "(-1)".
        int resId;
        if (code == EErrorcode.SIGNUP_ALREADY_REGISTERED.getValue()) {
            resId = R.string.pixy_start_email_registered;
        } else if (code == EErrorcode.SIGNUP_INVALID_EMAIL.getValue()) {
            resId = R.string.pixy_start_email_invalid;
        } else if (code == EErrorcode.SIGNUP_INVALID_PASSWORD.getValue()) {
            resId = R.string.pixy_start_password_empty;
        } else if (code == EErrorcode.SIGNUP_USER_NOT_EXISTS.getValue()) {
            resId = R.string.pixy_start_email_unknown;
        } else if (code == EErrorcode.PASSWORD_ERROR.getValue()) {
            resId = R.string.pixy_start_password_wrong;
        } else if (code == EErrorcode.SIGNUP_INVALID_AUTHENTICODE.getValue()
                || code == EErrorcode.SIGNUP_EXPIRED_AUTHENTICODE.getValue()
                || code == EErrorcode.SIGNUP_ERROR_INPUT_AUTHENTICODE.getValue()) {
            resId = R.string.pixy_start_code_wrong;
        } else if (code == EErrorcode.USER_FORBIDDEN.getValue()
                || code == EErrorcode.USER_TEMP_FORBIDDEN.getValue()) {
            resId = R.string.pixy_start_kickout_ban;
        } else if (code == EErrorcode.SIGNUP_INVALID_ACCESSTOKEN.getValue()
                || code == EErrorcode.SIGNUP_EXPIRED_ACCESSTOKEN.getValue()) {
            resId = R.string.pixy_start_thirdparty_failed;
        } else {
            return context.getString(R.string.pixy_common_errorcode, "(" + code + ")");
        }
        return context.getString(resId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);

        loginPanel = findViewById(R.id.login_panel);
        codePanel = findViewById(R.id.login_code_panel);
        resetPanel = findViewById(R.id.login_reset_panel);
        emailEdit = (EditText) findViewById(R.id.login_email);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        codeEdit = (EditText) findViewById(R.id.login_code);
        newPasswordEdit = (EditText) findViewById(R.id.login_new_password);
        codeSentText = (TextView) findViewById(R.id.login_code_sent);

        String email = getIntent().getStringExtra(EMAIL_ADDRESS_KEY);
        if (!TextUtils.isEmpty(email)) {
            emailEdit.setText(email);
        }

        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forgot starts recovery from the login panel, and that page value makes the
                // answer open the code panel.
                requestCode(PAGE_LOGIN);
            }
        });
        findViewById(R.id.login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmailLoginActivity.this, SignupActivity.class));
            }
        });
        findViewById(R.id.login_code_resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend uses the same request with PAGE_CODE, so its answer only shows a toast
                // and the code panel stays.
                requestCode(PAGE_CODE);
            }
        });
        findViewById(R.id.login_code_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
        findViewById(R.id.login_reset_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
        showPanel(loginPanel);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a kick-out recorded while this screen was in the background is
        // shown on return. The notice clears its flag, so it appears once.
        KickOutNotice.showIfAny(this);
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("action_loginbyemail");
        intentFilter.addAction("action_forgetpassword");
        intentFilter.addAction("action_verifycode");
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        // Zero means success. A broadcast without the extra yields -1 and so counts as a failure.
        int code = intent.getIntExtra("response_code", -1);
        if ("action_loginbyemail".equals(action)) {
            // Success goes on through handleLoginSuccess; only failures come here.
            hideProgressDialog();
            showErrorMessage(errorMessage(this, code));
        } else if ("action_forgetpassword".equals(action)) {
            hideProgressDialog();
            if (code != 0) {
                showErrorMessage(errorMessage(this, code));
                return;
            }
            codeSentText.setText(getString(R.string.pixy_start_code_sent, email()));
            // The page read here decides what a successful code request does next, and a missing
            // extra counts as a request from the login panel.
            if (intent.getIntExtra("key_page_index", PAGE_LOGIN) == PAGE_LOGIN) {
                showPanel(codePanel);
            } else {
                showLongToastResource(R.string.pixy_start_code_resent);
            }
        } else if ("action_verifycode".equals(action)) {
            hideProgressDialog();
            if (code != 0) {
                showErrorMessage(errorMessage(this, code));
                return;
            }
            // The code logged the user in; a new password is set before going on.
            if (codePanel.getVisibility() == View.VISIBLE) {
                // A success moves on only while the code panel is still visible. If back already
                // returned the user to the login panel, that panel stays.
                showPanel(resetPanel);
            }
        }
    }

    private String email() {
        // Trimmed on every call, so leading or trailing spaces never reach the service, while the
        // password fields are sent untrimmed.
        return emailEdit.getText().toString().trim();
    }

    private void showPanel(View panel) {
        loginPanel.setVisibility(panel == loginPanel ? View.VISIBLE : View.GONE);
        codePanel.setVisibility(panel == codePanel ? View.VISIBLE : View.GONE);
        resetPanel.setVisibility(panel == resetPanel ? View.VISIBLE : View.GONE);
    }

    private void login() {
        String password = passwordEdit.getText().toString();
        // Checks run in order: the address first through the service's isFriend, then a non-empty
        // password. The first failure shows its toast and nothing is sent.
        if (!loginService().isFriend(email())) {
            showLongToastResource(R.string.pixy_start_email_invalid);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showLongToastResource(R.string.pixy_start_password_empty);
            return;
        }
        hideCurrentKeyboard();
        showWaitDialog();
        loginService().updateFriendName(email(), password);
    }

    private void requestCode(int page) {
        if (!loginService().isFriend(email())) {
            showLongToastResource(R.string.pixy_start_email_invalid);
            return;
        }
        showWaitDialog();
        loginService().setFriendLevel(email(), page);
    }

    private void verifyCode() {
        String code = codeEdit.getText().toString().trim();
        // The mailed code has six characters.
        if (!loginService().isBlocked(code)) {
            showLongToastResource(R.string.pixy_start_code_wrong);
            return;
        }
        showWaitDialog();
        // Both the trimmed address and the code are sent, and a successful action_verifycode
        // answer opens the reset panel.
        loginService().setFriendNote(email(), code);
    }

    private void resetPassword() {
        String password = newPasswordEdit.getText().toString();
        // An empty new password stops here with a toast and keeps the reset panel open; any
        // non-empty value is accepted.
        if (TextUtils.isEmpty(password)) {
            showLongToastResource(R.string.pixy_start_password_empty);
            return;
        }
        hideCurrentKeyboard();
        // The reset's answer is not waited for (only a failed request is reported); the user is
        // already logged in by the code.
        loginService().removeFriend(password);
        loginService().handleLoginSuccess(AppConstants.LoginSource.FROME_LOGIN);
    }

    @Override
    public void onBackPressed() {
        // Back from the code panel returns to the login panel instead of leaving. From the login
        // panel or the reset panel it runs the normal back, so a user who has logged in by code
        // cannot step back to the code panel.
        if (loginPanel.getVisibility() != View.VISIBLE && resetPanel.getVisibility() != View.VISIBLE) {
            showPanel(loginPanel);
            return;
        }
        super.onBackPressed();
    }
}
