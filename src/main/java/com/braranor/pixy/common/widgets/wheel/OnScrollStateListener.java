package com.braranor.pixy.common.widgets.wheel;

/**
 * Told when a wheel starts moving (drag, fling or animated setCurrentItem) and when it has come to
 * rest on an item.
 */
public interface OnScrollStateListener {
    /**
     * Called once per move; a new onScrollStart comes only after onScrollEnd.
     */
    void onScrollStart(WheelView wheel);

    void onScrollEnd(WheelView wheel);
}
