/*
 * Turns stored call-log models into list items and sorts them for display.
 */
package com.braranor.pixy.application.calls.calllog;

import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.dao.model.CallLogModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallLogListBuilder {

    /**
     * Short form that passes isForward as false and chatData as an empty string.
     */
    public static List<CallLogItemData> buildItems(List<CallLogModel> talks,
                                                   BaseActivity listener) {
        return buildItems(talks, listener, false, "");
    }

    /**
     * talks must not be null. Each model becomes one CallLogItemData in the same order, and an
     * empty list gives an empty result.
     */
    public static List<CallLogItemData> buildItems(final List<CallLogModel> talks,
                                                   BaseActivity listener, boolean isForward, String chatData) {
        List<CallLogItemData> itemDatas = new ArrayList<>();

        for (CallLogModel talk : talks) {
            CallLogItemData itemData = new CallLogItemData(talk, listener);
            itemDatas.add(itemData);
        }

        return itemDatas;
    }


    /**
     * Sorts in place, newest first; Collections.sort is stable, so logs with equal times keep
     * their order.
     */
    public static void sortByTime(List<CallLogItemData> itemList) {
        Collections.sort(itemList, new CallLogComparator());
    }

}
