package com.braranor.pixy.backend;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stands in for the app's backend: the TCP access server on 127.0.0.1 and a free port. It joins
 * DATAFRAG pieces, answers heartbeats, logs users in with qauth (RSA work key, AES login request,
 * uid and token from the HTTP login), answers each "rpc" request with an RSP of the same seq (or
 * a SYSRSP for what it can't answer) and sends pushes as NOTIFY frames. It answers in plain form.
 */
final class TcpAccess {
    private final State state;
    private final Rpc rpc;
    private final PrivateKey privateKey;
    private final ServerSocket serverSocket;
    private final Set<Conn> conns = ConcurrentHashMap.newKeySet();
    private volatile boolean running = true;

    TcpAccess(State state, Rpc rpc) throws Exception {
        this.state = state;
        this.rpc = rpc;
        this.privateKey = BackendKeys.privateKey();
        this.serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::accept, "standin-tcp-accept");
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
        for (Conn c : conns) {
            c.close();
        }
    }

    /** Sends each push to every connection its user is logged in on; offline users get it by sync. */
    void deliver(Iterable<Call.Push> pushes) {
        for (Call.Push p : pushes) {
            byte[] frame = Frames.notify(p.method, p.payload);
            for (Conn c : conns) {
                if (c.uid == p.to) {
                    c.send(frame);
                }
            }
        }
    }

    /** Closes the connections of a user (as when the account is logged in elsewhere or banned). */
    void disconnect(long uid) {
        for (Conn c : conns) {
            if (c.uid == uid) {
                c.close();
            }
        }
    }

    private void accept() {
        while (running) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(c, "standin-tcp-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) {
                    System.err.println("stand-in backend: accept failed: " + e);
                }
            }
        }
    }

    private final class Conn implements Runnable {
        final Socket socket;
        final OutputStream out;
        final Frames.Joiner joiner = new Frames.Joiner();
        volatile long uid = -1;
        byte[] workKey;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
                while (running) {
                    Frames.Frame f = Frames.read(in);
                    if (f.cmdtype == Frames.DATAFRAG) {
                        for (Frames.Frame whole : joiner.add(f.body)) {
                            handle(whole);
                        }
                    } else {
                        handle(f);
                    }
                }
            } catch (Exception e) {
                // the client went away or spoke something else: drop the connection
            } finally {
                close();
            }
        }

        private void handle(Frames.Frame f) throws Exception {
            if (f.cmdtype == -1) {
                send(Frames.heartbeat());
                return;
            }
            if (f.cmdtype != Frames.REQ) {
                return; // the client's notifies (.NtfAck, MobDevLogout) need no answer
            }
            byte[] rsp = null;
            List<Call.Push> pushes = new ArrayList<>();
            try {
                byte[] data = f.data == null ? new byte[0] : Frames.open(f.data, f.flag, workKey);
                if ("qauth".equals(f.method)) {
                    rsp = qauth(data);
                } else if (uid >= 0 && "rpc".equals(f.method)) {
                    LoginFields msg = LoginFields.parse(data);
                    byte[] inner = msg.bytes(LoginFields.RPC_DATA);
                    byte[] sha = msg.bytes(LoginFields.RPC_SHA);
                    if (inner == null || sha == null || Arrays.equals(sha, MessageDigest.getInstance("SHA-1").digest(inner))) {
                        Rpc.Result r = rpc.dispatch(uid, msg.string(LoginFields.RPC_METHOD), inner);
                        rsp = r.response;
                        r.pushes.forEach(pushes::add);
                    }
                } else if (uid >= 0 && f.method != null && f.method.contains(".")) {
                    Rpc.Result r = rpc.dispatch(uid, f.method, new byte[0]);
                    rsp = r.response;
                    r.pushes.forEach(pushes::add);
                }
            } catch (Exception e) {
                rsp = null;
            }
            send(rsp == null ? Frames.frame(Frames.SYSRSP, f.seq, 0, new byte[0]) : Frames.frame(Frames.RSP, f.seq, 0, rsp));
            deliver(pushes);
        }

        /** The quick-auth login: answers MobUserLoginResponse; on success the connection belongs to the user. */
        private byte[] qauth(byte[] data) throws Exception {
            LoginFields req = LoginFields.parse(data);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] key = rsa.doFinal(req.bytes(LoginFields.QAUTH_WORKKEY));
            LoginFields login = LoginFields.parse(Frames.aes(Cipher.DECRYPT_MODE, req.bytes(LoginFields.QAUTH_REQPARAM), key));
            long id;
            try {
                id = Long.parseLong(login.string(LoginFields.LOGIN_ACCOUNT));
            } catch (NumberFormatException e) {
                id = -1;
            }
            int ret;
            String name = "";
            boolean needSync = false;
            synchronized (state) {
                State.User u = state.user(id);
                if (u == null) {
                    ret = com.braranor.pixy.app.errorcode.proto.EErrorcode.ACCOUNT_USER_NOT_EXIST.getValue();
                } else if (u.banned) {
                    ret = com.braranor.pixy.app.errorcode.proto.EErrorcode.USER_FORBIDDEN.getValue();
                } else if (u.token == null || !u.token.equals(login.string(LoginFields.LOGIN_PASSWD))) {
                    ret = com.braranor.pixy.app.errorcode.proto.EErrorcode.USER_LOGIN_OTHER_DEVICE.getValue();
                } else {
                    ret = 0;
                    name = u.name;
                    needSync = !u.pending.isEmpty();
                }
            }
            LoginFields.Writer w = new LoginFields.Writer().put(LoginFields.RSP_RET, ret).put(LoginFields.RSP_SRVTIME, System.currentTimeMillis());
            if (ret == 0) {
                workKey = key;
                uid = id;
                w.put(LoginFields.RSP_USERID, String.valueOf(id)).put(LoginFields.RSP_NICKNAME, name)
                        .put(LoginFields.RSP_NEEDSYNCMSG, needSync).put(LoginFields.RSP_CLIENTIP, socket.getInetAddress().getHostAddress());
            } else {
                w.put(LoginFields.RSP_ERRSTR, "login refused");
            }
            return w.toByteArray();
        }

        void send(byte[] bytes) {
            synchronized (out) {
                try {
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
