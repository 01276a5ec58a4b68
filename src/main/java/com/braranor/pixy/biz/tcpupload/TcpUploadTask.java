package com.braranor.pixy.biz.tcpupload;

import android.content.Context;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.biz.helper.EccKeyHolder;
import com.braranor.pixy.common.util.HelperFunc;
import com.selvevik.javaserver.compjecc.Ecc;
import com.selvevik.javaserver.tcpupload.proto.GetServerKeyRequest;
import com.selvevik.javaserver.tcpupload.proto.GetServerKeyResponse;
import com.selvevik.javaserver.tcpupload.proto.MessageHeader;
import com.selvevik.javaserver.tcpupload.proto.UPLOAD_METHOD_TYPE;
import com.selvevik.javaserver.tcpupload.proto.UploadRequest;
import com.selvevik.javaserver.tcpupload.proto.UploadResponse;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.zip.CRC32;

import okio.ByteString;

/**
 * Uploads one file (a picture or a voice clip) to the upload server and reports the file's url.
 * Subclasses start it from upload(); start() and execute() do the same. The transfer runs on a
 * worker thread, and onProgress (with an error code) or onUploadResult is called there.
 *
 * The exchange, over one TCP connection to ServerUrls.tcpUploadUrl, big-endian:
 * a request is the magic 3A 97 D3 4B, u16 header length, u16 body length, a MessageHeader
 * {method, crc32 = CRC32(plain body followed by the method in decimal), user_ecckey, srv_ecckey},
 * then the body; an answer is the same without the magic. Bodies are sealed with
 * Ecc.encrypt(body, our private key, the server's public key), except for UM_GETKEY (sent with an
 * empty srv_ecckey and answered in the clear), which fetches the server's key when none is known.
 * UM_UPLOAD sends an UploadRequest, then the file in records of u16 length, u32 CRC32 of the plain
 * chunk and the sealed chunk, and is answered with a sealed UploadResponse.
 */
public abstract class TcpUploadTask {

    private static final int MAGIC = 0x3A97D34B;
    /**
     * Plain chunk size. The record length is written with writeShort, which keeps only the low 16
     * bits, so a sealed chunk has to stay under 65536 bytes.
     */
    private static final int CHUNK_SIZE = 32 * 1024;
    /**
     * Bounds both the connect and every blocking read.
     */
    private static final int TIMEOUT_MS = 20000;

    protected final Context context;

    public TcpUploadTask(Context context) {
        this.context = context;
    }

    /** Starts this task's upload (by calling startUpload). */
    public abstract void upload();

    public void start() {
        upload();
    }

    public void execute() {
        upload();
    }

    /** A failed upload's code: the server's ret, or -1 when the file or the connection failed. */
    public void onProgress(int retCode) {
    }

    public void onUploadResult(UploadResult result) {
    }

    /**
     * @param type     "image" or "audio", the kind the server files the upload under
     * @param filePath the local file
     * @param isPerm   whether the server keeps the file for good
     */
    protected void startUpload(final String type, final String filePath, final boolean isPerm) {
        // Taken before the transfer. A result that arrives after the session tag has changed is
        // dropped without any callback.
        final String session = TcpUploadManager.getSessionTag();
        TcpUploadManager.submit(new Runnable() {
            @Override
            public void run() {
                UploadResult result;
                try {
                    result = transfer(type, new File(filePath), isPerm);
                    // transfer has already stored the new key through setServerKey, so this second
                    // attempt uses it. There is no third attempt.
                    if (result.rv != 0 && result.newSrvKey != null) {
                        // the server changed its key: once more with the new one
                        result = transfer(type, new File(filePath), isPerm);
                    }
                } catch (Exception e) {
                    AZusLog.e("TcpUploadTask", e);
                    result = null;
                }
                String now = TcpUploadManager.getSessionTag();
                // Null-safe comparison: a null tag only matches another null tag.
                if (session == null ? now != null : !session.equals(now)) {
                    return;
                }
                // Null means transfer threw, whether from the file, the connection or parsing.
                if (result == null) {
                    onProgress(-1);
                } else if (result.rv != 0) {
                    onProgress(result.rv);
                } else {
                    onUploadResult(result);
                }
            }
        });
    }

