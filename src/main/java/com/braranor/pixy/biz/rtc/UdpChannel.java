/*
 * Runs a background thread that exchanges compressed and optionally AES-encrypted messages with
 * relay servers over UDP, and retransmits them until they are acknowledged. send wraps each
 * payload in a 16-byte header, transmits it on the default socket and parks the whole packet in
 * sendQueue under a random index. The run loop receives on that socket, removes queue entries when
 * acks arrive, acknowledges and decodes incoming payloads, and passes their text to the listener's
 * sendMessage. When no data arrives, the loop resends queued packets and sends heartbeats on every
 * socket; when a send fails with SocketException, it rebuilds all sockets at most once per
 * reconnectDelay.
 */
package com.braranor.pixy.biz.rtc;

import android.os.Handler;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.CompressUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

public class UdpChannel extends Thread {

    public static final String TAG = "g";

    /**
     * Target of every decoded incoming message, delivered through its sendMessage method.
     */
    private final RtcEngine2 listener;

    /**
     * servers[0] is the peer of the default socket, which carries all data and does all receiving;
     * the remaining addresses only get their own sockets for heartbeats.
     */
    private final InetSocketAddress[] servers;

    private Handler handler;

    DatagramSocket defaultSocket = null;

    /**
     * Unacknowledged outgoing packets keyed by their random index, each stored with its full
     * header so it can be resent byte for byte; after clearQueue sets it to null, nothing is
     * queued or resent and incoming acks are ignored.
     */
    volatile ConcurrentHashMap<Integer, byte[]> sendQueue = new ConcurrentHashMap<Integer, byte[]>();
    long lastSmallResend = System.currentTimeMillis();
    long lastBigResend = System.currentTimeMillis();
    long lastHeartbeat = System.currentTimeMillis();
    long lastReconnect = 0;
    /**
     * Milliseconds used both as the minimum gap between reconnect attempts and as the sleep after
     * socket errors.
     */
    long reconnectDelay = 1000;
    boolean started = false;
    /**
     * Set when sending an ack or heartbeat throws SocketException; while it is true, the run loop
     * only tries to reconnect.
     */
    boolean socketBroken = false;

    /**
     * Every open socket, the default one included; guarded by its own monitor because
     * connectSockets, sendHeartbeat and the shutdown code all walk or rebuild it.
     */
    HashSet<DatagramSocket> sockets = new HashSet<DatagramSocket>();
    private InetAddress localAddress;

    private boolean twoGMode = false;
    /**
     * True when the last rebuild of the sockets got the same local address as the build before it.
     */
    private boolean sameLocalAddress = false;
    /**
     * Starts at a random value below half of Integer.MAX_VALUE and is incremented before each send
     * or ack, so it rises by one per outgoing header.
     */
    private int sequence = new Random().nextInt(Integer.MAX_VALUE / 2);
    private byte[] sessionId;
    private String key;

    /**
     * Stores sessionId as eight big-endian bytes for the checksum and starts the thread at once,
     * so run may already be executing when the constructor returns; waitForStart lets callers
     * block until it has begun.
     */
    public UdpChannel(InetSocketAddress[] defaultServer, RtcEngine2 listener, long sessionId, String key) {
        this.servers = defaultServer;
        this.listener = listener;
        this.key = key;

        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(sessionId);
        this.sessionId = buffer.array();

        setName("udp");

        start();
    }

    /**
     * CRC32 over the four big-endian bytes of sequence followed by data, cast to int; callers
     * always pass the session id bytes as data, so the checksum ties a header to both the session
     * and its sequence number.
     */
    private static int checksum(byte[] data, int sequence) {

        CRC32 crc = new CRC32();
        crc.update((byte) (sequence >> 24));
        crc.update((byte) (sequence >> 16));
        crc.update((byte) (sequence >> 8));
        crc.update((byte) sequence);
        crc.update(data, 0, data.length);

        return (int) crc.getValue();
    }

    /**
     * Builds a 16-byte header with no payload: magic, the acknowledged index, the next sequence
     * and its checksum. The receiver treats any valid packet with at most eight bytes after magic
     * and index as an ack, and sendHeartbeat sends one with index 0.
     */
    private void sendAck(int index, DatagramSocket socket) {
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.putInt(-65535);
        buffer.putInt(index);
        buffer.putInt(++sequence);
        buffer.putInt(checksum(sessionId, sequence));
        try {
            sendPacket(buffer.array(), socket);
        } catch (SocketException e) {
            // Only SocketException marks the channel broken and switches the run loop to
            // reconnecting; other I/O errors are just logged.
            socketBroken = true;
            logInfo(TAG, "error %s. %s", e.getClass().getSimpleName(), e.getMessage());
        } catch (IOException e) {
            logInfo(TAG, "error %s. %s", e.getClass().getSimpleName(), e.getMessage());
        }
    }

