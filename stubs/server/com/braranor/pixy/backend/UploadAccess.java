package com.braranor.pixy.backend;

import com.selvevik.javaserver.compjecc.Ecc;
import com.selvevik.javaserver.tcpupload.proto.GetServerKeyRequest;
import com.selvevik.javaserver.tcpupload.proto.GetServerKeyResponse;
import com.selvevik.javaserver.tcpupload.proto.MessageHeader;
import com.selvevik.javaserver.tcpupload.proto.UPLOAD_METHOD_TYPE;
import com.selvevik.javaserver.tcpupload.proto.UploadRequest;
import com.selvevik.javaserver.tcpupload.proto.UploadResponse;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.CRC32;

import okio.ByteString;

/**
 * Stands in for the app's TCP upload server (url_tcpupload) on 127.0.0.1 and a free port: it hands
 * out its Ecc public key (UM_GETKEY) and takes one sealed file per UM_UPLOAD, checks the chunks'
 * CRC32 and the file's length and MD5, and files it with the uploaded media, answering its url
 * (served by the HTTP side). One connection carries one exchange after the optional key request.
 */
final class UploadAccess {
    private static final int MAGIC = 0x3A97D34B;
    private static final int INVALID = 1;

    private final State state;
    private final String mediaBase;
    private final byte[] publicKey = new byte[Ecc.ECC_KEY_BYTES];
    private final byte[] privateKey = new byte[Ecc.ECC_KEY_BYTES];
    private final ServerSocket serverSocket;
    private volatile boolean running = true;

    UploadAccess(State state, String mediaBase) throws IOException {
        this.state = state;
        this.mediaBase = mediaBase;
        Ecc.keyGenerate(publicKey, privateKey);
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "standin-upload-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void close() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                Thread t = new Thread(() -> serve(s), "standin-upload-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    System.err.println("stand-in backend: upload accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                if (in.readInt() != MAGIC) {
                    return;
                }
                byte[] head = new byte[in.readUnsignedShort()];
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(head);
                in.readFully(body);
                MessageHeader header = new Wire().parseFrom(head, MessageHeader.class);
                int method = header.method == null ? -1 : header.method;
                if (method == UPLOAD_METHOD_TYPE.UM_GETKEY.getValue()) {
                    GetServerKeyRequest q = new Wire().parseFrom(body, GetServerKeyRequest.class);
                    answer(out, method, new GetServerKeyResponse.Builder().ret(0).uuid(q.uuid == null ? "" : q.uuid)
                            .newecckey(ByteString.of(publicKey)).build(), null);
                } else if (method == UPLOAD_METHOD_TYPE.UM_UPLOAD.getValue()) {
                    upload(in, out, header, body);
                    return;
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            if (running) {
                System.err.println("stand-in backend: upload failed: " + e);
            }
        }
    }

    private void upload(DataInputStream in, DataOutputStream out, MessageHeader header, byte[] body) throws Exception {
        byte[] userKey = header.user_ecckey == null ? new byte[0] : header.user_ecckey.toByteArray();
        if (header.srv_ecckey == null || !Arrays.equals(header.srv_ecckey.toByteArray(), publicKey)) {
            // sealed for a key this server doesn't hold: it can't read the request, nor seal an answer the client reads
            return;
        }
        byte[] plain = Ecc.decrypt(body, privateKey, userKey);
        UploadRequest q = new Wire().parseFrom(plain, UploadRequest.class);
        int ret = header.crc32 != null && header.crc32 == crc32(plain, String.valueOf(UPLOAD_METHOD_TYPE.UM_UPLOAD.getValue()))
                && q.flen != null && q.flen >= 0 ? 0 : INVALID;
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        while (ret == 0 && file.size() < q.flen) {
            byte[] sealed = new byte[in.readUnsignedShort()];
            int crc = in.readInt();
            in.readFully(sealed);
            byte[] chunk = Ecc.decrypt(sealed, privateKey, userKey);
            if (crc32(chunk, null) != crc) {
                ret = INVALID;
            }
            file.write(chunk);
        }
        byte[] bytes = file.toByteArray();
        if (ret == 0 && (bytes.length != q.flen || q.fmd5 == null
                || !Arrays.equals(MessageDigest.getInstance("MD5").digest(bytes), q.fmd5.toByteArray()))) {
            ret = INVALID;
        }
        String url = null;
        if (ret == 0) {
            boolean audio = "audio".equals(q.ftype);
            String name;
            synchronized (state) {
                name = (audio ? "audio" : "image") + state.nextId++ + (audio ? ".amr" : ".jpg");
                state.media.put(name, bytes);
                state.mediaTypes.put(name, audio ? "audio/amr" : "image/jpeg");
            }
            url = mediaBase + "media/" + name;
        }
        answer(out, UPLOAD_METHOD_TYPE.UM_UPLOAD.getValue(), new UploadResponse.Builder().ret(ret).url(url).build(), userKey);
    }

    /** An answer: u16 header length, u16 body length, header, body (sealed for the user's key when one is given). */
    private void answer(DataOutputStream out, int method, Message rsp, byte[] userKey) throws Exception {
        byte[] plain = rsp.toByteArray();
        byte[] body = userKey == null ? plain : Ecc.encrypt(plain, privateKey, userKey);
        byte[] head = new MessageHeader.Builder().method(method).crc32(crc32(plain, String.valueOf(method)))
                .user_ecckey(userKey == null ? ByteString.EMPTY : ByteString.of(userKey)).srv_ecckey(ByteString.of(publicKey)).build().toByteArray();
        out.writeShort(head.length);
        out.writeShort(body.length);
        out.write(head);
        out.write(body);
        out.flush();
    }

    private static int crc32(byte[] data, String suffix) {
        CRC32 crc = new CRC32();
        crc.update(data);
        if (suffix != null) {
            crc.update(suffix.getBytes());
        }
        return (int) crc.getValue();
    }
}
