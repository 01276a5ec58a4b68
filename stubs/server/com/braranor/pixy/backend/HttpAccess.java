/*
 * Serves requests on a pool of daemon threads and routes them by path in serve; an exception is
 * answered with status 500 and its text, and the finally block closes the exchange. Request merges
 * the query parameters with the body, which it reads as multipart, as a JSON object (non-null
 * values kept as strings) or as a URL-encoded form, so body values overwrite query values of the
 * same name. Reads and writes of the shared State run inside synchronized (state). The proxy
 * checks the uid's token and ban flag under that lock, then dispatches through the same Rpc as TCP
 * and hands the resulting pushes to TcpAccess. Uploads are stored under kind plus a counter plus
 * the file's extension, and a media lookup falls back from a name ending in _WxH.jpg to the
 * stripped name, then to a key that only adds an extension. A sign-up answer carrying a profile
 * disconnects that uid's TCP sessions.
 */
package com.braranor.pixy.backend;

import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.imhttpproxy.proto.IMRpcHttpProxyRequest;
import com.braranor.pixy.app.imhttpproxy.proto.IMRpcHttpProxyResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.wire.Wire;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.ByteString;

/**
 * Stands in for the app's backend: its HTTP side on 127.0.0.1 and a free port. Under one base
 * URL it serves the JSON sign-up and login endpoints (user/signup/...), the RPC proxy
 * (rpc2/req2.json, same dispatch as TCP), the config property files, the TCP allot, media upload
 * and the uploaded media, the stream-server lookups and page tracking.
 */
final class HttpAccess {
    private static final Gson GSON = new Gson();

