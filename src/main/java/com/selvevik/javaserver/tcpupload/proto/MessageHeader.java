/*
 * An immutable Wire protobuf message of four required fields: method and crc32 as int32 values,
 * and user_ecckey and srv_ecckey as bytes. Builder.build throws unless all four are non-null; the
 * public constructor accepts whatever it is given. Equality checks the four fields in declaration
 * order, and hashCode folds them in that same order into a value that is cached after the first
 * call.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class MessageHeader extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These proto defaults are not applied by the class; a missing field stays null.
     */
    public static final Integer DEFAULT_METHOD = 0;
    public static final Integer DEFAULT_CRC32 = 0;
    public static final ByteString DEFAULT_USER_ECCKEY = ByteString.EMPTY;
    public static final ByteString DEFAULT_SRV_ECCKEY = ByteString.EMPTY;

    /**
     * An int32 on the wire, held as a signed Integer, so values above Integer.MAX_VALUE cannot be
     * represented.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.INT32)
    public final Integer method;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Datatype.INT32)
    public final Integer crc32;

    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Datatype.BYTES)
    public final ByteString user_ecckey;

    @ProtoField(tag = 4, label = Message.Label.REQUIRED, type = Datatype.BYTES)
    public final ByteString srv_ecckey;

    /**
     * Used only by build, after the required fields have been checked; the builder is then handed
     * to the base class for the state it keeps.
     */
    private MessageHeader(Builder builder) {
        this(builder.method, builder.crc32, builder.user_ecckey, builder.srv_ecckey);
        setBuilder(builder);
    }

    /**
     * This constructor performs no check, so a header made here can lack any of the four required
     * fields.
     */
    public MessageHeader(Integer method, Integer crc32, ByteString user_ecckey, ByteString srv_ecckey) {
        this.method = method;
        this.crc32 = crc32;
        this.user_ecckey = user_ecckey;
        this.srv_ecckey = srv_ecckey;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MessageHeader)) return false;
        MessageHeader o = (MessageHeader) other;
        return equals(method, o.method)
                && equals(crc32, o.crc32)
                && equals(user_ecckey, o.user_ecckey)
                && equals(srv_ecckey, o.srv_ecckey);
    }

    /**
     * Order matters: method=3 and crc32=7 give 3*37+7 = 118 before the keys, while swapping them
     * gives 7*37+3 = 262. With both keys null the total is 118*37*37 = 161542. A result of 0 is
     * recomputed each time, since 0 marks an empty cache.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (method != null ? method.hashCode() : 0);
            result = result * 37 + (crc32 != null ? crc32.hashCode() : 0);
            result = result * 37 + (user_ecckey != null ? user_ecckey.hashCode() : 0);
            result = result * 37 + (srv_ecckey != null ? srv_ecckey.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MessageHeader> {

        public Integer method;
        public Integer crc32;
        public ByteString user_ecckey;
        public ByteString srv_ecckey;

        public Builder() {
        }

        /**
         * This copies all four fields from an existing header, and a null header leaves them all
         * null.
         */
        public Builder(MessageHeader message) {
            super(message);
            if (message == null) return;
            this.method = message.method;
            this.crc32 = message.crc32;
            this.user_ecckey = message.user_ecckey;
            this.srv_ecckey = message.srv_ecckey;
        }

        @Override
        public MessageHeader build() {
            // This throws if method, crc32, user_ecckey or srv_ecckey is null.
            checkRequiredFields();
            return new MessageHeader(this);
        }

        public Builder method(Integer method) {
            this.method = method;
            return this;
        }

        public Builder crc32(Integer crc32) {
            this.crc32 = crc32;
            return this;
        }

        public Builder user_ecckey(ByteString user_ecckey) {
            this.user_ecckey = user_ecckey;
            return this;
        }

        public Builder srv_ecckey(ByteString srv_ecckey) {
            this.srv_ecckey = srv_ecckey;
            return this;
        }
    }
}
