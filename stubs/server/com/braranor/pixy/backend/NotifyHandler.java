package com.braranor.pixy.backend;

import com.braranor.pixy.app.notify.proto.AckSystemNotifyRequest;
import com.braranor.pixy.app.notify.proto.AckSystemNotifyResponse;

/**
 * Stands in for the app's backend: the "notify" service. A handled systemNotify is acknowledged
 * and no longer handed out by sync.
 */
final class NotifyHandler {
    private NotifyHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("notify.ackSystemNotify", AckSystemNotifyRequest.class, (c, q) -> {
            c.me().pending.remove(q.notify_uuid);
            return new AckSystemNotifyResponse.Builder().ret(0).build();
        });
    }
}
