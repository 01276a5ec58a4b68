/*
 * Handles system notifications pushed over the connection. It acknowledges the push, drops
 * duplicates by message uuid, and lets the setting service process the notification on the shared
 * server-notification handler. It then sends an acknowledgement RPC to the server.
 */
package com.braranor.pixy.biz.notify;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.app.notify.proto.AckSystemNotifyRequest;
import com.braranor.pixy.app.notify.proto.AckSystemNotifyResponse;
import com.braranor.pixy.app.notify.proto.SystemNotifyPB;
import com.braranor.pixy.biz.net.RpcCallbackBase;
import com.braranor.pixy.biz.net.RpcClient;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.push.PushHelper;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import java.util.HashSet;
import java.util.Set;

public class SystemNotifyImpl extends ServerNotifyImplBase {
	private static final String TAG = "SystemNotifyImpl";
	/**
	 * Holds the uuids already handled in this process. It is guarded by synchronizing on itself,
	 * and entries are never removed.
	 */
	private static Set<String> uuidSet = new HashSet<String>();

	/**
	 * Skips the acknowledgement when no user is signed in. The response is parsed only for
	 * logging, and neither success nor failure changes any state here.
	 */
	static private void ackSystemNotify(String uuid) {

		final CurrentUser currentUser = UserSession.getCurrentUser();
		if (currentUser == null) {
			return;
		}

		AckSystemNotifyRequest.Builder builder = new AckSystemNotifyRequest.Builder();
		builder.baseinfo(HelperFunc.buildRequestBase());
		builder.uid(currentUser.getUserId());
		builder.notify_uuid(uuid);

		AckSystemNotifyRequest request = builder.build();
		RpcClient.sendRpcDefault("notify.ackSystemNotify", request.toByteArray(), 10, new RpcCallbackBase() {

			@Override
			public void ResponseFail(int ret, String clientId, String errorMsg, byte[] body) {
				super.ResponseFail(ret, clientId, errorMsg, body);
				AZusLog.e("ackSystemNotify", "ret = " + ret);
			}

			@Override
			public void ResponseSuccess(String clientId, byte[] header, byte[] body) {

				try {
					Wire wire = new Wire();
					AckSystemNotifyResponse response = wire.parseFrom(body, AckSystemNotifyResponse.class);
					if (response == null) {
						return;
					}
					AZusLog.e("ackSystemNotify", "ret = " + response.ret.intValue());
				} catch (Exception e) {
					AZusLog.e("ackSystemNotify", e);
				}
				super.ResponseSuccess(clientId, header, body);
			}

		});
	}

	public static void dealNotify(final SystemNotifyPB notify) {
		// The check and the insert happen under one lock, so two threads delivering the same uuid
		// cannot both get past it.
		synchronized (uuidSet) {
			if (uuidSet.contains(notify.msg_uuid)) {
				return;
			}
			uuidSet.add(notify.msg_uuid);
		}
		HandlerPool.getServerNtfHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					// Handling errors are caught and logged so that the acknowledgement below is
					// still sent.
					ServiceManager.getInstance().getSettingService().handleSystemNotify(notify);
				} catch (Throwable e) {
					AZusLog.e(TAG, e);
				}
				ackSystemNotify(notify.msg_uuid);
			}
		});
	}

	@RpcServerNotifyMethod(methodName = "systemNotify")
	public void onReceivedDebugNotify(String sequenceId, final byte[] data) {
		if (data == null) {
			return;
		}

		try {
			Wire wire = new Wire();
			final SystemNotifyPB notify = wire.parseFrom(data, SystemNotifyPB.class);
			// ackPush runs before the duplicate check, so a repeated delivery still reaches it
			// each time.
			PushHelper.ackPush(notify.pushid, notify.pushserver);
			dealNotify(notify);
		} catch (Throwable e) {
			AZusLog.e(TAG, e);
			return;
		}
	}
}
