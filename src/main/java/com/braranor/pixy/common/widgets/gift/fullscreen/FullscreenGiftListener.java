package com.braranor.pixy.common.widgets.gift.fullscreen;

public interface FullscreenGiftListener {

    /**
     * Called when an effect ends. The layer then starts the next queued effect.
     */
    void onFinished();
}
