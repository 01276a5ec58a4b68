/*
 * Screen for renaming a chat room. onCreate reads the ChannelInfo from the starting intent, fills
 * the input with the current title, and keeps a 25-character counter and the save button's enabled
 * state in step with the text. prepare checks the typed name and asks the channel service to
 * rename the room. The outcome arrives as an "evt_action_ModifyChatRoom" broadcast, which
 * onBroadcastReceived matches by channel id and then either closes the screen or shows the error
 * code. channelInfo is set in onCreate and then read by both of these later methods.
 */
package com.braranor.pixy.application.speech;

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
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.common.util.HelperFunc;

public class EditChatroomNameActivity extends ToolbarActivity {

    private EditText editInput;
    private ChannelInfo channelInfo;
    private TextView countView;
    /**
     * True while the counter shows the grey color, so afterTextChanged recolors only when the
     * length moves off the 25 limit instead of on every keystroke.
     */
    private boolean counterNormal = true;

    @Override
    protected void onBroadcastReceived(Context ctx, Intent intent) {
        super.onBroadcastReceived(ctx, intent);
        if ("evt_action_ModifyChatRoom".equals(intent.getAction())) {
            String Roomid = intent.getStringExtra("channel");
            // Broadcasts for other rooms are ignored, so only the matching reply hides the
            // progress dialog.
            if (channelInfo.channel_id.equals(Roomid)) {
                hideProgressDialog();
                // A reply without a code defaults to -1 and is shown as an error.
                int retCode = intent.getIntExtra("retCode", -1);
                if (retCode == 0) {
                    hideCurrentKeyboard();
                    finish();
                    return;
                }
                showErrorCode(retCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter intentFilter) {
        super.addFilterActions(intentFilter);
        intentFilter.addAction("evt_action_ModifyChatRoom");
    }

    @Override
    protected void prepare() {
        String chatRoomName = editInput.getText().toString();
        // An empty name sends nothing and shows nothing.
        if (!TextUtils.isEmpty(chatRoomName)) {
            // Both sides are lowercased, so the word is rejected in any mix of cases.
            if (chatRoomName.toLowerCase().contains("Zarlla".toLowerCase())) {
                showToastResourceIfResumed(R.string.pixy_common_name_illegal);
            } else {
                ServiceManager.getInstance().getChannelService().modifyChatRoomName(channelInfo.channel_id, channelInfo.owner_uid.longValue(), chatRoomName);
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

        countView = (TextView) findViewById(R.id.count_info);
        editInput = (EditText) findViewById(R.id.edit_input);

        // The rest of onCreate reads this object, so the intent must carry it as a Serializable
        // under this key.
        channelInfo = (ChannelInfo) getIntent().getSerializableExtra("KEY_CHANNELINFO");
        editInput.setText(channelInfo.title);
        editInput.requestFocus();


        // LengthFilter truncates typed or pasted text past 25 characters, so the count can never
        // exceed 25.
        final InputFilter[] FILTERS = new InputFilter[]{new InputFilter.LengthFilter(25)};
        editInput.setFilters(FILTERS);

        // The count starts from the preloaded title: a 25-character title shows "25/25" in
        // color_f24d5b, and a 10-character one shows "10/25" in color_9b9b9b.
        int curCount = editInput.getText() == null ? 0 : editInput.getText().length();
        countView.setText(curCount + "/" + 25);
        if (curCount >= 25) {
            countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
        } else {
            countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        }

        // In right-to-left layouts the cursor moves to the end of the text and the alignments
        // swap, with the counter on the left and the input on the right.
        if (HelperFunc.isRtlLayout()) {
            int length = editInput.getText().length();
            editInput.setSelection(length);
            countView.setGravity(Gravity.LEFT);
            editInput.setGravity(Gravity.RIGHT);
        } else {
            countView.setGravity(Gravity.RIGHT);
            editInput.setGravity(Gravity.LEFT);
        }

        // This first check counts spaces, while the watcher below uses the trimmed length.
        getRightTextView().setEnabled(curCount > 0);

        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                countView.setText(s.length() + "/" + 25);

                // An exact match is enough, because the filter caps the length at 25.
                if (s.length() == 25) {
                    countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
                    counterNormal = false;
                } else if (!counterNormal) {
                    countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                    counterNormal = true;
                }

                // A name made only of spaces, for example "   ", trims to length 0 and disables
                // save.
                getRightTextView().setEnabled(s.toString().trim().length() > 0);
            }
        });

        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which resets the counter to "0/25" and
                // disables save.
                editInput.setText("");
            }
        });
    }
}
