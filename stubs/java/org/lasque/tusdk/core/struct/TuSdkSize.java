/*
 * Stand-in for TuSDK's TuSdkSize (org.lasque.tusdk.core.struct): a width and height in pixels,
 * as the camera filter renderer passes them.
 */
package org.lasque.tusdk.core.struct;

public class TuSdkSize {

    public int width;
    public int height;

    public static TuSdkSize create(int width, int height) {
        TuSdkSize size = new TuSdkSize();
        size.width = width;
        size.height = height;
        return size;
    }
}
