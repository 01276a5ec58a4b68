/*
 * Client-side channel and chat-room operations, each sent as one "channel.*" RPC. Each method
 * builds a Wire protobuf request stamped with HelperFunc.buildRequestBase() and sends it through
 * RpcClient, mostly with sendRpcDefault, with 10 as the third argument. loadChannelUsers,
 * leaveSeat, takeSeat and modifyChatRoomName take a uid argument; every other method reads the
 * session user from UserSession and silently does nothing when none is logged in. Replies arrive
 * asynchronously in anonymous RpcCallbackBase handlers that parse the response and report it as a
 * local broadcast Intent whose action names the operation, carrying "retCode" and often "channel"
 * and "data"; the three channel-list requests instead hand the reply to dedicated list callbacks.
 * The class has no fields, so the only shared state is the session user, which sendMessage updates
 * with a returned balance.
 */
package com.braranor.pixy.biz.service.channel;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.channel.proto.CanCreateChannelRequest;
import com.braranor.pixy.app.channel.proto.CanCreateChannelResponse;
import com.braranor.pixy.app.channel.proto.ChannelHeartBeatRequest;
import com.braranor.pixy.app.channel.proto.ChannelHeartBeatResponse;
import com.braranor.pixy.app.channel.proto.ChannelUserInfoPB;
import com.braranor.pixy.app.channel.proto.CreateChannelRequest;
import com.braranor.pixy.app.channel.proto.CreateChannelResponse;
import com.braranor.pixy.app.channel.proto.FollowChannelOwnerNotifyRequest;
import com.braranor.pixy.app.channel.proto.FollowChannelOwnerNotifyResponse;
import com.braranor.pixy.app.channel.proto.GetChannelInfoRequest;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.channel.proto.GetChannelUserListRequest;
import com.braranor.pixy.app.channel.proto.GetChannelUserListResponse;
import com.braranor.pixy.app.channel.proto.GetFollowingChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetHotChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetNewChannelListRequest;
import com.braranor.pixy.app.channel.proto.GetSpeakRequest;
import com.braranor.pixy.app.channel.proto.GetSpeakResponse;
import com.braranor.pixy.app.channel.proto.GetSpeakerListRequest;
import com.braranor.pixy.app.channel.proto.GetSpeakerListResponse;
import com.braranor.pixy.app.channel.proto.IsMuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.IsMuteChannelUserResponse;
import com.braranor.pixy.app.channel.proto.JoinChannelRequest;
import com.braranor.pixy.app.channel.proto.JoinChannelResponse;
import com.braranor.pixy.app.channel.proto.KVPair;
import com.braranor.pixy.app.channel.proto.LeaveChannelRequest;
import com.braranor.pixy.app.channel.proto.LeaveChannelResponse;
import com.braranor.pixy.app.channel.proto.ModifyChatRoomRequest;
import com.braranor.pixy.app.channel.proto.ModifyChatRoomResponse;
import com.braranor.pixy.app.channel.proto.MuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.MuteChannelUserResponse;
import com.braranor.pixy.app.channel.proto.PauseChannelLiveRequest;
import com.braranor.pixy.app.channel.proto.PauseChannelLiveResponse;
import com.braranor.pixy.app.channel.proto.ReportChannelRequest;
import com.braranor.pixy.app.channel.proto.ReportChannelResponse;
import com.braranor.pixy.app.channel.proto.ResumeChannelLiveRequest;
import com.braranor.pixy.app.channel.proto.ResumeChannelLiveResponse;
import com.braranor.pixy.app.channel.proto.SendChannelMessageRequest;
import com.braranor.pixy.app.channel.proto.SendChannelMessageResponse;
import com.braranor.pixy.app.channel.proto.ShareChannelOwnerNotifyRequest;
import com.braranor.pixy.app.channel.proto.ShareChannelOwnerNotifyResponse;
import com.braranor.pixy.app.channel.proto.UnSpeakRequest;
import com.braranor.pixy.app.channel.proto.UnSpeakResponse;
import com.braranor.pixy.app.channel.proto.UnmuteChannelUserRequest;
import com.braranor.pixy.app.channel.proto.UnmuteChannelUserResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.api.ChatActionCallback;
import com.braranor.pixy.biz.service.channel.list.FollowingChannelListCallback;
import com.braranor.pixy.biz.service.channel.list.HotChannelListCallback;
import com.braranor.pixy.biz.service.channel.list.NewChannelListCallback;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * Several interface method names differ from the RPC they issue (reset checks
 * channel.canCreateChannel, updateState, sendTextMessage and resendMessage fetch channel lists,
 * hideMessage sends channel.shareChannelOwnerNotify), so read each body for the request it
 * actually sends. In every success handler a null parse result returns before any broadcast, so
 * listeners get no event in that case.
 */
