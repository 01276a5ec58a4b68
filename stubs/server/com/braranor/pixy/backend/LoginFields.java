package com.braranor.pixy.backend;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the app's backend: the fields of the TCP login layer's protobuf-java messages
 * (Tcplogin: MobRpcMessage, QAuthRequest, MobUserLoginRequest, MobUserLoginResponse), read and
 * written by tag number as the client's Tcplogin numbers them (varints and length-delimited
 * fields only).
 */
final class LoginFields {
    // MobRpcMessage
    static final int RPC_METHOD = 1, RPC_DATA = 2, RPC_SHA = 5;
    // QAuthRequest
    static final int QAUTH_WORKKEY = 8, QAUTH_REQPARAM = 9;
    // MobUserLoginRequest
    static final int LOGIN_ACCOUNT = 1, LOGIN_PASSWD = 2;
    // MobUserLoginResponse
    static final int RSP_RET = 1, RSP_ERRSTR = 2, RSP_USERID = 3, RSP_SRVTIME = 4, RSP_CLIENTIP = 5,
            RSP_NICKNAME = 11, RSP_NEEDSYNCMSG = 12, RSP_LOGINTOKEN = 15;

    private final Map<Integer, Object> values;

    private LoginFields(Map<Integer, Object> values) {
        this.values = values;
    }

    static LoginFields parse(byte[] data) throws IOException {
        Map<Integer, Object> values = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(data == null ? new byte[0] : data);
        int tag;
        while ((tag = in.readTag()) != 0) {
            int type = tag & 7;
            if (type == WireFormat.WIRETYPE_VARINT) {
                values.put(WireFormat.getTagFieldNumber(tag), in.readInt64());
            } else if (type == WireFormat.WIRETYPE_LENGTH_DELIMITED) {
                values.put(WireFormat.getTagFieldNumber(tag), in.readBytes().toByteArray());
            } else {
                in.skipField(tag);
            }
        }
        return new LoginFields(values);
    }

    byte[] bytes(int field) {
        Object v = values.get(field);
        return v instanceof byte[] ? (byte[]) v : null;
    }

    String string(int field) {
        byte[] b = bytes(field);
        return b == null ? "" : new String(b, StandardCharsets.UTF_8);
    }

    /** A message to write: fields are encoded in tag order. */
    static final class Writer {
        private final TreeMap<Integer, Object> fields = new TreeMap<>();

        Writer put(int field, Object value) {
            if (value != null) {
                fields.put(field, value);
            }
            return this;
        }

        byte[] toByteArray() throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            CodedOutputStream out = CodedOutputStream.newInstance(buf);
            for (Map.Entry<Integer, Object> e : fields.entrySet()) {
                Object v = e.getValue();
                if (v instanceof String) {
                    out.writeBytes(e.getKey(), com.google.protobuf.ByteString.copyFromUtf8((String) v));
                } else if (v instanceof Boolean) {
                    out.writeBool(e.getKey(), (Boolean) v);
                } else if (v instanceof Integer) {
                    out.writeInt32(e.getKey(), (Integer) v);
                } else {
                    out.writeInt64(e.getKey(), ((Number) v).longValue());
                }
            }
            out.flush();
            return buf.toByteArray();
        }
    }
}
