package com.braranor.pixy.application.live;

import com.braranor.pixy.application.common.LoadMoreContracts;

public class LiveContract {
    /**
     * Callbacks from the presenter to the live list screen.
     */
    public interface LiveView extends LoadMoreContracts.PageCallback {
        void onLoadFailed(int code, String message);

        void setRefreshing(boolean refreshing);

        void onLiveStarted();

        void onLoadFinished();

        void onListEmpty();
    }

    public interface LivePresenter<T> extends LoadMoreContracts.LoadMoreView<T, LiveView> {
        /**
         * Reports that the item at index was replaced with t.
         */
        void onItemUpdated(int index, T t);
    }
}
