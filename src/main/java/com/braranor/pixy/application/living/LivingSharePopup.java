/*
 * Shows a short message in a small popup placed just above an anchor view and hides it again three
 * seconds after each show. The constructor inflates the layout once and fixes the popup width and
 * a horizontal shift from the layout direction. show() sets the text, places the popup over the
 * anchor and restarts the hide timer, and dismiss() closes it only if it is open. The timer runs
 * through the handler helpers of the activity passed in.
 */
package com.braranor.pixy.application.living;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.common.util.HelperFunc;

public class LivingSharePopup {
    private View anchorView;
    private BaseActivity context;;
    private View contentContainer;

    private static final int POPUP_HEIGHT = HelperFunc.dpToPx(36);
    private PopupWindow popupWindow;
    private TextView shareText;
    private int popupWidth;
    private int offsetX;

    public LivingSharePopup(BaseActivity activity) {
        context = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.shareview, null);
        popupWidth = HelperFunc.dpToPx(HelperFunc.isRtlLayout() ? 170f : 146);
        // offsetX is the popup width minus 118 dp, and a further 11 dp less in RTL: for LTR 146 -
        // 118 = 28 dp, for RTL 170 - 118 - 11 = 41 dp, which at density 2 is about 56 px and 82
        // px.
        offsetX = (HelperFunc.isRtlLayout() ? popupWidth - HelperFunc.dpToPx(118f) : popupWidth) - HelperFunc.dpToPx(HelperFunc.isRtlLayout() ? 11f : 118f);
        popupWindow = new PopupWindow(contentView, popupWidth, POPUP_HEIGHT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true); 
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        shareText = (TextView)contentView.findViewById(R.id.start_living_share);
        contentContainer = contentView.findViewById(R.id.content_container);
    }
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Cancelling any pending hide before posting a new one makes each show restart the full 3000
     * ms, so an earlier show cannot close a later popup early.
     */
    private void scheduleAutoHide(){
        context.removeHandlerCallbacks(hideRunnable);
        context.postDelayedRunnable(hideRunnable, 3 * 1000);
    }

    public void dismiss(){
    	if(popupWindow.isShowing()) {
    		popupWindow.dismiss();
    	}
    }

    public void setBackground(int id) {
        contentContainer.setBackgroundResource(id);
    }

    // position 5 shifts the popup by -offsetX, position 0 by +offsetX
    public void show(View anchorView, String message, int position) {
        shareText.setText(message);
        this.anchorView = anchorView;
        // Centres the popup over the anchor: with a 292 px popup and a 100 px anchor, xOffset =
        // -146 + 50 = -96 px, and position 5 with a 56 px offsetX gives -152.
        int xOffset = -popupWidth / 2 + anchorView.getWidth()/2;
        if (position == 5) xOffset -= offsetX  ;
        if (position == 0) xOffset += offsetX;
        // showAsDropDown puts the popup's top at the anchor's bottom, so lifting it by the anchor
        // height, the popup height and 2 dp leaves its bottom edge 2 dp above the anchor's top.
        int yOffset = - POPUP_HEIGHT - anchorView.getHeight() - HelperFunc.dpToPx(2);
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
        scheduleAutoHide();
    }
}
