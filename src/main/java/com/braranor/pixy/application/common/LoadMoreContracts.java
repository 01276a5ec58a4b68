/*
 * Groups the interfaces for a list that loads in pages: a PageCallback told of page changes and
 * load completion, a LoadMoreView that shows loading, sets or appends items and reports errors by
 * code, and an item position callback.
 */
package com.braranor.pixy.application.common;

import java.util.List;

public class LoadMoreContracts {

    public interface PageCallback extends Refreshable {
        void onPageChanged(int pageIndex);

        void onLoadComplete();
    }

    public interface LoadMoreView<T1, T2 extends PageCallback> extends Attachable<T2> {
       void showLoading();

        void appendItems(List<T1> data);

        void hideLoading();

        void setItems(List<T1> items);

        void showNetworkError(int errorCode);
    }

    public interface ItemPositionCallback<T1> {
        void onItemPosition(int currentIndex, T1 item);
    }

}
