/*
 * Groups the contracts between a refreshable list view and its load-state listener: the view shows
 * or appends data and drives the refresh spinner, the listener hears of page, start, empty and end
 * of a load, and an item callback reports index and item.
 */
package com.braranor.pixy.application.common;

import java.util.List;

public class RefreshContracts {

    public interface LoadStateListener extends Refreshable {
        void setPage(int page);

        void onLoadStart();

        void onLoadEmpty();

        void onLoadEnd();
    }

    public interface RefreshListView<T1, T2 extends LoadStateListener> extends Attachable<T2> {
        void setPage(int pageCode);

        void showData(List<T1> data);

        void setRefreshEnabled(boolean enable);

        void appendData(List<T1> data);

        void showRefreshing();

        void stopRefreshing();

    }

    public interface ItemPositionCallback<T1> {
        void onItemPosition(int currentIndex, T1 item);
    }
}
