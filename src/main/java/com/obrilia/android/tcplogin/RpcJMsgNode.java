/*
 * Carries one RPC message between caller and transport: command type, connection id, sequence
 * number, method name, flags, payload and an optional callback, plus byte constants for command
 * types and action error codes. Its command-type values 0, 1, 2, -2, 3 and 4 equal RpcProtHead's
 * message-type constants, so a node's cmdtype can be copied to a header unchanged. Plain getters
 * and setters hold the state, and nothing here checks it.
 */
package com.obrilia.android.tcplogin;

public class RpcJMsgNode {
	public static byte ERPCMSGTYPE_SYSRSP = 0x03;
	public static byte ERPCMSGTYPE_DATAFRAG = 0x04;

	public static byte EMsgCmdType_Req = 0x00;

	public static byte EMsgCmdType_Rsp = 0x01;

	public static byte EMsgCmdType_Notify = 0x02;

	public static byte EMsgCmdType_ConnLost = -0x02;

	public static byte EActionRspError_NetFail = -0x01;

	public static byte EActionRspError_Success = 0x00;

	public static byte EActionRspError_NetConnFail = -0x03;

	public static byte EActionRspError_NetConnLost = -0x02;

	public static byte EActionRspError_SysFail = -0x7F;

	public static byte EActionRspError_Timeout = -0x04;

	public static byte EActionRspError_Canceled = -0x08;
	private byte cmdtype = EMsgCmdType_Req;
	private String connuuid;
	private boolean bEncryed = false;
	private boolean bCompressed = false;
	private int errcode = 0;
	private short seqid = 0;
	private String method = "";
	/**
	 * Creation time in whole seconds since the epoch, so two nodes built within the same second
	 * share a value.
	 */
	private long time = System.currentTimeMillis() / 1000;
	private short timeoutts = 10;

	byte[] extrahead;
	byte[] data;

	public byte getCmdtype() {
		return cmdtype;
	}

	public String getConnuuid() {
		return connuuid;
	}

	public byte[] getData() {
		return data;
	}

	public int getErrcode() {
		return errcode;
	}

	public byte[] getExtrahead() {
		return extrahead;
	}

	public String getMethod() {
		return method;
	}

	public short getSeqid() {
		return seqid;
	}

	public long getTime() {
		return time;
	}

	public short getTimeoutts() {
		return timeoutts;
	}

	public void setCallbackObj(IMAsyncCallbackBase callback) {
		callbackObj = callback;
	}

	public IMAsyncCallbackBase getCallbackObj() {
		return callbackObj;
	}

	public boolean isCompressed() {
		return bCompressed;
	}

	public boolean isEncryed() {
		return bEncryed;
	}

	public void setCmdtype(byte cmdtype) {
		this.cmdtype = cmdtype;
	}

	public void setCompressed(boolean bCompressed) {
		this.bCompressed = bCompressed;
	}

	public void setConnuuid(String connuuid) {
		this.connuuid = connuuid;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setEncryed(boolean bEncryed) {
		this.bEncryed = bEncryed;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	/**
	 * A null argument is stored as an empty array so later readers get a length of zero; before
	 * this setter is called the field is still null.
	 */
	public void setExtrahead(byte[] extrahead) {
		this.extrahead = extrahead;
		if (this.extrahead == null) {
			this.extrahead = new byte[0];
		}
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setSeqid(short seqid) {
		this.seqid = seqid;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setTimeoutts(short timeoutts) {
		this.timeoutts = timeoutts;
	}

	/**
	 * Public as well as reachable through setCallbackObj and getCallbackObj, so either path
	 * changes the same reference.
	 */
	public IMAsyncCallbackBase callbackObj = null;
}
