/*
 * Contract for a fullscreen gift effect, which is attached to a parent view and then played.
 */
package com.braranor.pixy.common.widgets.gift.fullscreen;

import android.view.ViewGroup;

public interface FullscreenGift {
    void play();

    void attachTo(ViewGroup rootView);
}
