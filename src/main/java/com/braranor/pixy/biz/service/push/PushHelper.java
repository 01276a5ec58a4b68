/*
 * Bridges Firebase Cloud Messaging into the app: it fetches the device token, acknowledges pushes,
 * and turns incoming data messages into the same notification handlers used for server pushes.
 * handleGcmMessage moves work onto the server-notify handler, where handleC2dmMessage decodes a
 * Base64 protobuf payload by method name and passes it to the system-notify or chat-notify
 * handler. A small settings cache keyed by app version and a helper that builds a local open-app
 * notification complete the shared utilities.
 */
package com.braranor.pixy.biz.service.push;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.obrilia.android.util.AZusLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.chat.proto.ChatNotifyMessagePB;
import com.braranor.pixy.app.notify.proto.BackendPushOpenAPPPB;
import com.braranor.pixy.app.notify.proto.ChannelCreatePB;
import com.braranor.pixy.app.notify.proto.SystemNotifyPB;
import com.braranor.pixy.app.notify.proto.SystemNotifyType;
import com.braranor.pixy.app.push.proto.AckPushRequest;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.notify.ChatMessageNotifyImpl;
import com.braranor.pixy.biz.notify.SystemNotifyImpl;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import java.util.Map;

import okio.ByteString;

public final class PushHelper {

