package com.braranor.pixy.backend;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the app's backend: the "service.method" dispatch shared by the TCP access server
 * and the HTTP proxy. Each service registers its handlers (one file per service); a handler gets
 * the parsed request and answers with the response message, computed from the state.
 */
final class Rpc {
    interface Handler<Q extends Message> {
        Message handle(Call call, Q request) throws Exception;
    }

    /** What a dispatch gave: the response bytes (null for an unknown method) and the pushes it queued. */
    static final class Result {
        final byte[] response;
        final Iterable<Call.Push> pushes;

        Result(byte[] response, Iterable<Call.Push> pushes) {
            this.response = response;
            this.pushes = pushes;
        }
    }

    private static final class Entry<Q extends Message> {
        final Class<Q> type;
        final Handler<Q> handler;

        Entry(Class<Q> type, Handler<Q> handler) {
            this.type = type;
            this.handler = handler;
        }

        Message run(Call call, byte[] data) throws Exception {
            return handler.handle(call, new Wire().parseFrom(data, type));
        }
    }

    private final Map<String, Entry<?>> handlers = new HashMap<>();
    private final State state;

    Rpc(State state) {
        this.state = state;
        AccountHandler.register(this);
        ChannelHandler.register(this);
        VideoHandler.register(this);
        TalkerHandler.register(this);
        ChatHandler.register(this);
        MiscHandler.register(this);
        ChargeHandler.register(this);
        SyncHandler.register(this);
        NotifyHandler.register(this);
        PushHandler.register(this);
        WithdrawHandler.register(this);
    }

    <Q extends Message> void on(String method, Class<Q> type, Handler<Q> handler) {
        handlers.put(method, new Entry<>(type, handler));
    }

    /**
     * Answers one RPC of the logged-in user uid. Unknown methods, unreadable requests and handler
     * failures give a null response (the caller answers with a system error).
     */
    Result dispatch(long uid, String method, byte[] data) {
        Entry<?> e = handlers.get(method);
        if (e == null || state.user(uid) == null) {
            return new Result(null, java.util.Collections.emptyList());
        }
        Call call;
        Message rsp;
        synchronized (state) {
            call = new Call(state, uid);
            try {
                rsp = e.run(call, data == null ? new byte[0] : data);
            } catch (Exception ex) {
                System.err.println("stand-in backend: " + method + " failed: " + ex);
                return new Result(null, java.util.Collections.emptyList());
            }
        }
        return new Result(rsp.toByteArray(), call.pushes);
    }
}
