/*
 * Stand-in for TuSDK's TuSDKMediaUtils (org.lasque.tusdk.core.common): reads a video's length and
 * picture size (turned as the video is meant to be shown) from the device's media framework. An
 * unreadable file gives zeros.
 */
package org.lasque.tusdk.core.common;

import android.media.MediaMetadataRetriever;

import org.lasque.tusdk.core.decoder.TuSDKVideoInfo;

public class TuSDKMediaUtils {

    public static TuSDKVideoInfo getVideoInfo(String path) {
        TuSDKVideoInfo info = new TuSDKVideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info.durationTimeUs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
            int width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean turned = rotation == 90 || rotation == 270;
            info.width = turned ? height : width;
            info.height = turned ? width : height;
        } catch (RuntimeException e) {
            // unreadable: zeros
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
        return info;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
