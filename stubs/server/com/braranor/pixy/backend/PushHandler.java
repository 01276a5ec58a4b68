package com.braranor.pixy.backend;

import com.braranor.pixy.app.errorcode.proto.EErrorcode;
import com.braranor.pixy.app.push.proto.AckPushRequest;
import com.braranor.pixy.app.push.proto.AckPushResponse;

/**
 * Stands in for the app's backend: the "push" service. A push acknowledged by its push id and
 * server is delivered and no longer handed out by sync.
 */
final class PushHandler {
    private PushHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("push.ackPush", AckPushRequest.class, (c, q) -> {
            if (q.pushserver != State.PUSH_SERVER) {
                return new AckPushResponse.Builder().ret(EErrorcode.INVALID_PARAM.getValue()).build();
            }
            c.me().pending.values().removeIf(st -> st.pushId == q.pushid);
            return new AckPushResponse.Builder().ret(0).build();
        });
    }
}
