/*
 * LinearLayout that inflates a layout holding an EditText (edit_input) and a clear ImageButton
 * (btn_clear). It watches the text and shows the button only while the field is non-empty. Tapping
 * the button empties the field and focuses it. Subclasses swap the layout by overriding
 * getLayoutId, and any replacement layout must provide both ids.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class EditTextWithDelete extends LinearLayout implements TextWatcher {
	private EditText editText;
	private ImageButton clearButton;
	private boolean clearable = true;

	public EditTextWithDelete(Context context) {
		super(context);
		initViews();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// GONE rather than INVISIBLE, so the hidden button takes no space; until the first edit,
		// its visibility is whatever the layout declares.
		if (editText.getText().length() > 0) {
			this.clearButton.setVisibility(View.VISIBLE);
		} else {
			this.clearButton.setVisibility(View.GONE);
		}
	}

	private void initViews() {

		// getLayoutId is called from this constructor before any subclass constructor body runs,
		// so an override must not rely on subclass fields.
		LayoutInflater.from(getContext()).inflate(getLayoutId(), this);

		editText = (EditText) findViewById(com.braranor.pixy.R.id.edit_input);
		// In right-to-left layouts the text is right-aligned, so it starts on the reading side.
		if (HelperFunc.isRtlLayout()){
			editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		}else{
			editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		}

		clearButton = (ImageButton) findViewById(com.braranor.pixy.R.id.btn_clear);
		clearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting "" triggers afterTextChanged, which hides the button again.
				editText.setText("");
				editText.requestFocus();
			}
		});

		editText.addTextChangedListener(this);
	}

	protected int getLayoutId() {
		return com.braranor.pixy.R.layout.edit_with_clear;
	}

	public EditText getEditText() {
		return editText;
	}
}
