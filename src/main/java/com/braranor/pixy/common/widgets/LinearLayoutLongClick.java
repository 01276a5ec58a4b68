/*
 * Fires its own long click once a finger has been down for more than 500 ms and then moves. After
 * that it intercepts the rest of the gesture from its children.
 */
package com.braranor.pixy.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutLongClick extends LinearLayout{
	private long pressTime= 0;
	private boolean longPressTriggered;
	private long lastLongClickTime = 0;

	public LinearLayoutLongClick(Context context) {
		super(context);
	}

	public LinearLayoutLongClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public LinearLayoutLongClick(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pressTime = System.currentTimeMillis();
			longPressTriggered = false;
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE && (System.currentTimeMillis() - pressTime>500) && !longPressTriggered){
			performLongClick();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		return longPressTriggered;
	}

	@Override
	public boolean performLongClick() {
		// Calls within 500 ms of the last accepted long click are swallowed: they return true
		// without calling super and without setting longPressTriggered.
		if (Math.abs(System.currentTimeMillis()  - lastLongClickTime) > 500) {
			boolean result = super.performLongClick();
			lastLongClickTime = System.currentTimeMillis();
			longPressTriggered = true;
			return result;
		} else {
			return true;
		}
	}
	
}
