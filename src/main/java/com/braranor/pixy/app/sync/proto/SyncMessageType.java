/*
 * Lists three sync message kinds, and getValue returns each one's Wire integer code: 0, 1 or 2.
 */
package com.braranor.pixy.app.sync.proto;

import com.squareup.wire.ProtoEnum;

public enum SyncMessageType implements ProtoEnum {

    SYSTEM_NOTIFY(0x0),
    CHAT_MESSAGE_NOTIFY(0x1),
    CHAT_EVENT_NOTIFY(0x2);

    private final int value;

    private SyncMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
