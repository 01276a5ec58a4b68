/*
 * Dispatches a server notification by name to a subclass method marked with RpcServerNotifyMethod.
 * That method's name is the annotation's trimmed methodName or, when that is empty, the Java
 * method name. getRpcMethods returns the same names, one per annotated method.
 */
package com.obrilia.android.tcplogin;

import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class ServerNotifyImplBase {
	public void doNotify(String method, byte[] data) {
		try {
			// getDeclaredMethods sees only the runtime class's own methods, not inherited ones,
			// and its order is unspecified, so with two handlers of one name either may run.
			Method[] declaryinmethods = this.getClass().getDeclaredMethods();
			Method pushmethod = null;
			for (Method m : declaryinmethods) {
				RpcServerNotifyMethod mdesp = m
						.getAnnotation(RpcServerNotifyMethod.class);
				if (mdesp != null) {
					String smethodname = mdesp.methodName();
					String rpcName = ((TextUtils.isEmpty(smethodname) ? m
							.getName() : smethodname.trim()));
					if (!method.equals(rpcName)) {
						continue;
					}
					pushmethod = m;
					break;
				}
			}

			if (pushmethod == null) {
				AZusLog.i("AZusNet",
						"can't find method=" + method + " implement");
				return;
			}

			// The handler must take (String, byte[]); a signature mismatch or an exception inside
			// it is caught and only printed.
			pushmethod.invoke(this, new Object[] { method, data });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public ArrayList<String> getRpcMethods() {
		ArrayList<String> rpcNames = new ArrayList<String>();

		Method[] declaryinmethods = this.getClass().getDeclaredMethods();
		for (Method m : declaryinmethods) {
			RpcServerNotifyMethod mdesp = m
					.getAnnotation(RpcServerNotifyMethod.class);
			if (mdesp != null) {
				String smethodname = mdesp.methodName();
				rpcNames.add(TextUtils.isEmpty(smethodname) ? m.getName()
						: smethodname.trim());
			}
		}
		return rpcNames;
	}
}
