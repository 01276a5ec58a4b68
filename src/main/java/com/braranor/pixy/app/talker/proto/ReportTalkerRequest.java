/*
 * Wire protobuf request that names a reporting uid and a reported toUid, both required UINT64
 * values, together with optional desc text. Unlike the other requests in this package, it has no
 * MobRequestBase header field. The Builder gathers the three values, and build() checks both ids
 * before the private constructor takes them. equals and hashCode use all three fields.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ReportTalkerRequest
        extends Message
{

    /**
     * Tags begin at 2. The tag numbers, not declaration order, decide how the fields are encoded,
     * so they must match the peer's definition.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long toUid;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String desc;
    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Long DEFAULT_TOUID = Long.valueOf(0L);
    /**
     * Not applied when desc is unset; the field simply stays null.
     */
    public static final String DEFAULT_DESC = "";

    private ReportTalkerRequest(ReportTalkerRequest.Builder builder)
    {
        this(builder.uid, builder.toUid, builder.desc);
        setBuilder(builder);
    }

    public ReportTalkerRequest(Long uid, Long toUid, String desc)
    {
        this.uid = uid;
        this.toUid = toUid;
        this.desc = desc;
    }

    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ReportTalkerRequest)) {
            return false;
        }
        ReportTalkerRequest other = (ReportTalkerRequest)object;
        return (equals(this.uid, other.uid)) && (equals(this.toUid, other.toUid)) && (equals(this.desc, other.desc));
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // For example, uid 1, toUid 2 and a null desc give (1*37+2)*37+0 = 1443, and that
            // value is then cached.
            result = (this.uid != null ? this.uid.hashCode() : 0) * 37 + (this.toUid != null ? this.toUid.hashCode() : 0);
            result = result * 37 + (this.desc != null ? this.desc.hashCode() : 0);
            this.hashCode = result;
        }
        return this.hashCode;
    }

    public static final class Builder
            extends Message.Builder<ReportTalkerRequest>
    {
        public Long uid;
        public Long toUid;
        public String desc;

        public Builder() {}

        public Builder(ReportTalkerRequest request)
        {
            // Seeds the Wire base builder from the source; a null source leaves all three fields
            // null.
            super(request);
            if (request == null) {
                return;
            }
            this.uid = request.uid;
            this.toUid = request.toUid;
            this.desc = request.desc;
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }

        public Builder toUid(Long toUid)
        {
            this.toUid = toUid;
            return this;
        }

        public Builder desc(String desc)
        {
            this.desc = desc;
            return this;
        }

        public ReportTalkerRequest build()
        {
            // Fails on a null uid or toUid; desc may stay null.
            checkRequiredFields();
            return new ReportTalkerRequest(this);
        }
    }
}
