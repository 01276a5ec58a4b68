/*
 * Callback contract that the login client calls into. It covers progress while logging in, success
 * on a first login or a reconnection with result info and extension strings, failure and forced
 * disconnect with result codes, and upgrade notices. It also carries raw server pushes as a
 * protocol type, a name, extra header bytes and body bytes, and supplies an Android Context
 * through getContext.
 */
package com.obrilia.android.tcplogin;

import android.content.Context;

/**
 * What MobRpcJNet reports to the app: login progress and result, forced logout, upgrade
 * notices and the server's pushes.
 */
public interface IMCallbackServiceBase {
	void doLogining();

	void loginSuccess(LoginResultInfo loginresultinfo, String[] loginExtend);

	void reconnLoginSuccess(LoginResultInfo loginresultinfo, String[] loginExtend);

	void loginFail(int mainResultCode, LoginResultInfo loginresultinfo);

	void forceDisConnected(int mainResultCode, String mainMsg, String nextStatus, int waittime);

	void upgradeAppNotify(int newestver, int updatetype, String downloadurl, String updatememo, String force);

	Context getContext();

	void notifyFromServer(byte protoType, String protoName, byte[] extraHead, byte[] body);
}
