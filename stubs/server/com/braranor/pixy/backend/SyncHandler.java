package com.braranor.pixy.backend;

import com.braranor.pixy.app.sync.proto.AckSyncMessageRequest;
import com.braranor.pixy.app.sync.proto.AckSyncMessageResponse;
import com.braranor.pixy.app.sync.proto.SyncMessagePB;
import com.braranor.pixy.app.sync.proto.SyncMessageRequest;
import com.braranor.pixy.app.sync.proto.SyncMessageResponse;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * Stands in for the app's backend: the "sync" service. The system and chat notifies a user has
 * not acknowledged are handed out in pages, oldest first, until the user acknowledges them.
 */
final class SyncHandler {
    static final int PAGE = 20;

    private SyncHandler() {
    }

    static void register(Rpc rpc) {
        rpc.on("sync.syncMessage", SyncMessageRequest.class, (c, q) -> {
            List<SyncMessagePB> list = new ArrayList<>();
            for (State.Stored st : c.me().pending.values()) {
                if (list.size() == PAGE) {
                    break;
                }
                list.add(new SyncMessagePB.Builder().msgUuid(st.uuid).type(st.type).data(ByteString.of(st.data))
                        .msgsrvtime(st.time).build());
            }
            int end = c.me().pending.size() <= PAGE ? 1 : 0;
            return new SyncMessageResponse.Builder().ret(0).isEnd(end).msgList(list).build();
        });
        rpc.on("sync.ackSyncMessage", AckSyncMessageRequest.class, (c, q) -> {
            for (String uuid : q.msgUuid) {
                c.me().pending.remove(uuid);
            }
            return new AckSyncMessageResponse.Builder().ret(0).build();
        });
    }
}
