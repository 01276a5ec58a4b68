/*
 * Carries requests, responses and server notifications between the app and a TCP message server as
 * a shared singleton, and drives login, relogin and logout over that connection. initNet hands
 * dispMsgQ to ANetImpl and starts worker threads. The dispatch thread routes each incoming message
 * by connuuid and cmdtype into rspMsgQ or notifyMsgQ. The reply thread matches responses to
 * mWaitRspMap by seqid and either wakes a syncCall waiter or posts an async callback to the
 * main-thread Handler, while the notify thread decrypts server pushes and hands them to
 * serviceObj. A LoginTask thread consumes loginoutactionQ and walks allot, connect and
 * authentication, after which needEncrypt makes postCmd AES-encrypt requests with the per-login
 * key. Most shared state is guarded by the ReentrantLock from ANetImpl.getLock(), and initNet must
 * run before startLogin, which otherwise ends the process.
 */
package com.obrilia.android.tcplogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.tcplogin.proto.Moberrordef;
import com.obrilia.android.tcplogin.proto.Tcplogin;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.MD5Util;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

public class MobRpcJNet {
	/**
	 * The instance sharedInstance returns; inner tasks reach state through it and through
	 * MobRpcJNet.this interchangeably.
	 */
	private static MobRpcJNet s_ins = new MobRpcJNet();
	/**
	 * Filled by the dispatch thread with notify and server-request messages, and drained by
	 * IMRpcNetNotify.
	 */
	private LinkedBlockingQueue<RpcJMsgNode> notifyMsgQ = new LinkedBlockingQueue<RpcJMsgNode>();
	/**
	 * Filled with routed responses and with responses built locally for timeouts and offline
	 * requests; drained by ImRpcClientReply.
	 */
	private LinkedBlockingQueue<RpcJMsgNode> rspMsgQ = new LinkedBlockingQueue<RpcJMsgNode>();
	/**
	 * Given to ANetImpl in initNet as its response queue, so every incoming message passes through
	 * IMRpcRspMsgDispatch first.
	 */
	private LinkedBlockingQueue<RpcJMsgNode> dispMsgQ =  new LinkedBlockingQueue<RpcJMsgNode>();
	/**
	 * Requests made while not logged in, when supportDeferRequest is on; they are resent after
	 * login or failed as timed out by clearTimeoutDeferedMsg.
	 */
	private LinkedBlockingQueue<ImRpcWaitNode> deferedMsgQ = new LinkedBlockingQueue<ImRpcWaitNode>();
	/**
	 * Holds at most one pending action, because CheckAndAddActionQueue clears it before each add,
	 * so the newest login or logout request wins.
	 */
	private LinkedBlockingQueue<LoginOutAction> loginoutactionQ = new LinkedBlockingQueue<LoginOutAction>();
	private boolean bInited = false;
	private boolean bRun = true;
	private	IMCallbackServiceBase serviceObj = null;
	/**
	 * Shared by all requests; getNextSeqId keeps it in 1..32766 so it fits a positive short.
	 */
	private static int g_seq = 0;
	private static int g_saltseq = 0;
	/**
	 * Pending requests keyed by seqid; an entry lives until the reply thread, syncCall or a cancel
	 * call removes it.
	 */
	private Hashtable<Integer, ImRpcWaitNode> mWaitRspMap = new Hashtable<Integer, MobRpcJNet.ImRpcWaitNode>();
	private IMRpcNetNotify mNotifyThread = null;
	private ImRpcClientReply mClientReply = null;
	private IMRpcRspMsgDispatch rspDispatch = null;
	private IMRpcClearTimeoutTask mClearTimeoutTask = null;
	private IMSyncAllotTask mSyncAllotTask = null;
	private long mLastSendTime = 0;//最近一次发送时间
	private long mLastRcvTime = 0;//最近一次接收时间
	/**
	 * Wall-clock milliseconds of the last server-list refresh, persisted by syncAllot;
	 * restartLogin refetches the list when it is older than a day.
	 */
	private long gLastLoginStep1Time = System.currentTimeMillis();
	/**
	 * Seconds without sending before the heartbeat timer sends a health check; also part of the
	 * connection-lost test in runEvent.
	 */
	private int healthPeriod = 2 * 60;
	/**
	 * Replaced on each login attempt by the ASCII bytes of a dash-free random UUID, 32 bytes;
	 * encrypts requests and decrypts responses and notifies.
	 */
	private byte[] mAesKey = new byte[32];
	/**
	 * Turned on only by a successful login response and turned off by loginToServer, so requests
	 * on a fresh connection go out unencrypted until login completes.
	 */
	private boolean needEncrypt = false;
	private NioIMConnection skconn = null;
	/**
	 * Tags the current connection; dispatch drops any message whose connuuid differs, so setting
	 * it to "" silences everything still in flight.
	 */
	private String connuuid;
	private String site = "test";
	private byte[] extradata = null;
	private int connectTimeout = 10;
	private int healthcheckTimeout = 10;
	private long lastDoHealthTime = 0;
	private Handler gHandler;
	private String devuuid = java.util.UUID.randomUUID().toString();
	private String loginId = "test";
	private String passwd = "test";
	private int pwtype = 0;
	private int appid = 0;
	private String authcode = null;
	private boolean needAllot = true;
	private boolean bConnLost = false;
	private int loginFailErrorCode = -1;
	private String loginFailErrorStr = null;
	private String loginAccessSrv;
	private String loginServerHost;
	private byte[] extrahead = null;
	private LoginResultInfo loginResult = null;
	private boolean loginThreadStarted = false;
	private String alloturl = "";
	private String ostype = "android";
	private int devtype = 1;
	private int productid = 0;
	private String imei = "";
	private String screensize = "480x800";
	private String resolution = "480x800";
	private String osver = "1.1.1";
	private String cliver = "1.0";
	private byte[] mRsaPubKey;
	@SuppressWarnings("unused")
	private String latestVer = "";
	private String[] loginServers = null;
	/**
	 * Login state: 1 fetches the server list, 2 authenticates against it, 10000 marks refused
	 * credentials; any value above 10 lets the login thread stop.
	 */
	private int loginstep = 1;
	/**
	 * Updated to the current time whenever setLoginId or setPasswd changes the stored value.
	 */
	private long loginUidFlag = System.currentTimeMillis();
	private boolean isAppCallLogouted = false;
	/**
	 * Gates postCmd: until it is true only the login, auth and logout methods may be sent.
	 */
	private boolean bHasLogined = false;
	private Timer heartBeatTimer;
	private int loginServerPort = 10000;
	
	// 是否支持服务器端延迟请求机制
	private boolean supportDeferRequest = false;
	
	public boolean isSupportDeferRequest() {
		return supportDeferRequest;
	}

	public void setSupportDeferRequest(boolean supportDeferRequest) {
		this.supportDeferRequest = supportDeferRequest;
	}

	public boolean isSupportQuickAuth() {
		return supportQuickAuth;
	}

	public void setSupportQuickAuth(boolean supportQuickAuth) {
		this.supportQuickAuth = supportQuickAuth;
	}

	/**
	 * Chooses the single qauth exchange over the MobDevLogin plus MobUserLogin pair in
	 * loginToServer.
	 */
	private boolean supportQuickAuth = true;
	
	/**
	 * Only affects timer-driven health checks; a check forced by a server MobHealthCheckReq is
	 * sent regardless.
	 */
	private boolean sendHealthCheck = true;

	public boolean isSendHealthCheck() {
		return sendHealthCheck;
	}

	public void setSendHealthCheck(boolean sendHealthCheck) {
		this.sendHealthCheck = sendHealthCheck;
	}

	MobRpcJNet() {
	}
	
