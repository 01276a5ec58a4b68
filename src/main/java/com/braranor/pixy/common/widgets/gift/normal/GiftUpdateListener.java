/*
 * Callback receiving a gift banner and its new animation state.
 */
package com.braranor.pixy.common.widgets.gift.normal;

public interface GiftUpdateListener {
    public void onGiftStateChanged(NormalGiftView gift, GiftAnimState state);
}
