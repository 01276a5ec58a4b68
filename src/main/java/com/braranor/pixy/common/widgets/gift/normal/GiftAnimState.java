/*
 * Lifecycle stages of a gift banner's animation, from free to hiding.
 */
package com.braranor.pixy.common.widgets.gift.normal;

public enum GiftAnimState {
    ANIM_FREE,
    ANIM_STARTING,
    ANIM_SHOWING,
    ANIM_HIDEING
}
