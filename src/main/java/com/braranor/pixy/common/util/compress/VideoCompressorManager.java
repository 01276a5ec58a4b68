package com.braranor.pixy.common.util.compress;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.common.util.VideoClipUtil;
import com.braranor.pixy.dao.model.ShortVideoBlob;

/**
 * Makes the upload copy of a picked video: the chosen range, cut with mp4parser through
 * VideoClipUtil (which also scales sources above 640 pixels), and the encoder look-ups that
 * decide whether a device can compress at all.
 */
public class VideoCompressorManager {

    private static final String TAG = "VideoCompressorManager";

    private static VideoCompressorManager instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized VideoCompressorManager getInstance() {
        if (instance == null) {
            instance = new VideoCompressorManager();
        }
        return instance;
    }

    /**
     * Writes the upload copy and puts its path in local16mpath. Returns false when no copy was
     * made, including when the user cancelled.
     */
    public boolean compress(ShortVideoBlob blob) {
        try {
            // clipVideo reports its output only by setting blob.local16mpath. Success is judged by
            // that path, not by the call returning normally.
            VideoClipUtil.clipVideo(blob);
        } catch (Exception e) {
            AZusLog.e(TAG, e);
            return false;
        }
        return !TextUtils.isEmpty(blob.local16mpath);
    }

    /** The encoder for the MIME type, or null when the device has none. */
    public static MediaCodecInfo selectCodec(String mimeType) {
        // Codecs are searched in list order and the first encoder listing the type wins. Decoders
        // are skipped.
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                // Case-insensitive, since codecs may list MIME types in a different case.
                if (type.equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /** The first YUV 4:2:0 input format the encoder takes, or 0 when it takes none of them. */
    public static int selectColorFormat(MediaCodecInfo codecInfo, String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
        // Follows the encoder's own list order, so its first YUV 4:2:0 entry wins.
        for (int colorFormat : capabilities.colorFormats) {
            switch (colorFormat) {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                    return colorFormat;
                default:
                    break;
            }
        }
        // 0 is none of the five formats above, so callers can test for it.
        return 0;
    }
}
