package com.braranor.pixy.application.live;

import com.braranor.pixy.application.common.LoadMoreContracts;

public class LiveContract {
    /**
     * Calls from a live list screen to its presenter (the names are swapped: LiveView is
     * the presenter side, LivePresenter the screen side).
     */
    public interface LiveView extends LoadMoreContracts.PageCallback {
        void showErrorMessage(int position, String channelId);

        void setLoading(boolean refresh);

        void onLiveStarted();

        void hideLoading();

        void refreshList();
    }

    public interface LivePresenter<T> extends LoadMoreContracts.LoadMoreView<T, LiveView> {
        /**
         * Reports that the item at index was replaced with t.
         */
        void updateItem(int index, T t);
    }
}
