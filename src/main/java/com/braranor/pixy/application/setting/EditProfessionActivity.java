/*
 * Lets the user edit a profession text and save it either onto the in-memory editing user or to
 * the server. onCreate fills the field from the KEY_NAME extra, which EditProfileActivity fills
 * with the current profession. A text watcher keeps an "n/20" counter and the Save button in step
 * with the text. prepare() sends a non-empty value through the message service and waits for the
 * update-result broadcast, which finishes the screen on code 0; with an editing user it sets the
 * value on that model and finishes at once.
 */
package com.braranor.pixy.application.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

public class EditProfessionActivity extends ToolbarActivity {
    private EditText professionInput;
    private TextView countInfo;
    /**
     * True while the watcher last left the counter grey, so grey is reapplied only when leaving
     * exactly 20 characters.
     */
    private boolean countNormalColor = true;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        if ("action_update_profession".equals(action)) {
            hideProgressDialog();
            // A missing code defaults to -1 and is reported through showErrorCode.
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0) {
                finish();
            } else {
                showErrorCode(retCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);
        filter.addAction("action_update_profession");
    }

    @Override
    protected void prepare() {
        String profession = professionInput.getText().toString();
        // Only empty text is skipped; whitespace passes and is saved untrimmed, and no content
        // check is made here.
        if (!TextUtils.isEmpty(profession)) {
            // without an editing user the change goes to the server
            UserModel user = ServiceManager.getInstance().getMessageService().getEditingUser();
            if (user == null) {
                showCancelableWaitDialog();
                ServiceManager.getInstance().getMessageService().updateProfession(profession);
            } else {
                // No server call is made on this path; RESULT_OK is returned and the screen
                // closes.
                user.setProfession(profession);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_editprofession);

        setTitle(R.string.pixy_common_profession);
        setLeftText(R.string.pixy_common_cancel);
        setRightText(R.string.pixy_common_save);

        countInfo = (TextView) findViewById(R.id.count_info);
        professionInput = (EditText) findViewById(R.id.edit_input);
        String currentProfession = getIntent().getStringExtra("KEY_NAME");
        professionInput.setText(currentProfession);
        professionInput.requestFocus();

        // Nothing in this class caps the length, so the starting text may be longer than 20; the
        // >= check turns the counter red for any such value.
        final int count = professionInput.getText() == null ? 0
                : professionInput.getText().length();
        countInfo.setText(count + "/20");
        if (count >= 20) {
            countInfo.setTextColor(getResources().getColor(
                    R.color.color_f24d5b));
        } else {
            countInfo.setTextColor(getResources().getColor(
                    R.color.color_9b9b9b));
        }
        if (HelperFunc.isRtlLayout()) {
            int length = professionInput.getText().length();
            professionInput.setSelection(length);
            countInfo.setGravity(Gravity.LEFT);
            professionInput.setGravity(Gravity.RIGHT);
        } else {
            countInfo.setGravity(Gravity.RIGHT);
            professionInput.setGravity(Gravity.LEFT);
        }
        getRightTextView().setEnabled(count > 0);
        professionInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                countInfo.setText(s.length() + "/20");
                // Only a length of exactly 20 turns the counter red. For example, 19 stays grey,
                // 20 shows "20/20" in red, and going back to 19 restores grey through
                // countNormalColor.
                if (s.length() == 20) {
                    countInfo.setTextColor(getResources().getColor(
                            R.color.color_f24d5b));
                    countNormalColor = false;
                } else if (!countNormalColor) {
                    countInfo.setTextColor(getResources().getColor(
                            R.color.color_9b9b9b));
                    countNormalColor = true;
                }
                // Save stays enabled only while the trimmed text is non-empty.
                getRightTextView().setEnabled(s.toString().trim().length() > 0);
            }

        });

        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged, so the counter becomes 0/20 and Save is
                // disabled.
                professionInput.setText("");
            }
        });
    }

}
