/*
 * Drives the chat and room state of one live channel by reacting to local broadcasts from the
 * channel and message services, dropping any whose channel id differs from the one given to
 * enterChannel. Incoming events and messages are checked against id sets so duplicates are
 * skipped, then routed to view or activity callbacks and appended to a bounded message list. A
 * refresh thread turns that list into styled name and content spans, and the result is posted to
 * the UI thread. A private HandlerThread carries the heartbeat loop, join retries, the owner
 * keep-alive save and the pause timeout. enterChannel must run before onChannelJoined and before
 * room broadcasts arrive, since almost every handler dereferences liveRoom, and refresh() tears
 * everything down.
 */
package com.braranor.pixy.application.living;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.braranor.pixy.app.channel.proto.GetChannelInfoResponse;
import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.gift.proto.EGiftId;
import com.braranor.pixy.application.common.BasePresenter;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.biz.network.UnfinishedLiveStore;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.channel.ChannelInfo;
import com.braranor.pixy.biz.service.chat.ChannelMessage;
import com.braranor.pixy.biz.service.chat.DanmakuMessage;
import com.braranor.pixy.biz.service.chat.GiftMessage;
import com.braranor.pixy.biz.service.chat.LikeMessage;
import com.braranor.pixy.biz.service.chat.TextMessage;
import com.braranor.pixy.biz.service.channelevent.BaseNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.CloseChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.FollowMessage;
import com.braranor.pixy.biz.service.channelevent.HighLevelJoinNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.JoinChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.KickUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LeaveChannelNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.LikeNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.MuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.PauseLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ResumeLiveEvent;
import com.braranor.pixy.biz.service.channelevent.ShareMessage;
import com.braranor.pixy.biz.service.channelevent.ShareOwnerNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.ShareRewardPromptNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.SystemTextNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.TapGiftNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.TryWatchTimeNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UnmuteUserNotifyEvent;
import com.braranor.pixy.biz.service.channelevent.UserListChangeNotifyEvent;
import com.braranor.pixy.biz.service.follow.ContributionItem;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.AbstractRefreshThread;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.Navigator;
import com.braranor.pixy.common.util.ScreenUtil;
import com.braranor.pixy.common.util.TimeUtil;
import com.braranor.pixy.common.util.UuidUtil;
import com.braranor.pixy.common.widgets.CachedImageSpan;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.model.CurrentUser;
import com.braranor.pixy.dao.model.UserModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Acts as the view-side partner of an AudienceLivingPresenter. It attaches itself in the
 * constructor and afterwards only talks to it through the view field.
 */
public class LivingChatPresenter extends BasePresenter<LivingContract.AudienceLivingPresenter> implements LivingContract.LivingView {
	
	/**
	 * Starts at construction time, so the 90-second silence check in the heartbeat handler also
	 * covers the span before the first successful heartbeat.
	 */
	long lastHeartbeatTime = SessionManager.getInstance().getServerTime();
	Random random = new Random();
	/**
	 * Every channel-scoped broadcast is compared against this id, so it must be replaced in
	 * enterChannel before real traffic arrives.
	 */
	private String channelId = "1";

	/**
	 * Display names of chat messages already handled. handleMessage drops any message whose
	 * display name is already here, and nothing in this class ever clears the set.
	 */
	private HashSet<String> messageIds = new HashSet<String>();
	/**
	 * Display names of notify events already added to the chat list. Events that handleEvent
	 * returns early on are never recorded here.
	 */
	private HashSet<String> eventIds = new HashSet<String>();
	/**
	 * Holds at most 501 entries, because addMessage trims before adding. Its monitor also guards
	 * visibleMessages.
	 */
	private List<ChannelMessage> messageList = new ArrayList<ChannelMessage>();
	/**
	 * Subset of messageList whose isVisible() is true. It is rebuilt on each message refresh and
	 * copied under the messageList lock before being handed to the view.
	 */
	private List<ChannelMessage> visibleMessages = new ArrayList<ChannelMessage>();
	/**
	 * Delay between heartbeats, in milliseconds. A successful heartbeat reply replaces it with the
	 * server's "data" seconds times 1000.
	 */
	private long heartbeatIntervalMs = 3000;
	private LivingRoomInfo liveRoom;
	private LivingContract.AudienceLivingPresenter view;
	private LivingActivity activity;
	/**
	 * Set by refresh(). After that, onBroadcastReceived ignores everything and refresh becomes a
	 * no-op.
	 */
	private boolean destroyed = false;
	/**
	 * Sent in the ACTION_DESTROY broadcast so this instance can tell its own broadcast apart from
	 * one sent by another presenter.
	 */
	private String instanceId = java.util.UUID.randomUUID().toString();

	/**
	 * Wires this object to its view, caches the current user for outgoing messages, and sets the
	 * refresh cadence of both updaters. It also starts the worker thread that the runnables below
	 * are posted to.
	 */
	public LivingChatPresenter(final LivingContract.AudienceLivingPresenter view,final LivingActivity activity) {
		super(view);
		this.activity = activity;
		this.view = view;
		view.attach(this);
		this.destroyed = false;
		currentUser = UserSession.getCurrentUser();
		
		// refresh intervals of the message list and the user list
		messageUpdater.setInterval(1000);
		userListUpdater.setInterval(8000);
		// Heartbeat, rejoin, keep-alive, room-refresh and pause-timeout work is posted here
		// instead of to the UI thread. The looper is quit in refresh(), and workHandler is nulled
		// so later calls can detect teardown.
		HandlerThread handlerThread = new HandlerThread("workhandler");
		handlerThread.start();
		workHandler = new Handler(handlerThread.getLooper());

	}

