/*
 * Lets the user edit a numeric id of up to 30 digits and save it. onCreate fills the field from
 * the "KEY_WHATSAPP" extra, caps and counts the input, and enables the toolbar's right (save)
 * button only while there is text. prepare checks the text. If the message service has an editing
 * user, prepare stores the value on that model and closes with RESULT_OK. Otherwise it sends an
 * update request and waits for the "action_updatewhatsappid" broadcast, which closes the screen on
 * code 0 or shows the error code.
 */
package com.braranor.pixy.application.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

public class EditWhatsAppActivity extends ToolbarActivity
{
    private EditText     inputField;
    private TextView     countView;
    /**
     * Records whether the counter is grey, so afterTextChanged repaints it only when it leaves the
     * red 30-character state, not on every keystroke.
     */
    private boolean      countColorNormal = true;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent)
    {
        super.onBroadcastReceived(context, intent);
        // Only the update reply is handled here. The wait dialog shown by prepare is hidden first.
        // A missing retCode defaults to -1, so it is reported as an error and never taken as
        // success.
        if ("action_updatewhatsappid".equals(intent.getAction()))
        {
            hideProgressDialog();
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0)
            {
                EditWhatsAppActivity.this.finish();
            }
            else
            {
                showErrorCode(retCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter)
    {
        super.addFilterActions(filter);
        // Registers the reply action on top of the base filter, so the answer to updateWhatsAppId
        // reaches onBroadcastReceived.
        filter.addAction("action_updatewhatsappid");
    }

    @Override
    protected void prepare()
    {
        String newName = inputField.getText().toString();
        // Empty text does nothing: no toast, no request. The reserved-word test lowercases first,
        // so "Pixy" and "PRINCE" are refused like their lowercase forms.
        if (!TextUtils.isEmpty(newName))
        {
            // reserved words are rejected
            if (!newName.toLowerCase().contains("pixy") && !newName.toLowerCase().contains("prince"))
            {
                UserModel userModel = ServiceManager.getInstance().getMessageService().getEditingUser();
                // With no editing user, the change goes to the server and the screen stays open
                // until the broadcast arrives. With one, the value is only set on that model and
                // the caller is told through RESULT_OK, with no request and no broadcast.
                if (userModel == null)
                {
                    // The dialog is shown before the request, so the reply handler always has a
                    // dialog to hide.
                    showCancelableWaitDialog();
                    ServiceManager.getInstance().getMessageService().updateWhatsAppId(newName);
                }
                else
                {
                    hideCurrentKeyboard();
                    userModel.setWhatsAppId(newName);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
            else
            {
                showToastResourceIfResumed(R.string.pixy_common_name_illegal);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_editname);
        setTitle(R.string.prince_vrf_whatsapp);
        setLeftText(R.string.pixy_common_cancel);
        setRightText(R.string.pixy_common_save);
        inputField = (EditText) findViewById(R.id.edit_input);
        inputField.setText(getIntent().getStringExtra("KEY_WHATSAPP"));
        // The numeric input type gives a digit keyboard. The LengthFilter set below caps further
        // typing or pasting at 30 characters.
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputField.requestFocus();
        countView = (TextView) findViewById(R.id.count_info);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(30);
        inputField.setFilters(FilterArray);
        // The counter starts from the preset text. For example, 12 digits show "12/30" in grey,
        // and 30 or more show it in red.
        int count = inputField.getText() == null ? 0 : inputField.getText().length();
        countView.setText(count + "/" + 30);
        if (count >= 30)
        {
            countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
        }
        else
        {
            countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
        }
        // In right-to-left layouts, the cursor moves to the end of the preset text and the counter
        // and field alignments are mirrored.
        if (HelperFunc.isRtlLayout())
        {
            int textlength = inputField.getText().length();
            inputField.setSelection(textlength);
            countView.setGravity(Gravity.LEFT);
            inputField.setGravity(Gravity.RIGHT);
        }
        else{
            countView.setGravity(Gravity.RIGHT);
            inputField.setGravity(Gravity.LEFT);
        }

        getRightTextView().setEnabled(count > 0);
        findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Setting empty text triggers afterTextChanged, which shows "0/30", restores grey
                // if needed and disables save.
                inputField.setText("");
            }
        });

        inputField.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void afterTextChanged(Editable s)
            {
                countView.setText(s.length() + "/" + 30);
                // Only a length of exactly 30 turns the counter red, since the filter blocks
                // longer input. The first shorter length after that turns it grey again, guarded
                // by countColorNormal.
                if (s.length() == 30)
                {
                    countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
                    countColorNormal = false;
                }
                else if (!countColorNormal)
                {
                    countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
                    countColorNormal = true;
                }
                getRightTextView().setEnabled(s.toString().trim().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }
        });
    }
}
