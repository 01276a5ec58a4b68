package com.braranor.pixy.common.widgets.wheel.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Supplies a WheelView with one text row per item. Rows come from setItemResource's layout (its
 * text view picked by setItemTextResource), or are plain centred text views otherwise.
 */
public abstract class TextWheelAdapter {
    private static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_TEXT_SIZE = 18;

    protected final Context context;
    private int itemResource;
    private int itemTextResource;
    /**
     * In sp; it applies only to the plain text rows.
     */
    private int textSize = DEFAULT_TEXT_SIZE;

    protected TextWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * Size in sp of the plain text rows.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * Returns the row for index, reusing convertView when it was made by this adapter. An index
     * outside 0..getItemsCount()-1 gives null.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
        // WheelView skips rows for which it gets null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        TextView textView;
        if (itemResource != 0) {
            // A convertView is reused as it is, so it has to come from the same layout.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            }
            // Without a text view id the layout's root itself must be a TextView.
            textView = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        } else {
            // A recycled view that is not a TextView cannot serve as a plain row.
            if (!(view instanceof TextView)) {
                view = new TextView(context);
            }
            textView = (TextView) view;
            configureTextView(textView);
        }
        // If the id is not found in the layout, the row is shown without text.
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        return view;
    }

    /**
     * Styles a plain text row: single line, centred, default colour and the set text size.
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setSingleLine(true);
        // The 8 dp padding adds to the row height the wheel measures.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
    }
}
