/*
 * List view used by FollowActivity, built on BaseRefreshListView with a vertical
 * LinearLayoutManager and a FollowAdapter. It is both the adapter's click listener and the host
 * the presenters call. Follow-area taps go to presenter.onFollowChanged, row taps go on to the
 * listener set by setItemClickListener, refresh calls onLoadStart and loadMore calls setPage.
 * Results come back through showData, appendData, the no-result and error states, and
 * updateFollowState.
 */
package com.braranor.pixy.application.setting.follow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.common.BaseRefreshListView;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class FollowListView extends BaseRefreshListView<ContributionItem, FollowContract.FollowPresenter> implements FollowContract.FollowView, FollowContract.ItemClickListener {

    private FollowContract.ItemClickListener itemClickListener;

    public FollowListView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_base_refreshlistview_with_info;
    }

    @Override
    protected void refresh() {
        if (null != presenter) {
            presenter.onLoadStart();
        }
    }

    @Override
    protected void initLayoutManager() {
        layoutManager = new LinearLayoutManager(context);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * The same object as the base class's adapter, kept with its FollowAdapter type.
     */
    private FollowAdapter adapter5;
    private boolean includeSelf = false;

    @Override
    protected void initAdapter() {
        adapter = new FollowAdapter();
        adapter5 = (FollowAdapter) adapter;
        adapter5.setItemClickListener(this);
    }

    @Override
    protected void loadMore() {
        if (null != presenter) {
            presenter.setPage(pageIndex);
        }
    }

    private FollowContract.FollowPresenter presenter;

    /**
     * Unlike refresh and loadMore, this does not check presenter for null, so attach must have run
     * before any follow tap.
     */
    @Override
    public void onItemClick(int position, Long object) {
        presenter.onFollowChanged(position, object);
    }

    @Override
    public void onItemPosition(int position, Long object) {
        notifyItemClick(position, object);
    }

    @Override
    public void setItemClickListener(FollowContract.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public View initViews() {
        return rootView;
    }

    @Override
    public void attach(FollowContract.FollowPresenter followPresenter) {
        this.presenter = followPresenter;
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

    @Override
    public void showToast(String msg) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).postToast(msg);
        }
    }

    @Override
    public void showData(List<ContributionItem> list) {
        super.showData(list);
        recyclerView.setVisibility(View.VISIBLE);
        if (null != list) {
            if (includeSelf) {
                adapter5.setItems(HelperFunc.removeCommonElements(list, adapter5.getItems()));
            } else {
                adapter5.setItems(HelperFunc.removeCommonElements(list, adapter5.getItems()));
            }
            adapter5.notifyDataSetChanged();
        }
    }

    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    @Override
    public void updateFollowState(int position, Long object) {
        if (adapter5.hasHeader()) {
            position++;
        }
        Long targetId = object;
        UserModel userModel = UserLevels.findUser(targetId);
        if (userModel == null) {
            return;
        }
        FollowAdapter.FollowViewHolder followViewHolder = (FollowAdapter.FollowViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (followViewHolder == null) {
            return;
        }
        if (userModel.getIsFollow()) {
            followViewHolder.followedIcon.setVisibility(View.VISIBLE);
            followViewHolder.followButton.setVisibility(View.GONE);
        } else {
            followViewHolder.followedIcon.setVisibility(View.GONE);
            followViewHolder.followButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendData(List<ContributionItem> list) {
        if (includeSelf) {
            adapter5.addItems(HelperFunc.removeItemById(HelperFunc.removeCommonElements(list, adapter5.getItems()), UserSession.getCurrentUser().getUserId()));
        } else {
            adapter5.addItems(HelperFunc.removeCommonElements(list, adapter5.getItems()));
        }
        adapter5.notifyDataSetChanged();
    }

    /**
     * Toggles divider display in the adapter.
     */
    public void setShowDivider(boolean showDivider) {
        adapter5.setShowDivider(showDivider);
    }

    /**
     * Passes row taps on to the listener FollowActivity set. Follow-area taps stay in onItemClick.
     */
    public void notifyItemClick(int position, Long object) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemPosition(position, object);
        }
    }

    @Override
    public void setIncludeSelf(boolean includeSelf) {
        this.includeSelf = includeSelf;
    }
}
