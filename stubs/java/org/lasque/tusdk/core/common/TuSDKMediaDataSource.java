/*
 * Stand-in for TuSDK's TuSDKMediaDataSource (org.lasque.tusdk.core.common): a video file for the
 * SDK's media tools.
 */
package org.lasque.tusdk.core.common;

public class TuSDKMediaDataSource {

    private final String path;

    private TuSDKMediaDataSource(String path) {
        this.path = path;
    }

    public static TuSDKMediaDataSource create(String path) {
        return new TuSDKMediaDataSource(path);
    }

    public String getPath() {
        return path;
    }
}
