package com.braranor.pixy.common.widgets.numberprogressbar;

/**
 * Told about progress changes of a NumberProgressBar.
 */
public interface OnProgressBarListener {
    /**
     * current is the new progress value and max is the maximum it counts toward.
     */
    void onProgressChange(int current, int max);
}
