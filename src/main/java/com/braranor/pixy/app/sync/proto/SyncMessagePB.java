/*
 * Holds one synchronized message as a Wire protobuf record: a required id string, a required
 * integer type, a required byte payload and an optional 64-bit server time. It is the element type
 * of the list in SyncMessageResponse. Builder.build checks the three required fields before
 * calling the private constructor. That constructor also attaches the builder's extra state.
 * Equality and hashing cover all four fields, and the hash is cached after its first use.
 */
package com.braranor.pixy.app.sync.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class SyncMessagePB extends Message {

    /**
     * These defaults are only declared. The constructor stores its arguments as given, so absent
     * fields stay null.
     */
    public static final String DEFAULT_MSGUUID = "";
    public static final Integer DEFAULT_TYPE = 0;
    public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
    public static final Long DEFAULT_MSGSRVTIME = 0L;
    private static final long serialVersionUID = 0L;
    @ProtoField(label=Label.REQUIRED, tag=1, type=Datatype.STRING)
    public final String msgUuid;
    @ProtoField(label=Label.REQUIRED, tag=2, type=Datatype.INT32)
    public final Integer type;
    @ProtoField(label=Label.REQUIRED, tag=3, type=Datatype.BYTES)
    public final ByteString data;
    @ProtoField(tag=4, type=Datatype.UINT64)
    public final Long msgsrvtime;

    private SyncMessagePB(Builder builder) {
        this(builder.msgUuid, builder.type, builder.data, builder.msgsrvtime);
        setBuilder(builder);
    }

    public SyncMessagePB(String msgUuid, Integer type, ByteString data, Long msgsrvtime) {
        this.msgUuid = msgUuid;
        this.type = type;
        // ByteString is immutable, so keeping the reference is enough to hold the payload fixed.
        this.data = data;
        this.msgsrvtime = msgsrvtime;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SyncMessagePB)) {
            return false;
        }
        boolean equal;
        SyncMessagePB msg = (SyncMessagePB)obj;
        // The checks run in field order and stop at the first mismatch. A differing msgUuid or
        // type therefore skips the byte comparison of the payload.
        if ((equals(this.msgUuid, msg.msgUuid))
            && (equals(this.type, msg.type))) {
            boolean dataEqual = equals(this.data, msg.data);
            if (dataEqual) {
                if (equals(this.msgsrvtime, msg.msgsrvtime)) {
                    equal = true;

                } else {
                    equal = false;
                }
            } else {
                equal = false;
            }

        } else {
            equal = false;
        }
        return equal;

    }

    public int hashCode() {
        int result = this.hashCode;
        int hash;
        if (result != 0) {
            hash = result;
        } else {
            int msgUuidHash = this.msgUuid != null ? this.msgUuid.hashCode() : 0;
            int typeHash = this.type != null ? this.type.hashCode() : 0;
            int dataHash = this.data != null ? this.data.hashCode() : 0;
            int msgsrvtimeHash = this.msgsrvtime != null ? this.msgsrvtime.hashCode() : 0;
            // This expands to msgUuid*50653 + type*1369 + data*37 + msgsrvtime in int arithmetic,
            // which wraps on overflow. Example: if only type is set, to 1, the hash is 1369.
            result = ((((msgUuidHash * 37 + typeHash) * 37 + dataHash) * 37 + msgsrvtimeHash));
            this.hashCode = result;
            hash = result;
        }
        return hash;
    }

    public static final class Builder extends Message.Builder<SyncMessagePB> {

        public String msgUuid;

        public Integer type;

        public ByteString data;

        public Long msgsrvtime;

        /**
         * All four fields are copied by reference. No deep copy is needed, because String,
         * Integer, ByteString and Long are immutable.
         */
        public Builder(SyncMessagePB msg) {
            super(msg);
            if (msg != null) {
                this.msgUuid = msg.msgUuid;
                this.type = msg.type;
                this.data = msg.data;
                this.msgsrvtime = msg.msgsrvtime;
            }

        }

        public Builder() {
        }

        public Builder msgUuid(String msgUuid) {
            this.msgUuid = msgUuid;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder data(ByteString data) {
            this.data = data;
            return this;
        }

        public Builder msgsrvtime(Long msgsrvtime) {
            this.msgsrvtime = msgsrvtime;
            return this;
        }

        public SyncMessagePB build() {
            // This throws if msgUuid, type or data is null. msgsrvtime may stay unset.
            checkRequiredFields();
            return new SyncMessagePB(this);
        }
    }

}