	/**
	 * Measures the name in bold at a 15dp text size and compares it against a 227dp limit. A
	 * longer name is cut four characters before the index at which the running width first reaches
	 * the limit, then "..." is appended; a name that fits gets a trailing space instead. The color
	 * covers the whole result.
	 */
	private SpannableString buildNameSpan(String name, int color) {
		// Despite its name, this value is used as the paint's text size in pixels: 15dp plus 0.5
		// for rounding.
		float nameMaxWidth = ScreenUtil.getDensity() * 15.0f + 0.5f;
		Paint paint = new Paint();
		paint.setTextSize(nameMaxWidth);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		float nameWidth = paint.measureText(name);
		float width = ScreenUtil.getDensity() * 227.0f;
		SpannableString nickNameSpan;
		ForegroundColorSpan colorSpan;
		if (nameWidth > width) {
			float[] widths = new float[name.length()];
			paint.getTextWidths(name, 0, name.length(), widths);
			float widthSum = 0;
			int length = widths.length;
			// Example: if the summed widths first reach the limit when i is 30, the loop breaks
			// and the name keeps 26 characters. If the limit is reached within the first four
			// characters, length goes negative and is clamped to zero.
			for (int i = 0; i < widths.length; i++) {
				if (widthSum >= width) {
					length = i - 4;
					break;
				}
				widthSum += widths[i];
			}
			if (length < 0) {
				length = 0;
			}
			name = name.substring(0, length);
			nickNameSpan = new SpannableString(name + "...");
			colorSpan = new ForegroundColorSpan(color);
		} else {
			nickNameSpan = new SpannableString(name + " ");
			colorSpan = new ForegroundColorSpan(color);
		}
		nickNameSpan.setSpan(colorSpan, 0, nickNameSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		return nickNameSpan;
	}

	/**
	 * Skips events whose display name was already added, then reacts to the event type. Branches
	 * that return leave the event out of the chat list and out of eventIds. Branches that break
	 * fall through to addMessage, which casts the event to ChannelMessage.
	 */
	private void handleEvent(BaseNotifyEvent event) {
		if (eventIds.contains(event.getDisplayName())) {
			return;
		}

		switch (event.getType()) {
			case 101:
				JoinChannelNotifyEvent e = (JoinChannelNotifyEvent) event;
				// The user count from join and leave events reaches the view only when the
				// channel-views config flag is off.
				if (!SomaConfigManager.getInstance().isChannelViewsEnabled()) {
					view.joinRoom(((JoinChannelNotifyEvent) event).getUserCount());
				}
				// Every join is added to the chat, but only joins carrying a positive car id are
				// also passed to handleRoomMessage.
				if (e.getCarId() > 0) {
					view.handleRoomMessage(e);
				}
				break;
			case 102:
				LeaveChannelNotifyEvent leaveEvent = (LeaveChannelNotifyEvent) event;
				if (!SomaConfigManager.getInstance().isChannelViewsEnabled()) {
					view.joinRoom(((LeaveChannelNotifyEvent) event).getUserCount());
				}
				return;
			case 103:
				// Copies the closing totals into liveRoom before view.start(). The close event is
				// still added to the chat list afterwards.
				CloseChannelNotifyEvent stopEvent = (CloseChannelNotifyEvent)event;
				liveRoom.setLikeCount(stopEvent.getUserTotal());
				liveRoom.setViewerCount(stopEvent.getStarTotal());
				liveRoom.setGiftCount(stopEvent.getLikeTotal());
				liveRoom.setShareUrl( stopEvent.getTotalTime());
				view.start();
				break;
			case 113:
				HighLevelJoinNotifyEvent hevent = (HighLevelJoinNotifyEvent) event;
				if (!SomaConfigManager.getInstance().isChannelViewsEnabled()) {
					liveRoom.setEndTime(hevent.getUserCount());
				}
				view.handleGiftMessage(hevent);
				break;
			case 114:
				// Only a kick aimed at the current user closes the room and shows a toast. Kick
				// events never appear in chat.
				KickUserNotifyEvent kevent = (KickUserNotifyEvent) event;
				if (kevent.getUserId() == HelperFunc.getCurrentUserId()) {
					activity.finish();
					activity.showShortToastResource(R.string.pixy_blocked_by_toast);
				}
				return;
			case 109://点赞
				break;
			case 110://刷礼物
				TapGiftNotifyEvent tapGiftNotifyEvent = (TapGiftNotifyEvent)event;
				// Tap gifts are reported with their tap count narrowed to int and are never shown
				// as chat lines.
				view.reportGiftSent(tapGiftNotifyEvent.getMessageId(), tapGiftNotifyEvent.getGiftId(), (int) tapGiftNotifyEvent.getTapCount(), tapGiftNotifyEvent.getSendTime());
				return;
			case 106:
				MuteUserNotifyEvent um = (MuteUserNotifyEvent)event;
				// liveRoom's subscribed flag follows the current user's mute state. Mute events
				// set it, unmute events and the is-mute query reply clear or set it.
				if(um.getUserId()==HelperFunc.getCurrentUserId()){
					liveRoom.setSubscribed(true);
				}
				break;
			case 107:
			// Both types are dropped without being recorded, so repeats of them are not
			// deduplicated.
			case 108:
				return;
			case 112:
				UserListChangeNotifyEvent userListEvent = (UserListChangeNotifyEvent) event;
				// The user count always goes to the view. The user list itself is only replaced
				// while it is visible: the ids are rebuilt from the event and userList then points
				// at the event's own list.
				view.joinRoom(userListEvent.getUserCount());
				if (view.isUserListVisible()) {
					userIds.clear();
					userList.clear();
					for (UserModel model : userListEvent.getUsers()) {
						userIds.add(model.getUserId());
					}
					userList = userListEvent.getUsers();
					userListUpdater.requestRefresh();
				}
				return;
			case 104://pause
				// On a pause event, only non-owners are unlocked.
				if(!liveRoom.isOwner()){
					view.setLocked(false);//観看者unlock
				}
				break;
			case 105://resume
				view.enterRoom();
				break;
			case 22://用户试看时间结束
				TryWatchTimeNotifyEvent notifyEvent = (TryWatchTimeNotifyEvent)event;
				if(notifyEvent.getUserId()==HelperFunc.getCurrentUserId()){
					activity.updateFloatVisibility(0);
				}
				break;
			case 116:
				ShareOwnerNotifyEvent shareEvent = (ShareOwnerNotifyEvent)event;
				// Credits the reward to the cached current user's diamonds locally, without a
				// round trip, before telling the view.
				if(UserLevels.isCurrentUser(shareEvent.getMessageId()) && shareEvent.getReward() > 0){
					CurrentUser user = UserSession.getCurrentUser();
					if(user!=null){
						user.setDiamons(user.getDiamons()+shareEvent.getReward());
					}
					view.followUser(shareEvent.getReward());
				}
				break;
			case 118:
				// Type 118 is shown in chat only when the room is not recommended.
				if(liveRoom.isRecommended()){
					return;
				}
				break;
			case 119:
				ShareRewardPromptNotifyEvent shareRewardPromptNotifyEvent = (ShareRewardPromptNotifyEvent)event;
				if(shareRewardPromptNotifyEvent.getReward()>0){
					view.unfollowUser(shareRewardPromptNotifyEvent.getReward());
				}
				return;
			case 111:
				final UnmuteUserNotifyEvent unmuteUserNotifyEvent = (UnmuteUserNotifyEvent)event;
				// The flag change happens on the receiving thread, while the dialog naming the
				// admin who lifted the mute is posted to the activity's thread.
				if(unmuteUserNotifyEvent.getUserId()==HelperFunc.getCurrentUserId()){
					liveRoom.setSubscribed(false);
					activity.postRunnable(new Runnable(){
         				public void run(){
         					UserModel user = UserLevels.findUser(unmuteUserNotifyEvent.getAdminId());
         					new AlertDialogBuilder.Builder(activity)
         					.setMessage(activity.getString(R.string.pixy_mute_dialog_cancelled,user.getNickName()))
         					.setNeutralButton(R.string.pixy_common_ok, null)
         					.create().show();
         				}
         			});
				}
				break;
		}
		addMessage((ChannelMessage) event);
	}

	/**
	 * Trims the oldest entry once the list holds more than 500. For example, at 501 entries one is
	 * removed and the new one is added, giving 501 again. Notify events go into eventIds and
	 * everything else into messageIds. The refresh request is made after releasing the lock.
	 */
	private void addMessage(ChannelMessage msg){
		synchronized (messageList) {
			if (messageList.size() > 500) {
				messageList.remove(0);
			}
			if(msg instanceof BaseNotifyEvent){
				eventIds.add(msg.getDisplayName());
			}else{
				messageIds.add(msg.getDisplayName());
			}
			messageList.add(msg);
		}
		messageUpdater.requestRefresh();
	}

	/**
	 * Runs after every join result, including success. Only these three codes have an effect here;
	 * all others are ignored.
	 */
	private void handleErrorCode(int retCode) {
		if(retCode==EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
			view.start();
		} else if(retCode==EErrorcode.CHANNEL_USER_LIMIT_EXCEEDED.getValue()){
			view.showUserLimitToast();
			activity.finish();
		} else if(retCode==EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue()){
			view.setMuted(true);
		}
	}

	/**
	 * Records the display name before dispatching, so a second copy of any message is dropped.
	 * This includes likes, which never reach the chat list.
	 */
	private void handleMessage(ChannelMessage msg){
		if(messageIds.contains(msg.getDisplayName())){
			return;
		}
		messageIds.add(msg.getDisplayName());
		// 1 text, 2 like, 3 danmaku, 4 gift; other types are dropped
		if(msg.getType()== 1){
			addMessage((TextMessage) msg);
		}else if(msg.getType()== 2){
			LikeMessage likeMsg = (LikeMessage)msg;
			view.selectTab(likeMsg.getColorId());
			return;
		}else if(msg.getType()== 3){
			final DanmakuMessage danmakuMessage =(DanmakuMessage )msg;
			view.handleChannelEvent(danmakuMessage);
			addMessage(msg);
			return;
		}else if(msg.getType()== 4){
			GiftMessage gm = (GiftMessage)msg;
			// Car and boat gifts, plus gift ids 20 through 25 inclusive, are also reported to the
			// view with a count of 1. For example, gift id 22 is reported but 26 is not. Every
			// gift is still added to the chat.
			if(gm.getGiftId() == EGiftId.CAR.getValue() || gm.getGiftId() == EGiftId.BOAT.getValue() || (gm.getGiftId() >= 20L && gm.getGiftId() <= 25L)){
				view.reportGiftSent(gm.getMessageId(),gm.getGiftId(),1,gm.getSendTime());
			}
			addMessage(gm);
		}

	}

	@Override
	protected void onBroadcastReceived(Context context, Intent it) {
		if (activity == null || destroyed) {
			return;
		}

		if (workHandler == null) {
			return;
		}

		// Each presenter announces its instanceId when entering a channel. Any other presenter
		// that receives the broadcast finishes its activity, and a presenter ignores its own
		// broadcast.
		if ("ACTION_DESTROY".equals(it.getAction())) {
			String uid = it.getStringExtra("KEY_UUID");
			if (!uid.equals(instanceId)) {
				activity.finish();
				return;
			}
		} else if ("evt_action_channelheartbeat".equals(it.getAction())) {
			
			int retCode = it.getIntExtra("retCode", -1);
			String cid = it.getStringExtra("channel");
			if (!channelId.equals(cid)) {
				return;
			}

			// On success the time is recorded and the server's interval in seconds is adopted,
			// defaulting to 3. For example, a data value of 5 gives a 5000 ms delay.
			if (retCode == 0) {
				lastHeartbeatTime = SessionManager.getInstance().getServerTime();
				heartbeatIntervalMs = it.getLongExtra("data", 3) * 1000;
			}
			else {
				if (retCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()) {
					view.start();
					return;
				}
				else if (retCode == EErrorcode.CHANNEL_HB_TOO_FREQUENT.getValue()) {
					// keep the normal heartbeat schedule
				}
				else if (SessionManager.getInstance().getServerTime() - lastHeartbeatTime > 90000) {
					// Only a failure that is neither an invalid channel nor a too-frequent reply,
					// arriving more than 90 seconds after the last success, ends the session.
					// Viewers finish and owners get view.start(). Earlier failures fall through
					// and simply reschedule.
					if (!liveRoom.isOwner()) {
						activity.finish();
					} else {
						view.start();
					}
					return;
				}
			}

			// Each heartbeat reply schedules the next send, which forms the loop started in
			// enterChannel. Removing the pending callback first keeps at most one heartbeat
			// queued.
			workHandler.removeCallbacks(heartbeatRunnable);
			workHandler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);
		}
		else if ("action_receiveevent".equals(it.getAction())) {
			BaseNotifyEvent data = (BaseNotifyEvent) it.getExtras().getSerializable("data");
			if (data == null) {
				return;
			}

			// Events and messages carry their channel id in the extra text, which is the same
			// field outgoing messages fill with channelId.
			if (data.getExtraText().equals(channelId)) {
				handleEvent(data);
			}
		}
		else if ("action_receivemsg".equals(it.getAction())) {
			ChannelMessage data = (ChannelMessage)it.getExtras().getSerializable("data");
			if (data == null) {
				return;
			}

			if (data.getExtraText().equals(channelId)) {
				handleMessage(data);
			}
		}
		else if ("action_starchange".equals(it.getAction())) {
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}

			long userid = it.getLongExtra("data", -1);
			// A negative id means the extra was missing, so nothing is passed to the view.
			if (userid >= 0) {
				view.kickUser(userid);
			}
		}
		else if ("evt_action_getchanneluserlist".equals(it.getAction())) {
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}
			int retCode = it.getIntExtra("retCode", -1);
			// With fewer than 20 ids known, the page replaces the list. Otherwise only unseen
			// users are appended. For example, with 15 known the next page replaces them; with 20
			// known, a page repeating some users adds only the new ones.
			if (retCode == 0) {
				boolean clearData = it.getBooleanExtra("cleardata", false);
				boolean forceUpdate = it.getBooleanExtra("forceupdate", false);
				if (clearData) {
					userList.clear();
					userIds.clear();
				}
				List<UserModel> users = (List<UserModel>) it.getExtras().getSerializable("data");
				if (users != null) {
					if (userIds.size() < 20) {
						userList.clear();
						userIds.clear();
						for(UserModel user : users){
							userIds.add(user.getUserId());
							userList.add(user);
						}
					} else {
						for(UserModel user : users){
							if (userIds.contains(user.getUserId())) {
								continue;
							}
							userIds.add(user.getUserId());
							userList.add(user);
						}
					}
					view.onUsersLoaded(userList,forceUpdate);
				}
			}
		}
		else if ("evt_action_joinchannel".equals(it.getAction())) {
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}

			int retCode = it.getIntExtra("retCode", -1);
			// Codes 2021 and 2022 both store unlock_diamond into liveRoom's ranking and the
			// activity. 2021 leaves playback locked behind a blurred background, while 2022 starts
			// playback.
			if (retCode == 0) {
				view.resume();
				ChannelInfo info = (ChannelInfo)it.getExtras().get("data");
				if(info!=null&&info.isLivePause()){
					view.setLocked(true);
				}
				activity.startPlay();
			} else if (retCode == 2021) {
				ChannelInfo info = (ChannelInfo)it.getExtras().get("data");
				if(info.unlock_diamond!=null){
					liveRoom.setRanking(info.unlock_diamond.intValue());
					activity.updateDiamonds(info.unlock_diamond.intValue());
				}
				activity.updateFloatVisibility(0);
				activity.updateTextVisibility(0);
				activity.updateDiamonds(liveRoom.getRanking());
				activity.setUnlocked(false);
				activity.showBlurredBackground();
			} else if (retCode == 2022) {
				ChannelInfo info = (ChannelInfo)it.getExtras().get("data");
				if(info.unlock_diamond!=null){
					liveRoom.setRanking(info.unlock_diamond.intValue());
					activity.updateDiamonds(info.unlock_diamond.intValue());
				}
				activity.startPlay();
				activity.updateFloatVisibility(0);
			} else if (retCode == EErrorcode.CHANNEL_BLOCKED_BY_OWNER.getValue()) {
				activity.showShortToastResource(R.string.pixy_blocked_by_toast);
				activity.finish();
			} else if (retCode == EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue() ||
					retCode == EErrorcode.CHANNEL_USER_LIMIT_EXCEEDED.getValue()) {
				// handled by handleErrorCode
			} else {
				// Any unlisted failure retries the join after 3 seconds. Removing the pending
				// callback first keeps retries from piling up.
				workHandler.removeCallbacks(rejoinRunnable);
				workHandler.postDelayed(rejoinRunnable, 3000);
			}

			handleErrorCode(retCode);
		}
		else if ("action_get_useraccountpb_byuid".equals(it.getAction())) {
			UserModel owner = (UserModel) it.getExtras().getSerializable("data");
			if (owner!=null) {
				// User info for the owner fills liveRoom and drives several view updates. Info for
				// any user other than the owner and the current user goes to banUser.
				if (owner.getUserId() == liveRoom.getOwnerId()) {
					liveRoom.setStartTime(owner.getStars());
					liveRoom.setStreamUrl(owner.getAvatarPreUrl());
					liveRoom.setDisplayName(owner.getAvatarUrl());
					liveRoom.setLevel(owner.getLevel());
					liveRoom.setCoverUrl(owner.getNickName());
					liveRoom.setLevel(owner.getVipLevel());
					liveRoom.setPrice(owner.getVipExpired());
					view.sendMessage(owner.getAvatarPreUrl(),owner.getLiveType());
					view.kickUser(owner.getStars());
					view.open();
					view.leaveRoom();
				} else if (owner.getUserId() != HelperFunc.getCurrentUserId()) {
					view.banUser(owner.getUserId());
				}
				messageUpdater.requestRefresh();
			}
		}
		else if ("action_sendmessage".equals(it.getAction())) {
			ChannelMessage msg = (ChannelMessage) it.getExtras().getSerializable("data");
			if (!msg.getExtraText().equals(channelId)) {
				return;
			}
			int retCode = it.getIntExtra("retCode", -1);
			// A muted sender gets view.refresh(). On a diamond shortage, setMuted receives true
			// only when the failed message was a gift.
			if (retCode==EErrorcode.CHANNEL_USER_IS_MUTED.getValue()) {
				view.refresh();
			} else if (retCode==EErrorcode.PAY_USER_DIAMOND_NOT_ENOUGH.getValue()) {
				boolean isTapGift=(msg instanceof GiftMessage);
				view.setMuted(isTapGift);
			}
		}
		else if ("evt_action_leavechannel".equals(it.getAction())) {
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}
			int retCode = it.getIntExtra("retCode", -1);
			// Stats are copied from a successful leave reply. Only the owner then moves on to
			// view.start().
			if(retCode==0){
				ChannelStatPB channelStat = (ChannelStatPB)it.getExtras().get("data");
				if(channelStat!=null){
					liveRoom.setGiftCount(channelStat.like_total_count.longValue());
					liveRoom.setLikeCount(channelStat.user_total_count.longValue());
					liveRoom.setViewerCount(channelStat.star_total_count.longValue());
					liveRoom.setShareUrl(channelStat.total_time);
				}
			}
			if (!liveRoom.isOwner()) {
				return;
			}
			view.start();
		}
		else if ("evt_action_getchannelinfo".equals(it.getAction())) {
			
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}
			
			int retCode = it.getIntExtra("retCode", -1);
			GetChannelInfoResponse channelInfoResponse = (GetChannelInfoResponse) it.getExtras().get("data");
			if (channelInfoResponse == null) {
				return;
			}
			if(channelInfoResponse.channel_info!=null){
				ChannelInfo info = ChannelInfo.getChannelInfoByPb(channelInfoResponse.channel_info,channelInfoResponse.channel_stat);
				liveRoom.setStreamUrl(info.owner_avatar);
				liveRoom.setLevel(info.owner_level.intValue());
				liveRoom.setCoverUrl(info.owner_name);
				liveRoom.setEndTime(info.user_count.intValue());
				liveRoom.setAnnouncement(info.owner_location);
				liveRoom.setPasswordProtected(info.audioOnly.booleanValue());
				if(info.audioOnly){
					activity.showBlurredBackground();
				}
				// A channel reported as paused is resumed only when the local replay flag, which
				// pauseLive sets, is false.
				if(info.isLivePause()&&!liveRoom.isReplayAvailable()){
					resumeLive(channelId);
				}
				UserModel user = UserLevels.findUser(info.owner_uid);
				if(user!=null){
					view.sendMessage(info.owner_avatar,user.getLiveType());
				}
				view.joinRoom((long) info.user_count.intValue());

			}
			if(channelInfoResponse.channel_stat!=null){
				liveRoom.setGiftCount(channelInfoResponse.channel_stat.like_total_count.longValue());
				liveRoom.setLikeCount(channelInfoResponse.channel_stat.user_total_count.longValue());
				liveRoom.setViewerCount(channelInfoResponse.channel_stat.star_total_count.longValue());
				liveRoom.setShareUrl(channelInfoResponse.channel_stat.total_time);
			}
			if(retCode==EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()){
				view.start();
			}else{
				// Any failure other than an invalid channel re-requests channel info immediately,
				// without delay.
				if(retCode!=0){
					ServiceManager.getInstance().getChannelService().getChannelInfo(channelId);
				}
			}
		}
		else if ("evt_action_getchannelurl".equals(it.getAction())) {
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}
			
			liveRoom.setStreamUrl(it.getStringExtra("data"));
		}
		else if ("evt_action_ismuteuser".equals(it.getAction())) {
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}
			int retCode = it.getIntExtra("retCode", -1);
			long uid = it.getLongExtra("uid", -1);
			// Only a successful reply about the current user updates the flag; a data value of 1
			// means muted.
			if (retCode ==0 && uid == HelperFunc.getCurrentUserId()) {
				boolean isMuted = it.getIntExtra("data", 0) == 1;
				liveRoom.setSubscribed(isMuted);
			}
		}
		else if ("action_network_on".equals(it.getAction())) {
			// After the network returns, owner and self info are re-requested after 5 seconds. A
			// later reconnect replaces a pending request.
			workHandler.removeCallbacks(refreshRoomRunnable);
			workHandler.postDelayed(refreshRoomRunnable, 5000);
		}
		else if ("evt_action_pause".equals(it.getAction())) {
			// nothing to do on pause
		}
		else if ("evt_action_resume".equals(it.getAction())) {
			String cId = it.getStringExtra("channel");
			if (!channelId.equals(cId)) {
				return;
			}
			
			int retCode = it.getIntExtra("retCode", -1);
			if(retCode==0){
				liveRoom.setReplayAvailable(false);
			}else{
				if(retCode!=EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue()&&liveRoom.isReplayAvailable()){
					resumeLive(channelId);
				}
			}
		}
		else if ("evt_action_livechannel_streamfailed".equals(it.getAction())) {
			dismissPanel();
		}
		else if ("evt_action_networkunstable".equals(it.getAction())) {
			//Toast every 10s
			if(SessionManager.getInstance().getServerTime() - lastUnstableTime < 10000) {
				return;
			}
			lastUnstableTime = SessionManager.getInstance().getServerTime();
			activity.showShortToastResource(R.string.pixy_net_unstable);
		}
		else if ("evt_action_livechannel_playfailed".equals(it.getAction())) {
			activity.showShortToastResource(R.string.pixy_watch_toast_netlost);
			activity.finish();
		}

		else if("action_get_list_follower".equals(it.getAction())){
			// Only handles a paid room's follower page with index 9 for the room owner, which
			// matches the request enterChannel makes for offline lists. Each contributor is
			// resolved to a cached user model.
			if(!liveRoom.isPaid()){
				return;
			}
			int page = it.getIntExtra("key_page_index",-1);
			if(page !=9){
				return;
			}
			long uid = it.getLongExtra("uid",-1);
			if(uid !=liveRoom.getOwnerId()){
				return;
			}
			int retCode = it.getIntExtra("retCode",-1);
			if(retCode == 0 ){
				List<ContributionItem> vipList = it.getParcelableArrayListExtra("key_data_follow_list");
				if(vipList!= null &&vipList.size()>0){
					List<UserModel> userList = new ArrayList<UserModel>();

					for(ContributionItem item :vipList){
						UserModel userModel = UserLevels.findUser(item.userId);
						userList.add(userModel);
					}
					view.onUsersLoaded(userList, true);
				}
			}
		}
		else if("evt_action_unlockCBLiveRoom".equals(it.getAction())) {
			int retCode=it.getIntExtra("retCode",-1);
			// On success the room is unlocked and playback starts. Code 6003 instead shows a
			// non-cancelable dialog that can open the diamond recharge screen.
			if(retCode==0){
				activity.showShortToastResource(R.string.common_unlocksuccess);
				activity.updateFloatVisibility(8);
				activity.updateDiamonds(liveRoom.getRanking());
				activity.setUnlocked(true);
				activity.startPlay();
			} else if(retCode==6003){
				activity.postRunnable(new Runnable(){
    				public void run(){
    					new AlertDialogBuilder.Builder(activity)
    					.setTitle(R.string.pixy_live_dialog_balance_title)
    					.setCancelable(false)
    					.setMessage(R.string.prince_paydialog_insufficient)
    					.setNegativeButton(R.string.pixy_common_cancel, new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    						}
    					})
    					.setPositiveButton(R.string.pixy_diamonds_recharge, new DialogInterface.OnClickListener() {
    						public void onClick(DialogInterface dialog, int which) {
    							Navigator.openDiamonds(activity);
    						}
    					}).create().show();
    				}
    			});
			}
		}
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		filter.addAction("evt_action_channelheartbeat");
		filter.addAction("evt_action_joinchannel");
		filter.addAction("evt_action_leavechannel");
		filter.addAction("evt_action_getchannelinfo");
		filter.addAction("evt_action_getchannelurl");
		filter.addAction("evt_action_pause");
		filter.addAction("evt_action_resume");
		filter.addAction("action_receiveevent");
		filter.addAction("action_receivemsg");
		filter.addAction("action_starchange");
		filter.addAction("action_sendmessage");
		filter.addAction("evt_action_getchanneluserlist");
		filter.addAction("action_get_useraccountpb_byuid");
		filter.addAction("evt_action_ismuteuser");
		filter.addAction("action_network_on");
		filter.addAction("evt_action_livechannel_streamfailed");
		filter.addAction("evt_action_livechannel_playfailed");
		filter.addAction("evt_action_networkunstable");
		filter.addAction("ACTION_DESTROY");
		filter.addAction("action_get_list_follower");
		filter.addAction("evt_action_unlockCBLiveRoom");
	}


	/**
	 * Joins the channel and requests the first user page with the panel visible. It also starts
	 * the 60-second periodic refresh on the activity's handler. Owner info is requested right away
	 * for viewers and again on the worker thread for everyone.
	 */
	public void onChannelJoined(String channelId) {
		ServiceManager.getInstance().getChannelService().joinChannel(channelId);
		setPanelVisible(true,true);
		if(!liveRoom.isOwner()) {
			ServiceManager.getInstance().getMessageService().requestUserInfo(liveRoom.getOwnerId());
		}
		activity.postDelayedRunnable(periodicRefreshRunnable, 60000);
		workHandler.post(new Runnable() {
			public void run() {
				ServiceManager.getInstance().getMessageService().requestUserInfo(liveRoom.getOwnerId());
			}
		});
	}

	private long lastUnstableTime = 0;

	/**
	 * For an offline list, it only fetches owner info and the follower page (index 9, 20 items),
	 * with no heartbeat. Otherwise it starts the heartbeat, starts keep-alive saves for owners,
	 * tells other presenters to close, and asks for channel info.
	 */
	public void enterChannel(String channelId,LivingRoomInfo roomInfo,boolean isOfflineList) {
		this.channelId = channelId;
		this.liveRoom = roomInfo;
		if(isOfflineList) {
			ServiceManager.getInstance().getMessageService().requestUserInfo(roomInfo.getOwnerId());
			ServiceManager.getInstance().getMessageService().removeUserStateFull(roomInfo.getOwnerId(), 0, 20, false, 9);
		}else{
			workHandler.postDelayed(heartbeatRunnable, heartbeatIntervalMs);
			if(roomInfo.isOwner()) {
				workHandler.post(keepAliveRunnable);
			}
			Intent it = new Intent("ACTION_DESTROY");
			it.putExtra("KEY_UUID", instanceId);
			LocalBroadcast.send(it);
			ServiceManager.getInstance().getChannelService().getChannelInfo(channelId);
		}
	}

	private CurrentUser currentUser;

	@Override
	public void updateLevel(int colorId){
		if (SessionManager.getInstance().getServerTime() - lastLikeTime < 500) {
			return;
		}

		lastLikeTime = SessionManager.getInstance().getServerTime();

		LikeMessage likeMsg = new LikeMessage();
		likeMsg.setExtraText(channelId);
		likeMsg.setMessageId(currentUser.getUserId());
		likeMsg.setSendTime(SessionManager.getInstance().getServerTime());
		likeMsg.setSendTime(TimeUtil.now());
		likeMsg.setDisplayName(UuidUtil.newUuid());
		likeMsg.setColorId(colorId);

		ServiceManager.getInstance().getChannelService().sendMessage(likeMsg);
	}

	@Override
	public void updateLevelAnimated(int giftId, boolean isTap) {
		if(workHandler == null){
			return;
		}
		GiftMessage giftMessage= new GiftMessage();
		giftMessage.setExtraText(channelId);
		giftMessage.setMessageId(currentUser.getUserId());
		giftMessage.setGiftId(giftId);
		giftMessage.setTapFlag(isTap ? 1 : 0);
		giftMessage.setSendTime(SessionManager.getInstance().getServerTime());
		giftMessage.setSendTime(TimeUtil.now());
		giftMessage.setDisplayName(UuidUtil.newUuid());
		ServiceManager.getInstance().getChannelService().sendMessage(giftMessage);
		workHandler.removeCallbacks(fetchSelfRunnable);
		workHandler.postDelayed(fetchSelfRunnable, 4000);
	}



	@Override
	public void updateDiamonds(long owner) {
		if (owner == liveRoom.getOwnerId()) {
			ServiceManager.getInstance().getChannelService().sendFollowNotify(channelId);
		}
		ServiceManager.getInstance().getMessageService().followUser(owner);
	}

	@Override
	public void showTip(boolean isDanmaku,String content){
		ChannelMessage msg;
		if (!isDanmaku) {
			msg = new TextMessage();
		} else {
			msg = new DanmakuMessage();
		}
		msg.setExtraText(channelId);
		msg.setMessageId(currentUser.getUserId());
		msg.setContent(content);
		msg.setSendTime(SessionManager.getInstance().getServerTime());
		msg.setSendTime(TimeUtil.now());
		msg.setDisplayName(UuidUtil.newUuid());
		ServiceManager.getInstance().getChannelService().sendMessage(msg);
		if (!isDanmaku) {
			addMessage(msg);
		}
	}

	private Handler workHandler;
	/**
	 * Copies visibleMessages under the lock so the UI thread iterates a snapshot that the refresh
	 * thread cannot change underneath it.
	 */
	private Runnable notifyMessagesRunnable = new Runnable() {
		public void run() {
			if (view != null) {
				List<ChannelMessage> msgList;
				synchronized (messageList) {
					msgList = new ArrayList<ChannelMessage>(visibleMessages);
				}
				view.onListLoaded(msgList);
			}
		}
	};

	/**
	 * Builds spans only for messages that have neither span yet, storing them on the message so
	 * each is formatted once. It then rebuilds the visible subset and posts it outside the lock.
	 * Messages of unhandled types keep null spans, so they are revisited and logged on every
	 * refresh.
	 */
	private AbstractRefreshThread messageUpdater = new AbstractRefreshThread() {
		@Override
		protected void doRefresh() {
			synchronized (messageList) {
				for (ChannelMessage msg : messageList) {
					if (msg.getSpannedContent() != null || msg.getSpannedSummary() != null) {
						continue;
					}
					// declared inside the loop: a message of an unhandled type gets no spans
					SpannableString nameSpan = null;
					SpannableString contentSpan = null;
					// The sender lookup uses the message id field. Some branches resolve a
					// different user or use a title instead.
					UserModel user = UserLevels.findUser(msg.getMessageId());
					// 按照Payload类型决定消息模板
					switch (msg.getType()) {
						case 1://普通消息
						case 3://弹幕
							nameSpan = buildNameSpan(user.getNickName(), -1791458);
							contentSpan = new SpannableString(msg.getContent());
							contentSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 109://点赞消息
							nameSpan = buildNameSpan(user.getNickName(), -1791458);
							LikeNotifyEvent likeMsg = (LikeNotifyEvent) msg;
							if (HelperFunc.isRtlLayout()) {
								contentSpan = new SpannableString("  " + likeMsg.getContent());
								// The two spaces hold the heart image. In RTL the image covers the
								// first character; in LTR it covers the last. For example, content
								// "hi" becomes "hi  ", with white on 0–2 and the image on 3–4.
								contentSpan.setSpan(new CachedImageSpan(likeMsg.getHeartIcon()), 0, " ".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
								contentSpan.setSpan(new ForegroundColorSpan(Color.WHITE), "  ".length(), contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								contentSpan = new SpannableString(likeMsg.getContent() + "  ");
								contentSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, likeMsg.getContent().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
								contentSpan.setSpan(new CachedImageSpan(likeMsg.getHeartIcon()), (likeMsg.getContent() + " ").length(), (likeMsg.getContent() + "  ").length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							break;
						case 101://观众加入频道
							JoinChannelNotifyEvent mc = (JoinChannelNotifyEvent) msg;
							UserModel user1 = UserLevels.findUser(mc.getUserId());
							nameSpan = buildNameSpan(user1.getNickName(), -1791458);
							contentSpan = new SpannableString(ApplicationHelper.getContext().getString(R.string.pixy_watch_join));
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 100:
							SystemTextNotifyEvent systemText = (SystemTextNotifyEvent) msg;
							nameSpan = buildNameSpan(systemText.getTitle(), -1791458);
							contentSpan = new SpannableString(systemText.getContent());
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 117:
							FollowMessage followMessage = (FollowMessage) msg;
							// Follow lines are attributed to the room owner and have no name span.
							followMessage.setUserId(liveRoom.getOwnerId());
							contentSpan = new SpannableString(followMessage.getContent() + " ");
							contentSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, followMessage.getContent().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							nameSpan = null;
							break;
						case 118:
							ShareMessage shareMessage = (ShareMessage) msg;
							contentSpan = new SpannableString(shareMessage.getContent() + " ");
							contentSpan.setSpan(new ForegroundColorSpan(Color.WHITE), 0, shareMessage.getContent().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							nameSpan = null;
							break;
						case 4://礼物消息
							nameSpan = buildNameSpan(user.getNickName(), -1791458);
							final GiftMessage gm = (GiftMessage) msg;
							// The gift text is built differently when the current user owns the
							// room.
							String content = gm.buildText(liveRoom.getOwnerId() == HelperFunc.getCurrentUserId());
							if (HelperFunc.isRtlLayout()) {
								contentSpan = new SpannableString("  " + content);
								contentSpan.setSpan(new CachedImageSpan(gm.getGiftIcon()), 0, "  ".length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
								contentSpan.setSpan(new ForegroundColorSpan(-897701), "  ".length(), contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								contentSpan = new SpannableString(content + "  ");
								contentSpan.setSpan(new ForegroundColorSpan(-897701), 0, content.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
								contentSpan.setSpan(new CachedImageSpan(gm.getGiftIcon()), (content + " ").length(), (content + "  ").length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							break;
						case 106:
							MuteUserNotifyEvent notifyEvent = (MuteUserNotifyEvent) msg;
							nameSpan = buildNameSpan(notifyEvent.getTitle(),-1791458);
							contentSpan = new SpannableString(notifyEvent.buildText(liveRoom.isOwner()));
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 111:
							UnmuteUserNotifyEvent unmuteNotifyEvent = (UnmuteUserNotifyEvent) msg;
							nameSpan = buildNameSpan(unmuteNotifyEvent.getTitle(),-1791458);
							contentSpan = new SpannableString(unmuteNotifyEvent.getContent());
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 104://暂停
							PauseLiveEvent pauseLive = (PauseLiveEvent) msg;
							nameSpan = buildNameSpan(pauseLive.getTitle(),-1791458);
							contentSpan = new SpannableString(pauseLive.getContent());
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 105://恢复
							ResumeLiveEvent resumeLive = (ResumeLiveEvent) msg;
							nameSpan = buildNameSpan(resumeLive.getTitle(),-1791458);
							contentSpan = new SpannableString(resumeLive.getContent());
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 113://高级用戶进入房间通知
							HighLevelJoinNotifyEvent highlevelJoin = (HighLevelJoinNotifyEvent) msg;
							nameSpan = buildNameSpan(user.getNickName(), -1791458);
							contentSpan = new SpannableString(highlevelJoin.getContent());
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						case 115:
						case 116:
							nameSpan = buildNameSpan(user.getNickName(), -1791458);
							contentSpan = new SpannableString(msg.getContent());
							contentSpan.setSpan(new ForegroundColorSpan(-8662549), 0, contentSpan.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
							break;
						default:
							AZusLog.e("LivingPresenter", "unhandled msg type == " + msg.getType());
							break;
					}

					msg.setSpannedContent(nameSpan);
					msg.setSpannedSummary(contentSpan);
				}

				// Only messages whose isVisible() is true are passed on to the view.
				visibleMessages.clear();
				for (ChannelMessage msg : messageList) {
					if (msg.isVisible()) {
						visibleMessages.add(msg);
					}
				}
			}
			postMessageUpdate();
		}
	};

	private Runnable fetchSelfRunnable = new Runnable() {
		public void run() {
			ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
		}
	};

	/**
	 * Written by broadcast handling and read by the UI-thread notifier. Case 112 replaces it with
	 * the event's own list.
	 */
	private List<UserModel> userList = new ArrayList<UserModel>();
	private long lastLikeTime;

	private Runnable notifyUsersRunnable = new Runnable() {
		public void run() {
			if (view != null) {
				view.onUsersLoaded(userList,false);
			}
		}
	};

	/**
	 * Does no formatting; it only posts the current userList to the UI thread.
	 */
	private AbstractRefreshThread userListUpdater = new AbstractRefreshThread() {
		@Override
		protected void doRefresh() {
			postUserListUpdate();
		}
	};

	private void postUserListUpdate() {
		if (activity != null) {
			activity.postRunnable(notifyUsersRunnable);
		}
	}

	@Override
	public void setPanelVisible(boolean visible,boolean refresh) {
		int idx = userList.size() / 20;
		if (visible) {
			idx = 0;
		}
		ServiceManager.getInstance().getChannelService().getChannelUserList(channelId, idx,visible,refresh);
	}

	private void postMessageUpdate() {
		if (activity != null) {
			activity.postRunnable(notifyMessagesRunnable);
		}
	}

	/**
	 * Ids already present in userList, used to skip duplicate users when pages are appended.
	 */
	private Set<Long> userIds = new HashSet<Long>();
	private Runnable heartbeatRunnable = new Runnable() {
		public void run() {
			ServiceManager.getInstance().getChannelService().sendHeartbeat(channelId);
		}
	};

	private Runnable rejoinRunnable = new Runnable() {
		public void run() {
			ServiceManager.getInstance().getChannelService().joinChannel(channelId);
		}
	};

	/**
	 * Runs on the activity's handler and re-posts itself every 60 seconds while the activity
	 * exists. Each run fetches the next user page and the owner's info.
	 */
	private Runnable periodicRefreshRunnable = new Runnable() {
		public void run() {
			setPanelVisible(false,false);
			ServiceManager.getInstance().getMessageService().requestUserInfo(liveRoom.getOwnerId());
			if (activity != null) {
				activity.postDelayedRunnable(periodicRefreshRunnable, 60000);
			}

		}
	};

	/**
	 * Marks the room paused and arms a 270-second timeout. If the flag is still set when the
	 * timeout fires, the room leaves the channel.
	 */
	public void pauseLive(String channelId) {
		if(workHandler == null){
			return;
		}
		liveRoom.setReplayAvailable(true);
		ServiceManager.getInstance().getChannelService().pauseLive(channelId);
		workHandler.postDelayed(pauseTimeoutRunnable, 270000);
	}

	/**
	 * For owners, saves the channel info every 5 seconds. It stops rescheduling once there is no
	 * channel info or after teardown.
	 */
	private Runnable keepAliveRunnable = new Runnable() {
		public void run() {
			if(liveRoom.getChannelInfo() == null) {
				return;
			}
			if(workHandler == null) {
				return;
			}
			UnfinishedLiveStore.save(liveRoom.getChannelInfo());
			workHandler.removeCallbacks(keepAliveRunnable);
			workHandler.postDelayed(keepAliveRunnable, 5000);
		}
	};

	private Runnable refreshRoomRunnable = new Runnable() {
		public void run() {
			if(workHandler == null) {
				return;
			}
			workHandler.removeCallbacks(refreshRoomRunnable);
			ServiceManager.getInstance().getMessageService().requestUserInfo(liveRoom.getOwnerId());
			ServiceManager.getInstance().getMessageService().requestUserInfo(HelperFunc.getCurrentUserId());
		}
	};

	private Runnable pauseTimeoutRunnable = new Runnable() {
		public void run() {
			if(workHandler == null) {
				return;
			}
			if(liveRoom.isReplayAvailable()) {
				dismissPanel();
			}
		}
	};

	@Override
	public void dismissPanel() {
		LivingActivity.setLivingVisible(false);
		ServiceManager.getInstance().getChannelService().leaveChannel(channelId);
		UnfinishedLiveStore.clear();
	}

	/**
	 * Cancels the pause timeout before asking to resume. The replay flag is cleared only when the
	 * resume reply succeeds.
	 */
	public void resumeLive(String channelId) {
		if(workHandler == null){
			return;
		}
		workHandler.removeCallbacks(pauseTimeoutRunnable);
		ServiceManager.getInstance().getChannelService().resumeLive(channelId);
	}

	@Override
	public void refresh() {
		super.refresh();

		if (destroyed) {
			return;
		}

		if(!liveRoom.isOwner()) {
			dismissPanel();
		}

		// Set before teardown, so broadcasts arriving during teardown are already ignored.
		destroyed = true;

		if(activity!=null) {
			activity.removeHandlerCallbacks(periodicRefreshRunnable);
			activity.removeHandlerCallbacks(heartbeatRunnable);
		}
		if (messageUpdater != null) {
			messageUpdater.destroy();
		}
		if (userListUpdater != null) {
			userListUpdater.destroy();
		}
		if (workHandler != null) {
			workHandler.getLooper().quit();
			workHandler.removeCallbacksAndMessages(null);
			workHandler = null;
		}
	}

	/**
	 * Reports the room's avatar URL, owner and ranking together with the current wall-clock time
	 * as a string.
	 */
	public void reportStats() {
		ServiceManager.getInstance().getFeedService().report(liveRoom.getAvatarUrl(), liveRoom.getOwnerId(), liveRoom.getRanking(), String.valueOf(System.currentTimeMillis()));
	}

}