    /**
     * One connection per call. Returns the server's ret, the url and any new server key, and
     * throws on I/O failure.
     */
    private UploadResult transfer(String type, File file, boolean isPerm) throws Exception {
        EccKeyHolder.KeyPair keys = EccKeyHolder.getInstance();
        String address = TcpUploadManager.getServerAddress();
        int colon = address.lastIndexOf(':');
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), TIMEOUT_MS);
            socket.setSoTimeout(TIMEOUT_MS);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());

            byte[] serverKey = TcpUploadManager.getServerKey();
            if (serverKey == null) {
                GetServerKeyRequest keyRequest = new GetServerKeyRequest.Builder().uuid(UUID.randomUUID().toString()).build();
                // UM_GETKEY is not sealed, so the CRC input and the sent body are the same bytes.
                // A null server key goes out as an empty srv_ecckey.
                writeRequest(out, UPLOAD_METHOD_TYPE.UM_GETKEY, keyRequest.toByteArray(), keyRequest.toByteArray(), keys.publicKey, null);
                GetServerKeyResponse keyResponse = new Wire().parseFrom(readAnswer(in), GetServerKeyResponse.class);
                if (keyResponse.ret != 0 || keyResponse.newecckey == null) {
                    // When ret is 0 but no key came back, the failure is reported as -1.
                    return new UploadResult(keyResponse.ret != 0 ? keyResponse.ret : -1, null, null);
                }
                serverKey = keyResponse.newecckey.toByteArray();
                // Cached for later transfers as well, so the key is fetched only while none is
                // known.
                TcpUploadManager.setServerKey(serverKey);
            }

            long length = file.length();
            UploadRequest request = new UploadRequest.Builder()
                    .uid(HelperFunc.getCurrentUserId())
                    .fuuid(UUID.randomUUID().toString())
                    .flen(length)
                    .fmd5(ByteString.of(md5(file)))
                    .ftype(type)
                    .isperm(isPerm)
                    .offset(0L)
                    .build();
            // The header CRC covers this plain request; only the sealed form is sent.
            byte[] plain = request.toByteArray();
            writeRequest(out, UPLOAD_METHOD_TYPE.UM_UPLOAD, plain, Ecc.encrypt(plain, keys.privateKey, serverKey), keys.publicKey, serverKey);

            InputStream data = new FileInputStream(file);
            try {
                byte[] chunk = new byte[CHUNK_SIZE];
                int n;
                // read returns -1 at the end of the file. An empty file sends no records.
                while ((n = data.read(chunk)) > 0) {
                    // Copied so the sealed record covers only the n bytes read on the last, short
                    // chunk.
                    byte[] part = new byte[n];
                    System.arraycopy(chunk, 0, part, 0, n);
                    byte[] sealed = Ecc.encrypt(part, keys.privateKey, serverKey);
                    out.writeShort(sealed.length);
                    // The cast keeps all 32 bits. For example 0xCBF43926 becomes a negative int
                    // but is written as the same four bytes.
                    out.writeInt((int) crc32(part, null));
                    out.write(sealed);
                }
                out.flush();
            } finally {
                data.close();
            }

            // The answer is unsealed with the same key pair that sealed the request.
            UploadResponse response = new Wire().parseFrom(Ecc.decrypt(readAnswer(in), keys.privateKey, serverKey), UploadResponse.class);
            // An empty newecckey counts as no new key.
            byte[] newKey = response.newecckey != null && response.newecckey.size() > 0 ? response.newecckey.toByteArray() : null;
            if (newKey != null) {
                TcpUploadManager.setServerKey(newKey);
            }
            return new UploadResult(response.ret, response.url, newKey);
        } finally {
            socket.close();
        }
    }

    /**
     * plain feeds the header CRC and body is what is sent. Both the header and the body lengths go
     * out as u16.
     */
    private static void writeRequest(DataOutputStream out, UPLOAD_METHOD_TYPE method, byte[] plain, byte[] body, byte[] userKey, byte[] serverKey)
            throws IOException {
        Message header = new MessageHeader.Builder()
                .method(method.getValue())
                .crc32((int) crc32(plain, String.valueOf(method.getValue())))
                .user_ecckey(ByteString.of(userKey))
                .srv_ecckey(serverKey != null ? ByteString.of(serverKey) : ByteString.EMPTY)
                .build();
        byte[] head = header.toByteArray();
        out.writeInt(MAGIC);
        out.writeShort(head.length);
        out.writeShort(body.length);
        out.write(head);
        out.write(body);
        out.flush();
    }

    /** Reads an answer and returns its body. */
    private static byte[] readAnswer(DataInputStream in) throws IOException {
        // Answers carry no magic, so reading starts at the lengths.
        int headLength = in.readUnsignedShort();
        int bodyLength = in.readUnsignedShort();
        // The answer header is read and discarded so that the body that follows stays aligned.
        in.readFully(new byte[headLength]);
        byte[] body = new byte[bodyLength];
        in.readFully(body);
        return body;
    }

    /**
     * With a null suffix only the data is covered.
     */
    private static long crc32(byte[] data, String suffix) {
        CRC32 crc = new CRC32();
        crc.update(data);
        if (suffix != null) {
            crc.update(suffix.getBytes());
        }
        return crc.getValue();
    }

    private static byte[] md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return digest.digest();
    }
}
