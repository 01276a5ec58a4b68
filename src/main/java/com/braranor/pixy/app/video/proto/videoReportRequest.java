/*
 * Defines an immutable Wire protobuf request that names a user uid and a video vid, with an
 * optional int reason and an optional MobRequestBase. The Builder collects the values. build() has
 * the Wire base verify that uid and vid are set, and the private constructor then copies all four
 * fields and passes the builder to the base class. equals and hashCode cover every field, and the
 * hash is cached after its first nonzero result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class videoReportRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_VID = 0L;
    /**
     * reason carries no REQUIRED label, so a null reason is legal, and the constructors never fill
     * in this default.
     */
    public static final Integer DEFAULT_REASON = 0;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * The REQUIRED label here and on vid is what build() enforces; the public constructor does
     * not.
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long vid;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer reason;

    private videoReportRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.vid, builder.reason);
        setBuilder(builder);
    }

    public videoReportRequest(MobRequestBase baseinfo, Long uid, Long vid, Integer reason) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.vid = vid;
        this.reason = reason;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof videoReportRequest)) return false;
        videoReportRequest o2 = (videoReportRequest) o;
        return equals(baseinfo, o2.baseinfo)
                && equals(uid, o2.uid)
                && equals(vid, o2.vid)
                && equals(reason, o2.reason);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Worked example: baseinfo null, uid 1, vid 2 and reason null give
            // ((0*37+1)*37+2)*37+0 = 1443.
            result = result * 37 + (vid != null ? vid.hashCode() : 0);
            result = result * 37 + (reason != null ? reason.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<videoReportRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long vid;
        public Integer reason;

        public Builder() {
        }

        /**
         * Copying from an existing message lets a caller change one field, such as reason, and
         * build a new request while the original stays unchanged.
         */
        public Builder(videoReportRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.vid = message.vid;
            this.reason = message.reason;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder vid(Long vid) {
            this.vid = vid;
            return this;
        }

        public Builder reason(Integer reason) {
            this.reason = reason;
            return this;
        }

        @Override
        public videoReportRequest build() {
            // Throws before construction if uid or vid is null; baseinfo and reason may stay null.
            checkRequiredFields();
            return new videoReportRequest(this);
        }
    }
}
