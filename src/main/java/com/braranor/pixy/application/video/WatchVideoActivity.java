/*
 * Plays a vertically paged feed of videos in which each page is a full-screen row, and one shared
 * IjkVideoView is moved into whichever page is current. ViewPagerLayoutManager reports the first
 * layout, page selections and page releases; selecting a page reattaches the player, and moving
 * forward asks the presenter for the next video. The presenter is created in onCreate before
 * initViews, because the adapter's click listener comes from presenter.getActions(). It calls back
 * into the VideoContract.VideoView methods to fill the list, refresh the like, follow and comment
 * views of on-screen rows, and drive the comment dialog. Activity pause, resume and teardown are
 * forwarded to the player.
 */
package com.braranor.pixy.application.video;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.video.proto.CommentPB;
import com.braranor.pixy.app.video.proto.VideoSimplePB;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.video.detail.VideoContract;
import com.braranor.pixy.application.video.detail.VideoItem;
import com.braranor.pixy.application.video.detail.VideoListPresenter;
import com.braranor.pixy.application.video.detail.VideoLoadingController;
import com.braranor.pixy.application.video.view.CommentDialog;
import com.braranor.pixy.application.video.view.ViewPagerLayoutManager;
import com.braranor.pixy.common.util.NumberFormatUtil;
import com.braranor.pixy.common.widgets.PixyImageView;

import java.util.List;

public class WatchVideoActivity extends BaseActivity implements VideoContract.VideoView {

    private ViewPagerLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private WatchVideoAdapter adapter;

    /**
     * Page whose player is attached. It starts at 0, and onInitComplete plays page 0 without
     * changing it, so a later selection of page 0 is ignored as a repeat.
     */
    private int currentPosition;
    /**
     * Single player instance for the whole feed; playVideo moves it between row containers instead
     * of creating one per row.
     */
    private IjkVideoView videoView;
    private VideoLoadingController videoController;
    private VideoContract.VideoPresenter presenter;
    private int pageSource;
    /**
     * Null until showVideo first runs, hence the null checks in the methods that forward data to
     * it.
     */
    private CommentDialog commentDialog;


    private void playVideo(int position) {
        VideoItem item = adapter.getItems().get(position);
        FrameLayout videoContainer;
        PixyImageView thumb;
        View playView;
        // The holder can be absent when the page has not been laid out yet; the code then falls
        // back to the RecyclerView's first attached child and looks up the same views by id.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (viewHolder == null || !(viewHolder instanceof WatchVideoAdapter.VideoViewHolder)) {
            View itemView = recyclerView.getChildAt(0);
            videoContainer = ((FrameLayout) itemView.findViewById(R.id.watch_video_fl_video_layout));
            // The thumbnail belongs to the shared loading controller rather than to the row, so it
            // travels with the player.
            thumb = videoController.getThumb();
            playView = itemView.findViewById(R.id.watch_video_rc_ispaly);
        } else {
            WatchVideoAdapter.VideoViewHolder holder = (WatchVideoAdapter.VideoViewHolder) viewHolder;
            videoContainer = holder.videoContainer;
            thumb = videoController.getThumb();
            playView = holder.playOverlay;
        }
        thumb.loadImage(item.videoPb.cover);
        // A View can have only one parent, so the player is detached from the previous page's
        // container before being added here; addView would otherwise throw IllegalStateException.
        ViewParent parent = videoView.getParent();
        if (parent != null && parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(videoView);
        }
        videoContainer.addView(videoView);

        // A null isPlay counts as not playable: the player is still attached but not started, and
        // the cover and play overlay stay visible.
        if (item.isPlay != null && item.isPlay) {
            playView.setVisibility(View.GONE);
            videoView.setUrl(item.videoPb.url);
            videoView.setScreenScale(0);
            videoView.start();
            TrackingEvents.sendEvent(TrackingEvents.videoWatch);
        } else {
            thumb.setVisibility(View.VISIBLE);
            playView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Needs setContentView and a non-null presenter first, which onCreate provides in that order.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.watch_video_recycler);
        videoView = new IjkVideoView(this);

        //创建PlayerConfig
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .enableCache()
                .enableMediaCodec()
                .savingProgress()
                .disableAudioFocus()
                .setLooping()
                .build();
        videoView.setPlayerConfig(playerConfig);
        videoController = new VideoLoadingController(this);

        videoView.setVideoController(videoController);

        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        adapter = new WatchVideoAdapter();
        recyclerView.setLayoutManager(layoutManager);
        adapter.setListener(presenter.getActions());
        recyclerView.setAdapter(adapter);

