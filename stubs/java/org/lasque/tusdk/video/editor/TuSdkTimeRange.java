/*
 * Stand-in for TuSDK's TuSdkTimeRange (org.lasque.tusdk.video.editor): a span of a video, in
 * microseconds.
 */
package org.lasque.tusdk.video.editor;

public class TuSdkTimeRange {

    private long startTimeUS;
    private long endTimeUS;

    public static TuSdkTimeRange makeTimeUsRange(long startTimeUS, long endTimeUS) {
        TuSdkTimeRange range = new TuSdkTimeRange();
        range.startTimeUS = startTimeUS;
        range.endTimeUS = endTimeUS;
        return range;
    }

    public long getStartTimeUS() {
        return startTimeUS;
    }

    public long getEndTimeUS() {
        return endTimeUS;
    }

    public long durationTimeUS() {
        return Math.max(0, endTimeUS - startTimeUS);
    }
}
