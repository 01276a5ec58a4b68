/*
 * Defines the three interfaces of the video detail screen: a presenter that loads video details,
 * the next video and further comment pages; a view it drives to render videos, comments, counts
 * and dialogs; and item actions the view forwards back to it, obtained from the presenter's
 * getActions.
 */
package com.braranor.pixy.application.video.detail;

import android.content.Context;

import com.braranor.pixy.app.video.proto.CommentPB;
import com.braranor.pixy.application.common.Attachable;
import com.braranor.pixy.application.common.Refreshable;

import java.util.List;

public class VideoContract {


	public interface VideoPresenter extends Refreshable{

		void loadVideoDetail(long videoId);

		void loadNextVideo();

		void loadMoreComments();

		VideoItemActions getActions();
	}


	public interface VideoView extends Attachable<VideoPresenter> {

		void finish();

		void showErrorCode(int errorCode);

		void hideProgressDialog();

		void showWaitDialog();

		Context getContext();

		/**
		 * In VideoListPresenter, position is the item's index in the list last passed to
		 * showVideos, so the view can refresh that one row.
		 */
		void updateFollow(int position,VideoItem videoItem);

		void updateCommentCount(int position,VideoItem videoItem);

		void updateZan(int position,VideoItem videoItem);

		void onPurchased(int position,VideoItem videoItem);

		void showVideo(VideoItem videoItem);

		void showVideos(List<VideoItem> videos);

		void showComments(List<CommentPB> comments);

		void setHasMore(boolean hasMore);

		void prepare();
	}


	public interface VideoItemActions {

		void onVideoSelected(VideoItem videoItem);

		void onBack();

		void onUserClick(long userId);

		void onFollowClick(long userId);

		void onBuyClick(VideoItem videoItem);

		void onUnlikeClick(VideoItem item);

		void onLikeClick(VideoItem item);


	}

}
