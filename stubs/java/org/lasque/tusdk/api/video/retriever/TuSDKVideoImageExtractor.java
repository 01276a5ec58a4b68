/*
 * Stand-in for TuSDK's TuSDKVideoImageExtractor (org.lasque.tusdk.api.video.retriever): takes
 * evenly spaced frames of a video's span (the whole video if no span is set), scaled to the
 * output size, from the device's media framework. extractImageList works on the calling thread;
 * asyncExtractImageList on a worker thread, with each result handed over on the main thread.
 * Frames the framework can't give are left out.
 */
package org.lasque.tusdk.api.video.retriever;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.common.TuSDKMediaDataSource;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.video.editor.TuSdkTimeRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TuSDKVideoImageExtractor {

    public interface TuSDKVideoImageExtractorDelegate {
        void onVideoImageListDidLoaded(List<Bitmap> list);

        void onVideoNewImageLoaded(Bitmap bitmap);
    }

    private TuSdkSize outputSize;
    private TuSdkTimeRange timeRange;
    private TuSDKMediaDataSource dataSource;
    private int frameCount = 1;

    public static TuSDKVideoImageExtractor createExtractor() {
        return new TuSDKVideoImageExtractor();
    }

    public TuSDKVideoImageExtractor setOutputImageSize(TuSdkSize size) {
        outputSize = size;
        return this;
    }

    public TuSDKVideoImageExtractor setTimeRange(TuSdkTimeRange range) {
        timeRange = range;
        return this;
    }

    public TuSDKVideoImageExtractor setVideoDataSource(TuSDKMediaDataSource source) {
        dataSource = source;
        return this;
    }

    public TuSDKVideoImageExtractor setExtractFrameCount(int count) {
        frameCount = count;
        return this;
    }

    public void extractImageList(TuSDKVideoImageExtractorDelegate delegate) {
        List<Bitmap> frames = new ArrayList<>();
        for (Bitmap frame : extract()) {
            frames.add(frame);
            delegate.onVideoNewImageLoaded(frame);
        }
        delegate.onVideoImageListDidLoaded(frames);
    }

    public void asyncExtractImageList(final TuSDKVideoImageExtractorDelegate delegate) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> frames = new ArrayList<>();
                for (final Bitmap frame : extract()) {
                    frames.add(frame);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onVideoNewImageLoaded(frame);
                        }
                    });
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onVideoImageListDidLoaded(Collections.unmodifiableList(frames));
                    }
                });
            }
        }, "TuSDKVideoImageExtractor").start();
    }

    private List<Bitmap> extract() {
        List<Bitmap> frames = new ArrayList<>();
        if (dataSource == null || dataSource.getPath() == null || frameCount <= 0) {
            return frames;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(dataSource.getPath());
            long start = 0;
            long end;
            if (timeRange != null) {
                start = timeRange.getStartTimeUS();
                end = timeRange.getEndTimeUS();
            } else {
                String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                end = ms == null ? 0 : Long.parseLong(ms.trim()) * 1000L;
            }
            long step = frameCount > 1 ? Math.max(0, end - start) / frameCount : 0;
            for (int i = 0; i < frameCount; i++) {
                Bitmap frame = retriever.getFrameAtTime(start + i * step, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                if (outputSize != null && outputSize.width > 0 && outputSize.height > 0
                        && (frame.getWidth() != outputSize.width || frame.getHeight() != outputSize.height)) {
                    frame = Bitmap.createScaledBitmap(frame, outputSize.width, outputSize.height, true);
                }
                frames.add(frame);
            }
        } catch (RuntimeException e) {
            // unreadable source: no frames
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
        return frames;
    }
}
