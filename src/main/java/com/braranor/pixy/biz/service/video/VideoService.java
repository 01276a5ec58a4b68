/*
 * Wraps video, comment, like, payment, discovery, channel and signed-user apply calls as RPCs.
 * Each call fills a request builder with a user id and a base info block, serializes it and hands
 * the bytes to RpcClient.sendRpcWithRetry with a callback. Most methods return at once, with no
 * event, when no user is logged in. Callbacks report in one of two ways: a ServiceResult
 * dispatched on EventDispatcher under a fixed integer event id, or an Intent broadcast with a
 * "retCode" extra. The apply calls also store the applicant's UserModel as JSON in app preferences
 * under "APPLY_INFO" and a per-login submit time in device storage, which getApplyModel and
 * saveSubmitTime read and write.
 */
package com.braranor.pixy.biz.service.video;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.app.channel.proto.GetNewChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetNewChannelListResponse;
import com.braranor.pixy.app.talker.proto.ApplyTalkerResponse;
import com.braranor.pixy.app.video.proto.BrokerageFirmListRequset;
import com.braranor.pixy.app.video.proto.BrokerageFirmListResponse;
import com.braranor.pixy.app.video.proto.CommentListRequest;
import com.braranor.pixy.app.video.proto.CommentListResponse;
import com.braranor.pixy.app.video.proto.CommentRequest;
import com.braranor.pixy.app.video.proto.CommentResponse;
import com.braranor.pixy.app.video.proto.DiscoverRequest;
import com.braranor.pixy.app.video.proto.DiscoverResponse;
import com.braranor.pixy.app.video.proto.GetTrendingRequest;
import com.braranor.pixy.app.video.proto.GetTrendingResponse;
import com.braranor.pixy.app.video.proto.PayForChatRoomRequest;
import com.braranor.pixy.app.video.proto.PayForChatRoomResponse;
import com.braranor.pixy.app.video.proto.SignedUserApplyRequest;
import com.braranor.pixy.app.video.proto.SignedUserUpdateRequest;
import com.braranor.pixy.app.video.proto.UnZanRequest;
import com.braranor.pixy.app.video.proto.UnZanResponse;
import com.braranor.pixy.app.video.proto.UnlockCBLiveRoomRequest;
import com.braranor.pixy.app.video.proto.UnlockCBLiveRoomResponse;
import com.braranor.pixy.app.video.proto.VideoAddRequest;
import com.braranor.pixy.app.video.proto.VideoAddResponse;
import com.braranor.pixy.app.video.proto.VideoBannerByCategoryRequest;
import com.braranor.pixy.app.video.proto.VideoBannerByCategoryResponse;
import com.braranor.pixy.app.video.proto.VideoDetailRequest;
import com.braranor.pixy.app.video.proto.VideoDetailResponse;
import com.braranor.pixy.app.video.proto.VideoListByCategoryRequset;
import com.braranor.pixy.app.video.proto.VideoListByCategoryResponse;
import com.braranor.pixy.app.video.proto.VideoListByUserRequest;
import com.braranor.pixy.app.video.proto.VideoListByUserResponse;
import com.braranor.pixy.app.video.proto.VideoPayRequest;
import com.braranor.pixy.app.video.proto.VideoPayResponse;
import com.braranor.pixy.app.video.proto.ZanRequest;
import com.braranor.pixy.app.video.proto.ZanResponse;
import com.braranor.pixy.biz.helper.AppSettings;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.api.ShortVideoCallback;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.SessionStorage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.MessageParser;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.ShortVideoBlob;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.util.UUID;

/**
 * The only instance state is discoverPage; every other collaborator is reached through static
 * calls or singletons, so two instances differ only in that counter.
 */
public class VideoService implements ShortVideoCallback{
	/**
	 * Only incremented in requestDiscover and never sent in any request, so its value does not affect
	 * what the server returns.
	 */
	private int discoverPage         = 0;
	//视频---------------------------------------------------------------