    private void logError(String tag, String format, Object... values) {
        AZusLog.e(tag, "[channel] " + String.format(format, values));
    }

    /**
     * Packets carry no address, so the socket must already be connected, as connectSockets does; a
     * null socket means the default one.
     */
    private void sendPacket(byte[] data, DatagramSocket socket) throws IOException {
        DatagramPacket packet = new DatagramPacket(data, data.length);

        if (socket == null) {
            socket = defaultSocket;
        }

        socket.send(packet);
    }

    private void logInfo(String tag, String format, Object... values) {
        AZusLog.d(tag, "[channel] " + String.format(format, values));
    }

    /**
     * Returns at once unless more than reconnectDelay ms have passed since the last attempt: with
     * the 1000 ms delay, an attempt at t=1500 after one at t=1000 is skipped. Being synchronized
     * keeps two attempts from rebuilding the sockets together.
     */
    private synchronized void tryReconnect() {
        if (System.currentTimeMillis() - lastReconnect <= reconnectDelay) {
            return;
        }

        lastReconnect = System.currentTimeMillis();

        // On failure socketBroken stays true, and the run loop comes back here after its sleep.
        if (!connectSockets()) {
            return;
        }

        socketBroken = false;
        Handler h = handler;
    }

    // returns false if the default socket could not be built
    private boolean connectSockets() {

        // close old sockets
        synchronized (sockets) {
            // Every previous socket is closed before new ones are made, so a rebuild starts from
            // an empty set.
            for (DatagramSocket ds : sockets) {
                try {
                    ds.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            sockets.clear();
        }
        // create connected sockets

        try {
            defaultSocket = new DatagramSocket();
            synchronized (sockets) {
                sockets.add(defaultSocket);
            }

            // The first build only records the local address; later builds compare the new address
            // with the previous one to set sameLocalAddress.
            if (localAddress == null) {
                localAddress = defaultSocket.getLocalAddress();
            } else {
                sameLocalAddress = localAddress.equals(defaultSocket.getLocalAddress());
                localAddress = defaultSocket.getLocalAddress();
            }
            defaultSocket.connect(servers[0]);
            // This 500 ms receive timeout paces the run loop, because each timeout triggers a
            // resend pass.
            defaultSocket.setSoTimeout(500);
            logInfo(TAG, "default channel %s connect to %s", defaultSocket.getLocalSocketAddress(), servers[0]);

        } catch (Exception e) {
            // Any failure on the default socket, an empty servers array included, sleeps
            // reconnectDelay and returns false, so the run loop keeps the channel broken.
            logError(TAG, "error while building default socket : %s. %s", e.getClass().getSimpleName(), e.getMessage());
            try {
                Thread.sleep(reconnectDelay);
            } catch (InterruptedException e1) {
            }
            return false;
        }

        // Sockets for the remaining servers are best effort: a failure skips that server without
        // changing the result.
        for (int i = 1; i < servers.length; ++i) {
            try {
                DatagramSocket socket = new DatagramSocket();
                synchronized (sockets) {
                    sockets.add(socket);
                }

                socket.connect(servers[i]);
                socket.setSoTimeout(1000);
                logInfo(TAG, "channel %d (%s) connect to %s", i, socket.getLocalSocketAddress(), servers[i]);

            } catch (Exception e) {

            }
        }

        return true;
    }

    private void sendHeartbeat() {
        // Sends at most once per heartbeat interval; every branch of getHeartbeatInterval yields
        // 1000 ms, so heartbeats go out about once a second while the channel is not broken.
        if (lastHeartbeat + getHeartbeatInterval() <= System.currentTimeMillis()) {
            logInfo(TAG, "send heart beat... %d", sockets.size());
            lastHeartbeat = System.currentTimeMillis();

            synchronized (sockets) {
                for (DatagramSocket s : sockets) {
                    // The heartbeat is an ack for index 0 on each socket, so every server gets
                    // traffic, not only servers[0].
                    sendAck(0, s);
                }
            }
        }
    }

    /**
     * Resends only queued packets longer than 300 bytes, at most once per
     * getResendInterval(false): 200 ms normally, 500 ms in 2G mode. Entries stay queued until an
     * ack removes them, and an IOException ends the pass early.
     */
    private void resendBigQueued() {
        if (sendQueue == null || sendQueue.isEmpty()) {
            return;
        }

        if (lastBigResend + getResendInterval(false) > System.currentTimeMillis()) {
            return;
        }

        lastBigResend = System.currentTimeMillis();
        try {
            int count = 0;
            Iterator<Map.Entry<Integer, byte[]>> it = sendQueue.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, byte[]> pairs = it.next();

                if (pairs.getValue().length <= 300) {
                    continue;
                }

                sendPacket(pairs.getValue(), defaultSocket);
                count += 1;
            }

            logInfo(TAG, "repeat queue send big %d", count);
        } catch (IOException e) {
        }
    }

    /**
     * Handles packets of 300 bytes or less, at most once per 1000 ms in either mode; a 120-byte
     * packet waits for this pass, while a 400-byte one goes out with the big pass.
     */
    private void resendSmallQueued() {
        if (sendQueue == null || sendQueue.isEmpty()) {
            return;
        }
        if (lastSmallResend + getResendInterval(true) > System.currentTimeMillis()) {
            return;
        }

        lastSmallResend = System.currentTimeMillis();
        try {
            int count = 0;
            Iterator<Map.Entry<Integer, byte[]>> it = sendQueue.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, byte[]> pairs = it.next();

                if (pairs.getValue().length > 300) {
                    continue;
                }
                sendPacket(pairs.getValue(), defaultSocket);
                count += 1;
            }

            logInfo(TAG, "repeat queue send small %d", count);
        } catch (IOException e) {
        }
    }

