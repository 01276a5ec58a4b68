/*
 * Builds its whole layout in code: a square frame holding the picture with the border overlay
 * above it, then a full-width title below. Callers reach the three child views through the getters
 * and show or hide the overlay themselves.
 */
package com.braranor.pixy.application.living.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of the filter list: the filter's picture, its name under it, and a border around the
 * picture that marks the selected filter.
 */
public class FilterCellView extends LinearLayout {
    private final ImageView imageView;
    private final View borderView;
    private final TextView titleView;
    /**
     * Holds -1 until setFlag is called.
     */
    private int flag = -1;

    public FilterCellView(Context context) {
        this(context, null);
    }

    public FilterCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout frame = new FrameLayout(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderView = new View(context);
        // The overlay's alpha byte is 0x80, so the picture stays partly visible through it when it
        // is shown.
        borderView.setBackgroundColor(0x80E4AA1E);
        // The overlay stays hidden until a caller shows it for the selected cell.
        borderView.setVisibility(GONE);
        frame.addView(borderView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 64 dp is converted to pixels by the screen density. For example, at density 2.0 the
        // frame is 128 by 128 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        addView(frame, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getBorderView() {
        return borderView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * The position of the filter this cell shows while selected.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }
}
