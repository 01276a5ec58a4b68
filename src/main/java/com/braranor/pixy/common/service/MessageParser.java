/*
 * Decodes protobuf bytes into the given Wire message class, using a new Wire instance for each
 * call, and reports malformed input as IOException.
 */
package com.braranor.pixy.common.service;

import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.IOException;

public final class MessageParser {
    public static <M extends Message> M parseFrom(byte[] data, Class<M> cls) throws IOException {
        return new Wire().parseFrom(data, cls);
    }
}
