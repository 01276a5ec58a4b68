/*
 * Lets the user edit a display name of up to 25 characters and save it either onto an in-memory
 * user model or to the server. onCreate fills the field from the KEY_NAME extra and installs the
 * length cap. A text watcher keeps the character counter and the Save button in step with the
 * text. prepare() checks the name. When the message service has no editing user, it sends the
 * update and waits for the result broadcast, which closes the screen on code 0; otherwise it
 * stores the name on the editing user and finishes at once.
 */
package com.braranor.pixy.application.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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

public class EditNameActivity extends ToolbarActivity {
    private EditText nameInput;
    private TextView countInfo;
    /**
     * True while the counter is grey as last set by the watcher, so afterTextChanged reapplies
     * grey only when stepping back from exactly 25 characters, not on every keystroke.
     */
    private boolean countNormalColor = true;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();
        if ("action_updatename".equals(action)) {
            hideProgressDialog();
            // A missing code defaults to -1, so it is reported through showErrorCode instead of
            // closing the screen.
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
        // Adds the update-result action that onBroadcastReceived checks for, on top of what the
        // base class adds.
        filter.addAction("action_updatename");
    }

    @Override
    protected void prepare() {
        String newNickName = nameInput.getText().toString();
        // Only the empty string is refused here; a name made of spaces passes and is saved
        // untrimmed.
        if (!TextUtils.isEmpty(newNickName)) {
            // DO not allow nick containing "pixy"
            if (newNickName.toLowerCase().contains("pixy")) {
                // The name is lowercased before the check, so any capitalisation of the reserved
                // word is refused and the screen stays open.
                showToastResourceIfResumed(R.string.pixy_common_name_illegal);
                return;
            }
            // without an editing user the change goes to the server
            UserModel user = ServiceManager.getInstance().getMessageService().getEditingUser();
            if (user == null) {
                // The wait dialog stays up until onBroadcastReceived gets the update result and
                // hides it.
                showCancelableWaitDialog();
                ServiceManager.getInstance().getMessageService().updateNickName(newNickName);
            } else {
                hideCurrentKeyboard();
                // On this path the name changes only on the shared model; nothing is sent, and
                // RESULT_OK goes back to the starting activity.
                user.setNickName(newNickName);
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_editname);

        setTitle(R.string.pixy_common_name);
        setLeftText(R.string.pixy_common_cancel);
        setRightText(R.string.pixy_common_save);

        countInfo = (TextView) findViewById(R.id.count_info);
        nameInput = (EditText) findViewById(R.id.edit_input);
        String currentName = getIntent().getStringExtra("KEY_NAME");
        nameInput.setText(currentName);
        nameInput.requestFocus();
        InputFilter[] filters = new InputFilter[1];
        // The text set above was added before this filter existed, so it is not cut to 25
        // characters; only later edits are capped, which is why the first check below uses >=.
        filters[0] = new InputFilter.LengthFilter(25);
        nameInput.setFilters(filters);

        final int count = nameInput.getText() == null ? 0 : nameInput.getText()
                .length();
        countInfo.setText(count + "/25");
        if (count >= 25) {
            countInfo.setTextColor(getResources().getColor(
                    R.color.color_f24d5b));
        } else {
            countInfo.setTextColor(getResources().getColor(
                    R.color.color_9b9b9b));
        }
        // In right-to-left layouts the cursor is moved to the end of the existing name, and the
        // counter and input alignments are swapped.
        if (HelperFunc.isRtlLayout()) {
            int length = nameInput.getText().length();
            nameInput.setSelection(length);
            countInfo.setGravity(Gravity.LEFT);
            nameInput.setGravity(Gravity.RIGHT);
        } else {
            countInfo.setGravity(Gravity.RIGHT);
            nameInput.setGravity(Gravity.LEFT);
        }
        // This first state counts raw characters, while the watcher trims, so later edits that
        // leave only spaces disable Save.
        getRightTextView().setEnabled(count > 0);

        nameInput.addTextChangedListener(new TextWatcher() {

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

                countInfo.setText(s.length() + "/25");
                // The cap makes 25 the largest reachable length. Typing the 25th character shows
                // "25/25" in red, and deleting one shows "24/25" in grey again.
                if (s.length() == 25) {
                    countInfo.setTextColor(getResources().getColor(
                            R.color.color_f24d5b));
                    countNormalColor = false;
                } else if (!countNormalColor) {
                    countInfo.setTextColor(getResources().getColor(
                            R.color.color_9b9b9b));
                    countNormalColor = true;
                }
                getRightTextView().setEnabled(s.toString().trim().length() > 0);
            }

        });

        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires afterTextChanged, which resets the counter to 0/25 and
                // disables Save.
                nameInput.setText("");
            }
        });
    }
}
