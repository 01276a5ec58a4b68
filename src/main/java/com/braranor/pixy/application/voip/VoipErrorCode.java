package com.braranor.pixy.application.voip;

import com.braranor.pixy.app.errorcode.proto.EErrorcode;

/**
 * Errors of sending a call message (chat.sendChatMessage) after which the message stays pending
 * and is sent again: the backend's "too frequent", and an outdated key version of the message.
 */
public enum VoipErrorCode {
    /**
     * Taken from the error-code proto, so it follows the backend's value.
     */
    ECocoErrorcode_SENDP2P_FREQUENTLY(EErrorcode.CHAT_SEND_MSG_TOO_FREQUENT.getValue()),
    /**
     * A fixed number, not read from EErrorcode; it has to match what the server sends.
     */
    ECocoErrorcode_SENDP2P_INVALID_ECCVERSION(1010);

    private final int value;

    VoipErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
