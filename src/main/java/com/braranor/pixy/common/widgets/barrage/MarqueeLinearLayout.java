/*
 * Linear layout that makes its second child at least as wide as its first. It measures with the
 * second child wrapping its content. If that result is narrower, it fixes the second child's width
 * to the first child's and measures again.
 */
package com.braranor.pixy.common.widgets.barrage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MarqueeLinearLayout extends LinearLayout {

    public MarqueeLinearLayout(Context context) {
        super(context);
    }

    public MarqueeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resetting to WRAP_CONTENT on each pass undoes a width fixed on an earlier pass, so the
        // comparison uses the natural width; at least two children are required.
        LinearLayout.LayoutParams params = (LayoutParams) getChildAt(1).getLayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        getChildAt(1).setLayoutParams(params);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sameRow = getChildAt(0).getMeasuredWidth();
        int nextRow = getChildAt(1).getMeasuredWidth();
        // Example: first child 200 px and second 120 px, so the second is set to 200 px and the
        // layout is measured a second time.
        if (nextRow < sameRow) {
            params = (LayoutParams) getChildAt(1).getLayoutParams();
            params.width = sameRow;
            getChildAt(1).setLayoutParams(params);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
