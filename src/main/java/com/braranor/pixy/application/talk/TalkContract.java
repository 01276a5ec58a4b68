/*
 * Holds the two talk contracts: view callbacks for refresh and loading changes, and a load-more
 * host typed by item.
 */
package com.braranor.pixy.application.talk;

import com.braranor.pixy.application.common.LoadMoreContracts;

public class TalkContract {
    public interface TalkView extends LoadMoreContracts.PageCallback {
        void onRefresh();

        void onLoadingChanged(boolean isAnim);
    }

    public interface TalkPresenterContract<T> extends LoadMoreContracts.LoadMoreView<T, TalkView> {

    }
}
