/*
 * Shows a video's comments in a bottom sheet with a header count, a scrolling list and a
 * tap-to-type field. The list and its adapter share one comment list. A presenter refills that
 * list through setComments after the list's load-more trigger asks it for more, and setVideo
 * refreshes the count. Tapping the field opens a separate CommentEditDialog, which this sheet
 * keeps so it can close it later.
 */
package com.braranor.pixy.application.video.view;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.app.video.proto.CommentPB;
import com.braranor.pixy.application.video.CommentAdapter;
import com.braranor.pixy.application.video.detail.VideoContract;
import com.braranor.pixy.application.video.detail.VideoItem;
import com.braranor.pixy.application.video.recyclerview.MyWatchLoadRecyclerView;
import com.braranor.pixy.common.util.HelperFunc;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog extends BottomSheetDialog {
    private static final String TAG = "com.braranor.pixy.application.video.view.a";
    private TextView countView;
    private VideoContract.VideoPresenter videoLoadListener;
    private MyWatchLoadRecyclerView recyclerView;
    private List<CommentPB> comments = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private VideoItem video;
    private Context context;
    private Handler handler = new Handler();
    private CommentEditDialog inputDialog;

    public CommentDialog(Context context, VideoItem video, VideoContract.VideoPresenter videoLoadListener) {
        super(context);
        this.context = context;
        this.video = video;
        this.videoLoadListener = videoLoadListener;
        setCancelable(true);
        setContentView(createContentView());
        // A dim amount of zero leaves the screen behind the sheet fully visible instead of
        // darkened.
        getWindow().setDimAmount(0);
        // ADJUST_NOTHING keeps this window from resizing or panning when the keyboard opens for
        // the input dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    private View createContentView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.watch_video_comment_dialog, null, false);
        countView = (TextView) rootView.findViewById(R.id.comment_dialog_count);
        recyclerView = (MyWatchLoadRecyclerView) rootView.findViewById(R.id.watch_video_comment_rc);

        TextView inputTextView = (TextView) rootView.findViewById(R.id.comment_dialog_input);
        inputTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new input dialog and replaces the stored reference, so
                // dismissInputDialog only closes the most recent one.
                inputDialog = new CommentEditDialog(context, video);
                inputDialog.show();

            }
        });

        rootView.findViewById(R.id.watch_video_comment_colse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        updateCountText();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        commentAdapter = new CommentAdapter(context, comments);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new MyWatchLoadRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Waits 500 ms before asking the presenter for more comments; the new Handler
                // posts to the looper of the thread that runs onLoadMore.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoLoadListener.loadMoreComments();
                    }
                }, 500);
            }
        });
        return rootView;
    }

    private void updateCountText() {
        // The count comes from the video's commentCount, not from the size of the loaded list, and
        // is passed with a trailing space as the single format argument.
        countView.setText(HelperFunc.getString(R.string.prince_video_commentnumber, new Object[]{video.commentCount + " "}));
    }


    /**
     * Needs the input field to have been tapped at least once, since inputDialog is only assigned
     * in that click handler.
     */
    public void dismissInputDialog() {
        inputDialog.dismiss();
    }
    public void setVideo(VideoItem video) {
        this.video = video;
        updateCountText();
    }


    /**
     * Replaces the shared list reference and hands the same list to the adapter; loadMoreComplete
     * ends the list's loading-more state before the rows change.
     */
    public void setComments(List<CommentPB> comments) {
        this.comments = comments;
        updateCountText();
        recyclerView.loadMoreComplete();
        commentAdapter.setComments(comments);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setLoadingMoreEnabled(enabled);
    }

}