	private ServiceResult buildResult(Object obj,int result,int extra){
		// Builds a result without dispatching it, so callers can add extras such as KEY_VIDEO_ID
		// before they dispatch it themselves.
		return new ServiceResult(obj,result,extra);
	}
	
	/**
	 * Used by calls that take no periority; the extra is fixed at -1, so listeners of those events
	 * always see -1 there.
	 */
	private void postResult(int event,Object obj,int result){
		postResultAt(event,obj,result,-1);
	}
	
	/**
	 * Wraps the parsed response, the server's ret value and the caller's extra into one
	 * ServiceResult and dispatches it under event. A server-side error therefore still arrives as
	 * this kind of event, only with a ret value that is not 0.
	 */
	private void  postResultAt(int event,Object obj,int result,int extra){
		ServiceResult tResult = new ServiceResult(obj,result,extra);
		EventDispatcher.getInstance().dispatch(event,tResult); 
	}
	

	/**
	 * Failures carry a null object and result -1. A transport error and a parse error look the
	 * same to listeners, and only the extra still echoes the caller's periority.
	 */
	private void  postFailure(int event,int periority){
		ServiceResult tResult = new ServiceResult(null,-1,periority);
		EventDispatcher.getInstance().dispatch(event,tResult); 
	}
	
	/**
	 * Failure for calls without a periority; the extra is -1, matching what postResult sends on
	 * success.
	 */
	private void  postFailureCode(int event){
		postFailure(event,-1);
	}
	
	/**
	 * Builds a key for each login. For example, login id 42 gives "SubmitApplyTime42". With no
	 * logged-in user it returns null, and saveSubmitTime then stores nothing because
	 * TextUtils.isEmpty(null) is true.
	 */
	private String getApplyTimeKey() {
		CurrentUser user = UserSession.getCurrentUser();
		if(user != null) {
			String uidKey = "SubmitApplyTime" + user.getLoginId();
			return uidKey;
		}
		return null;
	}
	/**
	 * Returns null when no value is stored under "APPLY_INFO", when the value is empty, or when
	 * JSON parsing throws. Any Throwable from parsing is swallowed, so callers only ever see a
	 * model or null.
	 */
	@Override
	public UserModel getApplyModel(){
		String str = AppSettings.getPreferenceString("APPLY_INFO", null);
		if (TextUtils.isEmpty(str))
			return null;
		try {
			final UserModel obj = JSONUtils.fromJson(str,UserModel.class);
			return obj;
		}catch(Throwable e){
			
		}
		return null;
		
	}

