/*
 * Checks that what ANetImpl writes to a socket decodes with the tree's own readers, and that
 * hand-built frames decode back through NioIMConnection. Each test opens a loopback socket pair:
 * one end writes through ANetImpl or the raw channel, and the other end is read byte by byte or by
 * a NioIMConnection that puts decoded messages on a queue. Every connection and channel a test
 * opens is recorded in the two lists, and closeAll shuts them after each test.
 */
package com.obrilia.android.tcplogin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obrilia.android.util.AZusLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

/**
 * What ANetImpl puts on the wire reads back through the tree's own decoders: RpcProtHead and
 * PackData for a request frame and the heartbeat unit, NioIMConnection for a frame cut into
 * DATAFRAG pieces.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ANetImplTest {
	/**
	 * Connections made by connection(), closed after each test so their sockets do not outlive it.
	 */
	private final List<NioIMConnection> conns = new ArrayList<NioIMConnection>();
	/**
	 * Both ends of every pair made by socketPair(), closed after the connections.
	 */
	private final List<SocketChannel> channels = new ArrayList<SocketChannel>();

	@Before
	public void initLog() {
		// Logging is set up before each test because ANetImpl and NioIMConnection run with
		// AZusLog.
		AZusLog.initLog(RuntimeEnvironment.getApplication(), false);
	}

	@After
	public void closeAll() throws Exception {
		for (NioIMConnection conn : conns) {
			conn.close();
		}
		for (SocketChannel ch : channels) {
			ch.close();
		}
	}

	@Test
	public void requestFrameAndHeartbeatDecodeWithTheTreesHeaderAndBodyReaders() throws Exception {
		SocketChannel[] pair = socketPair();
		NioIMConnection client = connection(pair[0], new LinkedBlockingQueue<RpcJMsgNode>());
		byte[] payload = "payload bytes".getBytes("UTF-8");

		ANetImpl.sharedInstance().postMsg(client, request((short) 1234, "rpc", payload));
		// The expected length is the header plus the body request() produces: a 4-byte length and
		// the 3 bytes of "rpc", then a 4-byte length and the payload. Reading exactly this many
		// bytes leaves the heartbeat as the next bytes on the stream.
		byte[] frame = read(pair[1], RpcProtHead.Size() + 4 + 3 + 4 + payload.length);

		RpcProtHead head = new RpcProtHead();
		assertEquals(0, head.unpackData(frame, false));
		assertEquals(RpcProtHead.ERPCMSGTYPE_REQ, head.getCmdtype());
		assertEquals((short) 1234, head.getSeq());
		// The 10 comes from setTime(10) in request(), and the two flags come from its
		// setCompressed and setEncryed.
		assertEquals(10, head.getTimeout());
		assertTrue(head.isCompressed());
		assertTrue(head.isEncrpted());
		assertEquals(false, head.hasExtraData());
		assertEquals(frame.length - RpcProtHead.Size(), head.getDatalen());
		CRC32 crc = new CRC32();
		// The data checksum is the low 16 bits of a CRC32 over the body only, starting right after
		// the header.
		crc.update(frame, RpcProtHead.Size(), head.getDatalen());
		assertEquals((short) crc.getValue(), head.getDatacrc());

		PackData body = new PackData();
		// The body is read from the same array, with the cursor placed just past the header.
		body.resetInBuff(frame);
		body.setInCursor(RpcProtHead.Size());
		assertEquals("rpc", body.unpackString());
		assertArrayEquals(payload, body.unpackBytes());

		// a changed seq no longer matches the header sum
		frame[9] ^= 1;
		// The check rejects the altered header with a nonzero code, where an intact header gives
		// 0.
		assertEquals(7, head.unpackData(frame, false));

		ANetImpl.sharedInstance().postHealthCheckMsg(client);
		// Only the heartbeat's fixed-size unit is read; it carries no body.
		byte[] unit = read(pair[1], ZIMMobHeartBeart.Size());
		ZIMMobHeartBeart hb = new ZIMMobHeartBeart();
		hb.unpackData(unit, false);
		assertEquals(ZIMMobHeartBeart.RPCMSGHEADER_HEARTBEAT_MAGIC, hb.getMagic());
		assertEquals(0, hb.getVersion());
	}

	@Test
	public void frameOver4KiBGoesOutAsFragmentsThatJoinBackIntoTheRequest() throws Exception {
		SocketChannel[] out = socketPair();
		NioIMConnection client = connection(out[0], new LinkedBlockingQueue<RpcJMsgNode>());
		byte[] payload = new byte[20000];
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) (i * 31);
		}
		// Same layout as the first test; with a 20000-byte payload the frame is well over one
		// fragment.
		int frameLen = RpcProtHead.Size() + 4 + 3 + 4 + payload.length;

		ANetImpl.sharedInstance().postMsg(client, request((short) 77, "rpc", payload));

		// DATAFRAG frames (cmdtype 4, seq 0) carrying at most 8096 bytes of the frame each
		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		int pieces = 0;
		// Fragments are read until their bodies add up to the whole frame. Each is a full header
		// and then exactly getDatalen() body bytes, so the header has to be decoded before the
		// body can be read.
		while (joined.size() < frameLen) {
			byte[] header = read(out[1], RpcProtHead.Size());
			RpcProtHead head = new RpcProtHead();
			assertEquals(0, head.unpackData(header, false));
			assertEquals(RpcProtHead.ERPCMSGTYPE_DATAFRAG, head.getCmdtype());
			assertEquals(0, head.getSeq());
			assertTrue(head.getDatalen() <= 8096);
			byte[] piece = read(out[1], head.getDatalen());
			// The headers and bodies are kept as raw bytes in wire, to replay them to a reader,
			// while joined keeps only the bodies.
			wire.write(header);
			wire.write(piece);
			joined.write(piece);
			pieces++;
		}
		// Ceiling division: a 20100-byte frame gives (20100 + 8095) / 8096 = 3 pieces, the last
		// holding 3908 bytes.
		assertEquals((frameLen + 8095) / 8096, pieces);

		// the pieces, as a server would see them, are joined by the tree's own reader
		SocketChannel[] in = socketPair();
		LinkedBlockingQueue<RpcJMsgNode> received = new LinkedBlockingQueue<RpcJMsgNode>();
		connection(in[1], received);
		// The fragments go in one write, so the reader has to find the boundaries itself and wait
		// for the last piece before it hands over the request.
		in[0].write(ByteBuffer.wrap(wire.toByteArray()));
		// Waits up to 10 seconds; poll returns null on timeout, which the next assertion reports.
		RpcJMsgNode msg = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertEquals(RpcJMsgNode.EMsgCmdType_Req, msg.getCmdtype());
		assertEquals((short) 77, msg.getSeqid());
		assertEquals("rpc", msg.getMethod());
		assertArrayEquals(payload, msg.getData());
	}

	@Test
	public void responseWithAnExtraHeadDeliversExactlyItsPayload() throws Exception {
		byte[] exthead = "ext".getBytes("UTF-8");
		byte[] payload = "response bytes".getBytes("UTF-8");
		// 4 bytes of length and 3 bytes of "ext" for the extra head, then the 14 payload bytes
		// with no length: 21 bytes of body.
		int bodyLen = 4 + exthead.length + payload.length;
		byte[] frame = new byte[RpcProtHead.Size() + bodyLen];
		PackData out = new PackData();
		out.resetOutBuff(frame);
		// The body is written first, from just past the header, because the header needs the
		// body's CRC and length.
		out.setOutCursor(RpcProtHead.Size());
		out.packBytes(exthead);
		// The payload goes in raw, so the reader must take it as whatever of datalen remains after
		// the extra head.
		out.writeRawBytes(payload);
		RpcProtHead head = new RpcProtHead();
		head.setCmdtype(RpcJMsgNode.EMsgCmdType_Rsp);
		head.setSeq((short) 55);
		head.setExtradata(exthead);
		CRC32 crc = new CRC32();
		crc.update(frame, RpcProtHead.Size(), bodyLen);
		head.setDatacrc((short) crc.getValue());
		head.setDatalen(bodyLen);
		// Rewinding to 0 makes the header fill the space left in front of the body.
		out.setOutCursor(0);
		head.packData(out);

		SocketChannel[] in = socketPair();
		LinkedBlockingQueue<RpcJMsgNode> received = new LinkedBlockingQueue<RpcJMsgNode>();
		connection(in[1], received);
		in[0].write(ByteBuffer.wrap(frame));
		RpcJMsgNode msg = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertEquals((short) 55, msg.getSeqid());
		assertArrayEquals(exthead, msg.getExtrahead());
		assertArrayEquals(payload, msg.getData());
	}

	@Test
	public void structWithABoolFieldIsSkippedWhole() throws Exception {
		PackData in = new PackData();
		// A struct holding a bool field and an int8 field, followed by one more byte, 9.
		in.resetInBuff(new byte[] { PackData.FT_STRUCT, 2, 0, PackData.FT_BOOL, 1, PackData.FT_INT8, 5, 9 });
		// peekField has to step over the whole struct, its bool field included, for the next read
		// to land on the 9. Stopping inside the struct would return one of the struct's own bytes.
		in.peekField();
		assertEquals(9, in.unpackByte());
	}

	private static RpcJMsgNode request(short seq, String method, byte[] data) {
		RpcJMsgNode msg = new RpcJMsgNode();
		msg.setCmdtype(RpcJMsgNode.EMsgCmdType_Req);
		msg.setSeqid(seq);
		msg.setMethod(method);
		msg.setData(data);
		msg.setCompressed(true);
		msg.setEncryed(true);
		// A null extra head is what makes hasExtraData() false in the first test.
		msg.setExtrahead(null);
		// This value comes back as the header's timeout.
		msg.setTime(10);
		return msg;
	}

	private NioIMConnection connection(SocketChannel ch, LinkedBlockingQueue<RpcJMsgNode> queue) throws Exception {
		// Registering each connection here is what lets closeAll shut it.
		NioIMConnection conn = new NioIMConnection(ch, queue, "test", false);
		conns.add(conn);
		return conn;
	}

	private SocketChannel[] socketPair() throws Exception {
		ServerSocketChannel server = ServerSocketChannel.open();
		// Port 0 lets the system pick a free port, which is then read back for the connect.
		server.bind(new InetSocketAddress("127.0.0.1", 0));
		// The client end is opened through ANetImpl.Connect with a 5000 timeout, so the test also
		// covers how that method opens a socket.
		SocketChannel a = ANetImpl.Connect("127.0.0.1", server.socket().getLocalPort(), 5000);
		SocketChannel b = server.accept();
		// The listener is closed once its single connection is accepted; the accepted channel
		// stays open.
		server.close();
		channels.add(a);
		channels.add(b);
		return new SocketChannel[] { a, b };
	}

	private static byte[] read(SocketChannel ch, int len) throws Exception {
		ByteBuffer buf = ByteBuffer.allocate(len);
		// A single read may return fewer bytes than asked, so it repeats until the buffer is full.
		// A negative count means the peer closed early, and the loop turns that into an
		// EOFException.
		while (buf.hasRemaining()) {
			if (ch.read(buf) < 0) {
				throw new java.io.EOFException();
			}
		}
		return buf.array();
	}
}
