/*
 * Supplies empty default callbacks for IMCallbackServiceBase and routes server notifications to
 * handlers by method name. registerNotifyCallback fills methodServiceMap from each handler's
 * getRpcMethods, and notifyFromServer later looks the protocol name up there.
 */
package com.obrilia.android.tcplogin;

import android.content.Context;

import com.obrilia.android.util.AZusLog;

import java.util.HashMap;

public class IMCallbackServiceImplBase implements IMCallbackServiceBase {

	/**
	 * Maps each RPC method name to its handler; registering a name again replaces the earlier
	 * handler.
	 */
	protected HashMap<String, ServerNotifyImplBase> methodServiceMap = new HashMap<String, ServerNotifyImplBase>();
	
	@Override
	public void loginSuccess(LoginResultInfo loginresultinfo, String[] loginExtend) {
	}

	@Override
	public void loginFail(int mainResultCode,LoginResultInfo loginresultinfo) {
	}

	@Override
	public void forceDisConnected(int mainResultCode, String mainMsg,
			String nextStatus, int waittime) {
	}

	@Override
	public void upgradeAppNotify(int newestver, int updatetype, String downloadurl,
			String updatememo, String force) {
	}

	@Override
	public void reconnLoginSuccess(LoginResultInfo loginresultinfo, String[] loginExtend) {
	}

	@Override
	public Context getContext() {
		// Returns null unless a subclass overrides it.
		return null;
	}

	@Override
	public void notifyFromServer(byte protoType, String protoName, byte[] extraHead, byte[] body) {
		// Only protocol type 2 is dispatched; other types are dropped without logging.
		if(protoType == 2){
			ServerNotifyImplBase ser = this.methodServiceMap.get(protoName);
			if(ser == null){
				AZusLog.w("NetTag", "Unkown Method Notify from Server: " + protoName);
				return;
			}
			// The handler receives body; extraHead is not passed on.
			ser.doNotify(protoName, body);
		}
	}
	
	public void registerNotifyCallback(ServerNotifyImplBase notifyimpl){
		for(String tmpmtd : notifyimpl.getRpcMethods()){
			methodServiceMap.put(tmpmtd, notifyimpl);
		}
	}
	
	@Override
	public void doLogining() {
		
	}
}
