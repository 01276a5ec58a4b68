/*
 * Presents the block list on top of BaseRefreshListView, keeping the recycler hidden until
 * showData runs and hiding it again for the no-result, network-error and load-fail states. It also
 * serves as the adapter's UnblockListener: an unblock tap opens a confirmation dialog whose
 * positive button calls presenter.unblock, and the presenter later calls unblockUser to drop the
 * row by uid. Refresh asks the presenter for the first page, and loadMore asks for pageIndex
 * through setPage.
 */
package com.braranor.pixy.application.setting.blocklist;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseRefreshListView;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class BlockListViewImpl extends BaseRefreshListView<ContributionItem, BlockListContract.BlockListPresenter> implements BlockListContract.BlockListView, BlockListContract.UnblockListener {
    private BlockListAdapter blockListAdapter;
    /**
     * Set only through attach; refresh and loadMore do nothing while it is null.
     */
    BlockListContract.BlockListPresenter presenter;
    private View divider;

    public BlockListViewImpl(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void unblockUser(int index, Long unblockUid) {
        blockListAdapter.removeUser(unblockUid.longValue());
        if (blockListAdapter.isEmpty()) {
            showNoResult();
        } else {
            blockListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemPosition(int index, Long uid) {
        removeUnblocked(index, uid);
    }

    @Override
    public void attach(BlockListContract.BlockListPresenter p) {
        presenter = p;
    }

    @Override
    public void showData(List<ContributionItem> data) {
        super.showData(data);
        recyclerView.setVisibility(View.VISIBLE);
        // The recycler becomes visible even for null or empty data, but the adapter and the header
        // divider change only when data has items.
        if (data != null && data.size() != 0) {
            blockListAdapter.setItems(data);
            blockListAdapter.notifyDataSetChanged();
            if (divider != null)
                divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUnblock(final int index, final Long unblockId) {
        // The confirmation names the user found in UserLevels; cancel does nothing, and confirming
        // only asks the presenter to unblock, so the row stays until the unblock broadcast reports
        // success.
        UserModel userModel = UserLevels.findUser(unblockId.longValue());
        new AlertDialogBuilder.Builder(this.context)
                .setMessage(this.context.getResources().getString(R.string.pixy_unblock_dialog_notice, userModel.getNickName()))
                .setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.pixy_common_unblock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BlockListViewImpl.this.presenter.unblock(index, unblockId);
                    }
                })
                .create().show();
    }

    @Override
    public void appendData(List<ContributionItem> items) {
        // The new page and the current items go through HelperFunc.removeCommonElements, and only
        // what it returns is added.
        blockListAdapter.addItems(HelperFunc.removeCommonElements(items, blockListAdapter.getItems()));
        blockListAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    public void removeUnblocked(int index, Long unblockUid) {
        Navigator.openPersonalDetails(context, unblockUid.longValue());
    }


    @Override
    public void initHeaderView(View headerView) {
        // The header's divider is kept so showData can reveal it once data arrives.
        if (headerView != null) {
            divider = headerView.findViewById(R.id.divider);
        }
        blockListAdapter.setHeaderView(headerView);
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
        adapter = new BlockListAdapter(context);
        // Keeps a typed reference so block-list-specific calls such as removeUser and isEmpty
        // need no cast.
        blockListAdapter = (BlockListAdapter) adapter;
        blockListAdapter.setItemListener(this);
    }

    @Override
    protected void loadMore() {
        if (presenter != null) {
            presenter.setPage(pageIndex);
        }
    }

    @Override
    public void showNoResult() {
        super.showNoResult();
        recyclerView.setVisibility(View.GONE);
    }


    @Override
    public void showNetworkError() {
        super.showNetworkError();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadFail() {
        super.showLoadFail();
        recyclerView.setVisibility(View.GONE);
    }
}
