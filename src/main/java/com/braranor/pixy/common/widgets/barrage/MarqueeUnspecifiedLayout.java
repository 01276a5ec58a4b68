/*
 * Relative layout that ignores the width its parent offers and measures its children with an
 * unspecified width. Content such as long text is laid out at its full natural width instead of
 * being wrapped to the parent.
 */
package com.braranor.pixy.common.widgets.barrage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MarqueeUnspecifiedLayout extends RelativeLayout {

    public MarqueeUnspecifiedLayout(Context context) {
        super(context);
    }

    public MarqueeUnspecifiedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeUnspecifiedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeUnspecifiedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width limit is dropped, and the size 0 is ignored in UNSPECIFIED mode; the
        // parent's height spec is kept as given.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
