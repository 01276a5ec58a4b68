/*
 * Stand-in for TuSDK's TuSDKVideoInfo (org.lasque.tusdk.core.decoder): a video's length and
 * picture size as the device's media framework reports them.
 */
package org.lasque.tusdk.core.decoder;

public class TuSDKVideoInfo {

    public long durationTimeUs;
    public int width;
    public int height;
}
