package com.braranor.pixy.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app's backend: the TCP units the client speaks. RPC frames have a 16-byte
 * big-endian header (magic 0xDF, version, cmdtype, flag, header sum, low 16 bits of the body's
 * CRC32, seq, timeout, body length); a 0xEF unit of 8 bytes is a heartbeat. Client frames larger
 * than its limit arrive cut into DATAFRAG frames whose bodies join into ordinary frames.
 * Payloads are gzip-compressed (flag bit 0) and AES-encrypted with the work key (bit 1).
 */
final class Frames {
    static final int MAGIC = 0xDF;
    static final int HEARTBEAT_MAGIC = 0xEF;
    static final int REQ = 0, RSP = 1, NOTIFY = 2, SYSRSP = 3, DATAFRAG = 4;
    static final int FLAG_COMPRESSED = 1, FLAG_ENCRYPTED = 2, FLAG_EXTRA = 4;
    private static final int MAX_BODY = 10 * 1024 * 1024;
    private static final byte[] AES_IV = "0102030405060708".getBytes(StandardCharsets.US_ASCII);

    /** One decoded unit: a frame, or a heartbeat (cmdtype -1). */
    static final class Frame {
        int cmdtype;
        int flag;
        int seq;
        byte[] body;
        String method;
        byte[] data;
    }

    private Frames() {
    }

    /** Reads the next unit; DATAFRAG frames are returned as they are, for the caller to join. */
    static Frame read(DataInputStream in) throws IOException {
        int magic = in.read();
        if (magic < 0) {
            throw new EOFException();
        }
        Frame f = new Frame();
        if (magic == HEARTBEAT_MAGIC) {
            in.readFully(new byte[7]);
            f.cmdtype = -1;
            return f;
        }
        if (magic != MAGIC) {
            throw new IOException("invalid data format, magic " + magic);
        }
        int version = in.readUnsignedByte();
        f.cmdtype = in.readUnsignedByte();
        f.flag = in.readUnsignedByte();
        int headSum = in.readUnsignedShort();
        int dataCrc = in.readUnsignedShort();
        f.seq = in.readUnsignedShort();
        int timeout = in.readUnsignedShort();
        long len = in.readInt() & 0xFFFFFFFFL;
        if (((MAGIC + version + f.cmdtype + f.flag + dataCrc + f.seq + timeout + len) & 0xFFFF) != headSum) {
            throw new IOException("invalid header check sum");
        }
        if (len > MAX_BODY) {
            throw new IOException("frame too long: " + len);
        }
        f.body = new byte[(int) len];
        in.readFully(f.body);
        if (len > 0 && crc16(f.body) != dataCrc) {
            throw new IOException("invalid data crc");
        }
        if (f.cmdtype == REQ || f.cmdtype == NOTIFY) {
            ByteBuffer b = ByteBuffer.wrap(f.body);
            if ((f.flag & FLAG_EXTRA) != 0) {
                b.position(b.position() + 4 + b.getInt());
            }
            byte[] method = lengthPrefixed(b);
            f.method = method == null ? null : new String(method, StandardCharsets.UTF_8);
            f.data = lengthPrefixed(b);
        }
        return f;
    }

    /** Joins DATAFRAG bodies; frames complete in the joined stream are read from it in order. */
    static final class Joiner {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        java.util.List<Frame> add(byte[] fragment) throws IOException {
            pending.write(fragment);
            java.util.List<Frame> out = new java.util.ArrayList<>();
            byte[] all = pending.toByteArray();
            int used = 0;
            while (all.length - used >= 16) {
                long len = ByteBuffer.wrap(all, used + 12, 4).getInt() & 0xFFFFFFFFL;
                if (all.length - used < 16 + len) {
                    break;
                }
                out.add(read(new DataInputStream(new ByteArrayInputStream(all, used, (int) (16 + len)))));
                used += 16 + len;
            }
            pending.reset();
            pending.write(all, used, all.length - used);
            return out;
        }
    }

    static byte[] frame(int cmdtype, int seq, int flag, byte[] body) {
        int crc = body.length > 0 ? crc16(body) : 0;
        int timeout = 10;
        int headSum = (int) ((MAGIC + 1 + cmdtype + flag + crc + (seq & 0xFFFF) + timeout + (long) body.length) & 0xFFFF);
        ByteBuffer b = ByteBuffer.allocate(16 + body.length);
        b.put((byte) MAGIC).put((byte) 1).put((byte) cmdtype).put((byte) flag);
        b.putShort((short) headSum).putShort((short) crc).putShort((short) seq).putShort((short) timeout);
        b.putInt(body.length).put(body);
        return b.array();
    }

    /** A NOTIFY frame: length-prefixed method, then length-prefixed payload (plain, flag 0). */
    static byte[] notify(String method, byte[] payload) {
        byte[] m = method.getBytes(StandardCharsets.UTF_8);
        ByteBuffer body = ByteBuffer.allocate(8 + m.length + payload.length);
        body.putInt(m.length).put(m).putInt(payload.length).put(payload);
        return frame(NOTIFY, 0, 0, body.array());
    }

    static byte[] heartbeat() {
        int rand = (int) System.currentTimeMillis();
        return ByteBuffer.allocate(8).put((byte) HEARTBEAT_MAGIC).put((byte) 0).put((byte) 0).put((byte) 0).putInt(rand).array();
    }

    /** Undoes the client's encryption (with the connection's work key) and compression. */
    static byte[] open(byte[] payload, int flag, byte[] workKey) throws Exception {
        if ((flag & FLAG_ENCRYPTED) != 0) {
            payload = aes(Cipher.DECRYPT_MODE, payload, workKey);
        }
        if ((flag & FLAG_COMPRESSED) != 0) {
            payload = gunzip(payload);
        }
        return payload;
    }

    static byte[] aes(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(AES_IV));
        return cipher.doFinal(data);
    }

    static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    private static byte[] lengthPrefixed(ByteBuffer b) {
        if (b.remaining() < 4) {
            return null;
        }
        int n = b.getInt();
        if (n <= 0) {
            return null;
        }
        byte[] out = new byte[n];
        b.get(out);
        return out;
    }

    private static int crc16(byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(body);
        return (int) (crc.getValue() & 0xFFFF);
    }
}
