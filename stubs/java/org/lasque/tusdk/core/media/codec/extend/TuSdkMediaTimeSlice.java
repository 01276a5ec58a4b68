/*
 * Stand-in for TuSDK's TuSdkMediaTimeSlice (org.lasque.tusdk.core.media.codec.extend): one span
 * of a video (microseconds) and the speed it plays at.
 */
package org.lasque.tusdk.core.media.codec.extend;

public class TuSdkMediaTimeSlice {

    public final long startUs;
    public final long endUs;
    public final float speed;

    public TuSdkMediaTimeSlice(long startUs, long endUs, float speed) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.speed = speed;
    }
}