public class ChannelServiceImpl implements ChatActionCallback{

	/**
	 * Asks whether the session user may create a channel and reports the answer as
	 * evt_action_cancreatechannel carrying only a retCode extra.
	 */
	@Override
	public void reset() {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		// The Intent is created before sending and captured by the anonymous callback, so the
		// failure and success paths fill and broadcast the same object; capture requires it to be
		// final.
		final Intent resultIntent=new Intent("evt_action_cancreatechannel");
		
		CanCreateChannelRequest.Builder builder = new CanCreateChannelRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		
		RpcClient.sendRpcDefault("channel.canCreateChannel", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			// Failure path forwards the transport's retCode unchanged, so listeners read the same
			// extra key for both outcomes.
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				super.ResponseFail(retCode, errMsg, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					CanCreateChannelResponse res =  wire.parseFrom(Response, CanCreateChannelResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					// The server's ret goes into the same retCode extra the failure path uses; 0
					// and non-zero are not distinguished here.
					resultIntent.putExtra("retCode", ret);
				
					AZusLog.e("canCreateChannel", "ret = " + ret);
				}
				catch(final Exception e)
				{
					// If parsing throws, the broadcast below still fires, but without a retCode
					// extra, because putExtra was never reached.
					AZusLog.e("canCreateChannel", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Requests the followed-channel list through sendRpcWithRetry; FollowingChannelListCallback,
	 * given bNeedCount and bIsPulldown, handles the reply, and this method broadcasts nothing
	 * itself.
	 */
	@Override
	public void updateState(int type, int index, boolean bNeedCount, boolean bIsPulldown) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
	
		GetFollowingChannelListRequest.Builder builder = new GetFollowingChannelListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		// Arguments map by position, not by name: type becomes page_index and index becomes
		// page_size, so updateState(0, 20, ...) asks for page 0 holding 20 channels.
		builder.page_index(type);
		builder.page_size(index);
		builder.uid(user.getUserId());
		
		RpcClient.sendRpcWithRetry("channel.getFollowingChannelList", builder.build().toByteArray(), 10, new FollowingChannelListCallback(bNeedCount,bIsPulldown),true, false);
	}

	/**
	 * Requests the hot channel list filtered by gender and lang;
	 * HotChannelListCallback(bNeedCount) processes the reply through sendRpcWithRetry, so no
	 * Intent is built here.
	 */
	@Override
	public void sendTextMessage(int gender, String lang,
			boolean bNeedCount) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		

		GetHotChannelListRequest.Builder builder = new GetHotChannelListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.filter_gender(gender);
		builder.filter_lang(lang);
		builder.uid(user.getUserId());
		
		
		
		RpcClient.sendRpcWithRetry("channel.getHotChannelList", builder.build().toByteArray(), 10, new HotChannelListCallback(bNeedCount), true, false);
		
	}
	
	/**
	 * Fetches the speaker list of channelId using the uid passed in rather than the session user,
	 * so it runs even with nobody logged in, and broadcasts evt_action_getspeaklist.
	 */
	@Override
	public void loadChannelUsers(long uid, String channelId) {
		GetSpeakerListRequest.Builder builder = new GetSpeakerListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(uid);
		builder.channel_id(channelId);
		final Intent resultIntent=new Intent("evt_action_getspeaklist");
		// The channel id is attached before sending so both the failure and success events
		// identify which channel they belong to.
		resultIntent.putExtra("channel", channelId);
		
		RpcClient.sendRpcDefault("channel.getSpeakerList", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					GetSpeakerListResponse res =  wire.parseFrom(Response, GetSpeakerListResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					// speaker_list is cast to Serializable to fit an Intent extra; if the runtime
					// list type were not serializable the cast would throw into the catch, leaving
					// data unset while retCode is already present.
					resultIntent.putExtra("data", (Serializable)res.speaker_list);
				
					// Logs under the canCreateChannel tag, as leaveSeat, modifyChatRoomName and
					// takeSeat also do, so search that tag for all four.
					AZusLog.e("canCreateChannel", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("canCreateChannel", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}
	
	/**
	 * Sends a ChannelMessage to its channel; unlike the other calls it has no single result event:
	 * success emits balance and echo broadcasts, a non-zero ret emits action_sendmessage, and
	 * transport failure emits nothing.
	 */
	@Override
	public void sendMessage(final ChannelMessage message) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		SendChannelMessageRequest.Builder builder = new SendChannelMessageRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		
		// Request fields come from the message getters exactly as named here: channel_id from
		// getExtraText, msg_uuid from getDisplayName and to_uid from getSenderId, while getPayload
		// bytes are wrapped in an okio ByteString.
		builder.channel_id = message.getExtraText();
		builder.msg_data(ByteString.of(message.getPayload()));
		builder.msg_time(message.getSendTime());
		builder.msg_type(message.getType());
		builder.msg_uuid(message.getDisplayName());
		builder.to_uid(message.getSenderId());
	
		RpcClient.sendRpcDefault("channel.sendChannelMessage", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			// Only the superclass handling runs on transport failure; no Intent is sent, so the
			// caller never sees an action_sendmessage event for this case.
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				super.ResponseFail(retCode, errMsg, msgIn64, msgInBin);
			}
			
			// This handler skips super.ResponseSuccess and broadcasts through LocalBroadcast.send
			// directly rather than sendLocalBroadcast.
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Intent intent = null;
					
					Wire wire = new Wire();
					SendChannelMessageResponse res =  wire.parseFrom(Response, SendChannelMessageResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					// ret 0 is the success case; any other value is reported as action_sendmessage
					// together with the original message and the ret code.
					if (ret == 0)
					{
						// A returned balance overwrites the session user's diamond count and is
						// saved; the user is read from the session when the reply arrives, not the
						// one read before sending.
						if (res.balance != null)
						{
							final CurrentUser user = UserSession.getCurrentUser();
							user.setDiamons(res.balance);
							UserSession.saveCurrentUser(user);
						}
						// A returned owner_balance is broadcast as action_starchange, tagged with
						// the message's getExtraText value as the channel.
						if (res.owner_balance != null)
						{
							intent = new Intent("action_starchange");
							intent.putExtra("data", res.owner_balance);
							intent.putExtra("channel", message.getExtraText());
							LocalBroadcast.send(intent);
						}
						final int nType = message.getType();
						// Messages of type 2 are not echoed; every other successfully sent message
						// is re-broadcast as action_receivemsg carrying the message object itself.
						if (nType != 2)
						{
							 intent = new Intent("action_receivemsg");
							intent.putExtra("data", message);
							LocalBroadcast.send(intent);
						}
					}
					else 
					{
						intent = new Intent("action_sendmessage");
						intent.putExtra("data", message);
						intent.putExtra("retCode", ret);
						LocalBroadcast.send(intent);
					}
				
					AZusLog.e("sendChannelMessage", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("sendChannelMessage", e);
				}
			}
		});
	}

	/**
	 * Joins channelId as the session user and broadcasts evt_action_joinchannel; whenever parsing
	 * succeeds the data extra is a ChannelInfo, even when ret is non-zero.
	 */
	@Override
	public void joinChannel(String channelId) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_joinchannel");
		resultIntent.putExtra("channel", channelId);
		
		JoinChannelRequest.Builder builder = new JoinChannelRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.joinChannel", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				// This failure handler does not call super.ResponseFail; it only forwards the code
				// and broadcasts.
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					JoinChannelResponse res =  wire.parseFrom(Response, JoinChannelResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					
					// getChannelInfoByPb builds the info from channel_info and channel_stat; when
					// it returns null an empty ChannelInfo is used so unlock_diamond can still be
					// attached and data is never missing.
					ChannelInfo info = ChannelInfo.getChannelInfoByPb(res.channel_info, res.channel_stat);
					if (info == null)
					{
						info = new ChannelInfo();
					}
					
					info.unlock_diamond = res.unlock_diamond;
					resultIntent.putExtra("data", info);
				}
				catch(final Exception e)
				{
					AZusLog.e("joinChannel", e);
					// Any exception sets retCode to -1, overwriting a server ret already stored,
					// and the broadcast below still fires.
					resultIntent.putExtra("retCode", -1);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Pages through the users of channelId in pages of 20; bRemain and bError are not sent to the
	 * server, only echoed back as cleardata and forceupdate.
	 */
	@Override
	public void getChannelUserList(final String channelId, int offset, boolean bRemain, boolean bError) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}

		GetChannelUserListRequest.Builder builder = new GetChannelUserListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		
		builder.channel_id = channelId;
		builder.page_index(offset);
		// page_index is the offset argument unchanged and page_size is fixed, e.g. offset 2 sends
		// page_index 2 with page_size 20.
		builder.page_size(20);
		
		RpcClient.sendRpcDefault("channel.getChannelUserList", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {	
				// Each path builds its own Intent, so the failure event carries retCode and
				// channel but no cleardata or forceupdate.
				final Intent resultIntent=new Intent("evt_action_getchanneluserlist");
				resultIntent.putExtra("retCode", retCode);
				resultIntent.putExtra("channel", channelId);
	
				sendLocalBroadcast(resultIntent);
				
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					GetChannelUserListResponse res =  wire.parseFrom(Response, GetChannelUserListResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					final Intent resultIntent=new Intent("evt_action_getchanneluserlist");
					resultIntent.putExtra("channel", channelId);
					resultIntent.putExtra("retCode", ret);
					resultIntent.putExtra("cleardata", bRemain);
					resultIntent.putExtra("forceupdate", bError);
					// data is attached only for ret 0; a missing user_list still yields an empty
					// list attached as data.
					if (ret == 0)
					{
						List<Object> data = new ArrayList<Object>();
						if (res.user_list != null)
						{
							for(ChannelUserInfoPB pb : res.user_list)
							{
								// Each entry is converted, saved through the account service, then
								// read back by id, so the list holds whatever findUser returns for
								// that id rather than the freshly converted model.
								UserModel model = UserModel.getUserModelByPb(pb);
								
								ServiceManager.getInstance().getAccountService().saveUser(model);
								
								data.add(ServiceManager.getInstance().getAccountService().findUser(model.getUserId()));
							}
						}
						
						resultIntent.putExtra("data", (Serializable)data);
					}
					
					// The broadcast sits inside the try, so an exception while converting or
					// saving users sends no event at all.
					sendLocalBroadcast(resultIntent);
				
					AZusLog.e("getChannelUserList", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("getChannelUserList", e);
				}
			}
		});
	}

	/**
	 * Mutes targetUid in channelId as the session user and broadcasts evt_action_muteuser with the
	 * resulting retCode.
	 */
	@Override
	public void muteUser(final String channelId, final long targetUid) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		final Intent resultIntent=new Intent("evt_action_muteuser");
		resultIntent.putExtra("channel", channelId);
		
		MuteChannelUserRequest.Builder builder = new MuteChannelUserRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.target_uid(targetUid);
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.muteChannelUser", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					MuteChannelUserResponse res =  wire.parseFrom(Response, MuteChannelUserResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					// On success an evt_action_ismuteuser event is broadcast first, in the same
					// shape queryMuteState produces, so listeners of that action learn the new
					// state without a separate query.
					if (ret == 0)
					{
						final Intent intent = new Intent("evt_action_ismuteuser");
						intent.putExtra("retCode", 0);
						intent.putExtra("channel", channelId);
						intent.putExtra("uid", targetUid);
						// data 1 here and data 0 in unmuteUser distinguish the two outcomes on the
						// shared action.
						intent.putExtra("data", 1);
						
						sendLocalBroadcast(intent);
					}
					
					AZusLog.e("muteChannelUser", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("muteChannelUser", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Releases seat index in channelId for the given uid via channel.unSpeak; the
	 * evt_action_unspeak event carries channel and index from the start, then retCode and the
	 * response speaker_list as data.
	 */
	@Override
	public void leaveSeat(String channelId, long uid, int index) {
		UnSpeakRequest.Builder builder = new UnSpeakRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.channel_id(channelId);
		builder.uid(uid);
		builder.index(index);
		final Intent resultIntent=new Intent("evt_action_unspeak");
		resultIntent.putExtra("channel", channelId);
		resultIntent.putExtra("index", index);
		
		RpcClient.sendRpcDefault("channel.unSpeak", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					UnSpeakResponse res =  wire.parseFrom(Response, UnSpeakResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					resultIntent.putExtra("data", (Serializable)res.speaker_list);
				
					AZusLog.e("canCreateChannel", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("canCreateChannel", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Changes the chat-room title through channel.modifyChatRoomInfo; the request carries uid and
	 * one key-value pair keyed "title", while channelId appears only in the broadcast.
	 */
	@Override
	public void modifyChatRoomName(final String channelId, long uid, final String title) {
		ModifyChatRoomRequest.Builder builder = new ModifyChatRoomRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(uid);
		
		List<KVPair> kvs = new ArrayList<KVPair>();
		KVPair kvpair = new KVPair.Builder().key("title").val(title).build();
		kvs.add(kvpair);
		
		builder.kvs(kvs);
		final Intent resultIntent=new Intent("evt_action_ModifyChatRoom");
		resultIntent.putExtra("channel", channelId);
		// The requested title is attached as data before sending, so the failure event carries it
		// too.
		resultIntent.putExtra("data", title);
		
		RpcClient.sendRpcDefault("channel.modifyChatRoomInfo", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					ModifyChatRoomResponse res =  wire.parseFrom(Response, ModifyChatRoomResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
				
					AZusLog.e("canCreateChannel", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("canCreateChannel", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Creates a channel as the session user with audio_only and chat_room both 1 and broadcasts
	 * evt_action_createchannel.
	 */
	@Override
	public void createChannel(String location, String title) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_createchannel");
		
		CreateChannelRequest.Builder builder = new CreateChannelRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		
		builder.location(location);
		builder.title(title);
		builder.audio_only(1);
		builder.chat_room(1);
		
		RpcClient.sendRpcDefault("channel.createChannel", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					CreateChannelResponse res =  wire.parseFrom(Response, CreateChannelResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					// The data extra depends on ret: a CreateChannelInfo for 0, limit_level
					// converted to a String for the level-limit code (10 becomes "10"), and
					// limit_level in its own field type for CHATROOM_UNPAID, so receivers must
					// read data according to retCode.
					if (ret == 0)
					{
						CreateChannelInfo info = CreateChannelInfo.getInfo(res);
						resultIntent.putExtra("data", info);
					}
					else if (ret == EErrorcode.CHANNEL_CREATE_FAILED_BY_LEVEL_LIMIT.getValue())
					{
						resultIntent.putExtra("data", res.limit_level+"");
					}
					else if (ret == EErrorcode.CHATROOM_UNPAID.getValue()) {
						resultIntent.putExtra("data", res.limit_level);
					}
				}
				catch(final Exception e)
				{
					AZusLog.e("createChannel", e);
					// Any exception reports retCode -1, overwriting a server ret already stored,
					// and the broadcast below still fires.
					resultIntent.putExtra("retCode", -1);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Uses the same channel.createChannel RPC and the same evt_action_createchannel event as
	 * createChannel, but leaves chat_room unset, derives audio_only from needSend and has no
	 * CHATROOM_UNPAID branch.
	 */
	@Override
	public void sendWithFlag(String location, String title, boolean needSend) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_createchannel");
		
		CreateChannelRequest.Builder builder = new CreateChannelRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		
		builder.location(location);
		builder.title(title);
		// needSend false sends audio_only 1; needSend true sends 0.
		builder.audio_only(needSend == false ? 1 :0);
		
		RpcClient.sendRpcDefault("channel.createChannel", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					CreateChannelResponse res =  wire.parseFrom(Response, CreateChannelResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					if (ret == 0)
					{
						CreateChannelInfo info = CreateChannelInfo.getInfo(res);
						resultIntent.putExtra("data", info);
					}
					else if (ret == EErrorcode.CHANNEL_CREATE_FAILED_BY_LEVEL_LIMIT.getValue())
					{
						resultIntent.putExtra("data", res.limit_level+"");
					}
				}
				catch(final Exception e)
				{
					AZusLog.e("createChannel", e);
					resultIntent.putExtra("retCode", -1);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Requests the new-channel list through sendRpcWithRetry; the sort argument is sent as
	 * filter_gender, and NewChannelListCallback(needcount) processes the reply.
	 */
	@Override
	public void resendMessage(int sort, String lang, boolean needcount) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		GetNewChannelListRequest.Builder builder = new GetNewChannelListRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.filter_gender(sort);
		builder.uid(user.getUserId());
		builder.filter_lang(lang);

	
		RpcClient.sendRpcWithRetry("channel.getNewChannelList", builder.build().toByteArray(), 10, new NewChannelListCallback(needcount), true, false);
	}

	/**
	 * Leaves channelId as the session user and broadcasts evt_action_leavechannel; data is the
	 * response channel_stat, attached only when ret is 0.
	 */
	@Override
	public void leaveChannel(String channelId) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_leavechannel");
		resultIntent.putExtra("channel", channelId);
		
		LeaveChannelRequest.Builder builder = new LeaveChannelRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		
		AZusLog.e("leaveChannel", "channelId = " + channelId);
		
		RpcClient.sendRpcDefault("channel.leaveChannel", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					LeaveChannelResponse res =  wire.parseFrom(Response, LeaveChannelResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					if (ret == 0)
					{
						resultIntent.putExtra("data", res.channel_stat);
					}
					
					resultIntent.putExtra("retCode", ret);
					
					AZusLog.e("leaveChannel", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("leaveChannel", e);
					// An exception reports retCode -1, overwriting the ret stored above, and the
					// broadcast below still fires.
					resultIntent.putExtra("retCode", -1);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Mirror of muteUser through channel.unmuteChannelUser, broadcasting evt_action_unmuteuser.
	 */
	@Override
	public void unmuteUser(final String channelId, long targetUid) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_unmuteuser");
		resultIntent.putExtra("channel", channelId);
		
		UnmuteChannelUserRequest.Builder builder = new UnmuteChannelUserRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.target_uid(targetUid);
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.unmuteChannelUser", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					UnmuteChannelUserResponse res =  wire.parseFrom(Response, UnmuteChannelUserResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					// On success the shared evt_action_ismuteuser event is broadcast with data 0
					// before the unmute result event.
					if (ret == 0)
					{
						final Intent intent = new Intent("evt_action_ismuteuser");
						intent.putExtra("retCode", 0);
						intent.putExtra("channel", channelId);
						intent.putExtra("uid", targetUid);
						intent.putExtra("data", 0);
						
						sendLocalBroadcast(intent);
					}
					
					AZusLog.e("unmuteChannelUser", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("unmuteChannelUser", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Requests seat index in channelId for the given uid through channel.getSpeak and broadcasts
	 * evt_action_getspeak, pre-tagged with channel and index.
	 */
	@Override
	public void takeSeat(String channelId, long uid, int index) {
		GetSpeakRequest.Builder builder = new GetSpeakRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.channel_id(channelId);
		builder.uid(uid);
		builder.index(index);
		final Intent resultIntent=new Intent("evt_action_getspeak");
		resultIntent.putExtra("channel", channelId);
		resultIntent.putExtra("index", index);
		
		RpcClient.sendRpcDefault("channel.getSpeak", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					GetSpeakResponse res =  wire.parseFrom(Response, GetSpeakResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					// live_param and speaker_list are attached whatever ret is, so on a rejected
					// request they hold whatever the response carried, possibly null.
					resultIntent.putExtra("data", res.live_param);
					resultIntent.putExtra("extra", (Serializable)res.speaker_list);
				
					AZusLog.e("canCreateChannel", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("canCreateChannel", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Reports channelId together with liveUrl as the session user and broadcasts evt_action_report
	 * with the retCode.
	 */
	@Override
	public void report(String channelId, String liveUrl) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_report");
		resultIntent.putExtra("channel", channelId);
		
		ReportChannelRequest.Builder builder = new ReportChannelRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		builder.live_url(liveUrl);
		
		RpcClient.sendRpcDefault("channel.reportChannel", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					ReportChannelResponse res =  wire.parseFrom(Response, ReportChannelResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
				
					AZusLog.e("reportChannel", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("reportChannel", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Sends a heartbeat for channelId and broadcasts evt_action_channelheartbeat; for ret 0 the
	 * data extra is a long period.
	 */
	@Override
	public void sendHeartbeat(String channelId) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_channelheartbeat");
		resultIntent.putExtra("channel", channelId);
		
		ChannelHeartBeatRequest.Builder builder = new ChannelHeartBeatRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.channelHeartBeat", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				// Failure is logged and forwarded without calling super.ResponseFail.
				AZusLog.e("channelHeartBeat", "ret = " + retCode);
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					ChannelHeartBeatResponse res =  wire.parseFrom(Response, ChannelHeartBeatResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					resultIntent.putExtra("retCode", ret);
					
					long period = 0;
					if (ret == 0)
					{
						// A missing period becomes 0, e.g. period 30 gives data 30L while a
						// response without period gives 0L, so receivers cannot tell absent from
						// zero.
						period = ((res.period != null) ? res.period.longValue() : 0);
						resultIntent.putExtra("data", period);
					}
					
					AZusLog.e("channelHeartBeat", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("channelHeartBeat", e);
					// An exception reports retCode -1 and the broadcast still fires.
					resultIntent.putExtra("retCode", -1);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Asks whether uid is muted in channelId; here uid is the target and the session user is the
	 * requester. The reply goes out on the evt_action_ismuteuser action that muteUser and
	 * unmuteUser also use.
	 */
	@Override
	public void queryMuteState(final String channelId, final long uid) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_ismuteuser");
		resultIntent.putExtra("channel", channelId);
		resultIntent.putExtra("uid", uid);
		
		IsMuteChannelUserRequest.Builder builder = new IsMuteChannelUserRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.target_uid(uid);
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.isMuteChannelUser", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					IsMuteChannelUserResponse res =  wire.parseFrom(Response, IsMuteChannelUserResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
					if (ret == 0)
					{
						// data is the response result only for ret 0; otherwise only retCode and
						// the pre-set channel and uid are sent.
						resultIntent.putExtra("data", res.result);
					}
					
					AZusLog.e("isMuteChannelUser", "ret = " + ret + " res.result == " + res.result);
				}
				catch(final Exception e)
				{
					AZusLog.e("isMuteChannelUser", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Pauses the live stream of channelId and broadcasts evt_action_pause on success; the failure
	 * handler sends nothing.
	 */
	@Override
	public void pauseLive(String channelId) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_pause");
		resultIntent.putExtra("channel", channelId);
		
		PauseChannelLiveRequest.Builder builder = new PauseChannelLiveRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.pauseChannelLive", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				// Unlike resumeLive, no Intent is broadcast here, so listeners only ever see the
				// success-path event for pause.
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
			
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					PauseChannelLiveResponse res =  wire.parseFrom(Response, PauseChannelLiveResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
				
					AZusLog.e("pauseChannelLive", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("pauseChannelLive", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Resumes the live stream of channelId and broadcasts evt_action_resume from both the failure
	 * and success paths.
	 */
	@Override
	public void resumeLive(String channelId) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_resume");
		resultIntent.putExtra("channel", channelId);
		
		
		ResumeChannelLiveRequest.Builder builder = new ResumeChannelLiveRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.resumeChannelLive", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					ResumeChannelLiveResponse res =  wire.parseFrom(Response, ResumeChannelLiveResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
				
					resultIntent.putExtra("retCode", ret);
				
					AZusLog.e("resumeChannelLive", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("resumeChannelLive", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Fetches channel details for channel_id and broadcasts evt_action_getchannelinfo.
	 */
	@Override
	public void getChannelInfo(final String channel_id) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		final Intent resultIntent=new Intent("evt_action_getchannelinfo");
		resultIntent.putExtra("channel", channel_id);
		
		GetChannelInfoRequest.Builder builder = new GetChannelInfoRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id = channel_id;
		
		RpcClient.sendRpcDefault("channel.getChannelInfo", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			@Override
			public void ResponseFail(final int retCode, final String errMsg, final String msgIn64, final byte[] msgInBin) {
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
				
				AZusLog.e("getChannelInfo", "ret = " + retCode);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				try
				{
					Wire wire = new Wire();
					GetChannelInfoResponse res =  wire.parseFrom(Response, GetChannelInfoResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					resultIntent.putExtra("retCode", ret);
					// data is the whole GetChannelInfoResponse, attached when at least one of
					// channel_info or channel_stat is present.
					if (res.channel_info != null || res.channel_stat != null)
					{
						resultIntent.putExtra("data", res);
					}
					
					// The broadcast is inside the try, so an exception while parsing or attaching
					// the response sends no event.
					sendLocalBroadcast(resultIntent);
					
					AZusLog.e("getChannelInfo", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("getChannelInfo", e);
				}
				
				
			}
		});
		
	}

	/**
	 * Sends a follow notification for channelId's owner as the session user and broadcasts
	 * evt_action_follownotify with the retCode.
	 */
	@Override
	public void sendFollowNotify(String channelId) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		final Intent resultIntent=new Intent("evt_action_follownotify");
		resultIntent.putExtra("channel", channelId);
		
		FollowChannelOwnerNotifyRequest.Builder builder = new FollowChannelOwnerNotifyRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		
		RpcClient.sendRpcDefault("channel.followChannelOwnerNotify", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					FollowChannelOwnerNotifyResponse res =  wire.parseFrom(Response, FollowChannelOwnerNotifyResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
					
					resultIntent.putExtra("retCode", ret);
				
					AZusLog.e("followChannelOwnerNotify", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("followChannelOwnerNotify", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}

	/**
	 * Sends channel.shareChannelOwnerNotify with support_reward set to 1 and broadcasts the result
	 * as evt_action_sharenotify.
	 */
	@Override
	public void hideMessage(String channelId) {
		final CurrentUser user = UserSession.getCurrentUser();
		if (user == null)
		{
			return;
		}
		
		final Intent resultIntent=new Intent("evt_action_sharenotify");
		resultIntent.putExtra("channel", channelId);
		
		ShareChannelOwnerNotifyRequest.Builder builder = new ShareChannelOwnerNotifyRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(user.getUserId());
		builder.channel_id(channelId);
		builder.support_reward(1);
		
		RpcClient.sendRpcDefault("channel.shareChannelOwnerNotify", builder.build().toByteArray(), 10, new RpcCallbackBase(){
			
			public void ResponseFail(int retCode, String msgIn32, String msgIn64, byte[] msgInBin) {
				super.ResponseFail(retCode, msgIn32, msgIn64, msgInBin);
				
				resultIntent.putExtra("retCode", retCode);
				sendLocalBroadcast(resultIntent);
				
			}
			
			public void ResponseSuccess(String msgIn64, byte[] Request, byte[] Response) {
				super.ResponseSuccess(msgIn64, Request, Response);
				
				try
				{
					Wire wire = new Wire();
					ShareChannelOwnerNotifyResponse res =  wire.parseFrom(Response, ShareChannelOwnerNotifyResponse.class);
					if (res == null)
					{
						return;
					}
					
					int ret = res.ret;
    		    
					resultIntent.putExtra("retCode", ret);
					 
					AZusLog.e("shareChannelOwnerNotify", "ret = " + ret);
				}
				catch(final Exception e)
				{
					AZusLog.e("shareChannelOwnerNotify", e);
				}
				
				sendLocalBroadcast(resultIntent);
			}
		});
	}
}
