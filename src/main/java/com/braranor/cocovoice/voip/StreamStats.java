/*
 * A mutable per-uid video statistics record whose updateTime starts at its creation time.
 */
package com.braranor.cocovoice.voip;

class StreamStats {
    int frameRate;
    int lostRate;
    int bitrate;
    int width;
    int height;
    long updateTime;
    public StreamStats() {
        this.updateTime = System.currentTimeMillis();
    }
}
