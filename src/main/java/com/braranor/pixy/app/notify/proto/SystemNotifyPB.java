/*
 * Immutable Wire protobuf message for a system notification, with five required fields (type, uid,
 * msg_uuid, msg_time, data) and two optional ones (pushid, pushserver). A caller fills the nested
 * Builder through its chaining setters or by copying an existing message, then calls build, which
 * validates the required fields and hands the builder to the private constructor. data is an
 * opaque byte string that nothing in this class decodes or ties to type. Equality compares all
 * seven fields by value, and the hash combines them in declaration order.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class SystemNotifyPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Published default values; the constructors never apply them, so an unset field remains null
     * rather than 0 or empty.
     */
    public static final Integer DEFAULT_TYPE = 0;
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_MSG_UUID = "";
    public static final Long DEFAULT_MSG_TIME = 0L;
    public static final ByteString DEFAULT_DATA = ByteString.EMPTY;
    public static final Long DEFAULT_PUSHID = 0L;
    public static final Long DEFAULT_PUSHSERVER = 0L;

    /**
     * Plain int32; nothing here checks it against SystemNotifyType, so any number passes through.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer type;

    /**
     * UINT64 is held in a signed Long, so wire values above Long.MAX_VALUE show up as negative
     * numbers in Java.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String msg_uuid;

    @ProtoField(tag = 4, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long msg_time;

    @ProtoField(tag = 5, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
    public final ByteString data;

    /**
     * Optional: build succeeds with pushid or pushserver left null.
     */
    @ProtoField(tag = 6, type = Message.Datatype.UINT64)
    public final Long pushid;

    @ProtoField(tag = 7, type = Message.Datatype.UINT64)
    public final Long pushserver;

    private SystemNotifyPB(Builder builder) {
        this(builder.type, builder.uid, builder.msg_uuid, builder.msg_time, builder.data, builder.pushid, builder.pushserver);
        setBuilder(builder);
    }

    /**
     * This public constructor skips the required-field check that Builder.build performs, so it
     * can produce a message with null required fields.
     */
    public SystemNotifyPB(Integer type, Long uid, String msg_uuid, Long msg_time, ByteString data, Long pushid, Long pushserver) {
        this.type = type;
        this.uid = uid;
        this.msg_uuid = msg_uuid;
        this.msg_time = msg_time;
        this.data = data;
        this.pushid = pushid;
        this.pushserver = pushserver;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof SystemNotifyPB)) return false;
        SystemNotifyPB other = (SystemNotifyPB) obj;
        return equals(type, other.type)
                && equals(uid, other.uid)
                && equals(msg_uuid, other.msg_uuid)
                && equals(msg_time, other.msg_time)
                && equals(data, other.data)
                && equals(pushid, other.pushid)
                && equals(pushserver, other.pushserver);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each following step multiplies the running value by 37 and adds the next field's
            // hash (0 for null), wrapping silently on int overflow; reordering these lines changes
            // every hash.
            result = type != null ? type.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (msg_uuid != null ? msg_uuid.hashCode() : 0);
            result = result * 37 + (msg_time != null ? msg_time.hashCode() : 0);
            result = result * 37 + (data != null ? data.hashCode() : 0);
            result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
            result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<com.braranor.pixy.app.notify.proto.SystemNotifyPB> {

        public Integer type;
        public Long uid;
        public String msg_uuid;
        public Long msg_time;
        public ByteString data;
        public Long pushid;
        public Long pushserver;

        public Builder() {
        }

        public Builder(com.braranor.pixy.app.notify.proto.SystemNotifyPB message) {
            super(message);
            // The early return leaves every field null when no message is given, matching the
            // no-argument constructor.
            if (message == null) return;
            this.type = message.type;
            this.uid = message.uid;
            this.msg_uuid = message.msg_uuid;
            this.msg_time = message.msg_time;
            this.data = message.data;
            this.pushid = message.pushid;
            this.pushserver = message.pushserver;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder msg_uuid(String msg_uuid) {
            this.msg_uuid = msg_uuid;
            return this;
        }

        public Builder msg_time(Long msg_time) {
            this.msg_time = msg_time;
            return this;
        }

        public Builder data(ByteString data) {
            this.data = data;
            return this;
        }

        public Builder pushid(Long pushid) {
            this.pushid = pushid;
            return this;
        }

        public Builder pushserver(Long pushserver) {
            this.pushserver = pushserver;
            return this;
        }

        public com.braranor.pixy.app.notify.proto.SystemNotifyPB build() {
            // Throws if any of type, uid, msg_uuid, msg_time or data is still null; pushid and
            // pushserver are not checked.
            checkRequiredFields();
            return new com.braranor.pixy.app.notify.proto.SystemNotifyPB(this);
        }
    }
}
