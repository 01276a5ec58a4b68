/*
 * Defines an immutable Wire protobuf request that carries an optional MobRequestBase and two
 * required 64-bit ids, uid and target_vid. A caller fills the nested Builder and calls build().
 * build() first has the Wire base check the required fields, and only then copies the values into
 * a new message. equals and hashCode cover all three fields, and the hash is kept once it is
 * nonzero.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ZanRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TARGET_VID = 0L;

    /**
     * No type is given, so the field's declared class decides it and baseinfo is encoded as a
     * nested message.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * REQUIRED makes build() reject a builder where this is null, but the public constructor below
     * accepts null here.
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long target_vid;

    private ZanRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.target_vid);
        setBuilder(builder);
    }

    public ZanRequest(MobRequestBase baseinfo, Long uid, Long target_vid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.target_vid = target_vid;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ZanRequest)) return false;
        ZanRequest o2 = (ZanRequest) o;
        return equals(baseinfo, o2.baseinfo)
                && equals(uid, o2.uid)
                && equals(target_vid, o2.target_vid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Worked example: with baseinfo null, uid 1 and target_vid 2, the hash is (0*37+1)*37+2 =
        // 39.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (target_vid != null ? target_vid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ZanRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long target_vid;

        public Builder() {
        }

        public Builder(ZanRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.target_vid = message.target_vid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder target_vid(Long target_vid) {
            this.target_vid = target_vid;
            return this;
        }

        @Override
        public ZanRequest build() {
            // Throws before the private constructor runs if uid or target_vid is null, so build()
            // never returns a request missing either of them.
            checkRequiredFields();
            return new ZanRequest(this);
        }
    }
}
