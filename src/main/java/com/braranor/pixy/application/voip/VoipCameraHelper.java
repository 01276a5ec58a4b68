/*
 * Shows a small popup of camera toggles for flash, camera switch and beautify above an anchor view
 * inside a VideoActivity. The constructor inflates the layout and wires one shared click listener
 * to all three buttons. Each click flips a boolean, updates the button's selected state and
 * dismisses the popup 300 ms later. Flash can be used only while switch is off, and turning switch
 * off also clears flash. Beautify asks the activity to re-read its intent.
 */
package com.braranor.pixy.application.voip;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.braranor.pixy.R;
import com.braranor.pixy.common.util.HelperFunc;

public class VoipCameraHelper {
    /**
     * The same height sizes the window and sets the upward offset in show.
     */
    private static final int popupHeight =  HelperFunc.dpToPx(85.0f);
    private boolean flashOn = false;
    private boolean switchOn = true;
    private boolean beautifyOn = false;

    private View anchor;
    private PopupWindow popupWindow;
    private View flashButton, switchButton ,beautifyButton ;
    private int popupWidth;
    private Context context;
    private VideoActivity activity;

    public VoipCameraHelper(View anchor, VideoActivity activity) {
        this.context = anchor.getContext();
        this.activity = activity;
        this.anchor = anchor;

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.camerasettingview_video, null);
        // The popup is narrower in right-to-left layouts.
        popupWidth = HelperFunc.dpToPx(HelperFunc.isRtlLayout()? 103.0f: 122.0f);
        popupWindow = new PopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches and back presses dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        flashButton = contentView.findViewById(R.id.camera_flash);
        switchButton = contentView.findViewById(R.id.camera_switch);
        beautifyButton = contentView.findViewById(R.id.camera_beautify);

        // Flash starts disabled because switchOn starts true.
        flashButton.setEnabled(flashOn);
        flashButton.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
        beautifyButton.setOnClickListener(clickListener);

        switchButton.setSelected(switchOn);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_flash:
                    flashOn = !flashOn;
                    flashButton.setSelected(flashOn);
                    dismissAfterDelay(v);
                    break;
                case R.id.camera_switch:
                    switchOn = !switchOn;
                    dismissAfterDelay(v);
                    switchButton.setSelected(switchOn);
                    // Example: from switchOn true, a click sets it false, enables flash and forces
                    // flashOn false; a second click sets it true and disables flash again, with
                    // flashOn still false.
                    flashButton.setEnabled(!switchOn);
                    if(!switchOn) {
                        flashOn = switchOn;
                    }
                    flashButton.setSelected(flashOn);
                    break;
                case R.id.camera_beautify:
                    beautifyOn = !beautifyOn;
                    dismissAfterDelay(v);
                    // Beautify only flips its local flag and asks the activity to parse its intent
                    // again.
                    activity.parseIntent();
                    break;
            }
        }
    };

    private void dismissAfterDelay(View v){
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 300);
    }

    public void show() {

        // Calls made while the popup is already visible are ignored.
        if(isShowing())return;

        popupWindow.setWidth(popupWidth);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Centres the popup over the anchor: with popupWidth 244 px and anchor width 48 px, the
        // left-to-right offset is -122 + 24 = -98; the right-to-left form also adds the anchor's
        // screen x and 2 dp.
        int xOffset = HelperFunc.isRtlLayout() ? location[0] - popupWidth / 2 + anchor.getWidth() / 2 - HelperFunc.dpToPx(2.0f) : -popupWidth / 2 + anchor.getWidth() / 2;
        // showAsDropDown places the popup below the anchor, so subtracting the popup height, the
        // anchor height and 2 dp lifts it to sit just above the anchor.
        popupWindow.showAsDropDown(anchor, xOffset, -popupHeight - anchor.getHeight() - HelperFunc.dpToPx(2.0f));
    }


    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void dismiss(){
        if(popupWindow.isShowing())popupWindow.dismiss();
    }
}
