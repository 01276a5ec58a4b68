/*
 * An immutable Wire protobuf message with a required int32 ret, a required string uuid and an
 * optional byte field, newecckey. Builder.build rejects a null ret or uuid but lets newecckey stay
 * null; the public constructor accepts any nulls. Equality compares all three fields, and the hash
 * combines them in order and is cached after its first computation.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GetServerKeyResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_UUID = "";
    public static final ByteString DEFAULT_NEWECCKEY = ByteString.EMPTY;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Datatype.STRING)
    public final String uuid;

    /**
     * With no label this field is optional, so checkRequiredFields ignores it, while equality and
     * hashing still treat null as a value of its own.
     */
    @ProtoField(tag = 3, type = Datatype.BYTES)
    public final ByteString newecckey;

    private GetServerKeyResponse(Builder builder) {
        this(builder.ret, builder.uuid, builder.newecckey);
        setBuilder(builder);
    }

    /**
     * This constructor performs no required-field check, so a response created here may lack ret
     * or uuid.
     */
    public GetServerKeyResponse(Integer ret, String uuid, ByteString newecckey) {
        this.ret = ret;
        this.uuid = uuid;
        this.newecckey = newecckey;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetServerKeyResponse)) return false;
        GetServerKeyResponse o = (GetServerKeyResponse) other;
        return equals(ret, o.ret)
                && equals(uuid, o.uuid)
                && equals(newecckey, o.newecckey);
    }

    /**
     * Each field adds to the running result after it is multiplied by 37, and a null counts as 0:
     * ret=2 with uuid and newecckey null gives 2, then 74, then 2738. A final result of 0 is not
     * kept, because 0 is the empty-cache marker.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (ret != null ? ret.hashCode() : 0);
            result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
            result = result * 37 + (newecckey != null ? newecckey.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetServerKeyResponse> {

        public Integer ret;
        public String uuid;
        public ByteString newecckey;

        public Builder() {
        }

        /**
         * The builder starts from a message's fields, and the base constructor also receives the
         * message for what it keeps.
         */
        public Builder(GetServerKeyResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.uuid = message.uuid;
            this.newecckey = message.newecckey;
        }

        @Override
        public GetServerKeyResponse build() {
            // This throws if ret or uuid is null; newecckey may be absent.
            checkRequiredFields();
            return new GetServerKeyResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder uuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder newecckey(ByteString newecckey) {
            this.newecckey = newecckey;
            return this;
        }
    }
}
