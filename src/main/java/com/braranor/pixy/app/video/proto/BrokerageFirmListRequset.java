/*
 * Wire request message pairing an optional MobRequestBase header with a required unsigned uid.
 * Builder collects both, and build refuses to produce a message until uid is set. The public
 * constructor accepts any values, a null uid included.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class BrokerageFirmListRequset extends Message {

    public static final Long DEFAULT_UID = 0L;
    private static final long serialVersionUID = 0L;

    /**
     * No datatype is given because the field is a nested message, encoded from the MobRequestBase
     * class.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * REQUIRED is enforced only by Builder.build through checkRequiredFields, not by the
     * constructor.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    public BrokerageFirmListRequset(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private BrokerageFirmListRequset(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof BrokerageFirmListRequset)) {
            return false;
        } else {
            BrokerageFirmListRequset that = (BrokerageFirmListRequset) obj;
            return equals(baseinfo, that.baseinfo)
                    && equals(uid, that.uid);
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the base class, and 0 means not computed yet, so an all-null
        // message is rehashed on every call. Example: baseinfo null and uid 7L gives 0 * 37 + 7 =
        // 7.
        int result = hashCode;
        if (result == 0) {
            result = (baseinfo != null ? baseinfo.hashCode() : 0);
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<BrokerageFirmListRequset> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(BrokerageFirmListRequset message) {
            super(message);
            if (message == null) {
                return;
            }
            baseinfo = message.baseinfo;
            uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public BrokerageFirmListRequset build() {
            // Must run before construction. It fails while uid is still null, so no half-filled
            // request leaves the builder.
            checkRequiredFields();
            return new BrokerageFirmListRequset(this);
        }
    }
}
