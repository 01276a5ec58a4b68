/*
 * Drives the video detail screen by requesting video details, turning each result into VideoItem
 * entries kept in one growing list, and paging comments for whichever playable video the user
 * selects. Requests go out through ServiceManager, and results come back asynchronously to onEvent
 * as numbered events or as a follow broadcast. Each handler finds the affected item by video id
 * and passes its list index to the view. currentVideoId, commentPage and commentHasNext are shared
 * by selection, comment loading and the handlers, so comment results for a video that is no longer
 * selected are dropped.
 */
package com.braranor.pixy.application.video.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.video.proto.CommentListResponse;
import com.braranor.pixy.app.video.proto.CommentPB;
import com.braranor.pixy.app.video.proto.CommentResponse;
import com.braranor.pixy.app.video.proto.UnZanResponse;
import com.braranor.pixy.app.video.proto.VideoDetailPB;
import com.braranor.pixy.app.video.proto.VideoDetailResponse;
import com.braranor.pixy.app.video.proto.VideoPayResponse;
import com.braranor.pixy.app.video.proto.ZanResponse;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class VideoListPresenter
		extends BasePresenter<VideoContract.VideoView>
		implements VideoContract.VideoPresenter, EventDispatcher.OnEventListener {

	/**
	 * Grows only by appending, so an index reported to the view stays valid for that item.
	 */
	private List<VideoItem> videos;
	/**
	 * Holds the vid of every entry in videos, in the same order, and is used only to skip
	 * duplicates.
	 */
	private List<Long> videoIds;
	private List<CommentPB> comments;
	private long currentVideoId;
	private long nextVideoId;
	/**
	 * Next comment page to request; 0 means no page has been stored yet for the current video.
	 */
	private int commentPage;
	/**
	 * Raw is_next flag from the last comment response; only the value 1 means more pages exist.
	 */
	private int commentHasNext;
	private int source;

	/**
	 * source is passed unchanged to every loadVideoDetail request.
	 */
	public VideoListPresenter(VideoContract.VideoView baseView, int source) {
		super(baseView);
		videos = new ArrayList<>();
		videoIds = new ArrayList<>();
		comments = new ArrayList<>();
		this.source = source;
	}

	/**
	 * Copies the detail fields one to one and returns null for a null input; each conversion also
	 * records the uploader through UserLevels.saveUser.
	 */
	private static VideoItem toItem(VideoDetailPB videoDetailPB){
        if(videoDetailPB == null){
            return null;
        }
	    VideoItem item = new VideoItem();
        item.isPlay = videoDetailPB.is_paly;
        item.isZan = videoDetailPB.is_zan;
        item.zanCount = videoDetailPB.zanCount;
        item.commentCount = videoDetailPB.commentCount;
        item.videoPb = videoDetailPB.videoPb;
        UserModel userModel = UserModel.getUserModelByPb(videoDetailPB.userAccountPB);
        UserLevels.saveUser(userModel);
        item.user = userModel;
        return item;
    }

	@Override
	protected EventDispatcher.OnEventListener getEventListener() {
		return this;
	}

	@Override
	public void onEvent(int eventId, ServiceResult serviceResult) {
		if (13 == eventId) {
			VideoDetailResponse response = (VideoDetailResponse) serviceResult.getResponse();
			if(response != null && response.ret == 0){
				// A missing next_vid becomes 0, which loadNextVideo treats as no further video.
				nextVideoId = response.next_vid != null ? response.next_vid : 0;
				List<VideoItem> tmps = new ArrayList<>();
				if(response.videoDtailPb != null){
					for(VideoDetailPB videoDetailPB : response.videoDtailPb){
                        // Details whose vid is already listed are skipped; for example, a response
                        // with vids 7, 8 where 7 was loaded earlier appends only 8.
                        if(videoIds.contains(videoDetailPB.videoPb.vid)){
                            continue;
                        }
						videoIds.add(videoDetailPB.videoPb.vid);
						VideoItem item = toItem(videoDetailPB);
						tmps.add(item);
					}
					videos.addAll(tmps);
				}
				// The whole accumulated list is passed each time, even when nothing new was
				// appended.
				host.showVideos(videos);
			}else{
				// The error shown comes from the service result, not from response.ret.
				host.showErrorCode(serviceResult.getRet());
			}
		} else if (14 == eventId) {
			ZanResponse response = (ZanResponse) serviceResult.getResponse();
            if(response != null && response.ret == 0){
                // The request's video id travels in the result under KEY_VIDEO_ID and is unboxed
                // to long for comparison.
                Object videoId = serviceResult.get("KEY_VIDEO_ID");
                if(videoId != null){
                    int position = 0;
                    for(VideoItem item : videos){
                        if((long)videoId == item.videoPb.vid){
                            item.isZan = true;
                            // When the response carries no count, the old count is kept instead of
                            // being cleared.
                            item.zanCount = response.zanCount != null ? response.zanCount : item.zanCount;
                            host.updateZan(position,item);
                            break;
                        }
                        position++;
                    }
                }
            }else{
                host.showErrorCode(serviceResult.getRet());
            }
        }else if (15 == eventId) {
            UnZanResponse response = (UnZanResponse) serviceResult.getResponse();
            if(response != null && response.ret == 0){
                Object videoId = serviceResult.get("KEY_VIDEO_ID");
                if(videoId != null){
                    int position = 0;
                    for(VideoItem item : videos){
                        if((long)videoId == item.videoPb.vid){
                            item.isZan = false;
                            item.zanCount = response.zanCount != null ? response.zanCount : item.zanCount;
                            host.updateZan(position,item);
                            break;
                        }
                        position++;
                    }
                }
            }else{
                host.showErrorCode(serviceResult.getRet());
            }
        }else if(16 == eventId){
			CommentResponse response = (CommentResponse) serviceResult.getResponse();
			if(response != null && response.ret == 0){
				Object videoId = serviceResult.get("KEY_VIDEO_ID");
				// Comment results for any video other than the selected one change nothing.
				if(videoId != null && (long) videoId == currentVideoId){
					commentHasNext = response.is_next;
					List<CommentPB> tmps = response.commentPB;
					// A non-empty result replaces the list and marks page 1 as the next to fetch;
					// an empty one keeps the old list and page.
					if(tmps != null && tmps.size() > 0){
						commentPage = 1;
						comments = new ArrayList<>();
						comments.addAll(tmps);
					}
					host.showComments(comments);
					host.setHasMore(commentHasNext == 1);
					host.prepare();
					long videoIdTmp = (long)videoId;
					int position = 0;
					for (VideoItem item : videos) {
						if (videoIdTmp == item.videoPb.vid) {
							if (item.commentCount != null) {
								// The count rises by one only when it is known; the view is told
								// to update either way.
								item.commentCount = item.commentCount + 1;
							}
							host.updateCommentCount(position,item);
							break;
						}
						position++;
					}
				}
			}else{
				host.showErrorCode(serviceResult.getRet());
			}
		}else if(17 == eventId){
			CommentListResponse response = (CommentListResponse) serviceResult.getResponse();
			Object videoId = serviceResult.get("KEY_VIDEO_ID");
			// Pages for a video that is no longer selected are dropped.
			if(response != null && response.ret == 0 && videoId != null && (long) videoId == currentVideoId){
				commentHasNext = response.is_next;
				List<CommentPB> tmps = response.commentPB;
				if(tmps != null && tmps.size() > 0){
					commentPage++;
					comments.addAll(tmps);
				}
				host.showComments(comments);
				host.setHasMore(commentHasNext == 1);
			}
		}else if(18 == eventId){
			// Hidden before the result is checked, so the wait dialog from onBuyClick closes on
			// success and on failure.
			host.hideProgressDialog();
			VideoPayResponse response = (VideoPayResponse) serviceResult.getResponse();
			if(response != null && response.ret == 0){
                // Updates the stored diamond balance only when the server sends one.
                if(response.balance != null) {
                    CurrentUser currentUser = UserSession.getCurrentUser();
                    currentUser.setDiamons(response.balance);
                }
				Object videoId = serviceResult.get("KEY_VIDEO_ID");
				if(videoId != null){
					int position = 0;
					for(VideoItem item : videos){
						if((long)videoId == item.videoPb.vid){
							// Marking the item playable is what lets onVideoSelected open it
							// later.
							item.isPlay = true;
							host.onPurchased(position,item);
							break;
						}
						position++;
					}
				}
			}else{
				host.showErrorCode(serviceResult.getRet());
			}
		}
	}

	@Override
	public void loadVideoDetail(long videoId) {
		ServiceManager.getInstance()
				.getFeedService()
				.loadVideoDetail(videoId, source);
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		// retCode 0 marks the user as followed; a missing retCode defaults to -1, which marks the
		// user as not followed and shows error -1.
		if("action_follow".equals(intent.getAction())){
			final long toUid = intent.getLongExtra("uid", -1);
			ServiceManager
					.getInstance()
					.getMessageService()
					.requestUserInfo(toUid);
			int retCode = intent.getIntExtra("retCode", -1);
			int position = 0;
			for(VideoItem item: videos){
				// The loop does not stop at the first match, so every listed video by that
				// uploader is updated; for uid 42 at indexes 1 and 3, both rows refresh.
				if(toUid == item.user.getUserId()){
					item.user.setIsFollow(retCode == 0);
					host.updateFollow(position,item);
				}
				position++;
			}
			if(retCode != 0){
				host.showErrorCode(retCode);
			}
		}
	}

	@Override
	protected void addFilterActions(IntentFilter intentFilter) {
		super.addFilterActions(intentFilter);
		intentFilter.addAction("action_follow");
	}

	@Override
	protected int[] getEventTypes() {
		// The same six ids that onEvent branches on.
		return new int[]{
				13,
				14,
				15,
				16,
				17,
				18
		};
	}

	@Override
    public void loadNextVideo() {
		// No request is made when no next video id has been received.
		if(nextVideoId > 0) {
			ServiceManager.getInstance().getFeedService().loadVideoDetail(nextVideoId,source);
		}
    }

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void loadMoreComments() {
		// When no further page exists, the view is told so and no request is made.
		if(1 == commentHasNext){
			ServiceManager.getInstance().getFeedService().loadComments(currentVideoId,commentPage);
		}else{
			host.setHasMore(false);
		}
	}

	@Override
    public VideoContract.VideoItemActions getActions() {
        return new VideoContract.VideoItemActions() {

            @Override
            public void onVideoSelected(VideoItem videoItem) {
				// Only items flagged playable respond; a null flag counts as not playable.
				if(Boolean.TRUE.equals(videoItem.isPlay)){
					// Switching to another video clears its comment paging, while re-selecting the
					// same video keeps the stored comments and page.
					if(currentVideoId != videoItem.videoPb.vid) {
						commentPage = 0;
						commentHasNext = 0;
						comments = new ArrayList<>();
						currentVideoId = videoItem.videoPb.vid;
					}
					host.showVideo(videoItem);
					host.showComments(comments);
					host.setHasMore(commentHasNext == 1);
					// The first page is fetched only while none is stored; because an empty first
					// page leaves commentPage at 0, re-selecting retries it.
					if(commentPage == 0) {
						ServiceManager.getInstance().getFeedService().loadComments(videoItem.videoPb.vid, 0);
					}
					TrackingEvents.sendEvent(TrackingEvents.videoClickCommentIcon);
				}
            }

            @Override
            public void onBack() {
				host.finish();
            }

			@Override
			public void onUserClick(long userId) {
				Navigator.openPersonalDetails(host.getContext(),userId,false);
			}

			@Override
			public void onLikeClick(VideoItem item) {
				ServiceManager.getInstance().getFeedService().zanVideo(item.videoPb.vid);
				TrackingEvents.sendEvent(TrackingEvents.videoLike);
			}

			@Override
            public void onFollowClick(long uId) {
				ServiceManager.getInstance().getMessageService().followUser(uId);
            }

            @Override
            public void onUnlikeClick(VideoItem item) {
				ServiceManager.getInstance().getFeedService().unZanVideo(item.videoPb.vid);
				TrackingEvents.sendEvent(TrackingEvents.videoLike);
            }

            @Override
            public void onBuyClick(VideoItem item) {
				CurrentUser currentUser = UserSession.getCurrentUser();
				if(currentUser == null){
					return;
				}
				// A video with no diamond price is ignored without any purchase or dialog.
				if(item.videoPb != null && item.videoPb.dimond != null){
					TrackingEvents.sendEvent(TrackingEvents.videoPay);
					// A balance equal to the price is enough; for example, a balance of 50 buys a
					// video priced 30 (50 − 30 = 20) but not one priced 60 (−10), which opens the
					// recharge dialog instead.
					if(currentUser.getDiamons() - item.videoPb.dimond >= 0){
						host.showWaitDialog();
						// Payment is addressed to the uploader and the video; the wait dialog
						// shown here is closed when event 18 arrives.
						ServiceManager.getInstance().getFeedService().payVideo(item.user.getUserId(),item.videoPb.vid);
					}else{
						new AlertDialogBuilder.Builder(host.getContext())
								.setTitle(R.string.pixy_live_dialog_balance_title)
								.setCancelable(false)
								.setMessage(R.string.prince_paydialog_insufficient)
								.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								})
								.setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Navigator.openDiamonds(host.getContext());
									}
								}).create().show();
					}
				}
            }
        };
    }

}
