package com.braranor.pixy.common.widgets.wheel.adapter;

import android.content.Context;

/**
 * Wheel rows for a fixed array; each row shows its element's toString().
 */
public class ListWheelAdapter<T> extends TextWheelAdapter {
    private final T[] items;

    public ListWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Only called with an index getView has checked; a null element shows as empty text.
        T item = items[index];
        return item == null ? null : item.toString();
    }
}
