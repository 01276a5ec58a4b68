/*
 * Anchored popup with flash, camera-switch and beautify toggles that calls into the LivingActivity
 * and closes itself 300 ms after any tap. Three flags hold local toggle state that drives the
 * views' selected and enabled looks. The front camera is the starting state, and flash is enabled
 * only while frontCamera is false.
 */
package com.braranor.pixy.application.living.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.braranor.pixy.R;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.common.util.HelperFunc;

public class CameraSettingsPopup {
    private static final int popupHeight = HelperFunc.dpToPx(133.0F);
    private Context context;
    private PopupWindow popupWindow;

    private View anchor;
    private View flashView;
    private View switchView;
    private View beautifyView;
    private int popupWidth;

    private LivingActivity livingActivity;
    private boolean flashOn = false;
    private boolean frontCamera = true;
    private boolean beautifyOn = false;

    public CameraSettingsPopup(View anchor, LivingActivity activity) {
        context = anchor.getContext();
        livingActivity = activity;
        this.anchor = anchor;

        View contentView = LayoutInflater.from(context).inflate(R.layout.camerasettingview, null);
        // Width depends on layout direction: 103dp for right-to-left, 122dp otherwise. Height is
        // the fixed 133dp constant.
        popupWidth = HelperFunc.dpToPx(HelperFunc.isRtlLayout()?103.0F:122.0F);

        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touches enabled, tapping outside the
        // popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        flashView = contentView.findViewById(R.id.camera_flash);
        switchView = contentView.findViewById(R.id.camera_switch);
        beautifyView = contentView.findViewById(R.id.camera_beautify);
        flashView.setEnabled(flashOn);
        flashView.setOnClickListener(clickListener);
        switchView.setOnClickListener(clickListener);
        beautifyView.setOnClickListener(clickListener);
        switchView.setSelected(frontCamera);
    }

    /**
     * Closes the popup 300 ms later through the tapped view's message queue, so the new toggle
     * state is visible briefly first.
     */
    private void dismissDelayed(View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300L);
    }

    public void show() {
        // Repeated calls while the popup is visible are ignored.
        if (isShowing()) return;

        popupWindow.setWidth(popupWidth);

        int[] pos = new int[2];
        anchor.getLocationOnScreen(pos);

        // Both branches center the popup horizontally on the anchor, and in right-to-left layouts
        // the anchor's absolute screen x is added and 2dp subtracted. For example, a 40px anchor
        // with a 244px popup gives -122 + 20 = -102. The y offset lifts the popup by its own
        // height plus the anchor's height and 2dp, which places it 2dp above the anchor instead of
        // below it.
        int xoff = HelperFunc.isRtlLayout() ? (pos[0] - popupWidth / 2 + anchor.getWidth() / 2 - HelperFunc.dpToPx(2.0F)) : (-popupWidth / 2 + anchor.getWidth() / 2);
        popupWindow.showAsDropDown(anchor, xoff, (-popupHeight - anchor.getHeight() - HelperFunc.dpToPx(2.0F)));

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_flash:
                    flashOn = !flashOn;
                    CameraSettingsPopup.this.flashView.setSelected(flashOn);
                    dismissDelayed(v);
                    livingActivity.setMuted(flashOn);
                    break;
                // If flash was on, it is reported off before the switch. After toggling, flash is
                // disabled on the front camera, and a switch to the rear camera resets flashOn to
                // false.
                case R.id.camera_switch:
                    frontCamera = !frontCamera;
                    dismissDelayed(v);
                    if (flashOn) {
                        livingActivity.setMuted(false);
                    }
                    livingActivity.switchCamera();

                    CameraSettingsPopup.this.switchView.setSelected(frontCamera);
                    CameraSettingsPopup.this.flashView.setEnabled(!frontCamera);
                    if (!frontCamera) {
                        flashOn = frontCamera;
                    }
                    CameraSettingsPopup.this.flashView.setSelected(flashOn);
                    break;
                case R.id.camera_beautify:
                    beautifyOn = !beautifyOn;
                    dismissDelayed(v);
                    livingActivity.getLivingView().showFilterDialog();
                    break;
            }
        }
    };

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
