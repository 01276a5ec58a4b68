/*
 * Routes call signalling for one-to-one voice and video calls as a set of static helpers and
 * shared static state. Chat notifications are parsed into RtcChatMessage objects. Those that
 * arrive while no call is active, or that come from another peer, are buffered and later flushed
 * in grouped form. The rest go through dispatchRtcMessage, which switches on the action type and
 * posts listener callbacks to the main thread. Duplicates are dropped through actionStates, keyed
 * by the created stamp, and through handledMessageKeys. A single shared MediaPlayer plays every
 * call tone, and further helpers build SDP offer text and ICE candidate JSON, save call records
 * and format durations.
 */
package com.braranor.pixy.application.voip;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.R;
import com.braranor.pixy.app.chat.proto.ChatNotifyMessagePB;
import com.braranor.pixy.app.chat.proto.SendAgoraCallChatRoomResponse;
import com.braranor.pixy.app.chat.proto.SendCallRequest;
import com.braranor.pixy.app.chat.proto.SendRTCCallChatRoomResponse;
import com.braranor.pixy.app.chatmsg.proto.EVoipActionType;
import com.braranor.pixy.app.chatmsg.proto.IceServerPB;
import com.braranor.pixy.app.chatmsg.proto.VideoCallParameter;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.application.gift.UserLevels;
import com.braranor.pixy.application.living.LivingActivity;
import com.braranor.pixy.base.SomaConfigManager;
import com.braranor.pixy.base.VoipConfigManager;
import com.braranor.pixy.biz.helper.CallLogHelper;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.rtc.RtcBlobHolder;
import com.braranor.pixy.biz.rtc.RtcEngine2;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.converter.MessageConverter;
import com.braranor.pixy.biz.service.converter.RtcMessageService;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.SessionManager;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.LocalBroadcast;
import com.braranor.pixy.common.util.UuidUtil;
import com.braranor.pixy.common.util.VibratorUtil;
import com.braranor.pixy.common.widgets.dialog.AlertDialogBuilder;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.MessageDao;
import com.braranor.pixy.dao.model.IceServerBolb;
import com.braranor.pixy.dao.model.MessageModel;
import com.braranor.pixy.dao.model.RtcChatMessage;
import com.braranor.pixy.dao.model.UserModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.conn.util.InetAddressUtils;

public class VoipManager2 {

	/**
	 * Callbacks fired by the notify methods below. dispatchRtcMessage posts its notifications
	 * through mainHandler, so those run on the main thread. The notify methods themselves call
	 * listeners on whichever thread invokes them.
	 */
	public interface VoipListener {

		/**
		 * Only the first registered listener is ever asked, through isFirstListenerReady. A true
		 * answer makes dispatchRtcMessage pause before it rechecks voipActive for a new invite.
		 */
		public boolean isReadyForCall();

		public void onRoomEnded(String callFrom, long created,
				boolean isMale);
		
		public void onCallStatusChanged(String roomId, long created,
				boolean canCall, boolean caller);

		public void onMessageReceived(String message);

		public void onAgoraCallStarted(String callFrom, long created,
				boolean isMale, String vendorkey, String signkey, String aesKey);

		public void onPeerAccepted(String callFrom, long created, boolean canCall);

		public void onCallFinished(int state);

		public void onRtcCallResponse(SendRTCCallChatRoomResponse rtc);

		public void onAgoraCallResponse(SendAgoraCallChatRoomResponse agora);

		public void onVoiceSwitched();

		public void onCallConnected(long sessionid, int lastState);

		public void onCallStateChanged(int state, long sessionid);

		public void onCallInfoUpdated(int type, long sessionid, String value);

		public void onCallReady();

		public void onCallDismissed();

		public void onCallCanceled();
	}

	public static boolean checkI9300Device() {
		return Build.MODEL.equalsIgnoreCase("I9300");
	}

	/**
	 * Computed once when the class loads. playDialTone and playHangupTone use it to pick the ring
	 * stream instead of the voice-call stream.
	 */
	public static final boolean isI9300Device = checkI9300Device();

	/**
	 * Set true only by pausePlayer. Most play methods reset it to false when they build a new
	 * player, but playDialTone does not.
	 */
	private static boolean playerPaused;
	/**
	 * Reset to 1 each time playDialTone builds a new player.
	 */
	static int dialState = 1;
	/**
	 * One player is shared by every tone. A play method builds and loads a new player only when
	 * this is null; otherwise it restarts the existing player with whatever sound that player
	 * already holds. For that reason playBusyTone calls stopPlayer first.
	 */
	private static MediaPlayer dialPlayer;

	/** the message pending for processing */
	private static MessageModel pendingMessage;
	/**
	 * Set to the room id of the incoming call each time startIncomingVoip launches a call screen.
	 */
	public static String currentRoomId;
	/**
	 * Keeps the pending call to a single banner. It is reset when a new invite starts a call
	 * screen. It is set by the delayed runnable in dispatchRtcMessage or by updateCallDuration.
	 */
	private static boolean notifiedFlag = false;

	/**
	 * Copy-on-write list. Iteration works on a snapshot, so handleAgoraCallResponse can loop over
	 * it outside the lock.
	 */
	private static List<VoipListener> listeners;

	/**
	 * Set true before a call screen is launched and cleared through setVoipActive or
	 * clearVoipActive. While it is false, handleChatNotify buffers call-control messages instead
	 * of dispatching them, and dispatchRtcMessage treats a new invite as ringable.
	 */
	private static boolean voipActive;
	/**
	 * For incoming calls, taken from the invite's isRtc flag on the main thread just before the
	 * call screen starts. Read by handleAgoraCallResponse and by the same-peer check in
	 * dispatchRtcMessage.
	 */
	private static boolean canCall;

	/**
	 * Maps a room id to its created stamp, both stored as strings. Written when an action 1 or
	 * action 4 message is dispatched. isLocalRoomTimestampMatch compares the stamp as text.
	 */
	private static Map<String, String> localRoomTimestamps;
	/**
	 * Written only through putRoomTimestamp and compared as text by isRoomTimestampMatch.
	 */
	private static Map<String, String> roomTimestamps;
	/**
	 * Holds "fromuid_msgtime" keys of action 9 messages already dispatched. It grows until
	 * clearHandledMessages empties it.
	 */
	private static HashSet<String> handledMessageKeys;
	/**
	 * Keyed by "senderUid_msgUuid", so a second delivery of the same notification replaces the
	 * first instead of adding a copy. Every access locks on this map.
	 */
	private static Map<String, ChatNotifyMessagePB> offlineMessages;
	/**
	 * Maps a created stamp, as a string, to the first action seen for it. A non-null entry makes
	 * dispatchRtcMessage skip a repeated invite. flushOfflineMessages uses it to relabel a
	 * buffered invite with a later action. Entries are never removed in this code.
	 */
	private static Map<String, Integer> actionStates;

	/**
	 * Stays true until checkCpuSupport finds an ARMv6 or x86 CPU.
	 */
	private static boolean voipSupported = true;

	/**
	 * Set only after /proc/cpuinfo was read without an IOException. After a failed read the check
	 * runs again on the next call.
	 */
	private static boolean cpuChecked = false;

	/**
	 * Makes CallLogHelper.markRead run once per call. launchActivity and startIncomingVoip reset
	 * it.
	 */
	private static boolean durationSaved = false;

	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Holds action 9 messages that arrived for a room or call other than the current one, one
	 * queue per room. drainEarlyRtcMessages takes the current room's queue and then clears every
	 * room.
	 */
	static ConcurrentHashMap<String, Queue<Object[]>> earlyRtcMessages;

	/**
	 * Non-null while a permission dialog exists. Later calls to showCameraPermissionDialog return
	 * early until the OK handler clears it.
	 */
	private static Dialog permissionDialog;