	/**
	 * Both success and failure are dispatched under event 20, with periority as the extra so
	 * listeners can tell overlapping requests apart. With no logged-in user nothing is sent and no
	 * event is dispatched, so a listener waiting on event 20 gets nothing.
	 */
	@Override
	public void requestTrending(final int periority) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		
		GetTrendingRequest.Builder builder = new GetTrendingRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		
		GetTrendingRequest req = builder.build();
		// The request is serialized once before sending. Every send of this call uses the same
		// bytes.
		RpcClient.sendRpcWithRetry("video.getTrending", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailure( 20, periority);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						// A parse exception is turned into the same failure event as a transport
						// failure, so listeners need only one failure path.
						try {
							GetTrendingResponse response = MessageParser.parseFrom(responseData,GetTrendingResponse.class);
							postResultAt(20,response,response.ret,periority);
						}catch(Exception e){
							e.printStackTrace();
							postFailure(20,periority);
						}
					};
				}, true, false);
		
	}

	/**
	 * Same flow as requestTrending, for the banners of category cid, with results and failures
	 * under event 19.
	 */
	@Override
	public void requestBanners(int cid, final int periority) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		
		VideoBannerByCategoryRequest.Builder builder = new VideoBannerByCategoryRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo =HelperFunc.buildRequestBase();
		builder.cid = cid;//category id

		
		VideoBannerByCategoryRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.getBannerByCategory", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailure( 19,periority);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							VideoBannerByCategoryResponse response = MessageParser.parseFrom(responseData,VideoBannerByCategoryResponse.class);
							postResultAt(19,response,response.ret,periority);
						}catch(Exception e){
							e.printStackTrace();
							postFailure(19,periority);
						}
					};
				}, true, false);
		
	}

	/**
	 * Category overload. It differs from the user overload only by the first parameter's type: an
	 * int argument picks this one and a long argument picks the user list. Results and failures go
	 * under event 12 with periority as the extra.
	 */
	@Override
	public void requestVideoList(int cid,int page, final int periority) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		VideoListByCategoryRequset.Builder builder = new VideoListByCategoryRequset.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		builder.cid = cid;//category id
		builder.page = page;//page
		
		VideoListByCategoryRequset req = builder.build();
		RpcClient.sendRpcWithRetry("video.getVideoListByCategory", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailure( 12,periority);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							VideoListByCategoryResponse response = MessageParser.parseFrom(responseData,VideoListByCategoryResponse.class);
							postResultAt( 12,response,response.ret,periority);
						}catch(Exception e){
							e.printStackTrace();
							postFailure(12,periority);
						}
					};
				}, true, false);
	}

	/**
	 * Likes video vid. The success result carries vid under KEY_VIDEO_ID so listeners of event 14
	 * can match it to the right item. The failure event carries no id, so a failed like can't be
	 * traced to its video from the event alone.
	 */
	@Override
	public void zanVideo(final long vid) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		ZanRequest.Builder builder = new ZanRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		builder.target_vid = vid;// target video id

		
		ZanRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.zan", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode(  14);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							ZanResponse response = MessageParser.parseFrom(responseData,ZanResponse.class);
							// The result is built first and then given the video id before it is
							// dispatched; postResult can't add extras, which is why it isn't used
							// here.
							ServiceResult result = buildResult(response,response.ret, -1);
							result.put("KEY_VIDEO_ID",vid);
							EventDispatcher.getInstance().dispatch( 14,result); 
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode(14);
						}
					};
				}, true, false);
	}//点赞

	/**
	 * type is passed to the server unchanged. Results go out through postResult under event 13, so
	 * the extra is always -1.
	 */
	@Override
	public void loadVideoDetail(final long vid,int type) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		VideoDetailRequest.Builder builder = new VideoDetailRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		builder.type = type;
		builder.vid = vid;//vid

		
		VideoDetailRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.getVideoDetail", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode(13);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							VideoDetailResponse response = MessageParser.parseFrom(responseData,VideoDetailResponse.class);
							postResult( 13,response,response.ret);
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode(13);
						}
					};
				}, true, false);
	}

	/**
	 * uid here is the user whose videos are listed and is sent as the request's user field. The
	 * request's own uid field is always the logged-in user. Results and failures go under event
	 * 23.
	 */
	@Override
	public void requestVideoList(long uid,int page, final int periority) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		VideoListByUserRequest.Builder builder = new VideoListByUserRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		builder.user = uid;
		builder.page = page;

		
		VideoListByUserRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.getVideoListByUser", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailure(  23,periority);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							VideoListByUserResponse response = MessageParser.parseFrom(responseData,VideoListByUserResponse.class);
							postResultAt(  23,response,response.ret,periority);
						}catch(Exception e){
							e.printStackTrace();
							postFailure(23,periority);
						}
					};
				}, true, false);
	} 

	/**
	 * uid is the payee, sent as to_uid. The success result carries vid under KEY_VIDEO_ID on event
	 * 18. A failure carries only result -1.
	 */
	@Override
	public void payVideo(long uid, final long vid) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		VideoPayRequest.Builder builder = new VideoPayRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		builder.to_uid = uid;//target  uid
		// A new random operate_id is made for each call. Because the request is serialized once,
		// any resend of these bytes carries the same id, while a second call to payVideo produces
		// a different one.
		builder.operate_id = UUID.randomUUID().toString();
		builder.vid = vid;//vid

		
		VideoPayRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.payForVideo", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode( 18);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							VideoPayResponse response = MessageParser.parseFrom(responseData,VideoPayResponse.class);
							
							ServiceResult result = buildResult(response,response.ret, -1);
							result.put("KEY_VIDEO_ID",vid);
							EventDispatcher.getInstance().dispatch( 18,result); 
							
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode(18);
						}
					};
				}, true, false);
	}  

	/**
	 * str is sent as the comment content without any checks here. The result for event 16 carries
	 * vid under KEY_VIDEO_ID.
	 */
	@Override
	public void sendComment(final long vid,String str) {

		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		CommentRequest.Builder builder = new CommentRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		builder.vid = vid;//vid
		builder.content = str; 

		
		CommentRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.comment", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode( 16);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							CommentResponse response = MessageParser.parseFrom(responseData,CommentResponse.class);
							ServiceResult result = buildResult(response,response.ret, -1);
							result.put("KEY_VIDEO_ID",vid);
							EventDispatcher.getInstance().dispatch( 16,result); 
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode( 16);
						}
					};
				}, true, false);
	} 

	/**
	 * A null blob throws once the user check has passed, because its fields are read directly. The
	 * outcome is dispatched under event 26 with extra -1.
	 */
	@Override
	public void publishVideo(ShortVideoBlob blob) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		VideoAddRequest.Builder builder = new VideoAddRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		// filename is always the literal "video"; the other fields are copied from blob as they
		// are.
		builder.filename = "video";//filename	String	文件名
		builder.url = blob.videourl;//url	String	视频地址
		builder.title = blob.title;//title	String	介绍
		builder.cover = blob.coverUrl;//cover	String	封面图
		builder.dimond = blob.diamonds;//dimond	Int	钻石
		
		
		VideoAddRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.videoAdd", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode( 26);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							VideoAddResponse response = MessageParser.parseFrom(responseData,VideoAddResponse.class);
							postResult(26,response,response.ret);
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode(26);
						}
					};
				}, true, false);
	}//上传视频文件

	/**
	 * There is no logged-in check, and a null user throws before anything is sent. The outcome is
	 * reported only as a broadcast of "action_apply_new_talker", not through EventDispatcher.
	 */
	@Override
	public void submitApply(final UserModel user) {
		final SignedUserApplyRequest.Builder builder = new SignedUserApplyRequest.Builder();

		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.name(user.getNickName());
		builder.whats_app_id(user.getWhatsAppId());
		
		builder.tag(user.getTagList());
		builder.gender(user.getGender());
		builder.basic_salary(user.getBasicSalary());
		builder.economic_company(user.getTalentAgency());
		
		String avatar = user.getAvatarUrl();
		// Only an avatar that begins with "http" is sent. For example, a value starting with
		// "https" passes, while a local path starting with "/" or a null is left out.
		if(avatar != null && avatar.startsWith("http")){
			builder.avatar(user.getAvatarUrl());
		}
		
		// A single Intent is shared by both callbacks; whichever callback runs sets retCode on it
		// and then broadcasts it.
		final Intent intent = new Intent("action_apply_new_talker");
		RpcClient.sendRpcWithRetry("video.signedUserApply", builder.build().toByteArray(), 10, new RpcCallbackBase(){

			@Override
			public void ResponseFail(int errcode, String url, String userinfo,
					byte[] data) {
				// On failure, retCode holds the error code RpcClient passed in, not a server ret
				// value, so receivers get both kinds of code under the same key.
				intent.putExtra("retCode", errcode);
				sendLocalBroadcast(intent);
			}

			@Override
			public void ResponseSuccess(String url, byte[] userinfo, byte[] data) {
				try {
					Wire wire = new Wire();
					// Parsed with a new Wire instance rather than MessageParser. A parse failure
					// or any other Throwable sets retCode to -1, and the broadcast still goes out.
					ApplyTalkerResponse result = wire.parseFrom(data,ApplyTalkerResponse.class);

                    intent.putExtra("retCode", result.ret);
					// Only on ret 0 are the submit time stored, the apply status set to 2 and the
					// model persisted, in that order, before the intent is sent. getApplyModel then
					// returns this updated model.
					if(result.ret == 0){
						// The submit time comes from SessionManager's server time, not from the
						// device clock.
						saveSubmitTime(SessionManager.getInstance().getServerTime());
						user.setSignedApplyStatus(2);
						VideoService.this.saveApplyInfo(user);
					}

				}catch(Throwable e){
					intent.putExtra("retCode", -1);
				}

				sendLocalBroadcast(intent);
			}
			
		}, true, false);
	}

	/**
	 * Sends video.unlockCBLiveRoom with vid as channel_uid and the caller's operate_id unchanged.
	 * The user id comes from HelperFunc.getCurrentUserId, and there is no logged-in check. The
	 * outcome is broadcast as "evt_action_unlockCBLiveRoom" with retCode.
	 */
	@Override
	public void report(String channelId,final long vid,int diamond,String operate_id) {
		final UnlockCBLiveRoomRequest.Builder builder = new UnlockCBLiveRoomRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(HelperFunc.getCurrentUserId());
		builder.channel_uid(vid);
		builder.channel_id(channelId);
		builder.diamond(diamond);
		builder.operate_id(operate_id);
		
		final Intent intent = new Intent("evt_action_unlockCBLiveRoom");
		RpcClient.sendRpcWithRetry("video.unlockCBLiveRoom", builder.build().toByteArray(), 10, new RpcCallbackBase(){

			@Override
			public void ResponseFail(int errcode, String url, String userinfo,
					byte[] data) {
				// The transport error code is put under retCode, the same key that holds the
				// server ret on success.
				intent.putExtra("retCode", errcode);
				sendLocalBroadcast(intent);
			}

			@Override
			public void ResponseSuccess(String url, byte[] userinfo, byte[] data) {
				try {
					Wire wire = new Wire();
					UnlockCBLiveRoomResponse result = wire.parseFrom(data,UnlockCBLiveRoomResponse.class);

                    intent.putExtra("retCode", result.ret);
				}catch(Throwable e){
					intent.putExtra("retCode", -1);
				}

				sendLocalBroadcast(intent);
			}
			
		}, true, false);
	}

	/**
	 * The request carries only uid and baseinfo, so repeated calls send the same fields. The
	 * result is dispatched under event 21 with extra -1.
	 */
	@Override
	public void requestDiscover() {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		discoverPage++;
		DiscoverRequest.Builder builder = new DiscoverRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		
		DiscoverRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.getDiscoverInfo", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode( 21);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							DiscoverResponse response = MessageParser.parseFrom(responseData,DiscoverResponse.class);
							ServiceResult result = buildResult(response,response.ret, -1);
							EventDispatcher.getInstance().dispatch( 21,result); 
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode( 21);
						}
					};
				}, true, false);

	}

	/**
	 * Results and failures go under event 22 with periority as the extra.
	 */
	@Override
	public void requestNewChannels(final int periority) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		GetNewChannelListRequest.Builder builder = new GetNewChannelListRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		// Both filters are fixed here; callers of this method can't change them.
		builder.filter_gender(0);
		builder.filter_lang("");
		
		GetNewChannelListRequest req = builder.build();
		RpcClient.sendRpcWithRetry("channel.getNewChannelList", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailure( 22,periority);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							GetNewChannelListResponse response = MessageParser.parseFrom(responseData,GetNewChannelListResponse.class);
							// On ret 0 the channel users are saved before the event is dispatched.
							// On any other ret nothing is saved, but the response is still posted.
							if (response.ret == 0){
								UserModel.saveUsersFromChannelInfo(response.channel_list);
							}

							postResultAt(22,response,response.ret,periority);
						}catch(Exception e){
							e.printStackTrace();
							postFailure(22,periority);
						}
					};
				}, true, false);

	}

	/**
	 * Mirror of zanVideo for removing a like. The result carries vid under KEY_VIDEO_ID on event
	 * 15.
	 */
	@Override
	public void unZanVideo(final long vid) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		UnZanRequest.Builder builder = new UnZanRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		builder.target_vid = vid;//target  video  id
		
		UnZanRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.unZan", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode( 15);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							UnZanResponse response = MessageParser.parseFrom(responseData,UnZanResponse.class);
							
							ServiceResult result = buildResult(response,response.ret, -1);
							result.put("KEY_VIDEO_ID",vid);
							EventDispatcher.getInstance().dispatch( 15,result); 
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode( 15);
						}
					};
				}, true, false);

	}

	/**
	 * The periority argument is sent as the request's page field. It is not echoed in the result,
	 * whose extra is -1, so listeners of event 17 tell responses apart only by KEY_VIDEO_ID.
	 */
	@Override
	public void loadComments(final long vid,int periority) {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		
		CommentListRequest.Builder builder = new CommentListRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo =HelperFunc.buildRequestBase();
		builder.vid = vid;//vid
		builder.page = periority;//page

		
		CommentListRequest req = builder.build();
		RpcClient.sendRpcWithRetry("video.commentList", req.toByteArray(), 10, 
				new RpcCallbackBase(){
					@Override
					public void ResponseFail(int errType, String url,
							String userData, byte[] responseData) {
						super.ResponseFail(errType, url, userData, responseData);
						postFailureCode( 17);
					}
					@Override
					public void ResponseSuccess(String u, byte[] userData,
							byte[] responseData) {
						super.ResponseSuccess(u, userData, responseData);
						try {
							CommentListResponse response = MessageParser.parseFrom(responseData,CommentListResponse.class);
							ServiceResult result = buildResult(response,response.ret, -1);
							result.put("KEY_VIDEO_ID",vid);
							EventDispatcher.getInstance().dispatch( 17,result); 
						}catch(Exception e){
							e.printStackTrace();
							postFailureCode( 17);
						}
					};
				}, true, false);
	}

	@Override
	public void applyNewTalker(final UserModel user) {
		// Only the tag list and avatar are sent, not the other fields that submitApply sends. A
		// null user throws.
		SignedUserUpdateRequest.Builder builder = new SignedUserUpdateRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());

		builder.tag(user.getTagList());
		String avatarUserUrl = user.getAvatarUrl();
		// Unlike submitApply, any non-empty avatar string is sent, with no "http" prefix test.
		if (avatarUserUrl != null && !TextUtils.isEmpty(avatarUserUrl)) {
			builder.avatar(avatarUserUrl);
		}
		
		// Reported as a broadcast of "action_apply_update_new_talker"; the retCode rules are the
		// same as in submitApply.
		final Intent intent = new Intent("action_apply_update_new_talker");
		RpcClient.sendRpcWithRetry("video.signedUserUpdateApply", builder.build().toByteArray(), 10, new RpcCallbackBase(){

			@Override
			public void ResponseFail(int errcode, String url, String userinfo,
					byte[] data) {
				intent.putExtra("retCode", errcode);
				sendLocalBroadcast(intent);
			}

			@Override
			public void ResponseSuccess(String url, byte[] userinfo, byte[] data) {
				try {
					Wire wire = new Wire();
					ApplyTalkerResponse result = wire.parseFrom(data,ApplyTalkerResponse.class);

					intent.putExtra("retCode", result.ret); 
					// On ret 0 the status is set to 2 and the model saved, as in submitApply, but
					// the submit time is not updated here.
					if(result.ret == 0){
						user.setSignedApplyStatus(2);
						VideoService.this.saveApplyInfo(user);
					}

				}catch(Throwable e){
					intent.putExtra("retCode", -1);
				}

				sendLocalBroadcast(intent);
			}
			
		}, true, false);
	}

	/**
	 * Sends video.payForChatRoom carrying only the user id, baseinfo and an operate_id. The
	 * outcome is broadcast as "evt_action_PayForChatRoomRequest" with retCode: the server ret, the
	 * transport error code, or -1 when parsing throws.
	 */
	@Override
	public void syncVideos() {
		final CurrentUser user = UserSession.getCurrentUser();
		if(user == null) {
			return;
		}
		PayForChatRoomRequest.Builder builder = new PayForChatRoomRequest.Builder();
		builder.uid = user.getUserId();
		builder.baseinfo = HelperFunc.buildRequestBase();
		// The operate_id is the current time in milliseconds, so two calls in the same millisecond
		// send the same id, while every resend of one call's bytes shares it.
		builder.operate_id = String.valueOf(System.currentTimeMillis());

		final Intent intent = new Intent("evt_action_PayForChatRoomRequest");
		RpcClient.sendRpcWithRetry("video.payForChatRoom", builder.build().toByteArray(), 10, new RpcCallbackBase(){

			@Override
			public void ResponseFail(int errcode, String url, String userinfo,
					byte[] data) {
				super.ResponseFail(errcode, url, userinfo, data);
				intent.putExtra("retCode", errcode);
				sendLocalBroadcast(intent);
			}

			@Override
			public void ResponseSuccess(String url, byte[] userinfo, byte[] data) {
				super.ResponseSuccess(url, userinfo, data);
				try {
					Wire wire = new Wire();
					PayForChatRoomResponse result = wire.parseFrom(data,PayForChatRoomResponse.class);
                    intent.putExtra("retCode", result.ret);
				}catch(Throwable e){
					intent.putExtra("retCode", -1);
				}

				sendLocalBroadcast(intent);
			}
			
		}, true, false);

	}
	

	/**
	 * Writes time as a long into device info storage under the per-login key from getApplyTimeKey.
	 * With no logged-in user the key is null and nothing is stored.
	 */
	public void saveSubmitTime(long time){
		String key = getApplyTimeKey();
		if (!TextUtils.isEmpty(key)) {
			SessionStorage.getInstance().getDeviceInfo().putLong(key, time);
		}
	}
	
	/**
	 * Requests video.brokerageFirmList for the given user and posts the response under event 28
	 * with extra -1. No apply data is read or changed, and a null user throws before sending.
	 */
	@Override
	public void updateNewTalker(final UserModel user){
		final  BrokerageFirmListRequset.Builder builder = new BrokerageFirmListRequset.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		
		RpcClient.sendRpcWithRetry("video.brokerageFirmList", builder.build().toByteArray(), 10, new RpcCallbackBase(){

			@Override
			public void ResponseFail(int errType, String url,
					String userData, byte[] responseData) {
				super.ResponseFail(errType, url, userData, responseData);
				postFailureCode( 28);
			}
			
			@Override
			public void ResponseSuccess(String u, byte[] userData,
					byte[] responseData) {
				super.ResponseSuccess(u, userData, responseData);
				try {
					BrokerageFirmListResponse response = MessageParser.parseFrom(responseData,BrokerageFirmListResponse.class);
					postResult( 28,response,response.ret);
				}catch(Exception e){
					e.printStackTrace();
					postFailureCode(28);
				}
			};
			
		}, true, false);

	}


	/**
	 * A null user removes "APPLY_INFO", so getApplyModel returns null afterwards. Errors are
	 * swallowed; if toJson throws, nothing is written and the earlier value stays.
	 */
	public void saveApplyInfo(UserModel user) {
		try{

			if (user == null)
				AppSettings.removePreference("APPLY_INFO");
			else
				AppSettings.setPreferenceString("APPLY_INFO",(JSONUtils.toJson(user)));
		}catch (Throwable t) {

		}
	}


}
