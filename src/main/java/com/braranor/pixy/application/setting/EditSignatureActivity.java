/*
 * Edits a signature text of up to 150 counted characters. When the message service has an editing
 * user model, prepare writes the text into that model and finishes with RESULT_OK. Otherwise
 * prepare sends the text through the service's updateSignature and shows a wait dialog. The result
 * then arrives as an "action_update_signature" broadcast carrying a retCode, and 0 closes the
 * screen. A text watcher keeps the "n/150" counter and enables the save text only for non-blank
 * input.
 */
package com.braranor.pixy.application.setting;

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

public class EditSignatureActivity extends ToolbarActivity {
	
	private TextView countView;
	private EditText signatureInput;
	/**
	 * True while the counter shows gray. It goes false when the red color is applied at 150
	 * characters, so gray is restored only once afterwards.
	 */
	private boolean counterReset = true;
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		// Only the signature update reply is handled here. All other actions are left to the base
		// class.
		if("action_update_signature".equals(intent.getAction())) {
			hideProgressDialog();
			// A missing retCode reads as -1 and is treated as a failure by showErrorCode.
			int code = intent.getIntExtra("retCode", -1);
			if(code == 0) {
				finish();
			} else {
				showErrorCode(code);
			}
		}
	}
	
	@Override
	protected void addFilterActions(IntentFilter filter) {
		super.addFilterActions(filter);
		// Without this action in the filter, the update reply would never reach
		// onBroadcastReceived and the wait dialog would stay open.
		filter.addAction("action_update_signature");
	}
	
	@Override
	protected void prepare() {
		String signature = signatureInput.getText().toString();
		// Empty text is ignored. Text made only of spaces passes this check, although the watcher
		// keeps save disabled for it.
		if(!TextUtils.isEmpty(signature)) {
			UserModel model = ServiceManager.getInstance().getMessageService().getEditingUser();
			// With no local model to edit, the signature goes to the server, and the screen waits
			// for the broadcast handled above.
			if(model == null) {
				showCancelableWaitDialog();
				ServiceManager.getInstance().getMessageService().updateSignature(signature);
			} else {
				model.setSignature(signature);
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_editsignature);
		setTitle(R.string.pixy_common_signature);
		setLeftText(R.string.pixy_common_cancel);
		setRightText(R.string.pixy_common_save);
		countView = (TextView) findViewById(R.id.count_info);
		signatureInput = (EditText) findViewById(R.id.edit_input);
		// The preset signature comes from the "KEY_NAME" extra. A missing extra shows as empty
		// text.
		signatureInput.setText(getIntent().getStringExtra("KEY_NAME"));
		signatureInput.requestFocus();
		if(HelperFunc.isRtlLayout())
		{
			int len = signatureInput.getText().length();
			signatureInput.setSelection(len);
			countView.setGravity(Gravity.LEFT);
			signatureInput.setGravity(Gravity.RIGHT);
		}
		else
		{
			countView.setGravity(Gravity.RIGHT);
			signatureInput.setGravity(Gravity.LEFT);
		}
		// For example, a 20-character preset shows "20/150" in gray, and a preset of 150 or more
		// characters starts red.
		int inputLen = signatureInput.getText() == null ? 0 : signatureInput.getText().length();
		countView.setText(inputLen+"/150");
		if(inputLen >= 150) {
			countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
		} else {
			countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
		}
		getRightTextView().setEnabled(inputLen > 0);
		signatureInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				countView.setText(s.length() + "/150");
				// The red color is applied only when the length is exactly 150.
				if(s.length() == 150) {
					countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
					counterReset = false;
				} else {
					if (!counterReset) {
						countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
						counterReset = true;
					}
				}
				// Trimming keeps save disabled for text made only of spaces.
				getRightTextView().setEnabled(s.toString().trim().length() > 0);
			}
		});
		findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also runs the watcher, so the counter shows "0/150" and save
				// is disabled.
				signatureInput.setText("");
			}
		});
		
		
	}
}
