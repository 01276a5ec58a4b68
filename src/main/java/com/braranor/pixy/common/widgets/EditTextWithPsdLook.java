/*
 * Wraps an EditText and an ImageButton, both inflated from edit_with_psdlook, into one row where
 * the button switches the field between masked and plain text. Every constructor calls init. init
 * finds both children by id and wires the click listener, which flips passwordHidden and swaps the
 * transformation method and button image together. The field starts masked, which matches
 * passwordHidden starting as true. Callers reach the inner field through getPassWordEditText to
 * read or set its text.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class EditTextWithPsdLook extends LinearLayout implements TextWatcher{

	private ImageButton mImageButton;
	private EditText messageEditText;
	/**
	 * True while the field shows dots. The click handler reads it to pick the next mode, then
	 * flips it.
	 */
	private boolean passwordHidden = true;

	public EditTextWithPsdLook(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public EditTextWithPsdLook(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithPsdLook(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.edit_with_psdlook, this);
		
		messageEditText = (EditText) findViewById(R.id.edit_password);
		// Aligns text to the right in right-to-left layouts and to the left otherwise, and keeps
		// it vertically centred in both cases.
		messageEditText.setGravity(HelperFunc.isRtlLayout() ? (Gravity.CENTER_VERTICAL|Gravity.RIGHT) : (Gravity.CENTER_VERTICAL|Gravity.LEFT));
		messageEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mImageButton = (ImageButton) findViewById(R.id.psd_visible);
		mImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (passwordHidden) {
					messageEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mImageButton.setImageResource(R.mipmap.ic_visibility);
				}else {
					messageEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mImageButton.setImageResource(R.mipmap.ic_visibility_off);
				}
				passwordHidden = !passwordHidden;
				messageEditText.postInvalidate();
				// Change cursor to the last position
				CharSequence text = messageEditText.getText();
				// Moves the cursor after the last character once the mode changes. The instanceof
				// check skips this when the text is not Spannable.
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
		messageEditText.addTextChangedListener(this);
	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
	}
	
	public EditText getPassWordEditText(){
		return messageEditText;
	}
}
