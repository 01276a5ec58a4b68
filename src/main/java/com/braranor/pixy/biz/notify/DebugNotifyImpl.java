/*
 * Starts a timed debug log capture, either locally through doDebugTest or when the server sends a
 * JSON command. The command is saved in the config under "kDebugCommand", log-file writing is
 * opened with it, and request counting starts.
 */
package com.braranor.pixy.biz.notify;

import android.os.SystemClock;
import android.text.TextUtils;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.pixy.biz.service.session.HandlerPool;
import com.braranor.pixy.common.util.HelperFunc;

public class DebugNotifyImpl extends ServerNotifyImplBase {
	private static final String TAG = "DebugNotifyImpl";

	public static void doDebugTest() {
		DebugBean debugBean = new DebugBean();
		debugBean.time = 120;
		// time is in seconds and uploadTime is on the elapsed-realtime clock, so a time of 120
		// puts the upload 120000 ms after now.
		debugBean.uploadTime = SystemClock.elapsedRealtime() + debugBean.time * 1000;
		debugBean.uploadpath = "http://crashlogs.example/upload";
		String data = JSONUtils.toJson(debugBean);
		HelperFunc.getConfig().putString("kDebugCommand", data);
		AZusLog.openDebugWriteFile(debugBean);
		RequestCountManager.getInstance().start();
	}

	@RpcServerNotifyMethod(methodName = "dgbntf")
	public void onReceivedDebugNotify(String sequenceId, final byte[] data) {
		AZusLog.e(TAG, "onReceivedNotify debug notify");

		if (data == null) {
			return;
		}
		try {
			// strip trailing zero bytes
			int i = data.length - 1;
			for (; i >= 0; i--) {
				if (data[i] != 0) {
					break;
				}
			}
			// For an all-zero body, i ends at -1, which gives an empty string.
			final String text = new String(data, 0, i + 1);
			HandlerPool.getServerNtfHandler().post(new Runnable() {
				@Override
				public void run() {
					try {
						String debugData = HelperFunc.getConfig().getString("kDebugCommand", "");
						// A stored command means a capture is already set up, so later commands
						// are ignored until that entry is cleared.
						if (!TextUtils.isEmpty(debugData)) {
							return;
						}
						DebugBean debugBean = JSONUtils.fromJson(text, DebugBean.class);
						// Commands asking for less than 20 seconds, or naming no upload path, are
						// rejected.
						if (debugBean.time < 20 || TextUtils.isEmpty(debugBean.uploadpath)) {
							return;
						}
						debugBean.uploadTime = SystemClock.elapsedRealtime() + debugBean.time * 1000;
						HelperFunc.getConfig().putString("kDebugCommand", text);
						AZusLog.openDebugWriteFile(debugBean);
						RequestCountManager.getInstance().start();
					} catch (Throwable e) {
					}
				}
			});
		} catch (Throwable e) {
		}
	}
}
