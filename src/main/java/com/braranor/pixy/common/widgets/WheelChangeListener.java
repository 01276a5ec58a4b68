/*
 * Callback that receives an id, a selected value, and a minimum and maximum.
 */
package com.braranor.pixy.common.widgets;

public interface WheelChangeListener {
    void onChanged(int id, int selected, int minValue, int maxValue);
}