	/**
	 * Runs every two seconds from IMRpcClearTimeoutTask under the lock. Expired deferred requests
	 * are turned into Timeout responses on rspMsgQ and registered in mWaitRspMap so the reply
	 * thread can fail their callbacks; the rest are put back in their original order. A node
	 * expires once the current second reaches timeoutts, e.g. timeoutts 1000 and curts 1000 fails
	 * it.
	 */
	private void clearTimeoutDeferedMsg() {
		LinkedBlockingQueue<ImRpcWaitNode> old = new LinkedBlockingQueue<ImRpcWaitNode>();
		
		long curts = System.currentTimeMillis()/1000;
		while(!this.deferedMsgQ.isEmpty()) {
			ImRpcWaitNode waitNode;
			
			try {
				// The queue was just seen non-empty, so poll normally returns at once; a null
				// means another thread emptied it.
				waitNode = this.deferedMsgQ.poll(100, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				continue;
			}
			
			if(waitNode == null) break;
			
			if(curts < waitNode.timeoutts) {
				old.add(waitNode);
				continue;
			}
			
			waitNode.errcode = RpcJMsgNode.EActionRspError_Timeout;
			
			// 超时请求移动到rspMsgQ
			RpcJMsgNode msg = new RpcJMsgNode();
			msg.setMethod(waitNode.method);
			msg.setCmdtype(waitNode.cmdtype);
			msg.setErrcode(waitNode.errcode);
			msg.setSeqid(waitNode.seqid.shortValue());
			
			// With no wait object, the reply thread simply removes the entry for a node without
			// callback instead of signalling it.
			waitNode.wait = null;
			this.mWaitRspMap.put(waitNode.seqid, waitNode);
			
			this.rspMsgQ.add(msg);
			
			AZusLog.d("AZusNet", "clearDefer add seqid="+waitNode.seqid+"  to rspMsgQ,put to WaitRspMap");
		}
		
		// Survivors are re-added after the clear so that nodes still live keep their place in the
		// queue.
		this.deferedMsgQ.clear();
		for(ImRpcWaitNode waitNode : old) {
			this.deferedMsgQ.add(waitNode);
		}
	}

	/**
	 * Salt ids run from 1 upward and restart at 1 once the counter reaches Integer.MAX_VALUE; the
	 * lock is reentrant, so callers that already hold it may call this.
	 */
	private int getNextSaltId() {
		try {
			this.getLock().lock();

			MobRpcJNet.g_saltseq = MobRpcJNet.g_saltseq + 1;
			if(MobRpcJNet.g_saltseq >= Integer.MAX_VALUE) {
				MobRpcJNet.g_saltseq = 1;
			}

			return MobRpcJNet.g_saltseq;
		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Sequence ids wrap from 32766 back to 1: after 32766 the increment gives 32767, which is
	 * reset to 1. Ids therefore repeat, and mWaitRspMap keys are unique only among that many
	 * recent requests.
	 */
	private short getNextSeqId() {
		try {
			this.getLock().lock();

			MobRpcJNet.g_seq = MobRpcJNet.g_seq + 1;
			if(MobRpcJNet.g_seq >= 32767) {
				MobRpcJNet.g_seq = 1;
			}

			return (short) MobRpcJNet.g_seq;
		} finally {
			this.getLock().unlock();
		}
	}

	private String getUid() {
		return this.getLoginId();
	}

	/**
	 * Same as the full overload with compression allowed.
	 */
	private ImRpcWaitNode postCmd(byte cmdtype, String method, byte[] reqdata, int timeout, IMAsyncCallbackBase callbackObj) throws Exception {
		return this.postCmd(cmdtype, method, reqdata, timeout, true, callbackObj);
	}

	/**
	 * Sends one message, or handles it locally when it may not be sent yet. Before login only
	 * MobUserLogin, MobDevLogin, qauth, preauth and MobDevLogout may go out. A sendable payload is
	 * wrapped in a MobRpcMessage (except qauth and preauth), compressed above 256 bytes, then
	 * AES-encrypted once needEncrypt is on, so the receiver must decrypt before decompressing.
	 * Requests get a wait node registered in mWaitRspMap; notifies get null. A blocked request is
	 * deferred or failed at once with NetFail.
	 */
	private ImRpcWaitNode postCmd(byte cmdtype, String method, byte[] reqdata, int timeout,
			boolean bCompress,
			IMAsyncCallbackBase callbackObj)
	throws Exception {
		boolean bEncrypted = false;
		boolean bcompress=false;

		// the wait node keeps the caller's method and data for the callbacks
		final String callerMethod = method;
		final byte[] callerReqdata = reqdata;

		RpcJMsgNode msg = new RpcJMsgNode();
		ImRpcWaitNode waitNode = null;

		try {
			this.getLock().lock();
			// The seqid is taken before the send check so that the offline NetFail path can use it
			// as well.
			short seqId = this.getNextSeqId();

			NioIMConnection conn = this.skconn;
			boolean canPostCmd = (this.skconn!=null) &&
					("MobUserLogin".equals(method) || "MobDevLogin".equals(method) || "qauth".equals(method) || "preauth".equals(method)
							|| "MobDevLogout".equals(method) || MobRpcJNet.s_ins.bHasLogined);
			if(!canPostCmd) {
				if(!this.loginThreadStarted) {
					// restartLogin runs later on the main thread; it does nothing until some login
					// response has been parsed.
					this.gHandler.post(new Runnable() {
						public void run() {
							MobRpcJNet.s_ins.restartLogin(false);
						}
					});
				}

				boolean isskconnnull = false;
				if(this.skconn == null) isskconnnull = true;
				AZusLog.e("AZusNet", "postCmd but notlogined yet,loginThreadStarted="+this.loginThreadStarted+",bHasLogined="+this.bHasLogined+",isskconnnull="+isskconnnull);
			}

			if(canPostCmd) {
				conn = this.skconn;
				// Empty or null payloads, and the two pre-login auth calls, go out unwrapped under
				// their own method name.
				if(!"qauth".equals(method) && !"preauth".equals(method) && reqdata != null && reqdata.length > 0) {
					// 包装成rpcmethod
					Tcplogin.MobRpcMessage.Builder rpcMessage = Tcplogin.MobRpcMessage.newBuilder();

					rpcMessage.setMethod(method);
					rpcMessage.setData(ByteString.copyFrom(reqdata));
					// 生成新的saltid
					int saltid = this.getNextSaltId();
					// Both salt fields carry the same fresh value, next to a SHA of the plain
					// payload.
					rpcMessage.setSaltid1(saltid);
					rpcMessage.setSaltid2(saltid);
					// 计算sha
					rpcMessage.setSha(ByteString.copyFrom(CryptUtil.encryptToSHA(reqdata)));

					try {
						reqdata = rpcMessage.build().toByteArray();
					} catch (Exception e) {
						AZusLog.e("AZusNet", e);
					}

					// On the wire every wrapped call is named rpc, while the wait node keeps
					// callerMethod for the callbacks.
					method = "rpc";
				}

				// Only payloads over 256 bytes are compressed, e.g. 300 bytes is compressed and
				// 256 is not; the flag travels in the message so the receiver knows to uncompress.
				if(bCompress && (reqdata.length > 256)) {
					reqdata= CompressUtil.compress(reqdata);
					bcompress = true;
				}
				// The login messages carry their own RSA- and AES-wrapped content built by
				// LoginTask, and needEncrypt is still off on a new connection anyway.
				if("MobUserLogin".equals(method) || "MobDevLogin".equals(method) || "qauth".equals(method) || "preauth".equals(method)) {
					bEncrypted = false;
				} else if(this.isNeedEncrypt()) {
					reqdata= CryptUtil.aesEncrypt(reqdata, this.getEncryptKey(), true);
					bEncrypted = true;
				} else {
					bEncrypted = false;
				}

				// A timeout of zero or less becomes 10 seconds for the node's expiry and the
				// message.
				if(timeout <= 0) timeout = 10;
				if(cmdtype == RpcJMsgNode.EMsgCmdType_Req) {
					waitNode = new ImRpcWaitNode();
					waitNode.seqid = new Integer(seqId);
					waitNode.method = callerMethod;
					waitNode.callbackObj = callbackObj;
					waitNode.errcode = 0;
					waitNode.reqdata = callerReqdata;
					waitNode.timeoutts = System.currentTimeMillis()/1000 + timeout;
					waitNode.wait = new WaitObject();
					// The node is registered before postMsg so a fast reply already finds it in
					// the map.
					this.mWaitRspMap.put((int)seqId, waitNode);
				} else {
					waitNode = null;
				}

				msg.setMethod(method);
				msg.setCmdtype(cmdtype);
				msg.setCompressed(bcompress);
				msg.setEncryed(bEncrypted);
				msg.setData(reqdata);
				msg.setExtrahead(null);
				msg.setSeqid(seqId);
				msg.setTime(timeout);
				msg.setCallbackObj(callbackObj);

				AZusLog.d("AZusNet", "postMsg,method="+method+",seqId="+seqId);

				ANetImpl.sharedInstance().postMsg(conn,msg);
			} else {
				// Only requests are handled when sending is blocked; a blocked notify is dropped
				// and null is returned.
				if(cmdtype == RpcJMsgNode.EMsgCmdType_Req) {
					if(this.isSupportDeferRequest()) {
						waitNode = this.saveToDeferQ(cmdtype, method, reqdata, timeout, callbackObj);
					} else {
						waitNode = new ImRpcWaitNode();
						waitNode.cmdtype = cmdtype;
						waitNode.method = method;
						waitNode.callbackObj = callbackObj;
						waitNode.errcode = 0;
						waitNode.reqdata = reqdata;
						waitNode.seqid = new Integer(seqId);
						waitNode.timeoutts = System.currentTimeMillis()/1000 + timeout;
						waitNode.wait = new WaitObject();
						
						RpcJMsgNode msgNode = new RpcJMsgNode();
						msgNode.setMethod(method);
						msgNode.setCmdtype(cmdtype);
						msgNode.setErrcode(RpcJMsgNode.EActionRspError_NetFail);
						msgNode.setSeqid(seqId);
						
						// Registering the node and queueing a NetFail response together makes the
						// reply thread fail it promptly: an async callback gets ResponseFail, and
						// a syncCall waiter is signalled with a non-zero errcode.
						this.mWaitRspMap.put((int)seqId, waitNode);
						this.rspMsgQ.add(msgNode);
						
						AZusLog.d("AZusNet", "postCmd add seqid="+(int)seqId+"  to rspMsgQ,put to WaitRspMap");
					}
				}
			}

		} finally {
			this.getLock().unlock();
		}

		return waitNode;
	}

	/**
	 * Deferred nodes get their own seqid but are not put in mWaitRspMap; asyncCall returns that
	 * id, which cancelAsyncCall looks for in deferedMsgQ.
	 */
	private ImRpcWaitNode saveToDeferQ(byte cmdtype, String method, byte[] reqdata, int timeout, IMAsyncCallbackBase callbackObj) {
		ImRpcWaitNode waitNode = null;

		waitNode = new ImRpcWaitNode();
		waitNode.cmdtype = cmdtype;
		waitNode.method = method;
		waitNode.callbackObj = callbackObj;
		waitNode.errcode = 0;
		waitNode.reqdata = reqdata;
		waitNode.seqid = new Integer(this.getNextSeqId());
		waitNode.timeoutts = System.currentTimeMillis()/1000 + timeout;
		waitNode.wait = new WaitObject();

		this.deferedMsgQ.add(waitNode);

		return waitNode;

	}

	public static MobRpcJNet sharedInstance() {
		return s_ins;
	}

	// 断开与消息服务器的连接，释放相关资源
	private void uninitNet()
	{
		try {
			this.getLock().lock();

			ANetImpl.sharedInstance().uninitNet();

			this.bInited = false;
			this.bRun = false;

			try {
				this.rspDispatch.wait(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				this.mNotifyThread.wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			try {
				this.mClientReply.wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			this.logout();

			this.bRun = false;

			try {
				this.mClearTimeoutTask.wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			this.mClearTimeoutTask = null;
		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Any pending action is dropped in favour of elm, e.g. a queued login is replaced by a later
	 * logout.
	 */
	void CheckAndAddActionQueue(LoginOutAction elm)
	{
		try {
			this.getLock().lock();

			this.loginoutactionQ.clear();

			this.loginoutactionQ.add(elm);
		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Collects expired seqids first and then queues one Timeout response for each into rspMsgQ.
	 * The entries stay in mWaitRspMap so the reply thread can find the node and deliver the
	 * failure. A node expires only after its second has passed (timeoutts 1000 expires at curts
	 * 1001). The connection is also told to drop its callback for that seqid.
	 */
	public void clearTimeoutWaitRsp() {
		long curts = System.currentTimeMillis()/1000;
		ArrayList<Integer> timeoutSeqids = new ArrayList<Integer>();

		try {
			this.getLock().lock();

			Enumeration<ImRpcWaitNode> waitNodes = this.mWaitRspMap.elements();
			while(waitNodes.hasMoreElements()) {
				ImRpcWaitNode waitNode = waitNodes.nextElement();
				if(waitNode.timeoutts < curts) {
					timeoutSeqids.add(waitNode.seqid);
				}
			}

			for(Integer seqid : timeoutSeqids) {
				ImRpcWaitNode waitNode = this.mWaitRspMap.get(seqid);
				if(waitNode == null) continue;

				// 超时请求以超时错误回应
				RpcJMsgNode msg = new RpcJMsgNode();
				msg.setErrcode(RpcJMsgNode.EActionRspError_Timeout);
				msg.setCmdtype(RpcJMsgNode.EMsgCmdType_Rsp);
				msg.setMethod(waitNode.method);
				msg.setSeqid(seqid.shortValue());
				msg.setEncryed(false);
				msg.setCompressed(false);

				this.rspMsgQ.add(msg);

				if(this.skconn != null) {
					try {
						this.skconn.removeSeqSetCallback(seqid.shortValue());
					} catch (Exception e) {
					}
				}

				AZusLog.d("AZusNet", "clearTimeoutWaitRsp add seqid="+waitNode.seqid+"  to rspMsgQ,put to WaitRspMap");
			}
		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Runs on its own thread, started by startLogin or restartLogin, and works through
	 * loginoutactionQ until a logout or a refused login leaves the queue empty.
	 */
	class LoginTask implements Runnable {
		private boolean reconnect = false;

		public LoginTask(boolean reconnect) {
			this.reconnect = reconnect;
		}

		/**
		 * Two-step login. Step 1 fetches a server list and falls into step 2 when a list is known;
		 * step 2 tries the list. A result of 0 means logged in, a negative result (refused
		 * credentials) moves to step 10000 so retries stop, and a positive result goes back to
		 * step 1 with a forced allot. Returns true only when logged in.
		 */
		private boolean Login() {
			// Any other step value, such as 10000 left by an earlier refusal, restarts from step
			// 1.
			if(MobRpcJNet.this.loginstep != 1 && 2 != MobRpcJNet.this.loginstep) {
				MobRpcJNet.this.loginstep = 1;
			}

			boolean blogin = false;
			switch(MobRpcJNet.this.loginstep) {
			case 1:{
				String[] curLoginServers = null;
				try {
					AZusLog.e("AZusNet", "before loginAllot,host="+MobRpcJNet.sharedInstance().getAlloturl());
					curLoginServers = MobRpcJNet.this.loginAllot();
				} catch (Exception ex) {
				}
				AZusLog.e("AZusNet", "after loginAllot,host="+MobRpcJNet.sharedInstance().getAlloturl());

				MobRpcJNet.this.loginstep = 2;

				try {
					MobRpcJNet.this.getLock().lock();

					if(curLoginServers != null) {
						MobRpcJNet.this.loginServers = curLoginServers;
					}

					if(MobRpcJNet.this.loginServers == null) {
						MobRpcJNet.this.loginstep = 1;
						// This break leaves the switch with no servers to try; the finally block
						// still releases the lock.
						break;
					}
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}
			}
			// Step 1 falls through to here when servers are known.
			case 2:{
				int iret = this.loginAuthPw(MobRpcJNet.this.loginServers);
				if(iret < 0) {
					MobRpcJNet.this.loginstep = 10000;
				} else if(iret > 0) {
					MobRpcJNet.this.loginstep = 1;
					MobRpcJNet.this.needAllot = true;
				} else {
					blogin = true;
				}
			}
			break;
			default:
				break;
			}

			return blogin;
		}

		/**
		 * Legacy device check, used when quick auth is off. Returns 0 on success, -1 when the
		 * server refuses (the code and text go to loginFailErrorCode and loginFailErrorStr), and 1
		 * on local or network failure. A server-supplied key replaces mRsaPubKey for the following
		 * doUidLogin.
		 */
		private int doCheckVersion() {
			Tcplogin.MobDevLoginRequest.Builder builder = Tcplogin.MobDevLoginRequest.newBuilder();
			builder.setVersion(MobRpcJNet.s_ins.getCliver());
			builder.setDevtype(MobRpcJNet.this.getDevtype());
			builder.setOsver(MobRpcJNet.s_ins.getOsver());
			builder.setImei(MobRpcJNet.this.getIMEI());
			builder.setOsver(MobRpcJNet.this.getOsver());
			builder.setScreensize(MobRpcJNet.this.getScreenSize());
			builder.setResolution(MobRpcJNet.this.getResolution());
			// The MD5 of the known RSA key lets the server tell whether the client holds its
			// current key.
			if(MobRpcJNet.this.mRsaPubKey != null && MobRpcJNet.this.mRsaPubKey.length > 0) {
				builder.setRsakeymd5(MD5Util.md5str(MobRpcJNet.this.mRsaPubKey, false));
			}

			byte[] reqdata = null;
			try {
				reqdata = builder.build().toByteArray();
			} catch (Exception e1) {
				e1.printStackTrace();
				return 1;
			}

			try {
				byte[] rspdata = MobRpcJNet.sharedInstance().syncCall("MobDevLogin", reqdata, 30);

				try {
					MobRpcJNet.this.getLock().lock();
					Tcplogin.MobDevLoginResponse rsp = Tcplogin.MobDevLoginResponse.parseFrom(rspdata);
					if(rsp.getRet() != 0) {
						MobRpcJNet.this.loginFailErrorCode = rsp.getRet();
						MobRpcJNet.this.loginFailErrorStr = rsp.getErrstr();

						AZusLog.w("AZusNet", "doCheckVersion fail,loginFailErrorCode="+MobRpcJNet.this.loginFailErrorCode);
						return -1;
					}

					if(rsp.hasEncrykey()) {
						MobRpcJNet.this.mRsaPubKey = rsp.getEncrykey().toByteArray();
					}
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}
			} catch (Exception e) {
				AZusLog.w("AZusNet", e);
				return 1;
			}

			return 0;
		}

		/**
		 * Asks for a server salt id with a preauth call; returns the id, or -1 on any failure or
		 * non-zero ret.
		 */
		private long doPreAuth() {
			Tcplogin.PreAuthRequest.Builder builder = Tcplogin.PreAuthRequest.newBuilder();
			builder.setDevtype(MobRpcJNet.sharedInstance().getDevtype());

			byte[] reqdata = null;
			try {
				reqdata = builder.build().toByteArray();
			} catch (Exception e1) {
				e1.printStackTrace();
				return -1;
			}

			try {
				byte[] rspdata = MobRpcJNet.sharedInstance().syncCall("preauth", reqdata, 30);

				try {
					MobRpcJNet.this.getLock().lock();
					Tcplogin.PreAuthResponse rsp = Tcplogin.PreAuthResponse.parseFrom(rspdata);
					if(rsp.getRet() != 0) {
						AZusLog.w("AZusNet", "doCheckVersion fail,loginFailErrorCode="+MobRpcJNet.this.loginFailErrorCode);
						return -1;
					}

					return rsp.getSrvsaltid();
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}
			} catch (Exception e) {
				AZusLog.w("AZusNet", e);
				return -1;
			}
		}

		/**
		 * Single-round login. It sends a fresh AES key encrypted with the RSA key, plus the user
		 * login request encrypted with that AES key. Returns 0 on success, -10 when the server
		 * refuses, and -1 when a key-change reply does not echo our AES key. Any other failure
		 * returns 1, including an accepted key change after the new RSA key is stored, so the
		 * caller retries.
		 */
		private int doQuickAuth(long srvsaltid) {
			Tcplogin.QAuthRequest.Builder builder = Tcplogin.QAuthRequest.newBuilder();
			builder.setDevtype(MobRpcJNet.this.getDevtype());
			builder.setDevuuid(MobRpcJNet.this.getDevUuid());
			builder.setOsver(MobRpcJNet.this.getOsver());
			builder.setVersion(MobRpcJNet.this.getCliver());
			builder.setRsakeytype(0);
			builder.setAescbc(true);
			if(MobRpcJNet.this.mRsaPubKey != null && MobRpcJNet.this.mRsaPubKey.length > 0) {
				builder.setRsamd5(MD5Util.md5str(MobRpcJNet.this.mRsaPubKey, false));
			}

			// 重新生成aes key
			String workkey = java.util.UUID.randomUUID().toString().replace("-", "");
			MobRpcJNet.this.mAesKey = workkey.getBytes();
			try {
				byte[] rsabytes = CryptUtil.rsaEncrypt(MobRpcJNet.this.mAesKey, MobRpcJNet.this.mRsaPubKey);
				builder.setWorkkey(ByteString.copyFrom(rsabytes));
			} catch (Exception e1) {
				e1.printStackTrace();
				return 1;
			}

			Tcplogin.MobUserLoginRequest.Builder loginreq = Tcplogin.MobUserLoginRequest.newBuilder();

			if(!TextUtils.isEmpty(MobRpcJNet.s_ins.site)) {
				loginreq.setSite(MobRpcJNet.s_ins.site);
			}
			// loginToServer passes 0, which leaves the field unset.
			if (srvsaltid != 0) {
				loginreq.setSrvsaltid(srvsaltid);
			}

			loginreq.setEncrykey(workkey);
			loginreq.setPwtype(MobRpcJNet.s_ins.getPwtype());
			loginreq.setPasswd(MobRpcJNet.s_ins.getPasswd());
			loginreq.setAccount(MobRpcJNet.s_ins.getLoginId());
			loginreq.setDevuuid(MobRpcJNet.this.getDevUuid());
			loginreq.setAppid(MobRpcJNet.s_ins.getAppId());
			if(!TextUtils.isEmpty(MobRpcJNet.s_ins.getAuthcode())) {
				loginreq.setAuthcode(MobRpcJNet.s_ins.getAuthcode());
			}
			if(MobRpcJNet.s_ins.extradata != null) {
				loginreq.setExtradata(ByteString.copyFrom(MobRpcJNet.this.extradata));
			}

			byte[] encryptedload = null;
			try {
				encryptedload = CryptUtil.aesEncrypt(loginreq.build().toByteArray(), MobRpcJNet.this.mAesKey, true);
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
			builder.setReqparam(ByteString.copyFrom(encryptedload));

			// Cleared so a redirect can only use an address from this attempt's response.
			MobRpcJNet.this.loginAccessSrv = null;

			byte[] reqdata = builder.build().toByteArray();

			try {
				byte[] rspdata = MobRpcJNet.sharedInstance().syncCall("qauth", reqdata, MobRpcJNet.s_ins.connectTimeout);

				try {
					MobRpcJNet.this.getLock().lock();
					Tcplogin.MobUserLoginResponse rsp = Tcplogin.MobUserLoginResponse.parseFrom(rspdata);

					MobRpcJNet.this.loginFailErrorCode = rsp.getRet();
					MobRpcJNet.this.loginFailErrorStr = rsp.getErrstr();
					// 登录接入服务器ip
					MobRpcJNet.this.loginAccessSrv = rsp.getAccesssrvip();

					MobRpcJNet.this.loginResult = new LoginResultInfo();
					MobRpcJNet.this.loginResult.setSrvTime(rsp.getSrvtime());
					MobRpcJNet.this.loginResult.setClientIp(rsp.getClientip());
					MobRpcJNet.this.loginResult.setFankuiurl(rsp.getFankuiurl());
					MobRpcJNet.this.loginResult.setNewestver(rsp.getNewestver());
					MobRpcJNet.this.loginResult.setNewestverdesc(rsp.getNewestverdesc());
					MobRpcJNet.this.loginResult.setNewverurl(rsp.getNewestverurl());
					MobRpcJNet.this.loginResult.setNickname(rsp.getNickname());

					String tmpuid = rsp.getUserid();
					// Success turns on encryption for later requests and opens postCmd to all
					// methods; a non-numeric user id throws here and is caught, returning 1.
					if(MobRpcJNet.this.loginFailErrorCode == 0) {
						MobRpcJNet.this.loginResult.setLoginUserId(Long.parseLong(tmpuid));
						MobRpcJNet.this.loginResult.setNeedsyncmsg(rsp.getNeedsyncmsg());
						MobRpcJNet.this.needEncrypt = true;
						MobRpcJNet.s_ins.bHasLogined = true;
					} else if(-999 == MobRpcJNet.this.loginFailErrorCode) {
						// RSA证书变更,重连
						AZusLog.e("AZusNet", "RSA cert changed,reconnect now");
						// The server must echo the AES key just generated; only then is its new
						// RSA key trusted and saved under kLastRsaPubKey, which initNet reloads on
						// the next start.
						byte[] servmirror = rsp.getWorkkey().toByteArray();
						if(!Arrays.equals(MobRpcJNet.this.mAesKey, servmirror)) {
							AZusLog.e("AZusNet", "RSA cert changed,but server is invalid");

							return -1;
						} else {
							if(rsp.hasRsapubkey()) {
								MobRpcJNet.this.mRsaPubKey = rsp.getRsapubkey().toByteArray();
								Editor ed = ApplicationHelper.getContext().getSharedPreferences("kLastRsaPubKey",
										Context.MODE_PRIVATE).edit();
								String pubstr = Base64.encodeToString(MobRpcJNet.this.mRsaPubKey, Base64.DEFAULT);

								ed.putString(".kLastRsaPubKey", pubstr);
								ed.commit();
							}
						}
					}

					MobRpcJNet.this.loginResult.setPwToken(rsp.getLogintoken());
					MobRpcJNet.this.loginResult.setMobileno(rsp.getMobileno());
					MobRpcJNet.this.loginResult.setAuthurl(rsp.getAuthurl());
					MobRpcJNet.this.loginResult.setExtradata(rsp.getExtradata().toByteArray());
				} catch (Exception e) {
					AZusLog.e("AZusNet", e);

					return 1;
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}

				int errorcode = MobRpcJNet.this.loginFailErrorCode;
				// A key change reports 1 so loginAuthPw moves on and a later attempt uses the new
				// RSA key.
				if(-999 == errorcode) {
					return 1;
				}

				if(MobRpcJNet.this.loginFailErrorCode == 0) {
					AZusLog.d("AZusNet", "finished login success");
					// 登陆成功
					return 0;
				} else {
					// Any other refusal is negative, which makes Login stop retrying.
					return -10;
				}
			} catch (Exception e) {
				AZusLog.e("AZusNet", e);
				return 1;
			}
		}

		/**
		 * Login used when quick auth is off, sent after doCheckVersion. It builds the same
		 * encrypted request as doQuickAuth but has no key-change handling; it returns 0, -10 or 1
		 * the same way. Exceptions from building the RSA and AES parts are thrown to
		 * loginToServer.
		 */
		private int doUidLogin() throws Exception {
			String workkey = java.util.UUID.randomUUID().toString().replace("-", "");
			MobRpcJNet.this.mAesKey = workkey.getBytes();
			Tcplogin.MobUserLoginPreRequest.Builder builder = Tcplogin.MobUserLoginPreRequest.newBuilder();
			byte[] rsabytes = CryptUtil.rsaEncrypt(MobRpcJNet.this.mAesKey, MobRpcJNet.this.mRsaPubKey);
			builder.setWorkkey(ByteString.copyFrom(rsabytes));
			Tcplogin.MobUserLoginRequest.Builder loginreq = Tcplogin.MobUserLoginRequest.newBuilder();

			if(!TextUtils.isEmpty(MobRpcJNet.s_ins.site)) {
				loginreq.setSite(MobRpcJNet.s_ins.site);
			}

			loginreq.setEncrykey(workkey);
			loginreq.setPwtype((byte)MobRpcJNet.s_ins.getPwtype());
			loginreq.setPasswd(MobRpcJNet.s_ins.getPasswd());
			loginreq.setAccount(MobRpcJNet.s_ins.getLoginId());
			loginreq.setDevuuid(MobRpcJNet.this.getDevUuid());
			loginreq.setAppid(MobRpcJNet.s_ins.getAppId());
			if(!TextUtils.isEmpty(MobRpcJNet.s_ins.getAuthcode())) {
				loginreq.setAuthcode(MobRpcJNet.s_ins.getAuthcode());
			}
			if(MobRpcJNet.s_ins.extradata != null) {
				loginreq.setExtradata(ByteString.copyFrom(MobRpcJNet.this.extradata));
			}

			byte[] encryptedload = CryptUtil.aesEncrypt(loginreq.build().toByteArray(), MobRpcJNet.this.mAesKey, true);
			builder.setReqparam(ByteString.copyFrom(encryptedload));

			MobRpcJNet.this.loginAccessSrv = null;

			byte[] reqdata = builder.build().toByteArray();

			try {
				byte[] rspdata = MobRpcJNet.sharedInstance().syncCall("MobUserLogin", reqdata, MobRpcJNet.s_ins.connectTimeout);
				try {
					MobRpcJNet.this.getLock().lock();
					Tcplogin.MobUserLoginResponse rsp = Tcplogin.MobUserLoginResponse.parseFrom(rspdata);

					MobRpcJNet.this.loginFailErrorCode = rsp.getRet();
					MobRpcJNet.this.loginFailErrorStr = rsp.getErrstr();
					// 登录接入服务器ip
					MobRpcJNet.this.loginAccessSrv = rsp.getAccesssrvip();
					
					MobRpcJNet.this.loginResult = new LoginResultInfo();
					MobRpcJNet.this.loginResult.setSrvTime(rsp.getSrvtime());
					MobRpcJNet.this.loginResult.setClientIp(rsp.getClientip());
					MobRpcJNet.this.loginResult.setFankuiurl(rsp.getFankuiurl());
					MobRpcJNet.this.loginResult.setNewestver(rsp.getNewestver());
					MobRpcJNet.this.loginResult.setNewestverdesc(rsp.getNewestverdesc());
					MobRpcJNet.this.loginResult.setNewverurl(rsp.getNewestverurl());
					MobRpcJNet.this.loginResult.setNickname(rsp.getNickname());
					
					String tmpuid = rsp.getUserid();
					if(MobRpcJNet.this.loginFailErrorCode == 0) {
						MobRpcJNet.this.loginResult.setLoginUserId(Long.parseLong(tmpuid));
						MobRpcJNet.this.loginResult.setNeedsyncmsg(rsp.getNeedsyncmsg());
						MobRpcJNet.this.needEncrypt = true;
						MobRpcJNet.s_ins.bHasLogined = true;
					}
					
					MobRpcJNet.this.loginResult.setPwToken(rsp.getLogintoken());
					MobRpcJNet.this.loginResult.setMobileno(rsp.getMobileno());
					MobRpcJNet.this.loginResult.setAuthurl(rsp.getAuthurl());
					MobRpcJNet.this.loginResult.setExtradata(rsp.getExtradata().toByteArray());
				} catch (Exception e) {
					AZusLog.e("AZusNet", e);
					
					return 1;
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}
				
				if(MobRpcJNet.this.loginFailErrorCode == 0) {
					AZusLog.d("AZusNet", "finished login success");
					
					return 0;
				} else {
					return -10;
				}
			} catch (Exception e) {
				AZusLog.e("AZusNet", e);
				return 1;
			}
		}

		/**
		 * Opens a new connection to host:port and authenticates on it. Under the lock it resets
		 * login flags, draws a new connuuid and closes any previous connection, so messages still
		 * arriving from the old one are dropped by dispatch. It returns 1 when connecting fails,
		 * otherwise the result of the auth step, and records host and port only on success.
		 * connuuid is cleared on each failure.
		 */
		private int loginToServer(String host, int port) throws Exception {
			try {
				MobRpcJNet.this.getLock().lock();

				MobRpcJNet.this.connuuid = java.util.UUID.randomUUID().toString();

				MobRpcJNet.s_ins.bHasLogined = false;

				MobRpcJNet.this.bConnLost = false;
				MobRpcJNet.this.needEncrypt = false;

				if(MobRpcJNet.this.skconn != null) {
					AZusLog.i("AZusNet","loginToServer,threadid="+Thread.currentThread().getId()+", close prev connuuid: "+MobRpcJNet.this.skconn.getConnuuid()+",newconnuuid="+MobRpcJNet.this.connuuid);
					ANetImpl.sharedInstance().unRegisterChannel(MobRpcJNet.this.skconn);

					MobRpcJNet.this.skconn.close();
					MobRpcJNet.this.skconn = null;
				} else {
					AZusLog.i("AZusNet","loginToServer,,threadid="+Thread.currentThread().getId()+" newconnuuid="+MobRpcJNet.this.connuuid);
				}
			} finally {
				MobRpcJNet.this.getLock().unlock();
			}

			AZusLog.w("AZusNet", "before Connect host="+host+",port="+port);

			SocketChannel sc;
			try {
				// The connect timeout is set in seconds and passed in milliseconds, e.g. 10
				// becomes 10000.
				sc = ANetImpl.Connect(host, port, MobRpcJNet.s_ins.getConnectTimeout()*1000);
			} catch (IOException e) {
				AZusLog.w("AZusNet",e);
				MobRpcJNet.this.connuuid = "";
				return 1;
			}

			if(sc == null) {
				AZusLog.w("AZusNet", "Connect fail,host="+host+",port="+port);

				MobRpcJNet.this.connuuid = "";

				return 1;
			}

			AZusLog.w("AZusNet", "after Connect host="+host+",port="+port);

			try {
				MobRpcJNet.this.getLock().lock();
				boolean isBrand=MobRpcJNet.sharedInstance().supportBrandNet();
				// The connection gets the dispatch queue and the new connuuid, so its traffic is
				// accepted by IMRpcRspMsgDispatch.
				MobRpcJNet.this.skconn =  new NioIMConnection(sc, ANetImpl.sharedInstance().getRspMsgQ(), MobRpcJNet.this.connuuid, !isBrand);
			} catch (IOException e) {
				e.printStackTrace();
				MobRpcJNet.this.connuuid = "";
				MobRpcJNet.this.skconn = null;
				return 1;
			} finally {
				MobRpcJNet.this.getLock().unlock();
			}

			int iret = 0;
			if(MobRpcJNet.sharedInstance().isSupportQuickAuth()) {
				iret = this.doQuickAuth(0);
			} else {
				iret = this.doCheckVersion();
				if(iret != 0) {
					MobRpcJNet.this.connuuid = "";
					AZusLog.w("AZusNet", "doCheckVersion fail,host="+host+",port="+port+",iret="+iret);
					return iret;
				}

				iret = this.doUidLogin();
			}

			if(iret == 0) {
				try {
					MobRpcJNet.this.getLock().lock();
					MobRpcJNet.this.loginServerHost = host;
					MobRpcJNet.this.loginServerPort = port;
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}
			} else {
				MobRpcJNet.this.connuuid = "";
				AZusLog.w("AZusNet", "doUidLogin fail,host="+host+",port="+port+",iret="+iret+",loginFailErrorCode="+MobRpcJNet.this.loginFailErrorCode);
			}

			return iret;
		}

		/**
		 * Runs one login action and reports whether it logged in. On success it tells the app
		 * (unless it logged out meanwhile), resends live deferred requests and starts a heartbeat
		 * timer. On failure it returns quietly while loginstep is below 10, so the action is
		 * retried, and otherwise posts loginFail to the app.
		 */
		boolean doLoginAction(LoginOutAction aaction)
		{
			// The heartbeat is stopped while logging in so health checks do not go to a connection
			// being replaced.
			if(MobRpcJNet.this.heartBeatTimer != null) {
				MobRpcJNet.this.heartBeatTimer.cancel();
				MobRpcJNet.this.heartBeatTimer = null;
			}

			boolean connlostRelogin = aaction.isConnlostRelogin();
			MobRpcJNet.this.bHasLogined = false;
			AZusLog.e("AZusNet", "doLoginAction");

			boolean blogined = false;
			try {
				MobRpcJNet.this.gHandler.post(new Runnable() {
					public void run() {
						try {
							MobRpcJNet.s_ins.getServiceObj().doLogining();
						} catch (Exception e) {
							AZusLog.e("AZusNet", e);
						}
					}
				});
				blogined = this.Login();
			} catch (Exception e1) {
				AZusLog.e("AZusNet", e1);
			}

			if(blogined) {
				try {
					MobRpcJNet.this.loginResult.setLoginId(MobRpcJNet.s_ins.getLoginId());
					
					// A connection-lost relogin is reported through reconnLoginSuccess rather than
					// loginSuccess.
					if(!connlostRelogin) {
						MobRpcJNet.this.gHandler.post(new Runnable() {
							public void run() {
								if(MobRpcJNet.this.isAppCallLogouted) return;
								try {
									MobRpcJNet.this.getServiceObj().loginSuccess(MobRpcJNet.this.loginResult, MobRpcJNet.this.loginServers);
								} catch (Exception e) {
									AZusLog.e("AZusNet", "loginSuccess",e);
								}
							}
						});
					} else {
						MobRpcJNet.this.gHandler.post(new Runnable() {
							public void run() {
								if(MobRpcJNet.this.isAppCallLogouted) return;
								try {
									MobRpcJNet.this.getServiceObj().reconnLoginSuccess(MobRpcJNet.this.loginResult, MobRpcJNet.this.loginServers);
								} catch (Exception e) {
									AZusLog.e("AZusNet", "reconnLoginSuccess",e);
								}
							}
						});
					}
				} catch (Exception e1) {
					AZusLog.e("AZusNet", e1);
				}

				MobRpcJNet.this.bHasLogined = true;

				// requests deferred while offline go out now; those past their time stay for clearTimeoutDeferedMsg
				ArrayList<ImRpcWaitNode> defered = new ArrayList<ImRpcWaitNode>();
				try {
					MobRpcJNet.this.getLock().lock();
					MobRpcJNet.this.deferedMsgQ.drainTo(defered);
					for(ImRpcWaitNode waitNode : defered) {
						// Remaining seconds decide the path, e.g. timeoutts 1010 at second 1004
						// leaves 6, and the request is reposted with a 6 s timeout; a node with
						// none left goes back to the queue. A reposted request gets a new seqid
						// and wait node and keeps its callback.
						int left = (int) (waitNode.timeoutts - System.currentTimeMillis()/1000);
						try {
							if(left <= 0) MobRpcJNet.this.deferedMsgQ.add(waitNode);
							else MobRpcJNet.this.postCmd(waitNode.cmdtype, waitNode.method, waitNode.reqdata, left, waitNode.callbackObj);
						} catch (Exception e) {
							AZusLog.e("AZusNet", e);
						}
					}
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}
				
				if(MobRpcJNet.this.heartBeatTimer != null) {
					MobRpcJNet.this.heartBeatTimer.cancel();
					MobRpcJNet.this.heartBeatTimer = null;
				}
				
				MobRpcJNet.this.heartBeatTimer = new Timer();
				// Ticks every 3 s from a 3 s start; doHealthCheck itself decides whether anything
				// is sent.
				MobRpcJNet.this.heartBeatTimer.scheduleAtFixedRate(new TimerTask() {
					public void run() {
						try {
							MobRpcJNet.this.doHealthCheck(false);
						} catch (Exception e) {
							AZusLog.e("AZusNet", e);
						}
					}
				}, 3000, 3000);
			} else {
				// Below 10 means a retryable failure, so the app is not told and runEvent tries
				// again.
				if(MobRpcJNet.this.loginstep < 10) {
					return false;
				} else {

					MobRpcJNet.this.gHandler.post(new Runnable() {
						public void run() {
							try {
								MobRpcJNet.this.getServiceObj().loginFail(MobRpcJNet.this.loginFailErrorCode, MobRpcJNet.this.loginResult);
							} catch (Exception e) {
								AZusLog.e("AZusNet", "loginFail",e);
							}
						}
					});
				}
			}

			return blogined;
		}

		void doLogoutAction()
		{
			doLogoutAction(false);
		}
		
		/**
		 * Clears connuuid so dispatch ignores further traffic. Without a login result it only
		 * closes the socket and marks the login thread stopped. Otherwise it sends a MobDevLogout
		 * notify, with logout type 1 for a manual logout and 0 otherwise, and drops the login
		 * result.
		 */
		void doLogoutAction(boolean manual)
		{
			if(MobRpcJNet.this.heartBeatTimer != null) {
				MobRpcJNet.this.heartBeatTimer.cancel();
				MobRpcJNet.this.heartBeatTimer = null;
			}

			MobRpcJNet.this.bHasLogined = false;

			if(MobRpcJNet.this.loginResult == null) {
				MobRpcJNet.s_ins.connuuid = "";

				if(MobRpcJNet.s_ins.skconn != null) {
					AZusLog.e("AZusNet", "doLogoutAction try to close connection");
					MobRpcJNet.s_ins.skconn.close();
					MobRpcJNet.s_ins.skconn = null;
					MobRpcJNet.s_ins.loginThreadStarted = false;
					MobRpcJNet.s_ins.bHasLogined = false;
				}
				return;
			}

			MobRpcJNet.s_ins.connuuid = "";

			Tcplogin.MobDevLogoutNotify.Builder builder = Tcplogin.MobDevLogoutNotify.newBuilder();
			builder.setUid(MobRpcJNet.this.loginResult.getLoginUserId());
			if(manual) builder.setLogouttype(1);
			else builder.setLogouttype(0);
			byte[] notifydata = builder.build().toByteArray();
			try {
				MobRpcJNet.sharedInstance().notifyCall("MobDevLogout", notifydata);
			} catch (Exception e) {
				AZusLog.e("AZusNet", e);
			}

			MobRpcJNet.this.loginResult = null;
		}

		/**
		 * Tries each "host:port" entry in order until one logs in or is refused. An entry is
		 * skipped unless it has exactly one colon, a numeric port and a host of at least 4
		 * characters containing a dot. Returns 0 on success, 1 for a null list or when nothing
		 * worked, or the last failure code.
		 */
		int loginAuthPw(String[] curLoginServers)
		{
			if(curLoginServers == null) return 1;

			int iret = 1;
			int iServerIndex = 0;

			for(iServerIndex = 0; iServerIndex<curLoginServers.length; iServerIndex++) {
				String srvhost = curLoginServers[iServerIndex];
				String[] phost = srvhost.split(":");
				if(phost.length != 2) {
					continue;
				}

				int port = 0;

				try {
					port = Integer.valueOf(phost[1]);
				} catch (Exception e) {
					continue;
				}

				String ip = phost[0];
				if(ip.length() < 4 || ip.indexOf('.') == -1) {
					AZusLog.e("AZusNet","invalid srvhost:port="+srvhost);
					continue;
				}

				AZusLog.e("AZusNet","before loginToServer: "+ip+":"+port);

				try {
					iret = this.loginToServer(phost[0], port);
				} catch (Exception e) {
					MobRpcJNet.this.connuuid = "";
					iret = 1;
					e.printStackTrace();
					continue;
				}

				AZusLog.e("AZusNet","after loginToServer: "+phost[0]+":"+port+",iret="+iret);

				if(iret == 0) {
					break;
				}

				MobRpcJNet.this.connuuid = "";

				if(iret < 0) {
					break;
				}
			}

			// After a success the list is trimmed to start at the working server, e.g.
			// ["a:1","b:2","c:3"] with success on "b:2" keeps ["b:2","c:3"].
			if(iret == 0) {
				if(iServerIndex == 0) {
					try {
						MobRpcJNet.this.getLock().lock();
						MobRpcJNet.s_ins.loginServers = curLoginServers;
					} finally {
						MobRpcJNet.this.getLock().unlock();
					}
				} else {
					try {
						MobRpcJNet.this.getLock().lock();
						String[] newSrvs = new String[curLoginServers.length-iServerIndex];
						int j = 0;
						for(int i = iServerIndex; i<curLoginServers.length; i++) {
							newSrvs[j++] = curLoginServers[i];
						}

						MobRpcJNet.s_ins.loginServers = newSrvs;
					} finally {
						MobRpcJNet.this.getLock().unlock();
					}
				}

				return 0;
			}

			// On a redirect code, one more attempt goes to the access server named in the last
			// login response, if it parses as host:port.
			if(Moberrordef.EZusErrorDefProto.EUSEROP_CLIENT_LOGIN_REDIRECT.getNumber() == iret) {
				if(TextUtils.isEmpty(MobRpcJNet.s_ins.loginAccessSrv)) {
					return iret;
				}

				String[] phost = MobRpcJNet.this.loginAccessSrv.split(":");
				if(phost.length != 2) {
					return iret;
				}

				int port = 0;

				try {
					port = Integer.valueOf(phost[1]);
				} catch (Exception e) {
					return iret;
				}

				try {
					iret = this.loginToServer(phost[0], port);
				} catch (Exception e) {
					iret = 1;
				}
			}

			return iret;
		}

		/**
		 * Restarts runEvent after any exception, queuing a connection-lost relogin with the
		 * current credentials first; a normal return from runEvent ends the thread.
		 */
		public void run() {
			while(true) {
				try {
					this.runEvent();
					break;
				} catch (Exception e) {
					AZusLog.e("AZusNet", e);
					
					try {
						MobRpcJNet.this.getLock().lock();
						
						LoginOutAction loginaction = new LoginOutAction();
						loginaction.setConnlostRelogin(true);
						loginaction.setActiontype(LoginOutAction.ELoginAction);
						loginaction.setLoginId(MobRpcJNet.this.loginId);
						loginaction.setPasswd(MobRpcJNet.this.passwd);
						loginaction.setPwtype(MobRpcJNet.this.pwtype);
						
						try {
							MobRpcJNet.this.CheckAndAddActionQueue(loginaction);
							
							AZusLog.e("AZusNet","loginoutactionQ.size="+MobRpcJNet.this.loginoutactionQ.size()+",runEvent exceptioned");
						} catch (Exception e1) {
							AZusLog.e("AZusNet",e1);
						}
					} finally {
						MobRpcJNet.this.getLock().unlock();
					}
				}
			}
		}

		/**
		 * Main loop of the login thread. A queued action is taken when present. Otherwise the
		 * thread either exits after an app logout, queues a login while logged out, or watches a
		 * live connection once a second. Logout actions end the thread when nothing else is
		 * queued. Login actions are retried with at least about 5 s between attempts until one
		 * succeeds, or until credentials are refused with an empty queue.
		 */
		void runEvent()
		{
			long last_relogin_time = 0;

			// a login action that failed or waits for the network is retried until another one is queued
			LoginOutAction action = null;

			while(true) {
				long now = 0;
				boolean bCloseLoginTask = false;

				try {
					MobRpcJNet.this.getLock().lock();

					if(!MobRpcJNet.this.loginoutactionQ.isEmpty()) {
						try {
							// take does not block here, because the queue was checked non-empty
							// under the same lock.
							action = MobRpcJNet.this.loginoutactionQ.take();
						} catch (InterruptedException e) {
							 e.printStackTrace();
							continue;
						}
					} else {
						// With no pending action and the app logged out, the thread marks itself
						// stopped so a later startLogin starts a new one.
						if(MobRpcJNet.s_ins.isAppCallLogouted) {
							MobRpcJNet.s_ins.loginThreadStarted = false;
							bCloseLoginTask = true;
							AZusLog.e("AZusLog","upper app called logout, exit logintask Thread");
							break;
						}
					}
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}

				if(bCloseLoginTask) break;

				now = System.currentTimeMillis()/1000;
				if(action == null) {
					if(!MobRpcJNet.this.bHasLogined) {
						AZusLog.d("AZusNet","bug login");

						LoginOutAction loginaction = new LoginOutAction();
						loginaction.setActiontype(LoginOutAction.ELoginAction);

						MobRpcJNet.this.CheckAndAddActionQueue(loginaction);
						AZusLog.e("AZusNet","loginoutactionQ.size="+MobRpcJNet.this.loginoutactionQ.size()+",bug login");
					} else {
						long nowtime = System.currentTimeMillis()/1000;
						long nowsendtimediff = nowtime - MobRpcJNet.s_ins.getLastSendMsgTime();
						long sendtimediff = MobRpcJNet.s_ins.getLastSendMsgTime() - MobRpcJNet.s_ins.getLastRcvMsgTime();
						// Relogin when the connection is marked lost, or when both hold: nothing
						// sent for more than healthcheckTimeout, and the last send is more than
						// healthPeriod+healthcheckTimeout after the last receive. With 10 and 120:
						// last send 1000, last receive 860, now 1011 gives 11>10 and 140>130.
						// needAllot is cleared so the cached servers are tried.
						if(MobRpcJNet.this.bConnLost
								|| ((nowsendtimediff > MobRpcJNet.this.getHealthcheckTimeout())
										&& (sendtimediff > MobRpcJNet.this.getHealthPeriod() + MobRpcJNet.s_ins.getHealthcheckTimeout()))
								) {
							MobRpcJNet.this.bHasLogined = false;

							LoginOutAction loginaction = new LoginOutAction();
							loginaction.setConnlostRelogin(true);
							loginaction.setActiontype(LoginOutAction.ELoginAction);
							
							MobRpcJNet.this.CheckAndAddActionQueue(loginaction);
							AZusLog.e("AZusNet","loginoutactionQ.size="+MobRpcJNet.this.loginoutactionQ.size()+",Connlost or healthcheck timeouted,bConnLost=" + MobRpcJNet.this.bConnLost + ",timeout="+(nowtime-MobRpcJNet.s_ins.getLastRcvMsgTime())+",nowdiff="+nowsendtimediff);
							MobRpcJNet.this.needAllot = false;
						} else {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								 e.printStackTrace();
							}
						}
					}

					// The action stays null, so the next pass picks up the action queued above.
					continue;
				}

				if(action.getActiontype() == LoginOutAction.ELogoutAction
						|| LoginOutAction.EManualLogoutAction == action.getActiontype()) {
					if(LoginOutAction.EManualLogoutAction == action.getActiontype()) {
						this.doLogoutAction(true);
					} else {
						this.doLogoutAction();
					}
					
					bCloseLoginTask = false;
					try {
						MobRpcJNet.this.getLock().lock();

						if(MobRpcJNet.this.loginoutactionQ.isEmpty()) {
							MobRpcJNet.s_ins.loginThreadStarted = false;
							bCloseLoginTask = true;
							AZusLog.d("AZusNet","loginTask Exited for logout");
						}
					} finally {
						MobRpcJNet.this.getLock().unlock();
					}

					if(bCloseLoginTask) {
						break;
					}

					action = null;
				} else {
					// Attempts closer than 5 s apart wait 1 s first; with no active network the
					// loop goes round again and keeps the same action.
					if(now - last_relogin_time >= 5) {
					} else {
						ConnectivityManager cm =
				                (ConnectivityManager) ApplicationHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

				        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				        boolean isConnected = activeNetwork != null;
				        if(!isConnected) {
				        	try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
							}
							
							continue;
				        } else {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
				        }
					}

					last_relogin_time = System.currentTimeMillis()/1000;
					
					bCloseLoginTask = this.doLoginAction(action);

					now = System.currentTimeMillis()/1000;

					if(bCloseLoginTask) {
						// logged in: keep running to watch the connection
						action = null;
						continue;
					} else {
						try {
							MobRpcJNet.this.getLock().lock();

							// A refusal leaves loginstep at 10000; the thread stops only if no new
							// action was queued meanwhile, otherwise the pending action is
							// processed.
							if(MobRpcJNet.this.loginstep > 10) {
								if(MobRpcJNet.this.loginoutactionQ.isEmpty()) {
									MobRpcJNet.this.loginThreadStarted = false;
									bCloseLoginTask = true;
									AZusLog.d("AZusNet","loginTask Exited for passwd fail");
								}
							}
						} finally {
							MobRpcJNet.this.getLock().unlock();
						}

						if(bCloseLoginTask) {
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the cached server list unless an allot is needed or none is cached. It then asks
	 * each comma-separated URL in alloturl in turn, sending the site, login id and client details,
	 * and takes the first non-null list. If all fail it falls back to the cached list, which may
	 * be null.
	 */
	String[] loginAllot()
	{
		if(MobRpcJNet.this.needAllot || MobRpcJNet.this.loginServers == null || MobRpcJNet.this.loginServers.length == 0) {
			MobRpcJNet.this.needAllot = true;
		} else {
			return MobRpcJNet.this.loginServers;
		}

		String content = MobRpcJNet.this.getAlloturl();

		String[] allotUrls = content.split(",");

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("site", MobRpcJNet.this.site);
		params.put("loginid", MobRpcJNet.this.getUid());
		params.put("ostype", MobRpcJNet.this.getOstype());
		params.put("osver", MobRpcJNet.this.getOsver());
		params.put("cliver", MobRpcJNet.this.getCliver());
		params.put("appid", String.valueOf(MobRpcJNet.this.getAppId()));
		params.put("devtype", String.valueOf(MobRpcJNet.this.getDevtype()));
	
		for (int i=0;i<allotUrls.length;i++) {
			// 使用url query 控制相关参数
			String allotUrl = allotUrls[i];
			HashMap<String, String> queryMap = getURLQueryString(allotUrl);
			// params is shared across URLs, so a URL without srvtype reuses the value set by an
			// earlier URL.
			if(queryMap.containsKey("srvtype")) {
				params.remove("srvtype");
				params.put("srvtype", queryMap.get("srvtype"));
			}

			try {
				String[] loginServers = ANetImpl.loginAllot(allotUrl, params);
				if (loginServers != null)
					return loginServers;
			} catch (Exception e) {
				AZusLog.i("AZusNet", "loginAllot", e);
			}
		}

		return MobRpcJNet.this.loginServers;
	}

	/**
	 * Forces a fresh allot. A new list is persisted with the current time and makes the next login
	 * start from step 2. When the allot gives back the very same array, i.e. all URLs failed and
	 * the cache was returned, nothing is saved. needAllot is cleared afterwards, even after an
	 * exception.
	 */
	void syncAllot() {
		String[] curLoginServers;

		MobRpcJNet.this.needAllot = true;
		try {
			curLoginServers = this.loginAllot();
			// A reference comparison: only a newly fetched array counts as a change.
			if(MobRpcJNet.this.loginServers == curLoginServers) {
				return;
			}

			MobRpcJNet.this.loginServers = curLoginServers;

			MobRpcJNet.this.gLastLoginStep1Time = System.currentTimeMillis();
			Editor ed = ApplicationHelper.getContext().getSharedPreferences(".kLastLoginStep1Time",
					Context.MODE_PRIVATE).edit();
			String serversetStr = "";
			for(int i = 0; i<MobRpcJNet.this.loginServers.length; i++) {
				String tmpsrv = MobRpcJNet.this.loginServers[i];
				if(i != 0) serversetStr += ",";
				serversetStr += tmpsrv;
			}

			ed.putString(".kLastLoginSrvs", serversetStr);
			ed.putLong(".kLastLoginStep1Time", MobRpcJNet.this.gLastLoginStep1Time);
			ed.commit();

			MobRpcJNet.this.loginstep = 2;

			AZusLog.i("AZusNet","syncAllot success,new loginsrvlist="+serversetStr);

		} catch (Exception e) {
			e.printStackTrace();
		}

		MobRpcJNet.this.needAllot = false;
	}

	/**
	 * Matches each response from rspMsgQ to its wait node. For a syncCall node it stores the
	 * result and signals the waiter. For an async node it removes the entry and posts
	 * ResponseSuccess or ResponseFail to the main thread.
	 */
	class ImRpcClientReply implements Runnable {
		private void runEvent() throws Exception {
			AZusLog.d("AZusNet", "enter ImRpcClientReply.runEvent");

			while(MobRpcJNet.this.bRun) {
				RpcJMsgNode rspmsg = MobRpcJNet.this.rspMsgQ.take();
				// Responses with no wait node, e.g. ones cancelled by cancelAsyncCall, are
				// dropped.
				if(rspmsg == null) {
					continue;
				}

				AZusLog.d("AZusNet", "ImRpcClientReply get a rsp,seqid="+rspmsg.getSeqid()+",ret="+rspmsg.getErrcode());

				ImRpcWaitNode waitNode = null;
				try {
					MobRpcJNet.this.getLock().lock();
					Integer seqId = new Integer(rspmsg.getSeqid());
					waitNode = MobRpcJNet.this.mWaitRspMap.get(seqId);
					if(waitNode == null) {
						AZusLog.d("AZusNet", "ImRpcClientReply get a rsp,seqid="+seqId+",but mWaitRspMap not exist");
						continue;
					}

					// Decryption comes before decompression, the reverse of postCmd's order.
					if(rspmsg.getErrcode() == 0) {
						if(rspmsg.isEncryed()) {
							byte[] plaindata = CryptUtil.aesDecrypt(rspmsg.getData(), MobRpcJNet.this.mAesKey, true);
							rspmsg.setData(plaindata);
						}

						if(rspmsg.isCompressed()) {
							byte[] plaindata = CompressUtil.uncompress(rspmsg.getData());
							rspmsg.setData(plaindata);
						}
					}

					// A syncCall entry stays in the map on success so syncCall can read rspdata.
					// On an error it is removed, so syncCall then finds no entry and throws a
					// timeout-erased exception.
					if(waitNode.callbackObj == null ) {

						if(waitNode.wait == null){
							MobRpcJNet.this.mWaitRspMap.remove(seqId);
							continue;
						}

						waitNode.rspdata=rspmsg.getData();
						waitNode.errcode = rspmsg.getErrcode();
						if(waitNode.errcode != 0) {
							MobRpcJNet.this.mWaitRspMap.remove(seqId);
						}
						waitNode.wait.signal();
						continue;
					}
					MobRpcJNet.this.mWaitRspMap.remove(seqId);

				} finally {
					MobRpcJNet.this.getLock().unlock();
				}

				if(waitNode == null) continue;
				if(waitNode.callbackObj == null ) continue;

				// Copied to finals for the main-thread runnable, after the lock has been released.
				final IMAsyncCallbackBase callbackObj = waitNode.callbackObj;
				final String method = waitNode.method;
				final byte[] reqdata = waitNode.reqdata;

				if(rspmsg.getErrcode() == 0) {
					// 异步请求
					MobRpcJNet.this.gHandler.post(new Runnable() {
						public void run() {
							try {
								callbackObj.ResponseSuccess(method, reqdata, rspmsg.getData());
							} catch (Throwable e) {
								AZusLog.e("AZusNet", e);
							}
						}
					});

				} else {
					MobRpcJNet.this.gHandler.post(new Runnable() {
						public void run() {
							try {
								callbackObj.ResponseFail(rspmsg.getErrcode(), "", method, reqdata);
							} catch (Throwable e) {
								AZusLog.e("AZusNet", e);
							}
						}
					});
				}
			}
		}

		/**
		 * Restarts the loop after exceptions for as long as bRun stays set.
		 */
		public void run() {
			while(MobRpcJNet.this.bRun) {
				try {
					this.runEvent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Refreshes the server list at start and then every 240 minutes; the loop does not check bRun.
	 */
	class  IMSyncAllotTask implements Runnable {
		public void run() {
			while(true) {
				try {
					MobRpcJNet.sharedInstance().syncAllot();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}

				try {
					Thread.sleep(240*60*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every 2 s, under the lock, fails expired deferred and pending requests.
	 */
	class IMRpcClearTimeoutTask implements Runnable {
		public void run() {
			while(MobRpcJNet.this.bRun) {
				try {
					Thread.sleep(2*1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				try {
					MobRpcJNet.this.getLock().lock();
					
					MobRpcJNet.this.clearTimeoutDeferedMsg();
					MobRpcJNet.this.clearTimeoutWaitRsp();
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}
			}
		}
	}

	class IMRpcNetNotify implements Runnable {
		/**
		 * Delivers each notify-queue message to the app on the main thread. Health-check requests
		 * are answered at once. Other messages wait until login. .SrvNtf wrappers are verified,
		 * acknowledged with .NtfAck and unwrapped. Upgrade notices go to upgradeAppNotify, and
		 * everything else goes to notifyFromServer.
		 */
		private void runEvent() throws Exception {
			AZusLog.d("AZusNet", "enter IMRpcNetNotify.runEvent");

			while(MobRpcJNet.this.bRun) {
				final RpcJMsgNode msg = MobRpcJNet.this.notifyMsgQ.take();
				if(msg == null) {
					continue;
				}

				if("MobHealthCheckReq".equals(msg.getMethod())) {
					MobRpcJNet.sharedInstance().doHealthCheck(true);
					continue;
				}

				if(MobRpcJNet.this.serviceObj == null) continue;

				// The message is re-added at the tail every 500 ms until login, so it can end up
				// behind later messages.
				if(!MobRpcJNet.this.bHasLogined) {
					MobRpcJNet.this.notifyMsgQ.add(msg);
					Thread.sleep(500);
					continue;
				}

				try {
					MobRpcJNet.this.getLock().lock();

					// Decrypted under the lock because the login thread replaces mAesKey.
					if(msg.isEncryed() && msg.getData() != null) {
						byte[] plaindata = CryptUtil.aesDecrypt(msg.getData(), MobRpcJNet.this.mAesKey, true);
						msg.setData(plaindata);
					}
				} finally {
					MobRpcJNet.this.getLock().unlock();
				}

				if(msg.isCompressed()) {
					byte[] plaindata = CompressUtil.uncompress(msg.getData());
					msg.setData(plaindata);
				}

				if(".SrvNtf".equals(msg.getMethod())) {
					Tcplogin.MessageNtfWithAck ntf = Tcplogin.MessageNtfWithAck.parseFrom(msg.getData());
					if(ntf == null) continue;

					int cmdseq = 0;
					if(ntf.hasCmdseq()) {
						cmdseq = ntf.getCmdseq();

						// Stale sequence numbers close the connection: with 20 received, cmdseq 14
						// gives 19<20 and closes, while 15 is accepted.
						if(cmdseq + 5 < MobRpcJNet.this.skconn.getCurrentRecvCmdSeq()) {
							String errmsg = ".ntf cmdseq="+cmdseq+" is less received="+MobRpcJNet.this.skconn.getCurrentRecvCmdSeq();
							AZusLog.e("AZusNet", errmsg);
							MobRpcJNet.this.skconn.close();
							continue;
						}
					}

					byte[] realdata = ntf.getData().toByteArray();
					// 检查掩码
					byte[] crctmp = CryptUtil.encryptToSHA(realdata);
					if(ntf.hasSha()) {
						byte[] crc = ntf.getSha().toByteArray();

						if(crctmp.length != crc.length) {
							String errmsg = ".ntf invalid sha";
							AZusLog.e("AZusNet", errmsg);
							MobRpcJNet.this.skconn.close();
							continue;
						}

						boolean ok = true;
						for(int idx = 0; idx < crctmp.length; idx++) {
							if(crctmp[idx] != crc[idx]) {
								ok = false;
							}
						}

						if(!ok) {
							String errmsg = ".ntf invalid sha";
							AZusLog.e("AZusNet", errmsg);
							MobRpcJNet.this.skconn.close();
							continue;
						}
					}

					// A cmdseq of 0 counts as absent and does not move the received counter.
					if(cmdseq != 0) {
						MobRpcJNet.this.skconn.setCurrentRecvCmdSeq(cmdseq);
					}

					msg.setMethod(ntf.getMethod());
					msg.setData(realdata);

					// 返回确认信息
					Tcplogin.MessageAckNtf.Builder reqbuilder = Tcplogin.MessageAckNtf.newBuilder();
					reqbuilder.setUid(ntf.getTouid());
					reqbuilder.setAckntfseqid(ntf.getAckntfseqid());

					// The ack goes out before delivery; the unwrapped message then continues
					// through the upgrade check and the general path under its inner method.
					MobRpcJNet.sharedInstance().notifyCall(".NtfAck", reqbuilder.build().toByteArray());
				}

				if("UpgradeAppNtf".equals(msg.getMethod())) {
					Tcplogin.UpgradeAppNotify req = Tcplogin.UpgradeAppNotify.parseFrom(msg.getData());
					final int upgradetype = req.getUpgradetype();
					final int upgradeReason = req.getNtfperiod();
					final String newver = req.getNewestver();
					final String verurl = req.getNewestverurl();
					final String newvertext = req.getNewestverdesc();

					MobRpcJNet.this.gHandler.post(new Runnable() {
						public void run() {
							try {
								MobRpcJNet.sharedInstance().getServiceObj().upgradeAppNotify(upgradetype, upgradeReason, newver,verurl,newvertext);
							} catch (Exception e) {
								AZusLog.e("AZusNet", "upgradeAppNotify",e);
							}
						}
					});

					continue;
				}

				try {
					MobRpcJNet.this.gHandler.post(new Runnable() {
						public void run() {
							try {
								MobRpcJNet.sharedInstance().getServiceObj().notifyFromServer(msg.getCmdtype(), msg.getMethod(), msg.getExtrahead(), msg.getData());
							} catch (Exception e) {
								AZusLog.e("AZusNet", "notifyFromServer",e);
							}
						}
					});

					continue;
				} catch (Exception e) {
					AZusLog.e("AZusNet", e);
					continue;
				}
			}
		}

		public void run() {
			while(MobRpcJNet.this.bRun) {
				try {
					this.runEvent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Routes every incoming message from dispMsgQ. Messages from a connection other than connuuid
	 * are dropped, heartbeats are discarded, and notifies and server requests go to notifyMsgQ.
	 * Responses go to rspMsgQ. Any other type on the current connection after a successful login
	 * is taken as a lost connection and forces a relogin.
	 */
	class IMRpcRspMsgDispatch implements Runnable {
		public void run() {
			while(MobRpcJNet.this.bRun) {
				try {
					this.runDispatch();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void runDispatch() throws InterruptedException {
			long lastCheckDefer_ts = System.currentTimeMillis()/1000;
			while(MobRpcJNet.this.bRun) {
				RpcJMsgNode msg = MobRpcJNet.this.dispMsgQ.take();
				if(msg == null) {
					continue;
				}

				AZusLog.d("AZusNet", "dispatchThread get a rspnode,cmdtype="+msg.getCmdtype()+",method="+msg.getMethod()+",seqid="+msg.getSeqid());

				// The receive time is updated for any error-free message, before the connection
				// check.
				if(msg.getErrcode() == 0) {
					MobRpcJNet.this.mLastRcvTime = System.currentTimeMillis()/1000;
				}

				LinkedBlockingQueue<RpcJMsgNode> tmpqueue;

				if(msg.getConnuuid().equals(MobRpcJNet.this.connuuid) == false) {
					continue;
				}

				if(RpcJMsgNode.EMsgCmdType_Notify != msg.getCmdtype() && RpcJMsgNode.EMsgCmdType_Req != msg.getCmdtype()) {
					if(RpcJMsgNode.EMsgCmdType_Rsp != msg.getCmdtype() && RpcJMsgNode.ERPCMSGTYPE_SYSRSP != msg.getCmdtype()) {
						try {
							MobRpcJNet.this.getLock().lock();

							// needAllot is cleared so the forced relogin retries the cached
							// servers; clearing connuuid drops the rest of the old connection's
							// traffic.
							if(msg.getConnuuid().equals(MobRpcJNet.this.connuuid) && MobRpcJNet.this.loginFailErrorCode == 0) {
								MobRpcJNet.s_ins.bConnLost = true;
								MobRpcJNet.s_ins.bHasLogined = false;
								AZusLog.e("AZusNet", "  login net lost");
								MobRpcJNet.this.needAllot =false;
								MobRpcJNet.this.connuuid="";
								MobRpcJNet.s_ins.restartLogin(true);
							}
						} finally {
							MobRpcJNet.this.getLock().unlock();
						}

						continue;
					} else {
						tmpqueue  =MobRpcJNet.this.rspMsgQ;
					}
				} else {
					if(msg.getMethod() != null && msg.getMethod().equals("HeartBeat")) {
						continue;
					}

					tmpqueue = MobRpcJNet.this.notifyMsgQ;
				}

				tmpqueue.add(msg);
			}
		}
	}

	/**
	 * State of one outstanding request, shared between the caller, the reply thread and the
	 * timeout sweeps.
	 */
	class ImRpcWaitNode {
		public byte cmdtype = 0;
		public Integer seqid = 0;
		public String method;
		/**
		 * Expiry in epoch seconds.
		 */
		public long timeoutts = 0;
		/**
		 * Set for nodes created by postCmd and saveToDeferQ; clearTimeoutDeferedMsg clears it.
		 */
		public WaitObject wait = null;
		public IMAsyncCallbackBase callbackObj = null;
		public byte[] reqdata = null;
		public byte[] rspdata = null;
		/**
		 * Starts at -1; postCmd sets 0, and the reply thread stores the response's code.
		 */
		public int errcode = -1;
	}

	public int getProductId() {
		return this.productid;
	}

	public void setProductId(int productid) {
		this.productid = productid;
	}
	
	public void setIMEI(String imei) {
		this.imei = imei;
	}

	public String getIMEI() {
		return this.imei;
	}

	public String getResolution() {
		return this.resolution;
	}
	public String getScreenSize() {
		return this.screensize;
	}
	public void setScreenSize(String screensize) {
		this.screensize = screensize;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getOsver() {
		return this.osver;
	}
	public void setOsver(String osver) {
		this.osver = osver;
	}

	public String getCliver() {
		return this.cliver;
	}
	public void setCliver(String cliver) {
		this.cliver = cliver;
	}
	
	public String getOstype() {
		return this.ostype;
	}
	public void setOstype(String ostype) {
		this.ostype = ostype;
	}

	public int getDevtype() {
		return devtype;
	}

	public void setDevtype(int devtype) {
		this.devtype = devtype;
	}	

	public int getPwtype() {
		return this.pwtype;
	}
	public void setPwtype(int pwtype) {
		this.pwtype = pwtype;
	}
	
	public String getDevUuid() {
		return devuuid;
	}
	
	public void setDevUuid(String uuid) {
		this.devuuid = uuid;
	}

	public int getAppId() {
		return appid;
	}
	
	public void setAppId(int appid) {
		this.appid = appid;
	}

	public String getAuthcode() {
		return this.authcode;
	}
	
	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}
	public String getAlloturl() {
		return this.alloturl;
	}
	public void setAlloturl(String allotUrl){
		this.alloturl = allotUrl;
	}

	byte[] getEncryptKey() {
		return MobRpcJNet.this.mAesKey; 
	}
	
	public String getLoginId() {
		try {
			this.getLock().lock();
			return loginId;
		} finally {
			this.getLock().unlock();
		}
	}
	
	/**
	 * loginUidFlag moves only when the id actually changes.
	 */
	public void setLoginId(String uid) {
		try {
			this.getLock().lock();
			if(!uid.equals(loginId)) {
				MobRpcJNet.this.loginUidFlag = System.currentTimeMillis();
			}
			this.loginId = uid;
		} finally {
			this.getLock().unlock();
		}
	}

	public String getPasswd() {
		try {
			this.getLock().lock();
			return this.passwd;
		} finally {
			this.getLock().unlock();
		}
	}
	
	public String getSite() {
		return this.site;
	}
	
	public void setSite(String site) {
		this.site = site;
	}
	
	public void setPasswd(String passwd) {
		try {
			this.getLock().lock();
			if(!this.passwd.equals(passwd)) {
				MobRpcJNet.this.loginUidFlag = System.currentTimeMillis();
			}
			this.passwd = passwd;
		} finally {
			this.getLock().unlock();
		}
	}
	
	/**
	 * Sends a health check on the current connection if there is one; failures are ignored.
	 */
	public void sendShortHealthcheck() {
		try {
			if(MobRpcJNet.this.skconn != null) {
				ANetImpl.sharedInstance().postHealthCheckMsg(MobRpcJNet.this.skconn);
			}
		} catch (Exception e) {
		}
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connecttimeout) {
		this.connectTimeout = connecttimeout;
	}
	
	public int getHealthcheckTimeout() {
		return healthcheckTimeout;
	}

	public void setHealthcheckTimeout(int healthcheckTimeout) {
		this.healthcheckTimeout = healthcheckTimeout;
	}

	/**
	 * Sends at most one health check per second, and none after an app logout or before login. A
	 * timer call also needs sendHealthCheck and nothing sent for healthPeriod seconds; a forced
	 * call from a server request skips both conditions.
	 */
	void doHealthCheck(boolean bforce) {
		long now = System.currentTimeMillis()/1000;
		if(now - this.lastDoHealthTime < 1) {
			return;
		}

		this.lastDoHealthTime = now;

		if(this.isAppCallLogouted) {
			return;
		}

		if(!bforce) {
			// With a period of 120 and a last send at 1000, a call at 1100 gives 980<1000 and
			// sends nothing; at 1121 it proceeds.
			if(now - this.healthPeriod < MobRpcJNet.s_ins.getLastSendMsgTime()) {
				return;
			}
		}

		try {
			if((!bforce && this.isSendHealthCheck()) || bforce) {
				if(MobRpcJNet.s_ins.bHasLogined) {
					ANetImpl.sharedInstance().postHealthCheckMsg(MobRpcJNet.this.skconn);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		AZusLog.i("AZusNet", "doHealthCheck");
	}

	/**
	 * The first call creates the main-looper Handler, points ANetImpl at dispMsgQ and starts the
	 * dispatch, notify, reply, clear-timeout and allot threads. It also restores the saved server
	 * list and RSA key. Later calls only replace serviceObj.
	 */
	public void initNet(IMCallbackServiceBase serviceObj) {
		try {
			this.getLock().lock();

			this.serviceObj = serviceObj;

			if(!this.bInited) {
				this.gHandler = new Handler(serviceObj.getContext().getMainLooper());

				this.bRun = true;

				// The queue is set before ANetImpl starts, so incoming traffic reaches the
				// dispatch thread.
				ANetImpl.sharedInstance().setRspMsgQ(this.dispMsgQ);

				ANetImpl.sharedInstance().initNet();
				this.bInited = true;

				this.serviceObj = serviceObj;

				this.rspDispatch = this.new IMRpcRspMsgDispatch();
				Thread dispatchThread = new Thread(this.rspDispatch);
				dispatchThread.setName("dipatchThread");
				dispatchThread.start();

				this.mNotifyThread = this.new IMRpcNetNotify();
				Thread notifyThread = new Thread(this.mNotifyThread);
				notifyThread.setName("notifyThread");
				notifyThread.start();

				this.mClientReply = this.new ImRpcClientReply();
				Thread clientReplyThread = new Thread(this.mClientReply);
				clientReplyThread.setName("replyThread");
				clientReplyThread.start();

				this.mClearTimeoutTask = this.new IMRpcClearTimeoutTask();
				Thread clearTimeoutThread = new Thread(this.mClearTimeoutTask);
				clearTimeoutThread.setName("clearTimeTask");
				clearTimeoutThread.start();

				Context context = ApplicationHelper.getContext();

				SharedPreferences sp = context.getSharedPreferences(".kLastLoginStep1Time", Context.MODE_PRIVATE);

				this.gLastLoginStep1Time = sp.getLong(".kLastLoginStep1Time", 0);

				String lastLoginSrvsStr = sp.getString(".kLastLoginSrvs", "");
				// A saved list lets the first login skip the allot step.
				if(!TextUtils.isEmpty(lastLoginSrvsStr)) {
					String[] srvs = lastLoginSrvsStr.split(",");
					if(srvs.length > 0) {
						MobRpcJNet.this.loginServers = srvs;
					}
				}

				this.mSyncAllotTask = this.new IMSyncAllotTask();
				Thread allotTaskThread = new Thread(this.mSyncAllotTask);
				allotTaskThread.setName("syncAllotTask");
				allotTaskThread.start();

				sp = context.getSharedPreferences("kLastRsaPubKey", Context.MODE_PRIVATE);
				String pubKeyStr = sp.getString(".kLastRsaPubKey", "");

				if(!TextUtils.isEmpty(pubKeyStr)) {
					// A saved key overrides one set earlier through setRsaPublicKeyData;
					// setRsaPublicKeyData after this call no longer changes it.
					MobRpcJNet.this.mRsaPubKey = Base64.decode(pubKeyStr, Base64.DEFAULT);
				}
			}

		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Removes the request from deferedMsgQ or from mWaitRspMap without calling its callback; a
	 * reply arriving later finds no entry and is dropped.
	 */
	public void cancelAsyncCall(int seqid) {
		try {
			this.getLock().lock();
			Iterator<ImRpcWaitNode> it = this.deferedMsgQ.iterator();
			boolean delfromdefer = false;

			ImRpcWaitNode waitNode = null;
			while(it != null && it.hasNext()) {
				waitNode = it.next();

				if(waitNode.seqid.intValue() == seqid) {
					it.remove();
					delfromdefer = true;
					break;
				}
			}

			if(!delfromdefer) {
				this.mWaitRspMap.remove(new Integer(seqid));
			}
		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Fails every deferred and pending async request with Canceled, calling ResponseFail directly
	 * on this thread while holding the lock. It then empties both collections; syncCall waiters
	 * are not signalled and end through their own timeout.
	 */
	public void cancelAllWaitReply() {
		try {
			this.getLock().lock();

			ImRpcWaitNode waitNode = null;
			Iterator<ImRpcWaitNode> it = this.deferedMsgQ.iterator();
			while(it != null && it.hasNext()) {
				waitNode = it.next();

				if(waitNode.callbackObj == null) continue;

				waitNode.callbackObj.ResponseFail(RpcJMsgNode.EActionRspError_Canceled, "canceled", waitNode.method,
						waitNode.reqdata);
			}

			this.deferedMsgQ.clear();

			Collection<ImRpcWaitNode> map = this.mWaitRspMap.values();

			it = map.iterator();
			while(it != null && it.hasNext()) {
				waitNode = it.next();

				if(waitNode.callbackObj == null) {
					continue;
				}

				waitNode.callbackObj.ResponseFail(RpcJMsgNode.EActionRspError_Canceled, "canceled", waitNode.method, waitNode.reqdata);
			}

			this.mWaitRspMap.clear();
		} catch (Exception e) {
			AZusLog.w("AZusNet", e);
		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Blocks the caller until the response arrives, the wait times out, or the request fails. A
	 * timeout of zero or less waits up to 100 s. postCmd gives the node 10 s, though, so the
	 * clear-timeout task fails it after about 10 to 12 s, and this call then throws a
	 * timeout-erased exception.
	 */
	public byte[] syncCall(String method, byte[] reqdata, int timeout) throws Exception {
		ImRpcWaitNode waitNode = this.postCmd(RpcJMsgNode.EMsgCmdType_Req, method, reqdata, timeout, null);
		if(waitNode == null) throw new Exception("internal exception in null waitNode returned");

		if(timeout <= 0) timeout = 100;
		boolean bret = waitNode.wait.awaitUninterruptibly(timeout*1000);

		try {
			this.getLock().lock();

			// On a timed-out wait the entry is removed so a late response is dropped.
			if(!bret) {
				this.mWaitRspMap.remove(waitNode.seqid);
				throw new TimeoutException("syncCall method="+method+" timeout");
			}

			Integer seqid = new Integer(waitNode.seqid);
			waitNode = this.mWaitRspMap.get(seqid);
			if(waitNode == null) {
				throw new TimeoutException("syncCall method="+method+" timeout erased");
			}
			this.mWaitRspMap.remove(seqid);
			if(waitNode.errcode != 0) {
				throw new Exception("net connection failed, errcode="+waitNode.errcode);
			}

			byte[] rsp = waitNode.rspdata;
			return rsp;
		} finally {
			this.getLock().unlock();
		}
	}

	public String[] getLastLoginSrvs() {
		return this.loginServers;
	}

	/**
	 * Only fills an empty cache; a non-empty list also moves login to step 2, so the allot is
	 * skipped.
	 */
	public void setLastLoginSrvs(String[] servers) {
		if(this.loginServers == null || this.loginServers.length == 0) {
			this.loginServers = servers;
			if(servers != null && servers.length > 0) {
				this.loginstep = 2;
			}
		}

		return;
	}

	/**
	 * Forgets the in-memory and persisted server list, so the next login fetches a new one.
	 */
	public void clearLastLoginServerCache() {
		this.gLastLoginStep1Time = 0;
		this.loginServers = null;
		this.needAllot = true;
		this.loginstep = 1;

		Context context = ApplicationHelper.getContext();
		SharedPreferences sp = context.getSharedPreferences(".kLastLoginStep1Time", Context.MODE_PRIVATE);
		Editor ed = sp.edit();

		ed.remove(".kLastLoginSrvs");
		ed.remove(".kLastLoginStep1Time");

		ed.commit();
	}

	/**
	 * Refreshes the cached send time from the live connection and keeps the last known value once
	 * the connection is gone.
	 */
	public long getLastSendMsgTime() {
		try {
			this.getLock().lock();
			if(this.skconn != null) {
				this.mLastSendTime = this.skconn.getLastSendDataTime();
			}
			return this.mLastSendTime;
		} finally {
			this.getLock().unlock();
		}
	}

	public long getLastRcvMsgTime() {
		try {
			this.getLock().lock();
			if(this.skconn == null) return 0;
			return this.skconn.getLastRecvDataTime();
		} finally {
			this.getLock().unlock();
		}
	}

	/**
	 * Cancels all waiting requests and marks the client logged out. When a login result exists and
	 * the login thread is running, it queues a manual logout, which sends logout type 1. The
	 * caller is then blocked for 500 ms.
	 */
	public void manualLogout() {
		this.cancelAllWaitReply();
		
		AZusLog.i("AZusNet", "logout");
		try {
			this.getLock().lock();
			MobRpcJNet.this.bHasLogined = false;
			MobRpcJNet.this.connuuid = "";

			this.isAppCallLogouted = true;

			// Returning inside try still releases the lock in finally and skips the sleep.
			if(MobRpcJNet.this.loginResult == null || !MobRpcJNet.this.loginThreadStarted) return;

			MobRpcJNet.this.loginoutactionQ.clear();

			LoginOutAction eventelm = new LoginOutAction();
			eventelm.setActiontype(LoginOutAction.EManualLogoutAction);

			CheckAndAddActionQueue(eventelm);
			AZusLog.d("AZusNet", "upapp call logouted");
		} catch (Exception e) {
			AZusLog.e("AZusNet", e);
		} finally {
			this.getLock().unlock();
		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as manualLogout except that the queued action sends logout type 0.
	 */
	public void logout() {
		this.cancelAllWaitReply();
		
		AZusLog.i("AZusNet", "upapp call logout");
		try {
			this.getLock().lock();
			MobRpcJNet.this.bHasLogined = false;
			MobRpcJNet.this.connuuid = "";

			this.isAppCallLogouted = true;
			
			if(MobRpcJNet.this.loginResult == null || !MobRpcJNet.this.loginThreadStarted) return;

			MobRpcJNet.this.loginoutactionQ.clear();

			LoginOutAction eventelm = new LoginOutAction();
			eventelm.setActiontype(LoginOutAction.ELogoutAction);

			CheckAndAddActionQueue(eventelm);
			AZusLog.d("AZusNet", "upapp call logouted");
		} catch (Exception e) {
			AZusLog.e("AZusNet", e);
		} finally {
			this.getLock().unlock();
		}

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validates credentials and alloturl, throwing InvalidParameterException when they are empty,
	 * and queues a login with the current credentials. A login thread is started if none is
	 * running. That thread starts at step 2, so with no cached servers loginAuthPw returns 1 and
	 * Login falls back to step 1 with a forced allot.
	 */
	public void startLogin() {
		AZusLog.i("AZusNet", "startLogin");
		try {
			this.getLock().lock();

			this.checkParam();

			this.needAllot = true;

			this.isAppCallLogouted = false;

			if(!this.bInited) {
				AZusLog.e("AZusNet", "initNet not called,exiting application");

				System.exit(-1);
			}

			LoginOutAction eventelm = new LoginOutAction();
			eventelm.setActiontype(LoginOutAction.ELoginAction);
			eventelm.setLoginId(MobRpcJNet.this.loginId);
			eventelm.setPasswd(MobRpcJNet.this.passwd);
			eventelm.setPwtype(MobRpcJNet.this.pwtype);

			CheckAndAddActionQueue(eventelm);

			if(!this.loginThreadStarted) {
				this.loginstep = 2;
				this.loginThreadStarted = true;

				LoginTask loginTask = new LoginTask(false);
				Thread loginThread = new Thread(loginTask);
				loginThread.start();
			}

		} finally {
			this.getLock().unlock();
		}
	}
	
	/**
	 * Sets the login id directly, without the lock or the loginUidFlag update of setLoginId, then
	 * refreshes the server list on a new thread.
	 */
	public void reSyncAllotWithUid(String uid){
		this.loginId = uid;
		this.needAllot = true;
		new Thread(new Runnable(){
			public void run() {
				try {
					syncAllot();
				} catch (Exception e) {
				}
			}
		}).start();
	}

	public IMCallbackServiceBase getServiceObj() {
		return serviceObj;
	}

	public void setServiceObj(IMCallbackServiceBase serviceObj) {
		this.serviceObj = serviceObj;
	}
	public void checkParam(){
		if(TextUtils.isEmpty(this.loginId)){
			throw new InvalidParameterException("invalid loginId");
		}
		if(TextUtils.isEmpty(this.passwd)){
			throw new InvalidParameterException("invalid passwd");
		}
		if(TextUtils.isEmpty(this.alloturl)){
			throw new InvalidParameterException("invalid alloturl");
		}
	}
	/**
	 * Sends a one-way message; no wait node is created, and the timeout of 1 only fills the
	 * message field.
	 */
	public void notifyCall(String method, byte[] reqdata)
	throws Exception {
		this.postCmd(RpcJMsgNode.EMsgCmdType_Notify, method, reqdata, 1, null);
	}

	public int asyncCall(String method, byte[] reqdata, int timeout, IMAsyncCallbackBase callbackObj)
	throws Exception {
		return this.asyncCall(method, reqdata, timeout, true, callbackObj);
	}

	/**
	 * Returns the seqid to pass to cancelAsyncCall, or 0 when postCmd returned no node.
	 */
	public int asyncCall(String method, byte[] reqdata, int timeout,
			boolean bCompress,
			IMAsyncCallbackBase callbackObj)
	throws Exception {

		ImRpcWaitNode waitNode = this.postCmd(
				RpcJMsgNode.EMsgCmdType_Req, method, reqdata, timeout,
				bCompress, callbackObj);

		return waitNode!=null?waitNode.seqid:0;

	}

	/**
	 * The same lock object ANetImpl uses, so holding it also blocks ANetImpl's locked sections.
	 */
	public ReentrantLock getLock() {
		return ANetImpl.getLock();
	}

	/**
	 * Handles a forced-disconnect notice. After decrypting and uncompressing, it compares the
	 * device uuid in the notice with this device's. On a mismatch it silences the connection and,
	 * on the main thread, queues a logout and tells the app through forceDisConnected; a matching
	 * uuid changes nothing.
	 */
	void processForceDisconnected(RpcJMsgNode msg) throws Exception
	{
		AZusLog.d("AZusNet", "Enter ForceDisconnected!");
		if (msg.isEncryed() && msg.getData() != null) {
			byte[] plaindata = CryptUtil.aesDecrypt(msg.getData(), MobRpcJNet.this.mAesKey,true);
			msg.setData(plaindata);
		}

		if (msg.isCompressed()) {
			byte[] plaindata = CompressUtil.uncompress(msg.getData());
			msg.setData(plaindata);
		}

		//开始为踢人协议分析
		Tcplogin.ForceDisconnectNotify forcelogoutnotify=Tcplogin.ForceDisconnectNotify.parseFrom(msg.getData());

		String devUUid=
				MobRpcJNet.sharedInstance().getDevUuid();

		if(!devUUid.equals(forcelogoutnotify.getDevuuid())) {
			AZusLog.e("AZusNet", " ForceDisconnected by another dev!");

			s_ins.connuuid = "";

			final int notifyDevtype = forcelogoutnotify.getDevtype();	
			final int notifyType=forcelogoutnotify.getType();

			MobRpcJNet.this.gHandler.post(new Runnable() {
				public void run() {
					try {
						final LoginOutAction action=new LoginOutAction();
						action.setActiontype(LoginOutAction.ELogoutAction);
						try {
							MobRpcJNet.this.CheckAndAddActionQueue(action);
						} catch (Exception e) {
							e.printStackTrace();
						}
						MobRpcJNet.s_ins.getServiceObj().forceDisConnected(notifyType, "", "", notifyDevtype);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Returns true for a connected Wi-Fi network or a mobile network whose subtype is one of the
	 * listed 3G/4G kinds, and false otherwise, including when there is no active network;
	 * loginToServer passes the negation to NioIMConnection.
	 */
	boolean supportBrandNet() {
		ConnectivityManager conn =
				(ConnectivityManager) ApplicationHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = conn.getActiveNetworkInfo();
		if(info==null || !info.isConnected()){
			return false;
		}
		if((info.getType()== ConnectivityManager.TYPE_WIFI)||(6 == info.getType())){//wifi
			return true;
		}else if((info.getType() == ConnectivityManager.TYPE_MOBILE)||(4 == info.getType())
				||(5 == info.getType())||(2 == info.getType())
				||(3 == info.getType())){
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_LTE:
				return true;
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			default:
				return false;
			}
		}
		return false;
	}
	boolean isNeedEncrypt() {
		return needEncrypt;
	}

	public int getHealthPeriod() {
		return healthPeriod;
	}

	/**
	 * Zero is ignored and the previous period is kept.
	 */
	public void setHealthPeriod(int healthPeriodSec) {
		if(healthPeriodSec != 0)
			this.healthPeriod = healthPeriodSec;
	}

	public void setExtraLoginData(byte[] extraQid) {
		this.extradata = extraQid;
	}

	/**
	 * Only takes effect while no key is known, so a key from the server or from preferences is not
	 * overwritten.
	 */
	public void setRsaPublicKeyData(byte[] pubkeydata) {
		if(this.mRsaPubKey == null || this.mRsaPubKey.length == 0) {
			this.mRsaPubKey = pubkeydata;
		}
	}

	/**
	 * Starts or nudges a relogin and ends the process when initNet was never called. It does
	 * nothing while loginResult is null, i.e. before any login response was parsed or after
	 * doLogoutAction cleared it. With a login thread running, only a forced call queues a relogin.
	 * Otherwise a new LoginTask starts, refetching the server list when the last fetch is more
	 * than a day old.
	 */
	void restartLogin(boolean bforce) {
		AZusLog.e("AZusNet", "enter restartLogin,bforce="+bforce);
		try {
			this.getLock().lock();
			if(!this.bInited) {
				System.exit(-1);
			}

			if(this.loginResult == null) return;

			if(this.loginThreadStarted) {
				// 正在尝试登陆
				if(bforce) {
					LoginOutAction loginaction = new LoginOutAction();
					loginaction.setConnlostRelogin(true);
					loginaction.setActiontype(LoginOutAction.ELoginAction);

					CheckAndAddActionQueue(loginaction);
					AZusLog.e("AZusNet","loginoutactionQ.size="+MobRpcJNet.this.loginoutactionQ.size()+",enter restartLogin,bforce="+bforce+",loginoutactionQ.add ,loginThreadStarted=true");
				} else {
					return;
				}
			} else {
				// 可以检测是否须要再次重分配

				long now = System.currentTimeMillis();
				// 24*60*60*1000 is 86,400,000 ms; a refresh time of 0, as after
				// clearLastLoginServerCache, always exceeds it.
				if(now - this.gLastLoginStep1Time > 24*60*60*1000) this.loginstep = 1;
				else this.loginstep = 2;

				this.loginThreadStarted = true;

				LoginOutAction loginaction = new LoginOutAction();
				loginaction.setConnlostRelogin(true);
				loginaction.setActiontype(LoginOutAction.ELoginAction);
				CheckAndAddActionQueue(loginaction);
				AZusLog.e("AZusNet","loginoutactionQ.size="+MobRpcJNet.this.loginoutactionQ.size()+",enter restartLogin,bforce="+bforce+",loginoutactionQ.add ,loginThreadStarted=false");
				LoginTask loginTask = new LoginTask(true);
				Thread loginThread = new Thread(loginTask);
				loginThread.start();
			}
		} finally {
			this.getLock().unlock();
		}
	}
	
	/**
	 * Splits the query after the first '?' into key/value pairs without decoding. Tokens without
	 * exactly one '=' are skipped, and a repeated key keeps its last value, e.g. "u?srvtype=2&x"
	 * gives {srvtype=2}.
	 */
	HashMap<String,String> getURLQueryString(String url) {
		HashMap<String,String> queryMap = new HashMap<String,String>();
		
		int qindex = url.indexOf('?');
		if(qindex == -1) return queryMap;
		
		String queryStr = url.substring(qindex + 1);
		String[] queryArr = queryStr.split("&");

		for(String token : queryArr) {
			String[] fields = token.split("=");
			if(fields.length == 2) {
				queryMap.put(fields[0], fields[1]);
			}
		}
		
		return queryMap;
	} 
}
