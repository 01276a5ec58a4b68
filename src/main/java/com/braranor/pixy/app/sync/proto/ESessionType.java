/*
 * Lists session kinds together with the integer codes that Wire uses on the wire. Codes 0 through
 * 6 run without gaps, and the P2P acknowledgement kind jumps to 1000.
 */
package com.braranor.pixy.app.sync.proto;

import com.squareup.wire.ProtoEnum;

public enum ESessionType implements ProtoEnum {

    ESessionType_SYSTEM_NOTIFY(0x0),
    ESessionType_P2P(0x1),
    ESessionType_GroupChat(0x2),
    ESessionType_GroupVoip(0x3),
    ESessionType_NearbyGroup(0x4),
    ESessionType_FriendMsg(0x5),
    ESessionType_PublicAppMsg(0x6),
    ESessionType_P2PAck(0x3E8),;
    private final int value;

    private ESessionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
