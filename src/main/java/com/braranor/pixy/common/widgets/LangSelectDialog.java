/*
 * A bottom dialog with one non-cyclic wheel that lists the languages from LanguageManager. Views
 * and the adapter are created in onCreate, so setSelectedLanguage works only after the dialog has
 * been shown. Scrolling reports each newly selected language through onLangSelected, and the done
 * area reports the current one through onLangConfirmed before dismissing.
 */
package com.braranor.pixy.common.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.base.LanguageItem;
import com.braranor.pixy.base.LanguageManager;
import com.braranor.pixy.common.widgets.wheel.OnValueChangeListener;
import com.braranor.pixy.common.widgets.wheel.WheelView;
import com.braranor.pixy.common.widgets.wheel.adapter.TextWheelAdapter;

import java.util.List;

public class LangSelectDialog extends AlertDialog implements View.OnClickListener, OnValueChangeListener {

	private WheelView wheelLang;
	private LangAdapter adapter;

	private View doneWrapper;
	private TextView doneText;

	private OnLangSelectListener listener;
    private boolean dimBackground = true;

	/**
	 * No content is set here; the layout is inflated in onCreate.
	 */
	public LangSelectDialog(Context context) {
		super(context);
	}

	private void initViews() {
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.PopupAnimationBottom);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if(!dimBackground)
			getWindow().setDimAmount(0);
		doneWrapper = findViewById(R.id.wrapper_done);
		doneText = (TextView) findViewById(R.id.text_done);
		wheelLang = (WheelView) findViewById(R.id.wheel_lang);
		
		doneWrapper.setOnClickListener(this);
		doneText.setText(R.string.pixy_signup_gender_done);
		wheelLang.setCyclic(false);
		wheelLang.addChangeListener(this);
		// The adapter is created after doneWrapper is found, because getItemText resolves names
		// through doneWrapper's resources.
		adapter = new LangAdapter(getContext());
		adapter.setItemResource(R.layout.item_lang_select_wheel_dialog);
		adapter.setItemTextResource(R.id.item_lang_wheel_text);
		wheelLang.setViewAdapter(adapter);
	}

	/**
	 * Passes the item at the wheel's current position to the listener, if there is one, and
	 * dismisses in either case.
	 */
	private void confirm() {
		if (listener != null) {
			listener.onLangConfirmed(adapter.getItem(wheelLang.getCurrentItem()));
		}
		dismiss();
	}
	
	public void setListener(OnLangSelectListener listener){
		this.listener = listener;
	}
	
	public interface OnLangSelectListener{
		public void onLangSelected(LanguageItem language);
		public void onLangConfirmed(LanguageItem language);
	}
	class LangAdapter extends TextWheelAdapter{

		private List<LanguageItem> languages;
		
		protected LangAdapter(Context context) {
			super(context);
			languages = LanguageManager.getInstance().getItems();
		}

		@Override
		public int getItemsCount() {
			return languages.size();
		}
		
        /**
         * Returns -1 for a null or empty name or when nothing matches; with duplicate names the
         * last matching index wins, because the loop does not stop early.
         */
        public int findIndex(String name){
            if (TextUtils.isEmpty(name)) return -1;
            int result = -1;
            for (int i = 0; i < languages.size(); i++){
                if (languages.get(i).name.equals(name)) result = i;
            }
            return result;
        }
		
		@Override
		protected CharSequence getItemText(int index) {
			// code holds a string resource id, so the displayed name comes from the app's
			// resources for the current configuration.
			int resid = languages.get(index).code;
			return doneWrapper.getResources().getString(resid);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
		}
		
		public LanguageItem getItem(int position){
			return languages.get(position);
		}
	}
	
	@Override
	public void onValueChanged(WheelView wheel, int oldValue, int newValue) {
		if (listener != null) {
			listener.onLangSelected(adapter.getItem(newValue));
		}
	}

	/**
	 * An unknown or empty name selects the first language.
	 */
	public void setSelectedLanguage(String currentLang){
        int index = adapter.findIndex(currentLang);
        if(index != -1) {
            wheelLang.setCurrentItem(index);
        } else {
            wheelLang.setCurrentItem(0);
        }

    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wrapper_done) confirm();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_lang_select_wheel);
		initViews();
	}
}
