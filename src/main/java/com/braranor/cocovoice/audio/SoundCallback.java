/*
 * Per-source result callbacks carrying request id, caller token and source index.
 */
package com.braranor.cocovoice.audio;

public interface SoundCallback {

    public void onComplete(long playId, Object tag, int playIndex);

    public void onError(long playId, Object tag, int playIndex);
}
