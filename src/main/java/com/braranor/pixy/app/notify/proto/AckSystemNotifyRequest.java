/*
 * Carries an acknowledgement of a system notification as a Wire protobuf message, holding an
 * optional nested MobRequestBase plus a uid, a notify_uuid and two optional numbers. Callers fill
 * a Builder and call build(), which rejects the message if uid or notify_uuid is still null. The
 * public constructor skips that check. The finished message is immutable, and its hash is computed
 * lazily and cached in the inherited hashCode field.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AckSystemNotifyRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Nothing in this class applies these defaults, so a field that was never set stays null
     * rather than taking these values.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final String DEFAULT_NOTIFY_UUID = "";
    public static final Long DEFAULT_PUSHID = Long.valueOf(0L);
    public static final Long DEFAULT_PUSHSERVER = Long.valueOf(0L);

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 travels in a signed Long, so a wire value above Long.MAX_VALUE reads back here as a
     * negative number.
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = STRING, label = REQUIRED)
    public final String notify_uuid;

    @ProtoField(tag = 4, type = UINT64)
    public final Long pushid;

    @ProtoField(tag = 5, type = UINT64)
    public final Long pushserver;

    /**
     * Reached only from build(). It copies the builder's fields, then setBuilder carries over the
     * builder's unknown fields so they survive re-encoding.
     */
    private AckSystemNotifyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.notify_uuid, builder.pushid, builder.pushserver);
        setBuilder(builder);
    }

    /**
     * This path runs no required-field check, so it can produce a message whose uid or notify_uuid
     * is null.
     */
    public AckSystemNotifyRequest(MobRequestBase baseinfo, Long uid, String notify_uuid, Long pushid, Long pushserver) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.notify_uuid = notify_uuid;
        this.pushid = pushid;
        this.pushserver = pushserver;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AckSystemNotifyRequest)) return false;
        AckSystemNotifyRequest o = (AckSystemNotifyRequest) other;
        // Message.equals(a, b) is null-safe, so two messages that leave the same fields null
        // compare equal.
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(notify_uuid, o.notify_uuid)
                && equals(pushid, o.pushid)
                && equals(pushserver, o.pushserver);
    }

    @Override
    public int hashCode() {
        // Zero marks "not yet computed", so a message whose fields hash to 0 is recomputed on
        // every call. Each later field multiplies the running result by 37 before adding its own
        // hash, and a null field adds 0.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (notify_uuid != null ? notify_uuid.hashCode() : 0);
            result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
            result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AckSystemNotifyRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String notify_uuid;
        public Long pushid;
        public Long pushserver;

        public Builder() {
            super();
        }

        /**
         * Copies an existing message so it can be edited. A null message yields an empty builder,
         * and super(message) brings over its unknown fields.
         */
        public Builder(AckSystemNotifyRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.notify_uuid = message.notify_uuid;
            this.pushid = message.pushid;
            this.pushserver = message.pushserver;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder notify_uuid(String notify_uuid) {
            this.notify_uuid = notify_uuid;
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

        @Override
        public AckSystemNotifyRequest build() {
            // Throws before construction if a required field (uid, notify_uuid) is still null.
            checkRequiredFields();
            return new AckSystemNotifyRequest(this);
        }
    }
}
