/*
 * Edits the user's phone number as a country code plus a local number. fillPhoneNumber picks the
 * starting values in a fixed order. It tries the key_code/key_number extras first, then the
 * numeric phone_number extra split against a code from the user's region, then a guessed country
 * with the SIM line number, and finally the CountryUtil defaults. Tapping the country row opens
 * SelectCountryActivity, and its result replaces the code and name. prepare() either sends
 * "+code+number" to the server and waits for the result broadcast, or stores code and number on
 * the editing user and finishes.
 */
package com.braranor.pixy.application.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.CountryUtil;
import com.braranor.pixy.dao.model.UserModel;

public class EditPhoneActivity extends ToolbarActivity {
    private TextView countryNameView;
    private TextView countryCodeView;
    private EditText phoneInput;
    private String countryName;
    /**
     * Digits shown after "+". prepare() prepends this value to the number, so both fillPhoneNumber
     * and onActivityResult set it.
     */
    private String countryCode;

    private void fillPhoneNumber() {

        // READ DATA FROM INTENT
        String code = getIntent().getStringExtra("key_code");
        String number = getIntent().getStringExtra("key_number");
        // A code without a number, or a number without a code, is dropped, so the pair is used
        // only when both parts are present.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(number)) {
            code = number = null;
        }

        // Fall back to the phone_number extra if no valid code and number were passed
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(number)) {
            // The extra is -1 when absent, and only positive values are tried.
            long phoneNumber = getIntent().getLongExtra("phone_number", -1);
            if (phoneNumber > 0) {
                try {
                    String phoneString = String.valueOf(phoneNumber);
                    code = CountryUtil.findCountryName(UserSession.getCurrentUser().getRegion(), true);
                    // The region code must occur somewhere in the digits and leave something after
                    // it; then the first code.length() digits are dropped. For example, 4412345
                    // with code 44 gives 12345. If the test fails, number stays null and the
                    // guessed-country path below is taken.
                    if (!TextUtils.isEmpty(code) && phoneString.indexOf(code) >= 0 && phoneString.length() > code.length()) {
                        number = phoneString.substring(code.length());
                    }
                } catch (Throwable e) {
                    // Any failure here, such as having no current user, clears the code so the
                    // fallback below runs.
                    code = null;
                }
            }
        }

        // RESOLVE AREA CODE AND PHONE NUMBER
        String validCountryCode = null;
        String validNumber = null;
        boolean validInputData = !TextUtils.isEmpty(code) && !TextUtils.isEmpty(number);
        if (!validInputData) {
            // The guessed value becomes the country name. It is also mapped to the code that is
            // used to strip the prefix from the SIM number.
            validCountryCode = CountryUtil.guessCountryName(this, true);
            String countryCode = CountryUtil.getInstance().getCountryName(validCountryCode);
            validNumber = readSimPhoneNumber(this, countryCode);
            this.countryCode = countryCode;
        } else {
            this.countryCode = code;
            // The passed code is kept, and the name to display is resolved from the code and
            // number together.
            validCountryCode = CountryUtil.getInstance().resolveCountryCode(code, number);
            validNumber = number;
        }

        // UPDATE THE COUNTRY CODE AND COUNTRY NAME, FALLING BACK TO DEFAULTS
        this.countryName = validCountryCode;
        // If either half is still empty, both are replaced by the CountryUtil default pair, so the
        // views never show half a country.
        if (TextUtils.isEmpty(this.countryCode) || TextUtils.isEmpty(this.countryName)) {
            this.countryCode = CountryUtil.getInstance().getSecondCountry();
            this.countryName = CountryUtil.getInstance().getFirstCountry();
        }
        countryNameView.setText(this.countryName);
        countryCodeView.setText("+" + this.countryCode);

        if (!TextUtils.isEmpty(validNumber)) {
            // INIT PHONE INPUT
            phoneInput.setText(validNumber);
            Editable editable = phoneInput.getText();
            if (editable != null) {
                // The cursor is placed at the end of the trimmed text.
                phoneInput.setSelection(editable.toString().trim().length());
            }
        } else {
            phoneInput.setText("");
        }
    }

    /**
     * Returns the SIM line number without its "+code" prefix; for example, "+441234" with code
     * "44" gives "1234". A number without that prefix is returned as it is. An empty number or an
     * empty code yields "".
     */
    String readSimPhoneNumber(Context context, String countryCode) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = manager.getLine1Number();
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(countryCode)) {
            String prefix = "+" + countryCode;
            if (number.startsWith(prefix)) {
                number = number.substring(prefix.length());
            }
        } else {
            number = "";
        }
        return number;
    }


    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        if ("action_update_phone".equals(action)) {
            hideProgressDialog();
            // A missing code defaults to -1 and is reported as an error.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                hideCurrentKeyboard();
                finish();
            } else {
                showErrorCode(retCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("action_update_phone");
    }

    @Override
    protected void prepare() {
        // Only an empty field is refused; the number is trimmed where it is used below.
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            showToastResourceIfResumed(R.string.pixy_profile_phone_empty);
            return;
        }

        try {
            // without an editing user the change goes to the server
            UserModel user = ServiceManager.getInstance().getMessageService().getEditingUser();
            if (user == null) {
                showCancelableWaitDialog();
                // For example, code 44 and the input " 7700123 " are sent as +447700123.
                String phoneNumber = "+" + countryCode
                        + phoneInput.getText().toString().trim();
                ServiceManager.getInstance().getMessageService().updatePhone(phoneNumber);
            } else {
                hideCurrentKeyboard();
                // On this path the code and number are stored separately without "+", and nothing
                // is sent.
                user.setSubmitPhoneCountryCode(countryCode);
                user.setSubmitPhoneNumber(phoneInput.getText().toString().trim());
                setResult(RESULT_OK);
                finish();
            }
        } catch (Throwable e) {
            // On any failure the result is set to canceled, but the screen stays open.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // This request code is the one used by the country-row click in onCreate.
            case 1024:
                if (data != null) {
                    countryName = data.getExtras().getString("country_name");
                    countryCode = data.getExtras().getString("country_code");
                }
                // If no data came back, the views are rewritten with the current values, so
                // nothing changes.
                countryNameView.setText(countryName);
                countryCodeView.setText("+" + countryCode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_editphone);

        setTitle(R.string.pixy_common_phonenumber);
        setLeftText(R.string.pixy_common_cancel);
        setRightText(R.string.pixy_common_save);

        View v = findViewById(R.id.country_row);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectCountryActivity.class);
                startActivityForResult(intent, 1024);
            }
        });
        phoneInput = (EditText) findViewById(R.id.phone_tv);
        countryNameView = (TextView) findViewById(R.id.country_des);
        countryCodeView = (TextView) findViewById(R.id.country_code);

        // The views must be found before fillPhoneNumber() runs, because it writes to them.
        fillPhoneNumber();
    }
}
