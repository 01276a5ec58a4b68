/*
 * Measures like a RelativeLayout, then once only, when the measured height is more than the screen
 * height minus the status bar, shrinks the first child's top and bottom margins to take up the
 * excess, capped at 80 dp, and measures again.
 */
package com.braranor.pixy.common.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;

public class LoginResizeLayout extends RelativeLayout {

    /**
     * Stays true until the margins have been cut once; nothing sets it back.
     */
    private boolean adjusted = true;

    public LoginResizeLayout(Context context) {
        super(context);
    }

    public LoginResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginResizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public LoginResizeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured 1900 px, screen 1920 px, status bar 60 px gives 40, so each margin
        // drops by 20 px.
        int diff = getMeasuredHeight() - ScreenUtil.getScreenHeight() + HelperFunc.getStatusBarHeightValue();
        if (adjusted && 0 < diff) {
            if (diff > HelperFunc.dpToPxFloat(80)) {
                diff = (int) HelperFunc.dpToPxFloat(80);
            }
            // Needs a first child that has RelativeLayout params.
            View child = getChildAt(0);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.topMargin -= diff / 2;
            layoutParams.bottomMargin -= diff / 2;
            child.setLayoutParams(layoutParams);
            adjusted = false;
            // Measures again so the size reflects the reduced margins.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
