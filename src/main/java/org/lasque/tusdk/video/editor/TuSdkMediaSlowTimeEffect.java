/*
 * Describes a speed-change effect over the inherited time range, reporting how much time the
 * change adds and handing the range out as a single slice tagged with the speed.
 */
package org.lasque.tusdk.video.editor;

import android.support.annotation.FloatRange;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.media.codec.extend.TuSdkMediaTimeSlice;

/**
 * 快慢速度效果
 * 
 */
public class TuSdkMediaSlowTimeEffect extends TuSdkMediaTimeEffect
{
    private List<TuSdkMediaTimeSlice> timeSlices = new ArrayList<>();

    /** 速度 */
    private float speed = 1f;

    @Override
    public long getOverTime()
    {
        // Speeds of 1 or more report 0 and leave mOverTime untouched; for a 10,000,000 µs range at
        // speed 0.5 the result is 10,000,000 × (1 − 0.5) = 5,000,000.
        if (speed >= 1) return 0;
        mOverTime = (long) (mTimeRange.durationTimeUS() * (1 - speed));
        return mOverTime;
    }

    @Override
    public List<TuSdkMediaTimeSlice> getTimeSlickList()
    {
        // The same list is cleared and reused, so every caller holds one shared instance whose
        // single slice is replaced on each call.
        timeSlices.clear();
        TuSdkMediaTimeSlice slice = new TuSdkMediaTimeSlice(mTimeRange.getStartTimeUS(), mTimeRange.getEndTimeUS(), speed);
        timeSlices.add(slice);
        return timeSlices;
    }

    public void setSpeed(@FloatRange(from = 0.0, to = 2.0) float speed)
    {
        this.speed = speed;
    }
}
