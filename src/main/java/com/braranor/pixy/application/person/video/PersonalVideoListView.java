/*
 * Video page for the profile pager: a BaseRefreshListView with a two-column VideoGridAdapter,
 * acting as the view for a PersonalVideoPagerContract presenter. The overridden hooks supply the
 * grid layout and adapter, and forward refresh and load-more to the attached presenter's
 * onLoadStart and setPage; results come back through showVideoList or appendData.
 */
package com.braranor.pixy.application.person.video;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.BaseRefreshListView;

import java.util.List;

/**
 * 个人简介视频界面
 */

public class PersonalVideoListView extends BaseRefreshListView<VideoSimplePB, PersonalVideoPagerContract.Presenter>
        implements PersonalVideoPagerContract.View2 {
    /**
     * Set through attach. Until then the load callbacks below do nothing.
     */
    private PersonalVideoPagerContract.Presenter presenter;
    private VideoGridAdapter videoAdapter;
    private Context viewContext;

    public PersonalVideoListView(Context context) {
        super(context);
        this.viewContext = context;
    }

    @Override
    public void attach(PersonalVideoPagerContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVideoList(List<VideoSimplePB> list) {
        // No null check here; VideoListByUserPresenter only calls this with a non-empty list.
        videoAdapter.setItems(list);
        videoAdapter.notifyDataSetChanged();
    }

    public void setHeaderColor(int color) {
        rootView.setBackgroundColor(color);
    }

    @Override
    public void appendData(List<VideoSimplePB> list) {
        if (list != null) {
            // A null list is ignored; any other list goes to setItems just as in showVideoList.
            videoAdapter.setItems(list);
            videoAdapter.notifyDataSetChanged();
        }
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
        layoutManager = new GridLayoutManager(context, 2);
    }

    @Override
    protected void initAdapter() {
        adapter = new VideoGridAdapter(context);
        // Typed copy of the base adapter field, so the show methods can call setItems without
        // casting.
        videoAdapter = ((VideoGridAdapter) adapter);
    }

    @Override
    protected void loadMore() {
        if (presenter != null) {
            presenter.setPage(pageIndex);
        }
    }

    public View initViews() {
        return rootView;
    }
}
