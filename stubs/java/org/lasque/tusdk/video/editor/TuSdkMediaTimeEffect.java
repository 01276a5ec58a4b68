/*
 * Stand-in for TuSDK's TuSdkMediaTimeEffect (org.lasque.tusdk.video.editor): a time effect over
 * one span of a video (the app's own TuSdkMediaSlowTimeEffect is one). It holds the span and the
 * time the effect adds.
 */
package org.lasque.tusdk.video.editor;

import org.lasque.tusdk.core.media.codec.extend.TuSdkMediaTimeSlice;

import java.util.List;

public abstract class TuSdkMediaTimeEffect {

    protected TuSdkTimeRange mTimeRange;
    protected long mOverTime;

    public void setTimeRange(TuSdkTimeRange timeRange) {
        mTimeRange = timeRange;
    }

    /** Microseconds the effect adds to the video. */
    public abstract long getOverTime();

    /** The spans of the effect's range, each with its speed. */
    public abstract List<TuSdkMediaTimeSlice> getTimeSlickList();
}
