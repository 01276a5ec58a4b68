package com.obrilia.android.tcplogin;

/**
 * Callback of one RPC: the answer (or the transport error code, RpcJMsgNode.EActionRspError_*)
 * and the progress of sending the request and receiving the answer.
 */
public interface IMAsyncCallbackBase {
	void ResponseSuccess(String method, byte[] request, byte[] response);

	void ResponseFail(int errcode, String errstr, String method, byte[] request);

	void onSending(long complete, long total);

	void onSent();

	void onReceiving(long complete, long total);
}
