/*
 * Binds the contributor list UI to the presenter. initAdapter and initLayoutManager supply a
 * ContributionAdapter and a vertical LinearLayoutManager for BaseRefreshListView. refresh maps to
 * presenter.onLoadStart and loadMore to presenter.setPage(pageIndex). New data either replaces the
 * adapter's items or is added after them. Row clicks from the adapter are passed on to the
 * listener the activity sets, but only when both the item and the listener are present.
 */
package com.braranor.pixy.application.setting.contribution;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseRefreshListView;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.List;

/**
 * List view for contributors; contributionAdapter is the same adapter as the base class field, typed as
 * ContributionAdapter.
 */
public class ContributionViewImpl extends BaseRefreshListView<ContributionItem, ContributionContract.ContributionPresenter>
        implements ContributionContract.ContributionView, ContributionContract.ItemClickListener {
    private ContributionContract.ContributionPresenter presenter;
    private ContributionAdapter contributionAdapter;
    private ContributionContract.ItemClickListener itemClickListener;
    private View divider;
    /**
     * Negated so that paging is on by default; the base constructor has already added the scroll
     * listener, so loadMore checks it.
     */
    private boolean loadMoreDisabled;


    public ContributionViewImpl(Context context) {
        this(context, null);
    }

    public ContributionViewImpl(Context context, List<ContributionItem> list) {
        super(context);
        // Runs after super, which must already have built contributionAdapter via initAdapter for this to
        // work.
        refreshList(list);
    }

    /**
     * A null list leaves the adapter empty until the presenter's first load fills it.
     */
    private void refreshList(List<ContributionItem> list) {
        if (list == null) {
            return;
        }
        contributionAdapter.setItems(list);
        contributionAdapter.notifyDataSetChanged();

    }

    @Override
    public View getListView() {
        return rootView;
    }

    @Override
    public void onItemPosition(int position, ContributionItem item) {
        if (item == null || itemClickListener == null) {
            return;
        }
        itemClickListener.onItemPosition(position, item);
    }

    @Override
    public void setItemClickListener(ContributionContract.ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void attach(ContributionContract.ContributionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showData(List<ContributionItem> datas) {
        super.showData(datas);
        // Items are replaced, and the header divider shown, only for a non-empty list; an empty
        // list leaves the previous items in the adapter.
        if (datas != null && datas.size() != 0) {
            contributionAdapter.setItems(datas);
            if (divider != null) {
                divider.setVisibility(View.VISIBLE);
            }
        }
        contributionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    @Override
    public void appendData(List<ContributionItem> datas) {
        // The new page is first run through HelperFunc.removeCommonElements against the items
        // already shown, and only the result is added.
        datas = HelperFunc.removeCommonElements(datas, contributionAdapter.getItems());
        contributionAdapter.addItems(datas);
        contributionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setShowDivider(boolean isShow) {
        contributionAdapter.setShowDivider(isShow);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreDisabled = !enabled;
    }

    @Override
    public void setHeaderView(View headerView) {
        // The divider is taken from the header so that showData can reveal it once data exists. A
        // null header clears the adapter's header but keeps any divider found earlier.
        if (headerView != null) {
            divider = headerView.findViewById(R.id.divider);
        }
        contributionAdapter.setHeaderView(headerView);
    }

    @Override
    protected void refresh() {
        if (presenter != null) {
            presenter.onLoadStart();
        }
    }

    @Override
    protected void initLayoutManager() {
        layoutManager = new LinearLayoutManager(context);
    }

    @Override
    protected void initAdapter() {
        adapter = new ContributionAdapter(context);
        contributionAdapter = (ContributionAdapter) adapter;
        // Registers this view as the adapter's click listener, so every row click passes through
        // onItemPosition before it reaches the activity.
        contributionAdapter.setItemClickListener(this);
    }

    @Override
    protected void loadMore() {
        // pageIndex comes from the base class. When loadMoreDisabled is set, reaching the end of
        // the list requests nothing.
        if (presenter != null && !loadMoreDisabled) {
            presenter.setPage(pageIndex);
        }
    }

}
