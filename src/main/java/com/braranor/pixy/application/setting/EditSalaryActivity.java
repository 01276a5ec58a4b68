/*
 * Edits the basic salary of the user model held by the message service as the one being edited.
 * onCreate fills the input from the "KEY_SALARY" extra, limits typing to 10 characters, and adds a
 * watcher that keeps an "n/10" counter and enables the save text only for non-blank input. prepare
 * parses the text as a long, writes it into that user model and finishes with RESULT_OK. When
 * there is no editing user, prepare finishes without setting a result, so the default
 * RESULT_CANCELED is returned.
 */
package com.braranor.pixy.application.setting;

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

public class EditSalaryActivity extends ToolbarActivity {
	
	private TextView countView;
	private EditText salaryInput;
	/**
	 * True while the counter shows the normal gray. The watcher sets it false when the length
	 * reaches 10 and the counter turns red. The gray color is then reapplied only on the first
	 * later edit that leaves the length below 10.
	 */
	private boolean counterReset = true;
	
	@Override
	protected void prepare() {
		String salary = salaryInput.getText().toString();
		// With empty text nothing happens and the screen stays open.
		if(!TextUtils.isEmpty(salary)) {
			// reserved words are rejected
			if(salary.toLowerCase().contains("pixy") || salary.toLowerCase().contains("prince")) {
				showToastResourceIfResumed(R.string.pixy_common_name_illegal);
			} else {
				// With no editing user, the number is neither parsed nor stored, and the activity
				// still finishes below.
				UserModel model =  ServiceManager.getInstance().getMessageService().getEditingUser();
				if(null != model) {
					long basicSalary;
					try {
						// The input holds at most 10 characters, so the largest value, 9999999999,
						// fits in a long without overflow. A leading "-" is accepted by parseLong.
						basicSalary = Long.parseLong(salary);
					} catch (NumberFormatException e) {
						// Returning here keeps the screen open so the user can correct the text.
						showToastResourceIfResumed(R.string.pixy_common_name_illegal);
						return;
					}
					hideCurrentKeyboard();
					model.setBasicSalary(basicSalary);
					setResult(RESULT_OK);
				}
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_editsalary);
		setTitle(com.braranor.pixy.R.string.prince_vrf_salary);
		setLeftText(R.string.pixy_common_cancel);
		setRightText(R.string.pixy_common_save);
		countView = (TextView) findViewById(R.id.count_info);
		salaryInput = (EditText) findViewById(R.id.edit_input);
		// A missing extra gives null, which the EditText shows as empty text.
		salaryInput.setText(getIntent().getStringExtra("KEY_SALARY"));
		salaryInput.requestFocus();
		InputFilter[] inputFilters = new InputFilter[1];
		// The filter caps later edits at 10 characters, which is the limit behind the "/10"
		// counter and the red color at 10.
		inputFilters[0] = new InputFilter.LengthFilter(10);
		salaryInput.setFilters(inputFilters);
		int inputLen = 0;
		if(salaryInput.getText() != null) {
			inputLen = salaryInput.getText().length();
		}
		// Sets the starting counter color to match the preset text: red at 10 or more characters,
		// gray otherwise.
		if(inputLen >= 10) {
			countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
		} else {
			countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
		}
		// In right-to-left layouts, the cursor is placed after the preset text and the input and
		// counter gravities are mirrored.
		if(HelperFunc.isRtlLayout()) {
			int len = salaryInput.getText().length();
			salaryInput.setSelection(len);
			countView.setGravity(Gravity.LEFT);
			salaryInput.setGravity(Gravity.RIGHT);
		} else {
			countView.setGravity(Gravity.RIGHT);
			salaryInput.setGravity(Gravity.LEFT);
		}
		// Here the untrimmed length is checked. The watcher checks the trimmed length, so a preset
		// made only of spaces enables save until the first edit.
		getRightTextView().setEnabled(inputLen > 0);
		findViewById(R.id.iv_unit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		salaryInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// For example, seven typed characters show "7/10".
				countView.setText(s.length() + "/10");
				if(s.length() == 10) {
					countView.setTextColor(getResources().getColor(R.color.color_f24d5b));
					counterReset = false;
				} else {
					if (!counterReset) {
						countView.setTextColor(getResources().getColor(R.color.color_9b9b9b));
						counterReset = true;
					}
				}
				// Trimming disables save for text made only of spaces, such as "   ".
				getRightTextView().setEnabled(s.toString().trim().length() > 0);
			}
		});
	}
}
