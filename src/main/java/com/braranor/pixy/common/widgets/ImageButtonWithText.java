/*
 * Builds a horizontal row holding an ImageView and a TextView, both hidden at first. setOnlyImage,
 * setOnlyText and setImageAndText decide which of them shows and fill them, and the remaining
 * setters style the label.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Toolbar button made of an icon followed by a label. Either part can be shown alone.
 */
public class ImageButtonWithText extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public ImageButtonWithText(Context context) {
        super(context);
        initViews();
    }

    public ImageButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ImageButtonWithText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor calls this, so both children exist before any setter runs; the icon is
     * added first and so sits before the label.
     */
    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        imageView = new ImageView(getContext());
        // Both parts start GONE, so the button shows nothing until one of the set methods runs.
        imageView.setVisibility(View.GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnlyImage(int imageResId) {
        imageView.setImageResource(imageResId);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
    }

    /**
     * Takes a string resource id, while setImageAndText takes the text itself.
     */
    public void setOnlyText(int textResId) {
        textView.setText(textResId);
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    public void setImageAndText(int imageResId, String text) {
        imageView.setImageResource(imageResId);
        textView.setText(text);
        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Gives callers the label itself for styling that this class does not offer.
     */
    public TextView getRealTextView() {
        return textView;
    }

    /**
     * Gap in pixels between the icon and the label.
     */
    public void setMarginBetweenImageAndText(int margin) {
        // The label was added with LinearLayout params, so the cast holds. Setting both the start
        // margin and the left margin covers layouts that resolve the start side as well as those
        // that read left directly.
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.setMarginStart(margin);
        params.leftMargin = margin;
        // Passing the params back makes the row lay out again with the new margin.
        textView.setLayoutParams(params);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Size in sp.
     */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        textView.setPadding(left, top, right, bottom);
    }

    public void setTextBackground(Drawable background) {
        textView.setBackground(background);
    }
}
