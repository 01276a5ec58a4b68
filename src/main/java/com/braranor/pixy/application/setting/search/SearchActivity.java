/*
 * Hosts the user search screen. It builds a SearchView2 as the content and gives it three status
 * views, for no result, load failure and network error, each with refresh disabled. It then
 * creates a SearchPresenter over that view.
 */
package com.braranor.pixy.application.setting.search;

import android.os.Bundle;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.widgets.EmptyResultView;

public class SearchActivity extends BaseActivity
{
    private SearchContract.Presenter presenter;
    private SearchContract.View2 searchView;

    @Override
    protected void onBeforeDestroy()
    {
        // Hands teardown to the presenter created in onCreate; SearchPresenter responds by calling
        // its refresh().
        presenter.onLoadEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchView = new SearchView2(this);
        setContentView(searchView.getRootView());

        EmptyResultView mEmptyResultView = new EmptyResultView(this, R.mipmap.ic_noresult,R.string.pixy_search_none);
        mEmptyResultView.setRefreshEnabled(false);
        searchView.setNoResultView(mEmptyResultView);
        mEmptyResultView = new EmptyResultView(this, R.mipmap.ic_reload,R.string.pixy_contribution_retry);
        mEmptyResultView.setRefreshEnabled(false);
        searchView.setLoadFailView(mEmptyResultView);
        mEmptyResultView = new EmptyResultView(this, R.mipmap.ic_nowifi,R.string.pixy_common_loaderror);
        mEmptyResultView.setRefreshEnabled(false);
        searchView.setNetworkErrorView(mEmptyResultView);
        presenter = new SearchPresenter(searchView);
        // Connectivity is checked only here at creation; after that, the presenter shows the
        // network-error view for negative search result codes.
        if(!HelperFunc.isNetworkConnected()){
            searchView.showNetworkError();
        }
    }
}
