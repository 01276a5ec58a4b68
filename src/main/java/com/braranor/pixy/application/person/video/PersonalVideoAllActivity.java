/*
 * Shows one user's videos full-screen in a two-column grid with swipe-to-refresh, acting as the
 * view for PersonalVideoPresenter. onCreate reads the user id, creates the presenter (which sends
 * the first request), then builds the grid and a detached error layout. The presenter answers
 * through showVideos, showNoVideo, showNoNetwork or showLoadError, which put either the
 * RecyclerView or the error layout into contentLayout, and through stopRefresh, which clears the
 * spinner. A pull gesture runs loadVideos again.
 */
package com.braranor.pixy.application.person.video;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.ToolbarActivity;

import java.util.List;

public class PersonalVideoAllActivity extends ToolbarActivity implements PersonalVideoContract.View2 {

    /**
     * Target user, read from the "uid" intent extra, where -1 means the extra was absent.
     */
    private long userId;
    private VideoGridAdapter adapter;
    private PersonalVideoPresenter videoPresenter;
    private RecyclerView recyclerView;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private ImageView errorImage;
    private TextView errorText;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The presenter is created in initPresenter, not handed in here.
     */
    @Override
    public void attach(PersonalVideoContract.Presenter presenter) {

    }

    @Override
    public void showVideos(List<VideoSimplePB> items) {
        if (items != null && items.size() > 0) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // Error states remove the RecyclerView from contentLayout, so it is added back before
            // being shown; a null or empty list leaves the current content as it is.
            contentLayout.removeAllViews();
            contentLayout.addView(recyclerView);
            contentLayout.setGravity(Gravity.TOP);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getLongExtra("uid", -1);
        // -1 is the default for a missing extra, so callers must always pass a real id.
        if (userId == -1) {
            throw new IllegalArgumentException("targetId is invalid");
        }
        // initPresenter runs first and already sends the first request; the grid, adapter and
        // spinner are set up after it.
        initPresenter();
        initViews();
        initErrorLayout();
    }

    private void initErrorLayout() {
        // Inflated with no parent, so the layout stays detached until an error callback adds
        // errorLayout to contentLayout; its image and text are overwritten by each error state.
        View errorview = LayoutInflater.from(this).inflate(R.layout.video_all_error_layout, null);
        errorLayout = (LinearLayout) errorview.findViewById(R.id.error_layout);
        errorImage = (ImageView) errorview.findViewById(R.id.error_layout_image);
        errorText = (TextView) errorview.findViewById(R.id.error_layout_text);
    }


    private void initPresenter() {
        videoPresenter = new PersonalVideoPresenter(this, userId);
        videoPresenter.loadVideos();
    }

    /**
     * 初始化view数据
     */
    private void initViews() {
        inflateContent(R.layout.personal_video_all_activity);
        setTitle(R.string.prince_homepage_video);
        contentLayout = (LinearLayout) findViewById(R.id.personal_video_all_layout);
        recyclerView = (RecyclerView) findViewById(R.id.personal_video_all_recylerview);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new VideoGridAdapter(this);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from the first page, since loadVideos resets the offset
                // to 0.
                videoPresenter.loadVideos();
            }
        });
        // Shows the spinner for the load already started in initPresenter.
        startRefresh();
    }

    public void startRefresh() {
        if (swipeRefreshLayout != null) {
            // Posting defers the change to the view's message queue instead of applying it inside
            // onCreate.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });

        }
    }


    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
        if(videoPresenter!=null){
            // Releases the presenter by calling its refresh and dropping the reference.
            videoPresenter.refresh();
            videoPresenter=null;
        }
    }

    @Override
    public void showNoVideo() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            errorImage.setImageResource(R.mipmap.ic_novideo);
            errorText.setText(R.string.prince_myprofile_novideo);
            contentLayout.addView(errorLayout);
            // Centered gravity puts the lone error view in the middle; showVideos sets gravity
            // back to TOP.
            contentLayout.setGravity(Gravity.CENTER);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNetwork() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            errorImage.setImageResource(R.mipmap.ic_nowifi_live);
            errorText.setText(R.string.pixy_common_networkerr);
            contentLayout.addView(errorLayout);
            contentLayout.setGravity(Gravity.CENTER);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadError() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            errorImage.setImageResource(R.mipmap.ic_reload_live);
            errorText.setText(R.string.pixy_contribution_retry);
            contentLayout.addView(errorLayout);
            contentLayout.setGravity(Gravity.CENTER);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopRefresh() {
        if (swipeRefreshLayout != null) {
            // Posted like startRefresh, so a stop that follows a start runs after it in queue
            // order.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }
}