    private final State state;
    private final Rpc rpc;
    private final TcpAccess tcp;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });

    HttpAccess(State state, Rpc rpc, TcpAccess tcp) throws IOException {
        this.state = state;
        this.rpc = rpc;
        this.tcp = tcp;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    int port() {
        return server.getAddress().getPort();
    }

    String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Request q = new Request(ex);
            if (path.startsWith("/user/signup/")) {
                Map<String, Object> answer = Signup.answer(state, path.substring("/user/signup/".length()), q.params);
                if (answer.get("profile") instanceof Map) {
                    // a new token: the account's earlier connections are closed (their login is refused)
                    tcp.disconnect((Long) ((Map<?, ?>) answer.get("profile")).get("uid"));
                }
                json(ex, answer);
            } else if (path.endsWith("/rpc2/req2.json")) {
                proxy(ex, q);
            } else if (path.equals("/config/soma.properties")) {
                synchronized (state) {
                    text(ex, 200, "text/plain", properties(state.somaConfig));
                }
            } else if (path.equals("/config/voip.properties")) {
                Map<String, String> voip = new LinkedHashMap<>();
                for (String name : new String[]{"unavailable", "invalid"}) {
                    voip.put(name + ".default", base() + "media/" + name + ".wav");
                    voip.put(name + ".en", base() + "media/" + name + ".wav");
                }
                text(ex, 200, "text/plain", properties(voip));
            } else if (path.equals("/allot")) {
                allot(ex);
            } else if (path.equals("/back/image/upload") || path.equals("/back/video/upload")) {
                upload(ex, q, path.contains("video") ? "video" : "image");
            } else if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
            } else if (path.endsWith("/getpublishserver") || path.endsWith("/getplayserver")) {
                streamServer(ex, q);
            } else if (path.endsWith("/log/pagetrack.json")) {
                synchronized (state) {
                    state.pageViews.add(q.params.get("page"));
                }
                json(ex, Map.of("ret", 0));
            } else {
                text(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            text(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** rpc2/req2.json: form field data = base64 IMRpcHttpProxyRequest; answer data.rsp = base64 IMRpcHttpProxyResponse. */
    private void proxy(HttpExchange ex, Request q) throws IOException {
        String data = q.params.get("data");
        IMRpcHttpProxyResponse rsp;
        if (data == null) {
            rsp = new IMRpcHttpProxyResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
        } else {
            IMRpcHttpProxyRequest req = new Wire().parseFrom(Base64.getMimeDecoder().decode(data), IMRpcHttpProxyRequest.class);
            boolean valid;
            synchronized (state) {
                State.User u = state.user(req.uid);
                valid = u != null && !u.banned && u.token != null && u.token.equals(req.token);
            }
            if (!valid) {
                rsp = new IMRpcHttpProxyResponse.Builder().ret(EErrorcode.USER_LOGIN_OTHER_DEVICE.getValue()).build();
            } else {
                Rpc.Result r = rpc.dispatch(req.uid, req.method, req.param == null ? new byte[0] : req.param.toByteArray());
                rsp = r.response == null
                        ? new IMRpcHttpProxyResponse.Builder().ret(EErrorcode.SYSTEM_ERROR.getValue()).build()
                        : new IMRpcHttpProxyResponse.Builder().ret(0).rspdata(ByteString.of(r.response)).build();
                tcp.deliver(r.pushes);
            }
        }
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("returncode", 0);
        inner.put("rsp", Base64.getEncoder().encodeToString(rsp.toByteArray()));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("returncode", 0);
        out.put("data", inner);
        json(ex, out);
    }

    /** The TCP allot: the access servers as text, "ip:port" entries separated by commas. */
    private void allot(HttpExchange ex) throws IOException {
        text(ex, 200, "text/plain", "127.0.0.1:" + tcp.port());
    }

    private void upload(HttpExchange ex, Request q, String kind) throws IOException {
        Part file = q.files.get("file");
        if (file == null || file.bytes.length == 0) {
            text(ex, 400, "text/plain", "no file");
            return;
        }
        String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : (kind.equals("video") ? ".mp4" : ".jpg");
        String name;
        synchronized (state) {
            name = kind + state.nextId++ + ext;
            state.media.put(name, file.bytes);
            state.mediaTypes.put(name, file.contentType != null ? file.contentType : kind + "/*");
        }
        text(ex, 200, "text/plain", base() + "media/" + name);
    }

    private void media(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        String type;
        synchronized (state) {
            String key = state.media.containsKey(name) ? name : name.replaceFirst("_\\d+x\\d+\\.jpg$", "");
            if (!state.media.containsKey(key)) {
                for (String k : state.media.keySet()) {
                    if (k.startsWith(key + ".")) {
                        key = k;
                    }
                }
            }
            bytes = state.media.get(key);
            type = state.mediaTypes.get(key);
        }
        if (bytes == null) {
            text(ex, 404, "text/plain", "not found");
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** getpublishserver/getplayserver: signupmd5 = MD5(appid + app key + timestamp + devType + sdkVersion). */
    private void streamServer(HttpExchange ex, Request q) throws Exception {
        Map<String, String> p = q.params;
        String expected = md5(State.LIVE_APP_ID + State.LIVE_APP_KEY + p.get("timestamp") + p.get("devType") + p.get("sdkVersion"));
        if (!State.LIVE_APP_ID.equals(p.get("appid")) || !expected.equalsIgnoreCase(String.valueOf(p.get("signupmd5")))) {
            json(ex, Map.of("ret", EErrorcode.PERMISSION_DENIED.getValue(), "server", ""));
            return;
        }
        String stream = p.get("stream");
        if (stream != null) {
            synchronized (state) {
                State.Channel ch = state.channels.get(stream);
                if (ch == null || !String.valueOf(ch.owner).equals(p.get("appuid"))) {
                    json(ex, Map.of("ret", EErrorcode.CHANNEL_INVLID_CHANNEL_ID.getValue(), "server", ""));
                    return;
                }
            }
        }
        json(ex, Map.of("ret", 0, "server", "rtmp://127.0.0.1:" + port() + "/live"));
    }

    static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String properties(Map<String, String> values) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue().replace(":", "\\:")).append('\n');
        }
        return sb.toString();
    }

    private static void json(HttpExchange ex, Object value) throws IOException {
        text(ex, 200, "application/json; charset=utf-8", GSON.toJson(value));
    }

    private static void text(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One uploaded file of a multipart body. */
    static final class Part {
        String filename = "";
        String contentType;
        byte[] bytes;
    }

    /** A request's parameters from the query and the body (JSON object, URL-encoded form or multipart). */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Request(HttpExchange ex) throws IOException {
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", ""));
            } else if (text.startsWith("{")) {
                JsonObject o = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (!e.getValue().isJsonNull()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            } else {
                form(text);
            }
        }

        private void form(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> starts = new ArrayList<>();
            for (int i = 0; i + delimiter.length <= body.length; i++) {
                if (matches(body, i, delimiter)) {
                    starts.add(i);
                    i += delimiter.length - 1;
                }
            }
            for (int k = 0; k + 1 < starts.size(); k++) {
                int from = starts.get(k) + delimiter.length + 2;
                int to = starts.get(k + 1) - 2;
                String head = "";
                int split = -1;
                for (int i = from; i + 3 < to + 2 && split < 0; i++) {
                    if (body[i] == '\r' && body[i + 1] == '\n' && body[i + 2] == '\r' && body[i + 3] == '\n') {
                        split = i;
                        head = new String(body, from, i - from, StandardCharsets.UTF_8);
                    }
                }
                if (split < 0 || to < split + 4) {
                    continue;
                }
                byte[] content = java.util.Arrays.copyOfRange(body, split + 4, to);
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                if (filename != null) {
                    Part p = new Part();
                    p.filename = filename;
                    p.bytes = content;
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            p.contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    files.put(name, p);
                } else if (name != null) {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        private static boolean matches(byte[] body, int at, byte[] what) {
            for (int i = 0; i < what.length; i++) {
                if (body[at + i] != what[i]) {
                    return false;
                }
            }
            return true;
        }

        private static String attribute(String head, String attr) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }
}
