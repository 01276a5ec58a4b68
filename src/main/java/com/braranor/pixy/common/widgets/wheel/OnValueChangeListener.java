package com.braranor.pixy.common.widgets.wheel;

/**
 * Told each time the item under a wheel's centre changes, while scrolling and on setCurrentItem.
 */
public interface OnValueChangeListener {
    /**
     * Only called when the value really changes, so oldValue differs from newValue.
     */
    void onValueChanged(WheelView wheel, int oldValue, int newValue);
}