    int getHeartbeatInterval() {
        if (sendQueue == null) {
            if (twoGMode == false) {
                return 1000;
            } else {
                return 1000;
            }
        } else {
            if (twoGMode == false) {
                return 1000;
            } else {
                return 1000;
            }
        }
    }

    /**
     * small selects the interval for packets of at most 300 bytes; only the big-packet interval
     * depends on 2G mode.
     */
    int getResendInterval(boolean small) {
        if (small) {
            if (twoGMode == false) {
                return 1000;
            } else {
                return 1000;
            }
        } else {
            if (twoGMode == false) {
                return 200;
            } else {
                return 500;
            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Rejects payloads whose encoded size exceeds 1400 bytes, so with its header a packet is at
     * most 1416 bytes and fits the 1500-byte receive buffer. A packet is queued only after its
     * first transmission succeeds; any failure is logged and the payload is dropped without being
     * queued.
     */
    public void send(byte[] bytes) {
        try {
            byte[] bDeflated = encode(bytes);

            if (bDeflated.length > 1400) {
                logError(TAG, "compressed data length error {}", bDeflated.length);
                return;
            }

            ByteBuffer buffer = ByteBuffer.allocate(16 + bDeflated.length);
            buffer.putInt(-65535);

            // A fresh random index per packet is what the peer echoes back in its ack, and it is
            // independent of sequence.
            int index = new Random().nextInt();
            buffer.putInt(index);
            buffer.putInt(++sequence);
            buffer.putInt(checksum(sessionId, sequence));
            buffer.put(bDeflated);
            sendPacket(buffer.array(), defaultSocket);

            logInfo(TAG, "send magic udp[%d] , length %d", index, buffer.array().length);

            if (sendQueue != null) {
                sendQueue.put(index, buffer.array());
            }
        } catch (Exception ex) {
            logError(TAG, "error while send udp magic sdp : %s. %s", ex.getClass().getSimpleName(), ex.getMessage());
        }
    }


    /**
     * deflate and encrypt
     */
    public byte[] encode(byte[] bytes) throws Exception {
        // Compresses first and encrypts second, so decode must undo them in reverse order and both
        // sides must agree on whether a key is set; key.getBytes uses the platform default
        // charset.
        byte[] result = CompressUtil.gZip(bytes);
        if (key != null) {
            result = CryptUtil.aesEncrypt(result, key.getBytes(), true);
        }

        return result;
    }


    public void clearQueue() {
        if (sendQueue == null) {
            return;
        }

        // Dropping the queue stops retransmission for good: send no longer queues, the resend
        // passes return early and acks are ignored.
        sendQueue = null;
        logInfo(TAG, "clean up queue, slow down heart beat rate to %d ms, now in ", getHeartbeatInterval(), (this.twoGMode ? "2g mode" : "normal mode"));
    }

    public void set2GMode(boolean enterIn) {
        this.twoGMode = enterIn;
        logInfo(TAG, "set 2GMode %s, intervals : heartbeat %d, repeat big %d, repeat small %d", enterIn, getHeartbeatInterval(), getResendInterval(false),
                getResendInterval(true));
    }

    /**
     * Blocks for at most 2000 ms until run has begun, and returns at once if it already has. run
     * sets started inside the same lock as its notifyAll, so a caller that arrives after the
     * notify sees the flag and returns.
     */
    public void waitForStart() {
        synchronized (this) {
            if (started) {
                return;
            }

            try {
                wait(2000);
            } catch (Exception e) {
                logError(TAG, "block running failed");
            }
        }
    }

    /**
     * decrypt and inflate
     */
    public byte[] decode(byte[] bytes) throws Exception {
        // Inverse of encode, decrypting only when a key is set; a payload encoded with a different
        // key setting throws here, and the run loop logs it and skips it.
        if (key == null) {
            return CompressUtil.unGZip(bytes);
        } else {
            return CompressUtil.unGZip(CryptUtil.aesDecrypt(bytes, key.getBytes(), true));
        }
    }

    public void onIdle() {
    }

    @Override
    public void run() {
        // Releases waitForStart before any socket work, so waiters go free even if connecting
        // fails.
        synchronized (this) {
            notifyAll();
            started = true;
        }

        try {
            // An initial failure is handled like a broken socket, so the loop starts in the
            // reconnect branch.
            if (!connectSockets()) {
                socketBroken = true;
            }
            // One 1500-byte packet is reused for every receive.
            DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);

            logError(TAG, "start, connect to %s, keep heartbeat %d", servers[0], servers.length);

            while (!Thread.currentThread().isInterrupted()) {
                // Checked once per iteration, so the loop ends within one receive timeout or
                // reconnect sleep after RtcManager.udpChannel stops referring to this instance.
                if (RtcManager.udpChannel != this) {
                    break;
                }

                if (!socketBroken) {
                    sendHeartbeat();

                    try {
                        if (defaultSocket == null) {
                            Thread.sleep(reconnectDelay);
                            continue;
                        }

                        defaultSocket.receive(packet);

                    } catch (SocketTimeoutException e) {
                        resendBigQueued();
                        resendSmallQueued();
                        continue;
                    } catch (Exception ex) {
                        logError(TAG, "socket error while receive %s. %s", ex.getClass().getSimpleName(), ex.getMessage());
                        Thread.sleep(reconnectDelay);
                        continue;
                    }

                    // wrap sets the position to the packet offset, so buffer.position() stays an
                    // index into the backing array, which the copy below relies on.
                    ByteBuffer buffer = ByteBuffer.wrap(packet.getData(), packet.getOffset(), packet.getLength());
                    // Anything shorter than the 16-byte header is dropped.
                    if (buffer.remaining() < 16) {
                        continue;
                    }

                    int magic = buffer.getInt();
                    int index = buffer.getInt();

                    if (magic != -65535) {
                        continue;
                    }

                    try {
                        // At most eight bytes left means a header without payload, an ack or
                        // heartbeat; it removes the matching queued packet, and an index not in
                        // the queue changes nothing.
                        if (buffer.remaining() <= 8) {
                            if (sendQueue != null && sendQueue.containsKey(index)) {
                                sendQueue.remove(index);
                                logInfo(TAG, "receive ack of [%d], now remain %s", index, sendQueue.size());
                            }

                            continue;
                        }

                        // Skips the sequence and checksum words; the rest is the encoded payload.
                        buffer.getLong();
                        byte[] bytes = new byte[buffer.remaining()];
                        System.arraycopy(buffer.array(), buffer.position(), bytes, 0, bytes.length);
                        byte[] bInflated = decode(bytes);
                        logInfo(TAG, "receive rtc[%d], len = %d, send back ack", index, bInflated.length);
                        // The ack goes out only after decoding succeeds, so a payload that fails
                        // to decode gets no ack.
                        sendAck(index, defaultSocket);

                        // new String decodes the bytes with the platform default charset.
                        listener.sendMessage(new String(bInflated));
                    } catch (final Exception ex) {
                        logError(TAG, "error while process magic " + magic + " : " + ex.getClass().getSimpleName() + ". " + ex.getMessage());
                    }
                } else {
                    // In the broken state, the loop tries a rate-limited rebuild, then sleeps
                    // reconnectDelay before checking again.
                    tryReconnect();
                    Thread.sleep(reconnectDelay);
                }
            }
        } catch (Exception e) {
            logError(TAG, "error while udp channel loop : " + e.getClass().getSimpleName() + ". " + e.getMessage());
            e.printStackTrace();
        } finally {
            // On any exit the queue is dropped and every socket is closed, so no retransmission
            // outlives the thread.
            clearQueue();

            synchronized (sockets) {
                for (DatagramSocket s : sockets) {
                    try {
                        s.close();
                    } catch (Exception e) {
                    }
                }
            }

            logError(TAG, "stopped");
        }
    }
}