	public static boolean callStarted = false;
	/**
	 * Makes registerOfflineReceiver register the receiver only on its first call.
	 */
	private static boolean receiverRegistered = false;
	/**
	 * Flushes buffered offline call messages once message loading has finished. This lock only
	 * covers posting the task; the flush takes its own copy of the buffer under the lock.
	 */
	private static BroadcastReceiver offlineReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("MESSAGE_LOAD_FINISH".equals(action)) {
				AZusLog.d("VoipManager", "Off line message " + action);
				synchronized (VoipManager2.offlineMessages) {
					scheduleOfflineFlush();
				}
			}
		}
	};

	/**
	 * Runs the flush one second later on the shared work handler. Several schedules can overlap. A
	 * later run finds the buffer already emptied by an earlier one and returns at once.
	 */
	private static void scheduleOfflineFlush() {
		HandlerPool.getWorkHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				flushOfflineMessages();
			}
		}, 1000L);
	}

	/**
	 * Groups buffered notifications by room key before anything reaches the UI. Invites go into
	 * incomings. Cancel-type actions go into outcomes, and an outcome that has a matching invite
	 * is turned into a banner. The newest invite that is still fresh may go on to ring, and
	 * outcomes left unmatched are dispatched.
	 */
	private static void flushOfflineMessages() {
		Map<String, RtcChatMessage> outcomes = new HashMap<String, RtcChatMessage>();
		Map<String, RtcChatMessage> incomings = new HashMap<String, RtcChatMessage>();

		RtcChatMessage rtcMessage = null;
		String roomId = null;
		MessageModel message = null;

		Map<String, ChatNotifyMessagePB> pending;
		// The buffer is copied and cleared under the lock, so notifications buffered during the
		// flush wait for the next one instead of being lost or processed twice.
		synchronized (offlineMessages) {
			pending = new HashMap<String, ChatNotifyMessagePB>(offlineMessages);
			offlineMessages.clear();
		}

		if (pending.size() == 0) {
			return;
		}

		for (ChatNotifyMessagePB messagePB : pending.values()) {
			try {
				message = MessageConverter
						.parseNotifyMessage(messagePB);
			} catch (Throwable e) {
				e.printStackTrace();
				continue;
			}
			if (!(message instanceof RtcChatMessage)) {
				continue;
			}
			rtcMessage = (RtcChatMessage) message;
			// Only msgtype 8 messages supply their own room id. Every other type falls under key
			// "0", so those messages pair only with each other.
			roomId = "0";
			if (rtcMessage.getMsgtype() == 8) {
				roomId = rtcMessage.getRoomId();
			}
			if (roomId.equals("0")) {
				AZusLog.d("VoipManager", "exception roomid ... ");
			}

			AZusLog.d("VoipManager",
					"off line message " + roomId + " "
							+ rtcMessage.getCreated());
			String key= roomId +"";

			// The sender's avatar and name are copied in so that later banners can show who
			// called.
			if (messagePB.fromUser!=null) {
				rtcMessage.fromavatar = messagePB.fromUser.avatar;
				rtcMessage.fromnickname = messagePB.fromUser.name;
			}
			// Same key format ("" + created) that dispatchRtcMessage uses for actionStates, so
			// state recorded here also blocks a later direct dispatch of the same invite.
			final String created = "" + rtcMessage.getCreated();

			// Map iteration order is not arrival order. For example, if the action 1 for created
			// 42 is seen first, it records actionStates["42"]=1 and waits in outcomes. When the
			// invite for 42 comes next, case 0 relabels it as action 1, removes the outcome and
			// shows one banner.
			switch (rtcMessage.getActiontype()) {
			// When an invite for the key is already waiting, the pair collapses into one banner:
			// the sender is acknowledged, the outcome is removed and the invite entry is consumed.
			// Otherwise the message stays in outcomes.
			case 1:
				actionStates.put(created, 1);
				outcomes.put(key, rtcMessage);
				if (incomings.remove(key) != null) {
					ServiceManager.getInstance().getBannerService()
							.acknowledgeSender(messagePB.msgUuid, messagePB.pushId, messagePB.pushServer);
					outcomes.remove(key);
					ServiceManager
							.getInstance()
							.getBannerService()
							.sendRtcMessage(true, rtcMessage, rtcMessage.fromnickname, rtcMessage.fromavatar, true, true, false);
					break;
				} else {
					continue;
				}
			// Removes any outcome for the key and shows a banner whose first flag is false, unlike
			// the other cases.
			case 8:
				outcomes.remove(key);
				ServiceManager
						.getInstance()
						.getBannerService()
						.sendRtcMessage(true, rtcMessage, rtcMessage.fromnickname, rtcMessage.fromavatar, false, true, false);
				break;
			// Records the action and waits in outcomes. If an invite is waiting, a banner replaces
			// the outcome, but the invite itself stays in incomings for the freshness pass below.
			case 4:
				actionStates.put(created, 4);
				outcomes.put(key, rtcMessage);
				if (incomings.get(key) == null) {
					continue;
				}
				outcomes.remove(key);
				ServiceManager
						.getInstance()
						.getBannerService()
						.sendRtcMessage(true, rtcMessage, rtcMessage.fromnickname, rtcMessage.fromavatar, true, false, false);
				break;
			// An invite whose created stamp already has a later action takes that action and is
			// bannered. Otherwise the first invite for a key is parked. A second invite for the
			// same key removes the first, and only the second gets a banner.
			case 0:
				AZusLog.e("VoipManager", "voip process issued");
				Integer actionType = actionStates.get(created);
				if(actionType != null && actionType.intValue() > 0) {
					rtcMessage.setActiontype(actionType);
				}  else {
					RtcChatMessage firstMessage = incomings.remove(key);
					if(firstMessage == null){
						incomings.put(key, rtcMessage);
						continue;
					}
				}
				outcomes.remove(key);
				ServiceManager
						.getInstance()
						.getBannerService()
						.sendRtcMessage(true, rtcMessage, rtcMessage.fromnickname, rtcMessage.fromavatar, true, true, false);
				break;
			default:
				break;
			}
		}

		// Only invites within 2 minutes of server time can still ring. Example: serverTime 1,000,000
		// and msgtime 900,000 gives 100,000 ms, which is under 120,000 and qualifies. Among
		// qualifying invites the newest is kept for dispatch; each invite it replaces is neither
		// dispatched nor reported, and every invite that does not qualify gets a banner.
		long serverTime = SessionManager.getInstance().getServerTime();
		RtcChatMessage newestRtcMessage = null;
		for (RtcChatMessage rtcChatMessage : incomings.values()) {
			if ((serverTime - rtcChatMessage.getMsgtime()) < 2 * 60 * 1000
					&& (newestRtcMessage == null
							|| newestRtcMessage.getMsgtime() < rtcChatMessage.getMsgtime())) {
				newestRtcMessage = rtcChatMessage;
			} else {
				String incomingRoomId = "0";
				if (rtcChatMessage.getMsgtype() == 8) {
					incomingRoomId = rtcChatMessage.getRoomId();
				}
				outcomes.remove("" + incomingRoomId);
			    ServiceManager
						.getInstance()
						.getBannerService()
						.sendRtcMessage(true, rtcChatMessage, rtcChatMessage.fromnickname,
								rtcChatMessage.fromavatar, true, false, false);
			}
		}

		// Unmatched outcomes are dispatched only when they carry msgtype 8. Outcomes of other
		// types are dropped here.
		for (RtcChatMessage rtcChatMessage : outcomes.values()) {
			if (rtcChatMessage.getMsgtype() == 8) {
				dispatchRtcMessage(rtcChatMessage);
			}
		}

		// The one fresh invite is dispatched after the outcomes, and only when it is msgtype 8.
		// dispatchRtcMessage still applies its own checks to it.
		if (newestRtcMessage != null
				&& newestRtcMessage.getMsgtype() == 8) {
			dispatchRtcMessage(newestRtcMessage);
		}
		incomings.clear();
		outcomes.clear();
	}

	static {
		offlineMessages = new HashMap<String, ChatNotifyMessagePB>(10);
		actionStates = new HashMap<String, Integer>();
		canCall = true;
		// Uses the fully qualified name because only the interfaces List and Queue are imported.
		listeners = new java.util.concurrent.CopyOnWriteArrayList<VoipListener>(); // a listener may leave while being told
		localRoomTimestamps = new HashMap<String, String>();
		roomTimestamps = new HashMap<String, String>();
		handledMessageKeys = new HashSet<String>();
		earlyRtcMessages = new ConcurrentHashMap<String, Queue<Object[]>>();
	}

	/**
	 * The loop body returns on its first pass, so the result is the first listener's readiness. An
	 * empty list counts as ready.
	 */
	private static boolean isFirstListenerReady() {
		synchronized (listeners) {
			if (listeners.isEmpty()) {
				return true;
			}
			for (VoipListener listener : listeners) {
				return listener.isReadyForCall();
			}
			return true;
		}
	}

	/**
	 * Rounds up to whole seconds measured against server time. Example: 1,500 ms gives 2. A
	 * beginTime of 0 means the call never began.
	 */
	public static int getElapsedSeconds(long beginTime) {
		if (beginTime == 0) {
			return 0;
		}
		// Dividing by 1000f keeps the fraction so that ceil can round it up. Integer division
		// would turn 1,500 ms into 1. A negative gap, for example -1,500 ms, gives -1.
		return (int) Math.ceil((SessionManager.getInstance().getServerTime() - beginTime) / 1000f);
	}

	public static Uri getRingtoneUri(Context context, int type) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, type);
	}

	public static MessageModel getPendingMessage() {
		return pendingMessage;
	}

	/**
	 * Produces fixed SDP offer text with an audio section and, for video, a video section. Only
	 * the ICE password, the crypto key, the audio codec order, the VP8 NACK feedback and the two
	 * VP8 bitrates change between calls. The ufrag, SSRCs and cname are constant.
	 */
	public static String buildSdpOffer(boolean isVideo, String icePass,
			String cryptKey, int voiceCodType, Boolean isChromeVersion,
			Boolean enableNack, VideoCallParameter param) {
		// Null is treated as false, so unboxing enableNack when the VP8 lines are written cannot
		// throw.
		if (enableNack == null) {
			enableNack = false;
		}

		// Defaults in kbps. They are replaced only for video calls, and only by fields of param
		// that are non-null. For example, maxBitrate 500 with a null videoStartBitrate gives 500
		// and 30.
		int max_bitrate_kbps = 280;
		int max_start_bitrate_kbps = 30;

		if (isVideo && param != null) {
			if (param.maxBitrate != null) {
				max_bitrate_kbps = param.maxBitrate;
			}
			if (param.videoStartBitrate != null) {
				max_start_bitrate_kbps = param.videoStartBitrate;
			}
		}

		StringBuilder sdpOfferBuilder = new StringBuilder();
		sdpOfferBuilder.append("v=0\r\n");
		sdpOfferBuilder
				.append("o=- 404839469134457927 2 IN IP4 127.0.0.1\r\n");
		sdpOfferBuilder.append("s=-\r\n");
		sdpOfferBuilder.append("t=0 0\r\n");
		// The BUNDLE group names video only when a video section will follow, so the group and the
		// m= sections agree.
		sdpOfferBuilder.append("a=group:BUNDLE audio");

		if (isVideo) {
			sdpOfferBuilder.append(" video");
		}
		sdpOfferBuilder.append("\r\n");
		sdpOfferBuilder.append("a=msid-semantic: WMS ARDAMS\r\n");

		String voiceCode = null;
		// In SDP the payload types are listed in order of preference, so this choice sets the
		// preferred codec. Type 0 puts 103 first, type 1 puts 102 first, and any other value puts
		// 111 first.
		switch (voiceCodType) {
		case 0:
			voiceCode = "m=audio 9 RTP/SAVPF 103 111 9 102 0 8 106 105 13 127 126\r\n";
			break;
		case 1:
			voiceCode = "m=audio 9 RTP/SAVPF 102 111 103 9 0 8 106 105 13 127 126\r\n";
			break;
		default:
			voiceCode = "m=audio 9 RTP/SAVPF 111 103 9 102 0 8 106 105 13 127 126\r\n";
			break;
		}

		sdpOfferBuilder.append(voiceCode);

		sdpOfferBuilder.append("c=IN IP4 0.0.0.0\r\n");
		sdpOfferBuilder.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
		sdpOfferBuilder.append("a=ice-ufrag:Ml6SApMFJBHHzz+8\r\n");
		sdpOfferBuilder.append(String.format("a=ice-pwd:%s\r\n", icePass));

		sdpOfferBuilder.append("a=mid:audio\r\n");
		sdpOfferBuilder
				.append("a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level\r\n");
		sdpOfferBuilder
				.append("a=extmap:3 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time\r\n");

		sdpOfferBuilder.append("a=sendrecv\r\n");
		sdpOfferBuilder.append("a=rtcp-mux\r\n");
		sdpOfferBuilder
				.append(String
						.format("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:%s\r\n",
								cryptKey));
		sdpOfferBuilder.append("a=rtpmap:111 opus/48000/2\r\n");
		// Types 0 to 2 get the plain opus parameters. Any other value, negative ones included,
		// adds mono, DTX, an 8000 Hz playback ceiling and a 12000 average bitrate.
		if (voiceCodType >= 0 && voiceCodType < 3) {
			sdpOfferBuilder.append("a=fmtp:111 minptime=10; useinbandfec=1\r\n");
		} else {
			sdpOfferBuilder
					.append("a=fmtp:111 minptime=10; useinbandfec=1; stereo=0; sprop-stereo=0; usedtx=1; maxplaybackrate=8000; maxaveragebitrate=12000\r\n");
		}
		sdpOfferBuilder.append("a=rtpmap:103 ISAC/16000\r\n");
		sdpOfferBuilder.append("a=rtpmap:9 G722/8000\r\n");
		sdpOfferBuilder.append("a=rtpmap:102 ILBC/8000\r\n");
		sdpOfferBuilder.append("a=rtpmap:0 PCMU/8000\r\n");
		sdpOfferBuilder.append("a=rtpmap:8 PCMA/8000\r\n");
		sdpOfferBuilder.append("a=rtpmap:106 CN/32000\r\n");
		sdpOfferBuilder.append("a=rtpmap:105 CN/16000\r\n");
		sdpOfferBuilder.append("a=rtpmap:13 CN/8000\r\n");

		sdpOfferBuilder.append("a=rtpmap:127 red/8000\r\n");
		sdpOfferBuilder.append("a=rtpmap:126 telephone-event/8000\r\n");
		sdpOfferBuilder.append("a=maxptime:60\r\n");
		sdpOfferBuilder.append("a=ssrc:4607051 cname:0MHp/0F0dRgAoVjP\r\n");
		sdpOfferBuilder.append("a=ssrc:4607051 msid:ARDAMS ARDAMSa0\r\n");
		sdpOfferBuilder.append("a=ssrc:4607051 mslabel:ARDAMS\r\n");
		sdpOfferBuilder.append("a=ssrc:4607051 label:ARDAMSa0\r\n");

		// The video section repeats the ICE credentials and crypto key of the audio section.
		if (isVideo) {
			sdpOfferBuilder.append("m=video 9 RTP/SAVPF 100 101 116 117 96\r\n");
			sdpOfferBuilder.append("c=IN IP4 0.0.0.0\r\n");
			sdpOfferBuilder.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
			sdpOfferBuilder.append("a=ice-ufrag:Ml6SApMFJBHHzz+8\r\n");
			sdpOfferBuilder.append(String.format("a=ice-pwd:%s\r\n", icePass));

			sdpOfferBuilder.append("a=mid:video\r\n");
			sdpOfferBuilder
					.append("a=extmap:2 urn:ietf:params:rtp-hdrext:toffset\r\n");
			sdpOfferBuilder
					.append("a=extmap:3 http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time\r\n");
			sdpOfferBuilder
					.append("a=extmap:4 urn:3gpp:video-orientation\r\n");

			sdpOfferBuilder.append("a=sendrecv\r\n");
			sdpOfferBuilder.append("a=rtcp-mux\r\n");
			sdpOfferBuilder
					.append(String
							.format("a=crypto:1 AES_CM_128_HMAC_SHA1_80 inline:%s\r\n",
									cryptKey));
			sdpOfferBuilder.append("a=rtpmap:100 VP8/90000\r\n");
			sdpOfferBuilder.append("a=rtcp-fb:100 ccm fir\r\n");
			// NACK feedback for VP8 depends on enableNack, while VP9 always lists it.
			if (enableNack) {
				sdpOfferBuilder.append("a=rtcp-fb:100 nack\r\n");
				sdpOfferBuilder.append("a=rtcp-fb:100 nack pli\r\n");
			}
			sdpOfferBuilder.append("a=rtcp-fb:100 goog-remb\r\n");
			sdpOfferBuilder.append("a=rtcp-fb:100 transport-cc\r\n");

			// Filled from the kbps values worked out at the top of the method.
			sdpOfferBuilder.append(String.format(
					"a=fmtp:100 x-google-max-bitrate=%d\r\n",
					max_bitrate_kbps));
			sdpOfferBuilder.append(String.format(
					"a=fmtp:100 x-google-start-bitrate=%d\r\n",
					max_start_bitrate_kbps));

			sdpOfferBuilder.append("a=rtpmap:101 VP9/90000\r\n");
			sdpOfferBuilder.append("a=rtcp-fb:101 ccm fir\r\n");
			sdpOfferBuilder.append("a=rtcp-fb:101 nack\r\n");
			sdpOfferBuilder.append("a=rtcp-fb:101 nack pli\r\n");
			sdpOfferBuilder.append("a=rtcp-fb:101 goog-remb\r\n");
			sdpOfferBuilder.append("a=rtcp-fb:101 transport-cc\r\n");

			sdpOfferBuilder.append("a=rtpmap:116 red/90000\r\n");
			sdpOfferBuilder.append("a=rtpmap:117 ulpfec/90000\r\n");
			// rtx payload 96 is bound to VP8 (apt=100). The FID group below pairs the primary
			// video SSRC with its retransmission SSRC.
			sdpOfferBuilder.append("a=rtpmap:96 rtx/90000\r\n");
			sdpOfferBuilder.append("a=fmtp:96 apt=100\r\n");

			sdpOfferBuilder.append("a=ssrc-group:FID 2965253606 904096354\r\n");

			sdpOfferBuilder
					.append("a=ssrc:2965253606 cname:0MHp/0F0dRgAoVjP\r\n");
			sdpOfferBuilder
					.append("a=ssrc:2965253606 msid:ARDAMS ARDAMSv0frontFacing\r\n");
			sdpOfferBuilder.append("a=ssrc:2965253606 mslabel:ARDAMS\r\n");
			sdpOfferBuilder
					.append("a=ssrc:2965253606 label:ARDAMSv0frontFacing\r\n");

			sdpOfferBuilder.append("a=ssrc:904096354 cname:0MHp/0F0dRgAoVjP\r\n");
			sdpOfferBuilder
					.append("a=ssrc:904096354 msid:ARDAMS ARDAMSv0frontFacing\r\n");
			sdpOfferBuilder.append("a=ssrc:904096354 mslabel:ARDAMS\r\n");
			sdpOfferBuilder
					.append("a=ssrc:904096354 label:ARDAMSv0frontFacing\r\n");
		}
		return sdpOfferBuilder.toString();
	}

	/**
	 * Shows the error through VoipManager before any listener hears onCallCanceled.
	 */
	public static void notifyCallEnded(int errorCode) {
		VoipManager.getInstance().showNetError(errorCode);
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallCanceled();
			}
		}
	}

	/**
	 * Listeners are called while the list lock is held. The lock is reentrant, so a listener that
	 * adds or removes itself on the same thread does not block.
	 */
	public static void notifyCallStateChanged(int state, long sessionid) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallStateChanged(state, sessionid);
			}
		}
	}

	public static void notifyCallInfoUpdate(int type, long sessionid,
			String info) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallInfoUpdated(type, sessionid, info);
			}
		}
	}

	public static void notifyCallConnected(long sessionid, int lastState) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallConnected(sessionid, lastState);
			}
		}
	}

	/**
	 * The request carries the callee, the caller, the call type, device details and a fresh
	 * message uuid. The callback receives isRTC and both uids. The transport depends on config:
	 * HTTP, or the persistent RPC with retry.
	 */
	public static void sendCallRequest(final int isRTC, final long fromid,
			long touid) {
		SendCallRequest.Builder request = new SendCallRequest.Builder();
		request.to_uid(Long.valueOf(touid));
		request.uid(Long.valueOf(fromid));
		request.rtc_type(Integer.valueOf(isRTC));
		request.imsi(HelperFunc.getSubscriberId());

		
		String networkType = HelperFunc.getNetworkType(ApplicationHelper
				.getContext());
		// Broadband means any known network type that does not start with "2G". For example,
		// "WIFI" gives true, while "2G-EDGE" and "UNKNOWN" give false.
		request.broadbandnet = !"UNKNOWN".equals(networkType)
				&& !networkType.startsWith("2G");

		request.machinemodel = Build.MODEL;
		request.baseinfo(HelperFunc.buildRequestBase());
		request.cpucorenum = HelperFunc.getCpuCount();
		request.msgUuid(UuidUtil.newUuid());
		// A price is attached only when UserLevels has the callee.
		UserModel gUser = UserLevels.findUser(touid);

		if (gUser != null) {
			request.callPrice(gUser.getPrice());
		}

		// Applies only to the HTTP path. Calls whose isRTC is 1 are sent with retries allowed and
		// every other type without them.
		boolean noRetry = (isRTC != 1);
		if (SomaConfigManager.getInstance().isVoipUseHttp()) {
			RpcClient.sendHttpVoipRpc("chat.sendCall", request.build()
					.toByteArray(), new CallRequestCallback(isRTC, fromid,
					touid), noRetry);
		} else {
			RpcClient.sendRpcWithRetry("chat.sendCall", request.build()
					.toByteArray(), 10, new CallRequestCallback(isRTC,
					fromid, touid), true, true);
		}
	}

	/**
	 * Builds an outgoing call record through RtcMessageService.loadMessage and keeps it as
	 * pendingMessage, which updateCallDuration then updates as the call runs.
	 */
	public static void initPendingMessage(long toUid, int action, int duration,
			int isRTC, final String roomId, List<IceServerBolb> iceServers) {
		RtcChatMessage rtcChatMessage = new RtcChatMessage();
		rtcChatMessage.setRtcType(isRTC);
		rtcChatMessage.setRoomId(roomId);
		rtcChatMessage.setActiontype(action);
		rtcChatMessage.setDuration(duration);
		rtcChatMessage.setRtcMsg("");
		rtcChatMessage.setIceServes(iceServers);

		MessageModel initMessage = RtcMessageService.loadMessage(
				rtcChatMessage, toUid);

		pendingMessage = initMessage;

	}

	public static void startCall(Context context, long toUid, int type) {
		startCallActivity(context, toUid, type, false);
	}

	/**
	 * Checks run in this order: CPU support, then any call already in progress, then connectivity.
	 * A call in progress with the same uid brings its screen back. A call with a different uid
	 * only shows a toast.
	 */
	public static void startCallActivity(Context context, long toUid, int type,
			boolean toMainTab) {
		if (!checkCpuSupport(context)) {
			return;
		}

		if (VoipManager.getInstance().hasPendingCall()) {
			if (toUid == VoipManager.getInstance().sessionId) {
				VoipManager.getInstance().resumeCallActivity(context);
			} else {
				HelperFunc.makeToast(context, R.string.voip_during_call, 0)
						.show();
			}
			return;
		}

		// Type 0 opens the audio screen and any other value opens the video screen.
		Intent intent = new Intent(context, type == 0 ? AudioActivity.class
				: VideoActivity.class);
		intent.putExtra("uId", toUid);
		intent.putExtra("income", false);
		intent.putExtra("voipType", type);
		intent.putExtra("key_hidetomaintab", toMainTab);

		String networkType = HelperFunc.getNetworkType(context);

		if (HelperFunc.isNetworkConnected()) {
			"WIFI".equals(networkType);
            launchActivity(context, intent);
        } else {
			showNoConnectivityDialog(context);
		}
	}

	/**
	 * Launches the incoming call screen with everything the screen needs passed as intent extras.
	 * It returns without any trace when a call is already pending.
	 */
	public static void startIncomingVoip(Context context, long fromUid,
			RtcBlobHolder blobHolder, String roomId, int callType,
			int action, long created, boolean caller, boolean broadbandnet,
			RtcEngine2.RTCMediaConfig mediaConfig, int voiceCodeType, String rtcOffer,
			long relayRandKey, String aesKey, boolean disableP2p, String vendorkey, String signkey) {
		AZusLog.d("VoipManager", "startVoip ....");

		if (VoipManager.getInstance().hasPendingCall()) {
			// silently ignore incoming call when during call
			return;
		}
		
		AZusLog.d("VoipManager", "startVoip ....+++");
		
		durationSaved = false;

		// Marks VoIP active before the screen starts, so that notifications handled meanwhile take
		// the direct dispatch path.
		setVoipActive(true);
		Intent intent = new Intent(context,
				callType == 0 ? AudioActivity.class
						: VideoActivity.class);
		// dispatchRtcMessage passes the application context here, and Android requires NEW_TASK to
		// start an activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("uId", fromUid);
		intent.putExtra("serverBlobs", JSONUtils.toJson(blobHolder.toBlob()));
		intent.putExtra("chatRoomId", roomId);
		intent.putExtra("income", true);
		intent.putExtra("voipType", callType);
		intent.putExtra("type", action);
		intent.putExtra("created", created);
		intent.putExtra("caller", caller);
		intent.putExtra("broadbandnet", broadbandnet);
		intent.putExtra("venderKey", vendorkey);
		intent.putExtra("signKey", signkey);
		// Device wall-clock time, unlike the server-time stamps used elsewhere.
		intent.putExtra("time", System.currentTimeMillis());
		intent.putExtra("key_voipconfig", mediaConfig);
		intent.putExtra("key_voicecodetype", voiceCodeType);
		intent.putExtra("key_rtcoffer", rtcOffer);
		intent.putExtra("key_relayrandkey", relayRandKey);
		intent.putExtra("key_aeskey", aesKey);
		intent.putExtra("key_disablep2p", disableP2p);
		currentRoomId = roomId;
		// Registers the VoipManager singleton as a listener. addListener ignores it if it is
		// already registered.
		addListener(VoipManager.getInstance());
		callStarted = false;
		HelperFunc.wakeScreen();
		context.startActivity(intent);
	}

	/**
	 * Checks for a pending call a second time, then marks VoIP active and resets the once-per-call
	 * duration flag before starting the screen.
	 */
	private static void launchActivity(Context context, Intent intent) {
		if (VoipManager.getInstance().hasPendingCall()) {
			return;
		}
		voipActive = true;
		durationSaved = false;
		context.startActivity(intent);
	}

	/**
	 * Plays the invalid-dial tone once on the voice-call stream. The completion listener is
	 * attached only when a new player is built; a reused player keeps its earlier listener and
	 * sound.
	 */
	public static void playDialInvalidTone(final Context context,
			OnCompletionListener completionListener) {
		try {
			if (dialPlayer == null) {
				AssetFileDescriptor afd = context.getResources()
						.openRawResourceFd(R.raw.dial_invalid);
				dialPlayer = new MediaPlayer();
				dialPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				dialPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				dialPlayer.setOnCompletionListener(completionListener);
				// prepareAsync returns before the player is ready, so playback starts in
				// onPrepared. The null check skips it if stopPlayer released the player first.
				dialPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (dialPlayer != null) {
							dialPlayer.start();
						}
					}
				});
				dialPlayer.prepareAsync();
				dialPlayer.setLooping(false);
				playerPaused = false;
			} else {
				dialPlayer.start();
			}

		} catch (Exception e) {
			// Exceptions are logged and swallowed, and dialPlayer may then be left holding a
			// player that was never prepared.
			AZusLog.d("VoipManager", e.toString());
		}
	}

	/**
	 * Loops the default system ringtone until stopPlayer is called. isVoip selects the ring stream
	 * and false selects the voice-call stream.
	 */
	public static void playRingtone(Context context, boolean isVoip) {
		try {
			if (dialPlayer == null) {
				dialPlayer = new MediaPlayer();
				Uri uri = getRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);

				dialPlayer.setDataSource(context, uri);

				dialPlayer.setAudioStreamType(isVoip ? AudioManager.STREAM_RING
						: AudioManager.STREAM_VOICE_CALL);
				dialPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (dialPlayer != null) {
							dialPlayer.start();
						}
					}
				});
				dialPlayer.prepareAsync();
				dialPlayer.setLooping(true);
				playerPaused = false;
			} else {
				dialPlayer.start();
			}

		} catch (Exception e) {
			AZusLog.d("VoipManager", e.toString());
		}
	}

	/**
	 * Entry point for call notifications. Stored or non-call messages are only acknowledged.
	 * Call-control actions 0, 1 and 4 are buffered when no matching call is active. Everything
	 * else goes to dispatchRtcMessage. Each call also makes sure the load-finish receiver is
	 * registered.
	 */
	public static void handleChatNotify(final ChatNotifyMessagePB cm,
			final boolean isAcknowledge, boolean isLoginPull) {
		registerOfflineReceiver();
		MessageModel message = null;
		try {
			message = MessageConverter
					.parseNotifyMessage(cm);
		} catch (Throwable e) {
			e.printStackTrace();
			return;
		}
		if (!(message instanceof RtcChatMessage)
				|| MessageConverter.isStored(message)) {
			ServiceManager.getInstance().getBannerService()
					.acknowledgeSender(cm.msgUuid, cm.pushId, cm.pushServer);
			return;
		}
		final RtcChatMessage rtcChatMessage = (RtcChatMessage) message;

		int actionType = rtcChatMessage.getActiontype();
		// Action 9 messages are not written to the message table. Every other parsed call message
		// is inserted before routing.
		if (actionType != 9) {
			DaoManager.getInstance().getMessageDao().insert(message);
		}

		if (actionType == 4) {
			AZusLog.e("voiplog", "收到挂断消息 roomId = " + rtcChatMessage.getRoomId()
					+ " created = " + rtcChatMessage.getCreated() + " toid = "
					+ rtcChatMessage.getFromuid());
		}

		if (actionType == 1) {
			AZusLog.e("voiplog", "收到取消消息 roomId = " + rtcChatMessage.getRoomId()
					+ " created = " + rtcChatMessage.getCreated() + " toid = "
					+ rtcChatMessage.getFromuid());
		}

		if (actionType == 1
				|| actionType == 4
				|| actionType == 0) {
			// Blocks the calling thread for 200 ms once and then checks again, so a call that
			// turns active in that gap takes the direct path.
			if (!voipActive) {
				try {
					Thread.sleep(200);
				} catch (Exception e) {
					AZusLog.d("VoipManager", e.toString());
				}
			}
			// Buffers the message when no call is active, or when the sender is not the current
			// call's peer.
			if (!voipActive
					|| VoipManager.getInstance().sessionId != message
							.getFromuid()) {
				synchronized (offlineMessages) {
					offlineMessages.put((cm.fromUser != null ? cm.fromUser.uid + "" : message.getFromuid() + "")
							+ "_" + cm.msgUuid, cm);
				}
				// With isAcknowledge true, no flush is scheduled here. The message waits for the
				// MESSAGE_LOAD_FINISH broadcast or for a flush scheduled elsewhere.
				if (!isAcknowledge) {
					scheduleOfflineFlush();
				}
				return;
			}
		}

		VoipManager2.dispatchRtcMessage(rtcChatMessage);
	}

	public static void handleAgoraCallResponse(final SendAgoraCallChatRoomResponse response, long toUid) {
		// Fires only when a call exists, canCall is false and the peer uid is greater than the
		// local user's uid. notifyListenersAgoraCall posts again, so the callback runs two
		// main-thread turns later.
		if (VoipManager.getInstance().created != 0L && !canCall
				&& VoipManager.getInstance().sessionId > HelperFunc.getCurrentUserId()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyListenersAgoraCall(response.room_id, response.created.longValue(),
							response.caller.booleanValue(), response.vendorkey, response.signkey,
							response.aeskey);
				}
			});
		}
		ServiceManager.getInstance().getBannerService().updateCallReceiver(response.receiver, toUid);
		synchronized (listeners) {
			// With no listener left to take the response, the attempt is saved as
			// EVoipActionType_Cancel with duration -1 and all three times set to now.
			if (listeners.size() == 0) {
				saveRtcChatMessageWithStats(false, toUid,
						EVoipActionType.EVoipActionType_Cancel.getValue(), -1, 0,
						"" + response.room_id, null, "", response.created.longValue(),
						response.caller.booleanValue(), System.currentTimeMillis(),
						System.currentTimeMillis(), System.currentTimeMillis());
			}
		}
		// Runs outside the lock. The copy-on-write list makes this loop work on a snapshot.
		for (VoipListener listener : listeners) {
			listener.onAgoraCallResponse(response);
		}
	}

	/**
	 * Mirrors handleAgoraCallResponse for the other call type. ICE servers from the response are
	 * copied into the saved record, and listeners are called while the lock is held.
	 */
	public static void handleRtcCallResponse(SendRTCCallChatRoomResponse response, long toUid) {
		synchronized (listeners) {
			if (listeners.size() == 0) {
				List<IceServerBolb> iceServers = new ArrayList<IceServerBolb>();
				List<IceServerPB> iceServerPBs = response.ice_server;
				if (iceServerPBs != null) {
					for (IceServerPB iceServerPB : iceServerPBs) {
						IceServerBolb bolb = new IceServerBolb();
						bolb.uri = iceServerPB.uri;
						bolb.username = iceServerPB.username;
						bolb.password = iceServerPB.password;
						iceServers.add(bolb);
					}
				}
				saveRtcChatMessageWithStats(true, toUid,
						EVoipActionType.EVoipActionType_Cancel.getValue(), -1, 0,
						"" + response.room_id, iceServers, "", response.created.longValue(),
						response.caller.booleanValue(), System.currentTimeMillis(),
						System.currentTimeMillis(), System.currentTimeMillis());
			}
			for (VoipListener listener : listeners) {
				listener.onRtcCallResponse(response);
			}
		}
	}

	/**
	 * Adds a listener only if it is not already in the list.
	 */
	public static void addListener(VoipListener voipListener) {
		synchronized (listeners) {
			if (!listeners.contains(voipListener)) {
				listeners.add(voipListener);
			}
		}
	}

	public static void removeListener(VoipListener voipListener) {
		synchronized (listeners) {
			listeners.remove(voipListener);
			AZusLog.d("VoipManager", " size " + listeners.size());
		}
	}

	/**
	 * Reads the first two lines of /proc/cpuinfo. Words from the third onward of line one, each
	 * followed by a space, form cpuInfo[0]. For example, "Processor : ARMv7 rev 3" gives "ARMv7
	 * rev 3 ". Only cpuInfo[0] decides support, and cpuInfo[1] is logged.
	 */
	public static boolean checkCpuSupport(Context context) {

		if (cpuChecked) {
			return voipSupported;
		}

		String[] cpuInfo = { "", "" }; // cpuinfo, clockfrequency
		String line;

		try {
			FileReader fstream = new FileReader("/proc/cpuinfo");
			BufferedReader in = new BufferedReader(fstream, 8192);

			line = in.readLine();
			String[] res = line.split("\\s+");
			for (int i = 2; i < res.length; i++) {
				cpuInfo[0] = cpuInfo[0] + res[i] + " ";
			}
			line = in.readLine();
			res = line.split("\\s+");
			cpuInfo[1] += res[2];

			in.close();

			if (cpuInfo[0].equalsIgnoreCase("ARMv6")
					|| cpuInfo[0].startsWith("ARMv6")
					|| cpuInfo[0].contains("ARMv6")) {
				voipSupported = false;
			}

			if (cpuInfo[0].contains("x86")) {
				voipSupported = false;
			}

			cpuChecked = true;
		} catch (IOException ex) {
		}

		AZusLog.i("VoipManager", "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
		return voipSupported;
	}

	/**
	 * Plays the hangup tone once. It uses the ring stream on the I9300 model and the voice-call
	 * stream elsewhere.
	 */
	public static void playHangupTone(Context context) {
		try {
			if (dialPlayer == null) {
				AssetFileDescriptor afd = context.getResources()
						.openRawResourceFd(R.raw.hangup);
				dialPlayer = new MediaPlayer();
				dialPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				int type;

				if (isI9300Device) {
					type = AudioManager.STREAM_RING;
				} else {
					type = AudioManager.STREAM_VOICE_CALL;
				}

				dialPlayer.setAudioStreamType(type);
				dialPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (dialPlayer != null) {
							dialPlayer.start();
						}
					}
				});
				dialPlayer.prepareAsync();
				dialPlayer.setLooping(false);
				playerPaused = false;
			} else {
				dialPlayer.start();
			}

		} catch (Exception e) {
			AZusLog.d("VoipManager", e.toString());
		}
	}

	/**
	 * Plays the system-call tone once on the voice-call stream. dispatchRtcMessage uses it when an
	 * invite arrives while the user cannot take it.
	 */
	public static void playSystemCallTone(Context context) {
		try {
			if (dialPlayer == null) {
				AssetFileDescriptor afd = context.getResources()
						.openRawResourceFd(R.raw.systemcall);
				dialPlayer = new MediaPlayer();
				dialPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				dialPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				dialPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (dialPlayer != null) {
							dialPlayer.start();
						}
					}
				});
				dialPlayer.prepareAsync();
				dialPlayer.setLooping(false);
				playerPaused = false;
			} else {
				dialPlayer.start();
			}

		} catch (Exception e) {
			AZusLog.d("VoipManager", e.toString());
		}
	}

	/**
	 * Queues an action 9 message under its room id for drainEarlyRtcMessages. A room id of "0"
	 * raises an exception that the catch only logs, so that message is dropped.
	 */
	private static void queueEarlyRtcMessage(RtcChatMessage rtcMessage) {
		try {
			String room = rtcMessage.getRoomId();

			if (room.equals("0")) {
				throw new Exception("received room id == 0");
			}

			AZusLog.d("VoipManager", "queueEarlyArriveRTCMessage of room "
					+ room);

			Queue<Object[]> queue = earlyRtcMessages.get(room);

			if (queue == null) {
				queue = new ConcurrentLinkedQueue<Object[]>();
				earlyRtcMessages.put(room, queue);
			}

			// Each entry is a one-element array, and drainEarlyRtcMessages reads element 0 back as
			// an RtcChatMessage.
			queue.offer(new Object[] { rtcMessage });

		} catch (Exception e) {
			AZusLog.e(
					"VoipManager",
					"error while queueEarlyArriveRTCMessage : "
							+ e.getClass().getSimpleName() + ". "
							+ e.getMessage());
		}
	}

	/**
	 * The receiver is registered on first use and stays registered; nothing in this class
	 * unregisters it.
	 */
	private static void registerOfflineReceiver() {
		if (receiverRegistered) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("MESSAGE_LOAD_FINISH");
		LocalBroadcast.register(offlineReceiver, filter);
		receiverRegistered = true;
	}

	public static void notifyListenersCallEnd() {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallDismissed();
			}
		}
	}

	public static void notifyListenersCallReady() {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallReady();
			}
		}
	}
	
	public static void notifyListenersState(int state) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallFinished(state);
			}
		}
	}


	public static void saveRtcMessage(final RtcChatMessage chat, long toUid) {
		RtcMessageService.saveMessage(chat, toUid);
	}

	public static void notifyListenersMessage(String message) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onMessageReceived(message);
			}
		}
	}

	/**
	 * Stores both values as text, so isRoomTimestampMatch compares created + "" against the stored
	 * string.
	 */
	public static void putRoomTimestamp(String roomid, long created) {
		synchronized (roomTimestamps) {
			roomTimestamps.put(roomid + "", created + "");
		}
	}

	/**
	 * The canCall argument is passed as onRoomEnded's third parameter. dispatchRtcMessage passes
	 * true for action 1 and the message's normal-hangup flag for action 4.
	 */
	public static void notifyListenersRoomState(final String callRoom,
			final long time, boolean canCall) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onRoomEnded(callRoom, time, canCall);
			}
		}
	}

	/**
	 * Always posts, so even a caller already on the main thread sees listeners run later.
	 */
	public static void notifyListenersAgoraCall(final String callRoomId,
			final long time, final boolean isMale, final String vendorkey, final String signkey, final String aesKey) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (listeners) {
					for (VoipListener listener : listeners) {
						listener.onAgoraCallStarted(callRoomId, time, isMale, vendorkey, signkey, aesKey);
					}
				}
			}
		});
	}
	
	public static void notifyListenersCallStatus(String roomId, long created,
			boolean canCall, boolean caller) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onCallStatusChanged(roomId, created, canCall, caller);
			}
		}
	}
	
	/**
	 * Shows at most one camera-access notice. A missing or collected activity ends the call early.
	 */
	public static void showCameraPermissionDialog(
			final WeakReference<BaseActivity> activityRef) {
		if (activityRef == null || activityRef.get() == null) {
			return;
		}

		if (permissionDialog != null) {
			return;
		}

		permissionDialog = AlertDialogBuilder.createBuilder(activityRef.get())
			.setTitle(R.string.pixy_common_notice)
			.setMessage(R.string.pixy_common_cameraaccess)
			.setPositiveButton(R.string.pixy_common_ok,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						permissionDialog = null;
					}
			})
			.create();
		permissionDialog.setCanceledOnTouchOutside(false);
		if (!permissionDialog.isShowing()) {
			permissionDialog.show();
		}
	}
	
	public static void setVoipActive(boolean voipActive) {
		VoipManager2.voipActive = voipActive;
	}

	/**
	 * Saves a minimal call record with no caller or timing fields. dispatchRtcMessage uses it for
	 * the busy and unsupported cases, with duration -1.
	 */
	public static void saveRtcChatMessage(boolean isROm, long toUid,
			int action, int duration, int isRTC, final String roomId,
			List<IceServerBolb> iceServers, String message, long created) {
		RtcChatMessage rtcChatMessage = new RtcChatMessage();
		rtcChatMessage.setIsRtc(isROm);
		rtcChatMessage.setRtcType(isRTC);
		rtcChatMessage.setRoomId(roomId);
		rtcChatMessage.setActiontype(action);
		rtcChatMessage.setDuration(duration);
		rtcChatMessage.setRtcMsg(message);
		rtcChatMessage.setIceServes(iceServers);
		rtcChatMessage.setCreated(created);
		RtcMessageService.saveMessage(rtcChatMessage, toUid);
	}

	public static void saveRtcChatMessageWithStats(boolean isROm, long toUid,
			int action, int duration, int isRTC, final String roomId,
			List<IceServerBolb> iceServers, String message, long created,
			boolean caller, long connectTime, long beginTime, long closedTime) {
		// Delegates with normalhangup true and a packet loss rate of 0.
		saveRtcChatMessageWithQuality(isROm, toUid, action, duration, isRTC,
				roomId, iceServers, message, created, caller, connectTime,
				beginTime, closedTime, true, 0);
	}

	public static void saveRtcChatMessageWithQuality(boolean isROm, long toUid,
			int action, int duration, int isRTC, final String roomId,
			List<IceServerBolb> iceServers, String message, long created,
			boolean caller, long connectTime, long beginTime, long closedTime,
			boolean normalhangup, float packetLossRate) {
		RtcChatMessage rtcChatMessage = new RtcChatMessage();
		rtcChatMessage.setIsRtc(isROm);
		rtcChatMessage.setRtcType(isRTC);
		rtcChatMessage.setRoomId(roomId);
		rtcChatMessage.setActiontype(action);
		rtcChatMessage.setDuration(duration);
		rtcChatMessage.setRtcMsg(message);
		rtcChatMessage.setIceServes(iceServers);
		rtcChatMessage.setCreated(created);
		rtcChatMessage.setCaller(caller);
		rtcChatMessage.setConnected_time(connectTime);
		rtcChatMessage.setBegin_time(beginTime);
		rtcChatMessage.setClosed_time(closedTime);
		rtcChatMessage.setNormalhangup(normalhangup);
		rtcChatMessage.setPacketLossRate(packetLossRate);
		RtcMessageService.saveMessage(rtcChatMessage, toUid);
	}

	public static boolean isPhoneInCall(final Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Both ringing and off-hook count as in a call.
		return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
	}

	/**
	 * Builds the same record as saveRtcChatMessageWithStats without saving it. It also stamps
	 * msgtime with the current server time and leaves normalhangup and packet loss unset.
	 */
	public static RtcChatMessage buildRtcChatMessage(boolean isRom, long toUid,
			int action, int duration, int isRTC, final String roomId,
			List<IceServerBolb> iceServers, String message, long created,
			boolean caller, long connectTime, long beginTime, long closedTime) {
		RtcChatMessage rtcChatMessage = new RtcChatMessage();
		rtcChatMessage.setIsRtc(isRom);
		rtcChatMessage.setRtcType(isRTC);
		rtcChatMessage.setRoomId(roomId);
		rtcChatMessage.setActiontype(action);
		rtcChatMessage.setDuration(duration);
		rtcChatMessage.setRtcMsg(message);
		rtcChatMessage.setIceServes(iceServers);
		rtcChatMessage.setCreated(created);
		rtcChatMessage.setMsgtime(SessionManager.getInstance().getServerTime());
		rtcChatMessage.setCaller(caller);
		rtcChatMessage.setConnected_time(connectTime);
		rtcChatMessage.setBegin_time(beginTime);
		rtcChatMessage.setClosed_time(closedTime);
		return rtcChatMessage;

	}

	/**
	 * Collects every non-loopback IPv4 address, each followed by ";", for example "a;b;". On
	 * SocketException it returns whatever was gathered before the failure.
	 */
	public static String getLocalIpAddresses() {
		StringBuilder ips = new StringBuilder();
		try {
			Enumeration<NetworkInterface> enNetI = NetworkInterface
					.getNetworkInterfaces();
			while (enNetI.hasMoreElements()) {
				NetworkInterface netI = enNetI.nextElement();
				Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						ips.append(inetAddress.getHostAddress()).append(";");
					}
				}
			}
		} catch (SocketException ex) {
			AZusLog.e("devlog", "获取本地ip地址失败");
			ex.printStackTrace();
		}
		return ips.toString();
	}

	/**
	 * Expects "ip:port". The fixed base fills the ICE foundation slot and username fills the
	 * priority slot. The result uses id "audio" and label 0. Input without a colon throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
	 */
	public static String buildAudioCandidate(String candidate) {
		String[] parts = candidate.split(":");

		String ip = parts[0];
		int port = Integer.parseInt(parts[1]);

		int base = 123456789;
		int username = 987654321;
		
		return String
				.format("{\"id\":\"audio\",\"type\":\"candidate\",\"candidate\":\"candidate:%d 1 udp %d %s %d typ host generation 0\",\"label\":0}",
						base, username, ip, port);
	}

	/**
	 * Writes the running duration into the pending call record and saves it. It returns early when
	 * there is no message DAO or no pending message, or when that message's fromuid is -1. The
	 * cast expects pendingMessage to be an RtcChatMessage.
	 */
	public static void updateCallDuration(int callDuration) {
		if (DaoManager.getInstance().getMessageDao() == null) {
			return;
		}
		if (pendingMessage == null || pendingMessage.getFromuid() == -1) {
			return;
		}

		RtcChatMessage message = (RtcChatMessage) pendingMessage;

		// Shows one banner for a record not yet stored and sets notifiedFlag, which also stops the
		// delayed banner posted by dispatchRtcMessage.
		if (!notifiedFlag && !MessageConverter.isStored(message)) {
			if (!notifiedFlag) {
				ServiceManager.getInstance().getBannerService()
						.sendRtcMessage(true, message, null, null, true, true, false);
				notifiedFlag = true;
			}
		}

		message.setDuration(callDuration);

		// Marks the call log entry read only once per call. launchActivity and startIncomingVoip
		// reset durationSaved.
		if (!durationSaved) {
			CallLogHelper.markRead(message.getRowid());
			durationSaved = true;
		}

		final MessageDao dao = DaoManager.getInstance().getMessageDao();

		if (dao != null) {
			dao.save(message);
		}

		CallLogHelper.updateCallLog(message);
	}

	/**
	 * Always stops the current player first, so the busy tone starts in a fresh player. It prefers
	 * the cached "unavailable" file when that path exists and falls back to the bundled busy sound
	 * otherwise.
	 */
	public static void playBusyTone(final Context context,
			OnCompletionListener completionListener) {
		String path;
		try {
			stopPlayer();
			if (dialPlayer == null) {
				dialPlayer = new MediaPlayer();
				path = VoipConfigManager.getInstance().getCachedFilePath(
						"unavailable");
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					dialPlayer.setDataSource(path);
				} else {
					AssetFileDescriptor afd = context.getResources()
							.openRawResourceFd(R.raw.busy);
					dialPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				}

				dialPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				dialPlayer.setOnCompletionListener(completionListener);
				dialPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (dialPlayer != null) {
							dialPlayer.start();
						}
					}
				});
				dialPlayer.prepareAsync();
				dialPlayer.setLooping(false);
				playerPaused = false;
			} else {
				dialPlayer.start();
			}

		} catch (Exception e) {
			AZusLog.d("VoipManager", e.toString());
		}
	}

	/**
	 * The key joins sender uid and message time, for example "7_42". isMessageHandled checks the
	 * same format.
	 */
	private static void markMessageHandled(RtcChatMessage message) {
		long timeStamp = message.getMsgtime();
		long from = message.getFromuid();

		synchronized (handledMessageKeys) {
			handledMessageKeys.add(from + "_" + timeStamp);
		}
	}

	/**
	 * Matches only when the room has an entry and its text equals created as text. For example, a
	 * stored "42" matches created 42.
	 */
	public static boolean isLocalRoomTimestampMatch(String room_id, long created) {
		synchronized (localRoomTimestamps) {
			String toEncodeBefore = localRoomTimestamps.get(room_id);
			AZusLog.d("VoipManager", toEncodeBefore + " " + room_id + " "
					+ created);
			return toEncodeBefore != null
					&& toEncodeBefore.equals(created + "");
		}
	}

	/**
	 * Returns mm:ss under an hour and hh:mm:ss above it, capped at 99:59:59. For example, 75 gives
	 * "01:15" and 3725 gives "01:02:05". Zero or negative input gives "00:00", and 360000 or more
	 * gives the cap.
	 */
	public static String formatDuration(int seconds) {
		if (seconds <= 0) {
			return "00:00";
		}

		StringBuilder buffer = new StringBuilder();

		int min = seconds / 60;

		if (min < 60) {
			seconds %= 60;
			buffer.append(padTwoDigits(min)).append(":");
		} else {
			int hour = min / 60;
			if (hour > 99) {
				buffer.append("99").append(":").append("59").append(":")
						.append("59");
				return buffer.toString();
			}
			min %= 60;
			// Takes away whole hours and minutes to leave the seconds. For example, 3725 - 3600 -
			// 120 leaves 5.
			seconds = seconds - hour * 3600 - min * 60;
			buffer.append(padTwoDigits(hour)).append(":");
			buffer.append(padTwoDigits(min)).append(":");
		}
		buffer.append(padTwoDigits(seconds));
		return buffer.toString();
	}

	/**
	 * Adds a leading zero only for 0 to 9. Negative values and values of 10 or more pass through
	 * unchanged, so -3 gives "-3".
	 */
	public static String padTwoDigits(int value) {
		if (value >= 0 && value < 10) {
			return "0" + Integer.toString(value);
		}
		return "" + value;
	}

	/**
	 * Same as buildAudioCandidate except the id is "video" and the label is 1.
	 */
	public static String buildVideoCandidate(String candidate) {
		String[] parts = candidate.split(":");

		String ip = parts[0];
		int port = Integer.parseInt(parts[1]);

		int base = 123456789;
		int username = 987654321;

		return String
				.format("{\"id\":\"video\",\"type\":\"candidate\",\"candidate\":\"candidate:%d 1 udp %d %s %d typ host generation 0\",\"label\":1}",
						base, username, ip, port);
	}

	public static void notifyListenersVoiceSwitch() {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onVoiceSwitched();
			}
		}
	}

	/**
	 * Loops the outgoing dial tone until stopPlayer is called. It uses the ring stream on the
	 * I9300 model and does not reset playerPaused.
	 */
	public static void playDialTone(Context context) {
		try {
			if (dialPlayer == null) {
				VoipManager2.dialState = 1;
				AssetFileDescriptor afd = context.getResources()
						.openRawResourceFd(R.raw.dial);
				dialPlayer = new MediaPlayer();
				dialPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				int type;

				if (isI9300Device) {
					type = AudioManager.STREAM_RING;
				} else {
					type = AudioManager.STREAM_VOICE_CALL;
				}

				dialPlayer.setAudioStreamType(type);
				dialPlayer.setOnPreparedListener(new OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						if (dialPlayer != null) {
							dialPlayer.start();
						}
					}
				});
				dialPlayer.prepareAsync();
				dialPlayer.setLooping(true);
			} else {
				dialPlayer.start();
			}
		} catch (Exception e) {
			AZusLog.d("VoipManager", e.toString());
		}
	}

	/**
	 * Plays the invalid-call tone once. It prefers the cached "invalid" file and falls back to the
	 * bundled sound. Unlike playBusyTone it does not stop an existing player first, so an existing
	 * player restarts with its old sound.
	 */
	public static void playInvalidTone(final Context context,
			OnCompletionListener completionListener) {
		String path;
		try {
			if (dialPlayer == null) {
				dialPlayer = new MediaPlayer();
				path = VoipConfigManager.getInstance().getCachedFilePath(
						"invalid");

				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					dialPlayer.setDataSource(path);
				} else {
					AssetFileDescriptor afd = context.getResources()
							.openRawResourceFd(R.raw.invalid);
					dialPlayer.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
				}

				dialPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				dialPlayer.setOnCompletionListener(completionListener);
				dialPlayer.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						if (dialPlayer != null) {
							dialPlayer.start();
						}
					}
				});
				dialPlayer.prepareAsync();
				dialPlayer.setLooping(false);
				playerPaused = false;
			} else {
				dialPlayer.start();
			}

		} catch (Exception e) {
			AZusLog.d("VoipManager", e.toString());
		}
	}

	static private boolean isMessageHandled(RtcChatMessage message) {
		long timeStamp = message.getMsgtime();
		long from = message.getFromuid();

		synchronized (handledMessageKeys) {
			return handledMessageKeys.contains(from + "_" + timeStamp);
		}
	}

	/**
	 * Appends "" to the room id before the lookup, so a null room id looks up the key "null".
	 */
	public static boolean isRoomTimestampMatch(String room_id, long created) {
		synchronized (roomTimestamps) {
			String toEncodeBefore = roomTimestamps.get(room_id + "");
			AZusLog.d("VoipManager", toEncodeBefore + " " + room_id + " "
					+ created);
			return toEncodeBefore != null
					&& toEncodeBefore.equals(created + "");
		}
	}

	/**
	 * Despite the method's name, this calls onPeerAccepted. dispatchRtcMessage passes true for an
	 * invite from the current peer and false for action 2.
	 */
	public static void notifyListenersRoomEnded(String room_id, long created,
			boolean isRom) {
		synchronized (listeners) {
			for (VoipListener listener : listeners) {
				listener.onPeerAccepted(room_id, created, isRom);
			}
		}
	}

	public static void setCanCall(boolean canCall) {
		VoipManager2.canCall = canCall;
	}

	public static void clearHandledMessages() {
		synchronized (handledMessageKeys) {
			handledMessageKeys.clear();
		}
	}
	
	/**
	 * Needs a context that can host a dialog. The OK button only dismisses it.
	 */
	private static void showNoConnectivityDialog(Context context) {
		OnClickListener closeListener = new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
				}
			}
		};

		String title = context.getResources().getString(
				R.string.no_connectivity_title);
		String message = context.getResources().getString(
				R.string.no_connectivity_body);

		AlertDialogBuilder
				.createBuilder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.pixy_common_ok,
						closeListener).create().show();
	}

	public static boolean isSdkSupported() {
		// True from API level 15 upward. dispatchRtcMessage needs it only for messages whose rtc
		// type is 1.
		return Build.VERSION.SDK_INT > 14;
	}

	public static void clearLocalRoomTimestamps() {
		synchronized (localRoomTimestamps) {
			localRoomTimestamps.clear();
		}
	}

	public static void clearRoomTimestamps() {
		synchronized (roomTimestamps) {
			roomTimestamps.clear();
		}
	}

	public static void switchToVoice() {
		notifyListenersVoiceSwitch();
	}

	/**
	 * Pauses only a player that is actually playing, so playerPaused is never set for a player
	 * that is idle or still preparing.
	 */
	public static void pausePlayer() {
		if (isPlayerPlaying()) {
			try {
				dialPlayer.pause();
				playerPaused = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Restarts whatever player exists, and any exception is swallowed.
	 */
	public static void resumePlayer() {
		if (dialPlayer != null) {
			try {
				dialPlayer.start();
			} catch (Exception e) {
			}
		}
	}

	public static boolean isPlayerPlaying() {
		return dialPlayer != null && dialPlayer.isPlaying();
	}

	/**
	 * Releasing the player and nulling it makes the next play method build a fresh player.
	 * Vibration is cancelled even if releasing threw.
	 */
	public static void stopPlayer() {
		if (dialPlayer != null) {
			try {
				dialPlayer.pause();
				dialPlayer.stop();
				dialPlayer.release();
				dialPlayer = null;
			} catch (Exception e) {
				AZusLog.e("VoipManager", e);
			}
			VibratorUtil.cancel();
		}
	}

	/**
	 * Replays the queued action 9 messages for the current room through dispatchRtcMessage. A room
	 * id of "0" is only logged.
	 */
	public static void drainEarlyRtcMessages() {
		try {
			String room = VoipManager.getInstance().roomId;

			if (room.equals("0")) {
				throw new Exception("local room id == 0");
			}

			Queue<Object[]> queue = earlyRtcMessages.get(room);

			// Clears the queues of every room, not just the current one, so messages queued for
			// any other room are discarded.
			earlyRtcMessages.clear();

			if (queue == null) {
				return;
			}

			AZusLog.d("VoipManager", "drainEarlyArriveRTCMessage of room "
					+ room + ", queue " + queue.size());

			for (Object[] params : queue) {
				dispatchRtcMessage((RtcChatMessage) params[0]);
			}

		} catch (Exception e) {
			AZusLog.e(
					"VoipManager",
					"error while drainEarlyArriveRTCMessage : "
							+ e.getClass().getSimpleName() + ". "
							+ e.getMessage());
		}
	}

	private static void putLocalRoomTimestamp(String roomid, long created) {
		synchronized (localRoomTimestamps) {
			localRoomTimestamps.put(roomid + "", created + "");
		}
	}

	/**
	 * Routes one call message by action type. The sender is acknowledged first, whatever happens
	 * next. Most listener notifications are wrapped in a runnable and posted to the main thread at
	 * the end. Early returns cover rejected, duplicate or banner-only messages.
	 */
	public static void dispatchRtcMessage(final RtcChatMessage voipMessage) {

		ServiceManager
				.getInstance()
				.getBannerService()
				.acknowledgeSender(voipMessage.srvmsgid, voipMessage.pushId, voipMessage.pushServer);

		// A device is unsupported when the CPU check fails, or when the SDK level is 14 or lower
		// and the rtc type is 1. For example, an rtc type 2 message on API 14 still passes.
		if (!checkCpuSupport(ApplicationHelper.getContext())
				|| !(isSdkSupported() || voipMessage.getRtcType() != 1)) {
			// unsupported device: record the incoming call only
			if (voipMessage.getActiontype() == 0) {
				// On an unsupported device an invite is saved once as action 7 with duration -1,
				// guarded by the same actionStates entry as the normal path. Other actions are
				// ignored.
				String key = "" + voipMessage.getCreated();
				Integer state = actionStates.get(key);
				if(state != null){
				return;	
				}
				actionStates.put(key, 0);
				saveRtcChatMessage(voipMessage.isRtc(), voipMessage.getFromuid(),
						7,
						-1, voipMessage.getRtcType(), voipMessage.getRoomId(),
						voipMessage.getIceServes(), voipMessage.getRtcMsg(),
						voipMessage.getCreated());
			}
			return;
		}
		
		AZusLog.d("VoipManager",
		"voipMessage.getActiontype():" + voipMessage.getActiontype() + " " + voipMessage.getCreated() +
		" " + voipMessage.fromuid);
		
		int i = voipMessage.getActiontype();
		String key = "" + voipMessage.getCreated();
		Runnable runnable = null;
		switch (i) {
		case 0: {

			// User info is requested before the duplicate check, so a repeated invite still
			// triggers that request.
			ServiceManager
					.getInstance()
					.getMessageService()
					.requestUserInfo(voipMessage.getFromuid());
			
			// The first invite for a created stamp claims the entry. A later copy, even one from
			// flushOfflineMessages, stops here.
			Integer state = actionStates.get(key);
			if(state != null){
			return;	
			}
			actionStates.put(key, 0);

			// The invite is recorded as action 5 and bannered without ringing while a phone call
			// is ongoing, while the living screen is visible, or while calls are disabled.
			if (isPhoneInCall(ApplicationHelper.getContext())
					|| LivingActivity.isLivingVisible()
					|| !HelperFunc.isCallEnabled()) {
				playSystemCallTone(ApplicationHelper.getContext());
				saveRtcChatMessage(voipMessage.isRtc(),
						voipMessage.getFromuid(),
						5, -1, voipMessage.getRtcType(),
						voipMessage.getRoomId(), voipMessage.getIceServes(),
						voipMessage.getRtcMsg(), voipMessage.getCreated());
				ServiceManager
						.getInstance()
						.getBannerService()
						.sendRtcMessage(true, voipMessage,
								voipMessage.fromnickname,
								voipMessage.fromavatar,
								HelperFunc.isCallEnabled() && !LivingActivity.isLivingVisible(), true, false);

				return;
			}

			// Invites older than 2 minutes relative to server time are only shown as a banner and
			// never ring.
			if ((SessionManager.getInstance().getServerTime() - voipMessage
					.getMsgtime()) > 2 * 60 * 1000) {
				ServiceManager
						.getInstance()
						.getBannerService()
						.sendRtcMessage(true, voipMessage,
								voipMessage.fromnickname,
								voipMessage.fromavatar, true, true, false);
				return;
			}

			// Blocks the calling thread for 2.5 s and then checks voipActive again below, so a
			// call that ended in that window lets the new invite ring.
			if (voipActive && isFirstListenerReady()) {
				try {
					Thread.sleep(2500);
				} catch (Exception e) {
				}
			}

			AZusLog.d("VoipManager", "startVoip -------------" + voipActive
					+ " " + callStarted + " type = " + voipMessage.getRtcType()
					+ " type2=" + VoipManager.getInstance().callType);

			// With no active call the invite becomes pendingMessage and opens the incoming screen
			// on the main thread. The action extra is always 1 here.
			if (!voipActive) {
				pendingMessage = voipMessage;
				notifiedFlag = false;
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						VoipManager2.canCall = voipMessage.isRtc();
						startIncomingVoip(ApplicationHelper.getContext(), voipMessage.getFromuid(),
								voipMessage.getRtcConfig(),
								voipMessage.getRoomId(),
								voipMessage.getRtcType(), 1,
								voipMessage.getCreated(),
								voipMessage.isCaller(),
								voipMessage.broadbandnet,
								voipMessage.getVideoConfig(),
								voipMessage.getVoicecodetype(),
								voipMessage.isUserRtcOffer() ? voipMessage
										.getRtcOffer() : null,
								voipMessage.getRelayrandkey(),
										voipMessage.getAeskey(),
										voipMessage.isDisableP2P(),voipMessage.getVendorkey(),voipMessage.getSignkey());
					}
				});

				// Shows a banner after 200 ms unless updateCallDuration has already shown one.
				// notifiedFlag is then set in either case.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!notifiedFlag) {
							ServiceManager
									.getInstance()
									.getBannerService()
									.sendRtcMessage(true, voipMessage,
											voipMessage.fromnickname,
											voipMessage.fromavatar, false, true,
											false);
						}
						notifiedFlag = true;
					}
				}, 200);
				return;
			}

			if (VoipManager.getInstance().sessionId == voipMessage.getFromuid()) {
				// With canCall set and an active call whose created stamp differs, the invite is
				// recorded as action 5 and goes no further.
				if (canCall && VoipManager.getInstance().created != 0
						&& VoipManager.getInstance().created != voipMessage.getCreated()) {
					AZusLog.e("VoipManager", "voip busy busy");
					if(!canCall && !VoipManager.getInstance().isIncoming && VoipManager.getInstance().sessionId < HelperFunc.getCurrentUserId()) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyListenersAgoraCall(voipMessage.getRoomId(),
										voipMessage.getCreated(),
										voipMessage.isCaller(),
										voipMessage.getVendorkey(),
										voipMessage.getSignkey(),
										voipMessage.getAeskey());
							}
						});
						return;
					}
					saveRtcChatMessage(voipMessage.isRtc(),
							voipMessage.getFromuid(),
							5, -1,
							voipMessage.getRtcType(),
							voipMessage.getRoomId(),
							voipMessage.getIceServes(), voipMessage.getRtcMsg(),
							voipMessage.getCreated());
					return;
				}
				
				// A different call type from the same peer first posts a status change. The caller
				// flag there is true unless the current call type is 1.
				if (voipMessage.getRtcType() != VoipManager.getInstance().callType) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							AZusLog.e("switch", "switch");	
							notifyListenersCallStatus(
									voipMessage.getRoomId(),
									voipMessage.getCreated(),
									false,
									VoipManager.getInstance().callType != 1);
						}
					});
				}
				
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyListenersRoomEnded(voipMessage.getRoomId(),
								voipMessage.getCreated(), true);
					}
				});

				return;
			}

			// An invite from anyone other than the current peer during an active call is recorded
			// as action 5 and bannered.
			AZusLog.e("VoipManager", "voip busy busy");
			saveRtcChatMessage(voipMessage.isRtc(),
							voipMessage.getFromuid(),
							5, -1,
							voipMessage.getRtcType(),
							voipMessage.getRoomId(),
							voipMessage.getIceServes(), voipMessage.getRtcMsg(),
							voipMessage.getCreated());

			ServiceManager
					.getInstance()
					.getBannerService()
					.sendRtcMessage(true, voipMessage, voipMessage.fromnickname,
							voipMessage.fromavatar,
							true, true, false);
			return;
		}
		case 1: {
			// A created stamp of 0 means no call exists, and then any message passes. Otherwise
			// the stamps must match.
			if (VoipManager.getInstance().created != 0
					&& VoipManager.getInstance().created != voipMessage.getCreated()) {
				// reject
				return;
			}

			runnable = new Runnable() {
				@Override
				public void run() {
					putLocalRoomTimestamp(voipMessage.getRoomId(),
							voipMessage.getCreated());
					notifyListenersRoomState(voipMessage.getRoomId(),
							voipMessage.getCreated(), true);
				}
			};
			break;
		}
		// Action 6 is acknowledged and otherwise ignored.
		case 6:
			return;
		case 2:
			// Unlike actions 1 and 4 this needs an exact match, so with no call (created 0) only a
			// message whose own created is 0 passes.
			if (VoipManager.getInstance().created != voipMessage.getCreated()) {
				// reject
				return;
			}

			runnable = new Runnable() {
				@Override
				public void run() {
					notifyListenersRoomEnded(voipMessage.getRoomId(),
							voipMessage.getCreated(), false);
				}
			};
			break;
		case 3: {
			if (VoipManager.getInstance().created != voipMessage.getCreated()) {
				// reject
				return;
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyListenersCallReady();
				}
			});
			return;
		}
		case 4:
			if (VoipManager.getInstance().created != 0
					&& VoipManager.getInstance().created != voipMessage.getCreated()) {
				// reject

				return;
			}

			runnable = new Runnable() {
				@Override
				public void run() {
					putLocalRoomTimestamp(voipMessage.getRoomId(),
							voipMessage.getCreated());
					notifyListenersRoomState(voipMessage.getRoomId(),
							voipMessage.getCreated(), voipMessage.isNormalhangup());
				}
			};
			break;
		case 5:
			if (VoipManager.getInstance().created != voipMessage.getCreated()) {
				// reject
				return;
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyListenersCallEnd();
				}
			});
			return;
		case 9: {
			// The && operators bind tighter than ||. The message is queued when its room is
			// neither "0" nor the current room, or when its created is neither 0 nor the current
			// call's. For example, room "0" with created 0 always passes.
			if (!voipMessage.getRoomId().equals("0")
					&& !voipMessage.getRoomId().equals(
							VoipManager.getInstance().roomId)
					|| 0 != voipMessage.getCreated()
					&& voipMessage.getCreated() != VoipManager.getInstance().created) {
				queueEarlyRtcMessage(voipMessage);
				return;
			}

			// Drops a repeat with the same sender and message time. The first copy is marked and
			// also passed to VoipManager before its text reaches listeners.
			if (isMessageHandled(voipMessage)) {
				AZusLog.d(
						"VideoActivity",
						"rtc contain  " + voipMessage.getDisplaytime()
								+ " " + voipMessage.getMsgtime() + " "
								+ voipMessage.getSessionid() + " "
								+ voipMessage.getRoomId() + " "
								+ voipMessage.getFromuid());
				return;
			}

			markMessageHandled(voipMessage);
			VoipManager.getInstance().addRtcMessage(voipMessage);
			runnable = new Runnable() {
				@Override
				public void run() {
					AZusLog.d("VideoActivity",
							"rtc  " + voipMessage.getDisplaytime() + " "
									+ voipMessage.getMsgtime() + " "
									+ voipMessage.getSessionid() + " "
									+ voipMessage.getRoomId() + " "
									+ voipMessage.getFromuid());
					notifyListenersMessage(voipMessage.getRtcMsg());
				}
			};
			break;
		}
		case 7:
			if (VoipManager.getInstance().created != voipMessage.getCreated()) {
				return;
			}
			runnable = new Runnable() {
				@Override
				public void run() {
					// Passes the sender uid in the sessionid position, with state 2.
					notifyCallStateChanged(2, voipMessage.getFromuid());
				}
			};
			break;
		// Banner only, with the first flag false. The call state is left unchanged.
		case 8:
			ServiceManager
					.getInstance()
					.getBannerService()
					.sendRtcMessage(true, voipMessage, voipMessage.fromnickname,
							voipMessage.fromavatar, false, true, false);
			return;

		default:
			// Of the remaining action values, only the switch-to-voice value produces a
			// notification, with canCall and caller both false.
			if (voipMessage.getActiontype() == EVoipActionType.EVoipActionType_SwitchToVoice.getValue()) {
				runnable = new Runnable() {
					@Override
					public void run() {
						notifyListenersCallStatus(voipMessage.getRoomId(),
								voipMessage.getCreated(), false, false);
					}
				};
			}
		}
		// Every runnable built above runs on the main thread after this method returns.
		if (runnable != null) {
			mainHandler.post(runnable);
		}
	}
	
	static public void clearVoipActive() {
		VoipManager2.voipActive = false;
	}

	public static boolean getVoipActive() {
		return VoipManager2.voipActive;
	}

	public static boolean getCanCall() {
		return VoipManager2.canCall;
	}
}
