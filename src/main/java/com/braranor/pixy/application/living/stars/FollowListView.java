/*
 * A refreshable list screen that owns a FollowListAdapter and routes its clicks, sending
 * follow-button clicks to the attached presenter and row clicks to an outside listener. It also
 * applies the presenter's results, replacing or appending items and updating a single row's follow
 * icons in place. Loading and paging go through presenter.onLoadStart and presenter.setPage, so
 * neither does anything until attach has been called.
 */
package com.braranor.pixy.application.living.stars;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.braranor.pixy.application.common.BaseRefreshListView;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.setting.follow.FollowContract;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.UserModel;

import java.util.List;

public class FollowListView extends BaseRefreshListView<ContributionItem,FollowContract.FollowPresenter> implements FollowContract.FollowView, FollowContract.ItemClickListener {
    private FollowListAdapter listAdapter;
    /**
     * Outside listener for row clicks; while it is null, row clicks are dropped.
     */
    private FollowContract.ItemClickListener itemClickListener;
    private FollowContract.FollowPresenter presenter;

    public FollowListView(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(int position, Long state) {
        // The state argument is the row's uid.
        presenter.onFollowChanged(position, state);
    }

    @Override
    public void onItemPosition(int position, Long o) {
        dispatchItemClick(position, o);
    }

    public void dispatchItemClick(int position, Long uid){
        if (itemClickListener != null){
            itemClickListener.onItemPosition(position, uid);
        }
    }

    @Override
    public void setItemClickListener(FollowContract.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void attach(FollowContract.FollowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public void showData(List<ContributionItem> list) {
        super.showData(list);
        if (list != null){
            listAdapter.setItems(list);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setIncludeSelf(boolean includeSelf) {

    }

    public void setBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    @Override
    public void updateFollowState(int position, Long uid) {
        // adjust position
        if (listAdapter.hasHeader()) {
            // The presenter stores the header-free index from the adapter, so the header is added
            // back; e.g. with a header, index 2 becomes adapter position 3.
            position += 1;
        }
        UserModel userModel = UserLevels.findUser(uid);
        if(userModel == null){
            return ;
        }
        // Returns null when that row is not currently laid out; the row is then left alone and
        // shows the cached state the next time it is bound.
        FollowListAdapter.FollowViewHolder holder = (FollowListAdapter.FollowViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if(holder == null){
            return ;
        }
        if(userModel.getIsFollow()){
            holder.alreadyFollowIcon.setVisibility(View.VISIBLE);
            holder.doFollowIcon.setVisibility(View.GONE);
        }else{
            holder.alreadyFollowIcon.setVisibility(View.GONE);
            holder.doFollowIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void appendData(List<ContributionItem> data) {
        // Items already held by the adapter are filtered out by HelperFunc.removeCommonElements
        // before the new ones are added.
        data = HelperFunc.removeCommonElements(data, listAdapter.getItems());
        listAdapter.addItems(data);
        listAdapter.notifyDataSetChanged();
    }

    public void setAdapterIncludeSelf(boolean includeSelf){
        listAdapter.setIncludeSelf(includeSelf);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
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
        adapter = new FollowListAdapter(context);
        // The adapter is held twice because the base class uses the adapter field, while this
        // class needs the typed reference for its own calls.
        listAdapter = (FollowListAdapter) adapter;
        // The view itself handles adapter clicks and splits them between the presenter and the
        // outside listener.
        listAdapter.setItemClickListener(this);
    }

    @Override
    protected void loadMore() {
        if (presenter != null) {
            // pageIndex is kept by the base list view.
            presenter.setPage(pageIndex);
        }
    }

    @Override
    public View initViews() {
        return rootView;
    }


}
