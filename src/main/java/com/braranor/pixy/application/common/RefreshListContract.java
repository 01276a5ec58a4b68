/*
 * Adds three replaceable status views for no result, network error and load failure to the refresh
 * list view, with a method to show each one.
 */
package com.braranor.pixy.application.common;

import android.view.View;

public interface RefreshListContract<T1, T2 extends RefreshContracts.LoadStateListener> extends
        RefreshContracts.RefreshListView<T1, T2> {

    void setNoResultView(View v);

    void setNetworkErrorView(View v);

    void setLoadFailView(View v);

    void showNoResult();

    void showNetworkError();

    void showLoadFail();

}
