/*
 * Callback interface with one method, onFinished, which receives a long id.
 */
package com.braranor.pixy.common.widgets.gift;

public interface GiftListener {
    void onFinished(long id);
}
