package com.obrilia.android.tcplogin;

import com.obrilia.android.util.AZusLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.CRC32;

/**
 * The network side of MobRpcJNet: opens the TCP connection, packs each RpcJMsgNode into an
 * RpcProtHead frame for its NioIMConnection, sends the 8-byte heartbeat and asks the allot
 * server for the TCP server list.
 *
 * Frame body by cmdtype: REQ and NOTIFY carry [int32 len + extra head, if any (flag bit2)],
 * int32 len + UTF-8 method, int32 len + data (a length of 0 for null); any other type carries
 * the data alone. Frames over 4 KiB are cut into DATAFRAG frames by NioIMConnection.
 */
public class ANetImpl {
	private static final ANetImpl s_ins = new ANetImpl();
	private static final ReentrantLock s_lock = new ReentrantLock();

	private static final int ALLOT_CONNECT_TIMEOUT = 15000;
	private static final int ALLOT_READ_TIMEOUT = 25000;

	private LinkedBlockingQueue<RpcJMsgNode> rspMsgQ;
	private final Set<NioIMConnection> channels = new HashSet<NioIMConnection>();
	private boolean bInited = false;

	public static ANetImpl sharedInstance() {
		return s_ins;
	}

	public static ReentrantLock getLock() {
		return s_lock;
	}

	/**
	 * Opens a blocking TCP connection to host:port, waiting at most timeoutMs.
	 */
	public static SocketChannel Connect(String host, int port, int timeoutMs) throws IOException {
		SocketChannel sc = SocketChannel.open();
		try {
			sc.socket().connect(new InetSocketAddress(host, port), timeoutMs);
			return sc;
		} catch (IOException e) {
			sc.close();
			throw e;
		}
	}

	/**
	 * GET url with params added to its query. The answer is the server list as text,
	 * "host:port" entries separated by commas or line breaks; null when there is none.
	 */
	public static String[] loginAllot(String url, Map<String, String> params) throws IOException {
		StringBuilder query = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for(Map.Entry<String, String> entry : params.entrySet()) {
			if(entry.getValue() == null) continue;
			query.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			sep = '&';
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(query.toString()).openConnection();
		try {
			conn.setConnectTimeout(ALLOT_CONNECT_TIMEOUT);
			conn.setReadTimeout(ALLOT_READ_TIMEOUT);
			int status = conn.getResponseCode();
			if(status != HttpURLConnection.HTTP_OK) {
				AZusLog.w("AZusNet", "loginAllot " + url + " status=" + status);
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();

			ArrayList<String> servers = new ArrayList<String>();
			for(String item : body.toString("UTF-8").split("[,\\s]+")) {
				if(item.length() > 0) servers.add(item);
			}
			return servers.isEmpty() ? null : servers.toArray(new String[servers.size()]);
		} finally {
			conn.disconnect();
		}
	}

	public void initNet() {
		s_lock.lock();
		try {
			bInited = true;
		} finally {
			s_lock.unlock();
		}
	}

	/**
	 * Closes every connection still registered and drops the answers not yet dispatched.
	 */
	public void uninitNet() {
		ArrayList<NioIMConnection> open;
		s_lock.lock();
		try {
			bInited = false;
			open = new ArrayList<NioIMConnection>(channels);
			channels.clear();
			if(rspMsgQ != null) rspMsgQ.clear();
		} finally {
			s_lock.unlock();
		}
		for(NioIMConnection conn : open) {
			conn.close();
		}
	}

	public void unRegisterChannel(NioIMConnection conn) {
		s_lock.lock();
		try {
			channels.remove(conn);
		} finally {
			s_lock.unlock();
		}
	}

	public LinkedBlockingQueue<RpcJMsgNode> getRspMsgQ() {
		return rspMsgQ;
	}

	public void setRspMsgQ(LinkedBlockingQueue<RpcJMsgNode> rspMsgQ) {
		this.rspMsgQ = rspMsgQ;
	}

	/**
	 * Packs msg into one frame and queues it on conn; a request's seq is kept on conn so that
	 * a lost connection fails it at once. msg.getTime() is the timeout in seconds that
	 * MobRpcJNet.postCmd puts there.
	 */
	public void postMsg(NioIMConnection conn, RpcJMsgNode msg) throws InterruptedException {
		if(conn == null) return;
		s_lock.lock();
		try {
			channels.add(conn);
		} finally {
			s_lock.unlock();
		}

		byte[] frame = packMsg(msg, conn.isIsnbnet());
		conn.postOutData(msg.getSeqid(), frame, msg.getCmdtype() == RpcJMsgNode.EMsgCmdType_Req, msg.getCallbackObj());
	}

	static byte[] packMsg(RpcJMsgNode msg, boolean narrowband) {
		byte cmdtype = msg.getCmdtype();
		byte[] extrahead = msg.getExtrahead();
		boolean hasExtra = extrahead != null && extrahead.length > 0;
		byte[] data = msg.getData();

		int bodyLen;
		byte[] method = null;
		if(cmdtype == RpcJMsgNode.EMsgCmdType_Req || cmdtype == RpcJMsgNode.EMsgCmdType_Notify) {
			method = msg.getMethod() == null ? new byte[0] : msg.getMethod().getBytes(java.nio.charset.Charset.forName(PackData.ENCODE));
			bodyLen = (hasExtra ? 4 + extrahead.length : 0) + 4 + method.length + 4 + (data == null ? 0 : data.length);
		} else {
			bodyLen = data == null ? 0 : data.length;
		}

		byte[] frame = new byte[RpcProtHead.Size() + bodyLen];
		PackData out = new PackData();
		out.resetOutBuff(frame);
		out.setOutCursor(RpcProtHead.Size());
		if(method != null) {
			if(hasExtra) out.packBytes(extrahead);
			out.packBytes(method);
			out.packBytes(data);
		} else {
			out.writeRawBytes(data);
		}

		RpcProtHead head = new RpcProtHead();
		head.setCmdtype(cmdtype);
		head.setSeq(msg.getSeqid());
		head.setTimeout((short) msg.getTime());
		head.setCompressed(msg.isCompressed());
		head.setEncrpted(msg.isEncryed());
		head.setExtradata(method != null ? extrahead : null);
		head.setBreadNetWidth(narrowband);
		if(bodyLen > 0) {
			CRC32 crc = new CRC32();
			crc.update(frame, RpcProtHead.Size(), bodyLen);
			head.setDatacrc((short) crc.getValue());
		}
		head.setDatalen(bodyLen);
		out.setOutCursor(0);
		head.packData(out);
		return frame;
	}

	/**
	 * Sends the 8-byte heartbeat unit: 0xef, version 0, cmd 0, extralen 0, int32 rand.
	 */
	public void postHealthCheckMsg(NioIMConnection conn) throws InterruptedException {
		if(conn == null) return;
		byte[] unit = new byte[ZIMMobHeartBeart.Size()];
		PackData out = new PackData();
		out.resetOutBuff(unit);
		new ZIMMobHeartBeart().packData(out);
		conn.postOutData((short) 0, unit, false, null);
	}
}