	/**
	 * 获取google fcm的token
	 */
	public static void refreshFcmToken() {
		// Without Google Play services no token is requested at all. On success a non-empty token
		// is handed to the message service; failures are logged and exceptions while reading the
		// result are swallowed.
		if (!HelperFunc.isPlayServicesAvailable()) {
			return;
		}
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					Log.w("zbg", "getInstanceId failed", task.getException());
					return;
				}
				try {
					InstanceIdResult firebaseInstanceIdResult = task.getResult();
					String token = firebaseInstanceIdResult.getToken();
					Log.w("zbg", "getInstanceId " + token);
					AZusLog.i("CustomFirebaseMessagingService", "D-TOKEN:" + token);
					if (!TextUtils.isEmpty(token)) {
						ServiceManager.getInstance().getMessageService().updateDeviceToken(token);
					}
				} catch (Throwable tr) {
				}
			}
		});

	}

	/**
	 * The put, get and remove helpers share one settings entry per app version, keyed by
	 * buildCacheKey.
	 */
	public static void removeStoredValue(final long appversion) {
		PixyApplication.getSettings().remove(buildCacheKey(appversion));
	}

	public static void putStoredValue(final long appversion, final String val) {
		// Non-positive versions and empty values are ignored, so nothing is stored for them.
		if (appversion <= 0 || TextUtils.isEmpty(val)) {
			return;
		}
		PixyApplication.getSettings().putString(buildCacheKey(appversion), val);
	}

	public static String getStoredValue(final long appversion) {
		// Returns null for a non-positive version; otherwise the lookup passes an empty string as
		// the default.
		if (appversion <= 0) {
			return null;
		}
		return PixyApplication.getSettings().getString(buildCacheKey(appversion), "");
	}

	/**
	 * Acknowledges a received push to the server.
	 */
	public static void ackPush(final Long pushid, final Long pushserver) {
		// Both ids are needed to build the ack; a missing one, or no signed-in user, sends
		// nothing. The outcome is only logged.
		if (pushid == null || pushserver == null) {
			return;
		}

		final CurrentUser currentUser = UserSession.getCurrentUser();
		if (currentUser == null)
			return;

		final AckPushRequest.Builder builder = new AckPushRequest.Builder();
		builder.uid(currentUser.getUserId());
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.pushid(pushid);
		builder.pushserver(pushserver);
		try {
			RpcClient.sendRpc("push.ackPush", builder.build().toByteArray(), 10, new RpcCallbackBase() {

				@Override
				public void ResponseFail(int statuscode, String statusreason, String appFailReason, byte[] data) {
					AZusLog.e("GCMIntentService", "ack push fail");
				}

				@Override
				public void ResponseSuccess(String method, byte[] head, byte[] body) {
					AZusLog.d("GCMIntentService", "ack push ok");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps title and content in a BACKEND_PUSH_OPENAPP system notification and hands it to
	 * SystemNotifyImpl.dealNotify, the same path a decoded server notification takes.
	 */
	public static void postLocalNotification(String title, String content) {
		SystemNotifyPB.Builder sysNotifyBuilder = new SystemNotifyPB.Builder();
		BackendPushOpenAPPPB.Builder openPushDataBuilder = new BackendPushOpenAPPPB.Builder();
		openPushDataBuilder.title = title;
		openPushDataBuilder.content = content;

		sysNotifyBuilder.msg_time = System.currentTimeMillis();
		sysNotifyBuilder.pushid = (long) 1;
		sysNotifyBuilder.pushserver = (long) 1;
		// The uuid is derived from the current millisecond, so two calls within the same
		// millisecond get the same uuid.
		sysNotifyBuilder.msg_uuid = String.valueOf("google" + "_" + System.currentTimeMillis());
		sysNotifyBuilder.uid = (long) 1;
		sysNotifyBuilder.type = SystemNotifyType.BACKEND_PUSH_OPENAPP.getValue();
		sysNotifyBuilder.data = ByteString.of(openPushDataBuilder.build().toByteArray());
		SystemNotifyImpl.dealNotify(sysNotifyBuilder.build());
	}


	public static void handleGcmMessage(final Map<String, String> data) {
		// Processing is posted to the server-notify handler instead of running on the caller's
		// thread; only msgtype messages is handled, others are dropped.
		HandlerPool.getServerNtfHandler().post(new Runnable() {

			@Override
			public void run() {
				String type = data.get("msgtype");
				if ("messages".equals(type)) {
					PushHelper.handleC2dmMessage(data.get("method"), data.get("cmdata"));
				}
			}
		});
	}



	private static String buildCacheKey(final long appversion) {
		return "GCMRPC_KEY_" + appversion;
	}

	/*
	 * 处理google 推送过来的消息
	 */
	private static void handleC2dmMessage(String method, String msgData) {
		// Both the method name and the payload are required, and a signed-in user must exist.
		if (TextUtils.isEmpty(method) || TextUtils.isEmpty(msgData)) {
			return;
		}
		CurrentUser currentUser = UserSession.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		AZusLog.e("GCMIntentService", "Receive C2DM Message, Method Is:" + method);
		String error = "";
		if ("systemNotify".equals(method)) {
			error = "decode system notify from gcm exception.";
			try {
				// The payload is Base64 without line wrapping; a decode or parse failure is caught
				// and falls through to the error log below.
				byte[] bytes = Base64.decode(msgData, Base64.NO_WRAP);
				Wire wire = new Wire();
				SystemNotifyImpl.dealNotify(wire.parseFrom(bytes, SystemNotifyPB.class));
				return;
			} catch (Throwable tr) {
			}
		} else if ("chatMessageNotify".equals(method)) {
			error = "decode chatMessageNotify from gcm exception.";
			try {
				byte[] bytes = Base64.decode(msgData, Base64.NO_WRAP);
				Wire wire = new Wire();
				ChatNotifyMessagePB messagePB = wire.parseFrom(bytes, ChatNotifyMessagePB.class);
				ChatMessageNotifyImpl.getInstance().handleMessageNotify(messagePB, false);
				return;
			} catch (Throwable tr) {
			}
		} else {
			if ("channelId".equals("method")) {
				SystemNotifyPB.Builder sysNotifyBuilder = new SystemNotifyPB.Builder();
				ChannelCreatePB.Builder channelCreateBuilder = new ChannelCreatePB.Builder();
				ChannelInfoPB channelInfo = new ChannelInfoPB.Builder().channel_id(msgData).build();
				channelCreateBuilder.channel_info = channelInfo;
				sysNotifyBuilder.msg_time = System.currentTimeMillis();
				sysNotifyBuilder.pushid = (long) 1;
				sysNotifyBuilder.pushserver = (long) 1;
				sysNotifyBuilder.msg_uuid = String.valueOf("google" + "_" + System.currentTimeMillis());
				sysNotifyBuilder.uid = (long) 1;
				sysNotifyBuilder.type = SystemNotifyType.CHANNEL_CREATE.getValue();
				sysNotifyBuilder.data = ByteString.of(channelCreateBuilder.build().toByteArray());
				SystemNotifyImpl.dealNotify(sysNotifyBuilder.build());
			}
			// Unrecognized methods return here without logging, so only decode failures reach the
			// error log.
			return;
		}
		// Reached only when one of the two decode branches threw; error names which one.
		AZusLog.e("GCMIntentService", error);
	}

}
