/*
 * Builds the blocked-users screen: it creates the list view, hands it to a new presenter and
 * starts the first load, then gives the view a header and three empty-state views before adding
 * the view's root to the toolbar content. Each empty-state view retries by calling onLoadEmpty
 * again, and destroying the screen calls the presenter's onLoadEnd.
 */
package com.braranor.pixy.application.setting.blocklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.common.widgets.EmptyResultView;

public class BlockListActivity extends ToolbarActivity {
    private BlockListContract.BlockListPresenter presenter;
    private BlockListContract.BlockListView reload;

    @Override
    protected void onBeforeDestroy() {
        presenter.onLoadEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.pixy_blocked_title));
        reload = new BlockListViewImpl(this);
        presenter = new BlockListPresenterImpl(reload);
        // onLoadEmpty shows the refreshing state and asks the message service for page 0 with a
        // page size of 10.
        presenter.onLoadEmpty();
        View headview = LayoutInflater.from(this).inflate(R.layout.headview_blocklist, null, false);
        reload.initHeaderView(headview);
        EmptyResultView noResultView = new EmptyResultView(this, R.mipmap.ic_record, R.string.pixy_blocked_empty);
        reload.setNoResultView(noResultView);
        EmptyResultView loadFailView = new EmptyResultView(this, R.mipmap.ic_reload, R.string.pixy_contribution_retry);
        reload.setLoadFailView(loadFailView);
        EmptyResultView networkErrorView = new EmptyResultView(this, R.mipmap.ic_nowifi, R.string.pixy_common_networkerr);
        reload.setNetworkErrorView(networkErrorView);

        // Only the load-fail view has its image made clickable here.
        loadFailView.setImageClickable(true);
        loadFailView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });

        noResultView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });

        networkErrorView.setOnRefreshEvent(new EmptyResultView.OnRetryListener() {
            @Override
            public void onRetry() {
                presenter.onLoadEmpty();
            }
        });

        // The view's rootView, returned by getView, is what gets attached to the toolbar layout.
        addContentView(reload.getView());
    }
}
