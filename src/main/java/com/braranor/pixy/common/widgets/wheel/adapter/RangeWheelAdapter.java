/*
 * Wheel rows for consecutive integers from minValue to maxValue, produced from the index on demand
 * rather than stored.
 */
package com.braranor.pixy.common.widgets.wheel.adapter;

import android.content.Context;

/**
 * Wheel rows for the whole numbers minValue..maxValue inclusive; row 0 shows minValue.
 */
public class RangeWheelAdapter extends TextWheelAdapter {
    private final int minValue;
    private final int maxValue;

    public RangeWheelAdapter(Context context, int minValue, int maxValue) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Example: 1..12 gives 12 rows, and a max below the min gives none.
        return maxValue < minValue ? 0 : maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return Integer.toString(minValue + index);
    }
}
