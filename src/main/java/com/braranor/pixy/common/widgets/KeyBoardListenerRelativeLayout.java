/*
 * Infers soft-keyboard visibility from changes in its own height and reports them to one optional
 * KeyBoardVisibilityListener. It also sends the back key straight to its hosting Activity.
 */
package com.braranor.pixy.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.common.util.HelperFunc;

public class KeyBoardListenerRelativeLayout extends RelativeLayout {
	
	private KeyBoardVisibilityListener listener;
	private static final int keyboardThreshold = HelperFunc.dpToPx(50.0F);
	
	public KeyBoardListenerRelativeLayout(Context context) {
		super(context);
	}
	
	public KeyBoardListenerRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KeyBoardListenerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// When the context is an Activity, back-key events go to the Activity's own key callbacks
		// through KeyEvent.dispatch instead of down to child views.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && getContext() instanceof Activity) {
			Activity activity = (Activity) getContext();
			return event.dispatch(activity, getKeyDispatcherState(), activity);
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int keyboardChange = Math.abs(oldh - h);
		// Height changes smaller than 50 dp are ignored. A shrink such as oldh 1800 to h 1000
		// reports shown, and growing back reports hidden. On the first layout oldh is 0, so a
		// full-height first layout reports hidden.
		if (keyboardChange < keyboardThreshold) {
			return;
		}
		boolean keyboardShown = (oldh - h) > keyboardThreshold;
		if (listener != null) {
			AZusLog.d("KeyBoardListenerRelativeLayout", "onSizeChanged w == "+w + " h == " + h + " oldw == " + oldw + " oldh == " + oldh);
			if (keyboardShown) {
				listener.onKeyboardShown();
			} else {
				listener.onKeyboardHidden();
			}
		}
	}
 
	public void setKeyBoardListener(KeyBoardVisibilityListener listener) {
		this.listener = listener;
	}
	
	public interface KeyBoardVisibilityListener {
		
		public void onKeyboardHidden();
		public void onKeyboardShown();
	}
}