        layoutManager.setPageListener(new ViewPagerListener() {
            @Override
            public void onInitComplete() {
                playVideo(0);
            }

            @Override
            public void onPageSelected(int position, boolean isNext) {
                // Selecting the page already playing again does nothing, so the player is not
                // restarted.
                if (currentPosition == position) {
                    return;
                }

                playVideo(position);

                // Recorded after playing, so later onPageRelease calls match this page.
                currentPosition = position;

                // Only forward swipes request more content; swiping back reuses the items already
                // loaded.
                if (!isNext || presenter == null) {
                    return;
                }
                presenter.loadNextVideo();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // Release events for pages other than the current one leave the shared player
                // running.
                if (currentPosition == position) {
                    videoView.release();
                }
            }
        });

    }

    @Override
    public void updateZan(int position, VideoItem item) {

        // Only rows inside the visible range are patched directly; other rows pick up the item's
        // new values from bindViewHolder when they are next shown.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (firstPosition <= position && position <= lastPosition) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null && viewHolder instanceof WatchVideoAdapter.VideoViewHolder) {
                WatchVideoAdapter.VideoViewHolder holder = (WatchVideoAdapter.VideoViewHolder) viewHolder;
                holder.likeButton.setLiked(item.isZan);
                holder.likeCountView.setText(NumberFormatUtil.formatCompact(item.zanCount));
            }
        }

    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String action = intent.getAction();


    }

    @Override
    public void attach(VideoContract.VideoPresenter videoPresenter) {

    }

    @Override
    protected void addFilterActions(IntentFilter filter) {
        super.addFilterActions(filter);


    }

    @Override
    public void showVideos(List<VideoItem> items) {
        // adapter is null until initViews runs, so results that arrive earlier are dropped.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The has-more flag only controls loading more in the comment dialog.
        if (commentDialog != null) {
            commentDialog.setLoadMoreEnabled(hasMore);
        }
    }

    @Override
    public void onPurchased(int position, VideoItem item) {
        // After a purchase of a playable item, a visible page gets the player attached and started
        // and its like button enabled; off-screen pages are left to their next bind.
        if (!item.isPlay) {
            return;
        }
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (firstPosition <= position && position <= lastPosition) {
            playVideo(position);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null && viewHolder instanceof WatchVideoAdapter.VideoViewHolder) {
                WatchVideoAdapter.VideoViewHolder holder = (WatchVideoAdapter.VideoViewHolder) viewHolder;
                holder.likeButton.setEnabled(true);
            }
        }
    }

    @Override
    public void showComments(List<CommentPB> comments) {
        if (commentDialog != null) {
            commentDialog.setComments(comments);
        }
    }

    @Override
    public void prepare() {
        commentDialog.dismissInputDialog();
    }

    @Override
    public void updateFollow(int position, VideoItem item) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (firstPosition <= position && position <= lastPosition) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null && viewHolder instanceof WatchVideoAdapter.VideoViewHolder) {
                WatchVideoAdapter.VideoViewHolder holder = (WatchVideoAdapter.VideoViewHolder) viewHolder;
                // Only a not-followed result changes the row, showing follow and hiding following;
                // a followed result leaves both views as they are.
                if (!item.user.isFollow()) {
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.followingButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void updateCommentCount(int position, VideoItem item) {
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        if (firstPosition <= position && position <= lastPosition) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null && viewHolder instanceof WatchVideoAdapter.VideoViewHolder) {
                WatchVideoAdapter.VideoViewHolder holder = (WatchVideoAdapter.VideoViewHolder) viewHolder;
                // A null comment count is shown as 0.
                holder.commentCountView.setText(item.commentCount != null ? NumberFormatUtil.formatCompact(item.commentCount) : "0");
            }
        }

        // The comment dialog, once created, also receives the updated item.
        if (commentDialog != null) {
            commentDialog.setVideo(item);
        }
    }

    @Override
    public void showVideo(VideoItem item) {
        // Each call builds a new dialog and replaces the reference; the setters above then target
        // this latest one.
        commentDialog = new CommentDialog(this, item, presenter);
        commentDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The source value defaults to 0 when the extra is absent and is passed through to the
        // presenter.
        pageSource = getIntent().getIntExtra("KEY_PAGE_SOURCE", 0);
        presenter = new VideoListPresenter(this, pageSource);
        VideoSimplePB video = (VideoSimplePB) getIntent().getSerializableExtra("KEY_VIDEOPB");
        long videoId = getIntent().getLongExtra("KEY_VIDEOID", -1);
        // With no video object and the id extra missing, which reads as -1, there is nothing to
        // load, so the activity closes before any layout is set.
        if (video == null && videoId < 0) {
            finish();
            return;
        }
        // An id of 0 or less is replaced by the video object's id; for example, a missing id (-1)
        // plus a video with vid 42 loads 42.
        if (videoId <= 0 && video != null) {
            videoId = video.vid;
        }

        // Keeps the display on while this window is visible, for uninterrupted playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.watch_video_activity);
        initViews();
        // Loading starts only after the views exist, because the presenter's results call back
        // into the adapter and layout manager.
        presenter.loadVideoDetail(videoId);
    }

    @Override
    protected void onBeforeDestroy() {
        // presenter.refresh is called before the reference is dropped; both fields are nulled so
        // the lifecycle callbacks below skip them after teardown.
        if (presenter != null) {
            presenter.refresh();
            presenter = null;
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        super.onBeforeDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }
}
