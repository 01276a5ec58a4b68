/*
 * Shows a small popup above an anchor view with flash, camera-switch and beautify buttons, and
 * passes each tap to CBLivingActivity. It keeps its own toggles for flash, front camera and
 * beautify. One shared click listener flips them, mirrors them into the buttons' selected and
 * enabled states, and closes the popup 300 ms later. show() centers the popup horizontally on the
 * anchor and places it just above it, using the fixed popup height.
 */
package com.braranor.pixy.application.cblive;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

/**
 * 设置相机的popupWindow
 */
public class CameraSettingsPopup {
	private View anchorView;
	private CBLivingActivity liveActivity;

	/**
	 * 103 dp in right-to-left layouts and 122 dp otherwise, fixed in the constructor.
	 */
	private int popupWidth;
	/**
	 * Fixed height, also used in show() to lift the popup above the anchor.
	 */
	private static final int popupHeight = HelperFunc.dpToPx(181f);

	private Context context;
	private PopupWindow popupWindow;
	private View flashButton;
	private View switchButton;
	private View beautifyButton;
	private boolean flashOn = false;
	/**
	 * Starts on the front camera, so the flash button starts disabled (flashOn is false).
	 */
	private boolean frontCamera = true;
	private boolean beautifyOn = false;
	
	private View.OnClickListener menuClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.camera_beautify:
					beautifyOn = !beautifyOn;
					dismissDelayed(v);
					liveActivity.getLivePanel().resumeLiveController();
					break;
				case R.id.camera_flash:
					flashOn = !flashOn;
					flashButton.setSelected(flashOn);
					dismissDelayed(v);
					liveActivity.setBroadcastAudio(flashOn);
					break;
				// A lit torch is switched off before the camera switches. The flash button is
				// enabled only on the rear camera, and switching to the rear camera resets flashOn
				// to false. Example: front, then switch, gives rear with the flash enabled and
				// off; tapping flash turns the torch on.
				case R.id.camera_switch:
					frontCamera = !frontCamera;
					dismissDelayed(v);
					if (flashOn) {
						liveActivity.setBroadcastAudio(false);
					}
					liveActivity.resumePlayback();
					switchButton.setSelected(frontCamera);
					flashButton.setEnabled(!frontCamera);
					if (!frontCamera) {
						flashOn = frontCamera;
					}
					flashButton.setSelected(flashOn);
					break;
			}
		}
	};

	/**
	 * Sizes the window and wires the three buttons to the shared listener; the initial selected
	 * and enabled states come from the toggle fields.
	 */
	public CameraSettingsPopup(View anchorView, CBLivingActivity liveActivity) {
		this.context = anchorView.getContext();
		this.liveActivity = liveActivity;
		this.anchorView = anchorView;
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.camerasettingview, null);
		popupWidth = HelperFunc.dpToPx(HelperFunc.isRtlLayout() ? 103f : 122f);
		popupWindow = new PopupWindow(contentView, popupWidth, popupHeight, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches and back dismiss the popup on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		flashButton = contentView.findViewById(R.id.camera_flash);
		switchButton = contentView.findViewById(R.id.camera_switch);
		beautifyButton = contentView.findViewById(R.id.camera_beautify);

		flashButton.setEnabled(flashOn);

		flashButton.setOnClickListener(menuClickListener);
		switchButton.setOnClickListener(menuClickListener);
		beautifyButton.setOnClickListener(menuClickListener);

		switchButton.setSelected(frontCamera);
	}

	/**
	 * Closes the popup 300 ms after a tap, so the button's new state shows first.
	 */
	private void dismissDelayed(View view) {
		view.postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, 300);
	}

	/**
	 * Does nothing when already showing. Example in left-to-right layout: a 100 px anchor and a
	 * 244 px popup give offsetX = -122 + 50 = -72, centering the popup on the anchor. In
	 * right-to-left layout the anchor's screen x is added and the popup moves 2 dp left. The y
	 * offset lifts it above the anchor with a 2 dp gap.
	 */
	public void show() {
		if (isShowing()) {
			return;
		}
		popupWindow.setWidth(popupWidth);
		
		int[] location = new int[2];
		anchorView.getLocationOnScreen(location);
		int offsetX;
		if (HelperFunc.isRtlLayout()) {
			offsetX = location[0] - popupWidth / 2 + anchorView.getWidth() / 2 - HelperFunc.dpToPx(2f);
		} else {
			offsetX = - popupWidth / 2 + anchorView.getWidth() / 2;
		}

		popupWindow.showAsDropDown(anchorView, offsetX,
				-popupHeight - anchorView.getHeight()
						- HelperFunc.dpToPx(2f));
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	/**
	 * A no-op when the popup is already hidden, so the delayed dismiss can run after another
	 * close.
	 */
	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
