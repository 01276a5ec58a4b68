/*
 * Orders call-log items newest first by their message time.
 */
package com.braranor.pixy.application.calls.calllog;

import java.util.Comparator;

public class CallLogComparator implements Comparator<CallLogItemData> {

    @Override
    public int compare(CallLogItemData lhs, CallLogItemData rhs) {
        return compareByTime(lhs, rhs);
    }

    /**
     * Returns 1 when rhs is newer, so a log at time 2000 sorts before one at 1000; equal times
     * give 0.
     */
    public int compareByTime(CallLogItemData lhs, CallLogItemData rhs) {
        long lhstime = lhs.getCallLog().getMsgTime();
        long rhstime = rhs.getCallLog().getMsgTime();

        return  rhstime > lhstime ? 1 : ((rhstime < lhstime) ? -1 : 0);
    }
}
