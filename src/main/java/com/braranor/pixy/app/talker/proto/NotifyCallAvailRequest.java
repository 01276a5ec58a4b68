/*
 * Immutable Wire protobuf message that carries a sender uid, a target toUid, optional text content
 * and an optional MobRequestBase header. Callers fill a Builder with chained setters and call
 * build(), which checks the two required ids and then hands the builder to the private
 * constructor. The public four-argument constructor skips that check. equals and hashCode both
 * cover all four fields, and the hash is cached in the inherited hashCode field after its first
 * use.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class NotifyCallAvailRequest
        extends Message
{

    /**
     * Optional header at tag 1, so it may be null; neither build() nor either constructor requires
     * it.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * A UINT64 on the wire held in a signed Long, so an id above Long.MAX_VALUE reads back as a
     * negative number.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long toUid;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String content;
    private static final long serialVersionUID = 0L;
    /**
     * The constructors never apply these defaults, so a field left unset stays null rather than 0
     * or the empty string.
     */
    public static final Long DEFAULT_UID = Long.valueOf(0L);
    public static final Long DEFAULT_TOUID = Long.valueOf(0L);
    public static final String DEFAULT_CONTENT = "";

    private NotifyCallAvailRequest(NotifyCallAvailRequest.Builder builder)
    {
        // Delegates to the field constructor, then passes the builder to the Wire base class
        // through setBuilder.
        this(builder.baseinfo, builder.uid, builder.toUid, builder.content);
        setBuilder(builder);
    }

    public NotifyCallAvailRequest(MobRequestBase baseinfo, Long uid, Long toUid, String content)
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.toUid = toUid;
        this.content = content;
    }

    public boolean equals(Object object)
    {
        if (object == this) {
            return true;
        }
        if (!(object instanceof NotifyCallAvailRequest)) {
            return false;
        }
        NotifyCallAvailRequest other = (NotifyCallAvailRequest)object;
        return (equals(this.baseinfo, other.baseinfo)) && (equals(this.uid, other.uid)) && (equals(this.toUid, other.toUid)) && (equals(this.content, other.content));
    }

    public int hashCode()
    {
        // Zero means "not computed yet". A message whose real hash is 0 is recomputed on every
        // call, which gives the same result each time because all fields are final.
        int result = this.hashCode;
        if (result == 0)
        {
            // Each field adds its hash, or 0 if null, folded with multiplier 37. For example, null
            // baseinfo, uid 1, toUid 2 and null content give ((0*37+1)*37+2)*37+0 = 1443.
            result = ((this.baseinfo != null ? this.baseinfo.hashCode() : 0) * 37 + (this.uid != null ? this.uid.hashCode() : 0)) * 37 + (this.toUid != null ? this.toUid.hashCode() : 0);
            result = result * 37 + (this.content != null ? this.content.hashCode() : 0);
            this.hashCode = result;
        }
        return this.hashCode;
    }

    public static final class Builder
            extends Message.Builder<NotifyCallAvailRequest>
    {
        public MobRequestBase baseinfo;
        public Long uid;
        public Long toUid;
        public String content;

        public Builder() {}

        public Builder(NotifyCallAvailRequest request)
        {
            // Gives the source to the Wire base builder first; a null source leaves every field
            // null, as with the no-argument builder.
            super(request);
            if (request == null) {
                return;
            }
            this.baseinfo = request.baseinfo;
            this.uid = request.uid;
            this.toUid = request.toUid;
            this.content = request.content;
        }

        public Builder baseinfo(MobRequestBase baseinfo)
        {
            this.baseinfo = baseinfo;
            return this;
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

        public Builder content(String content)
        {
            this.content = content;
            return this;
        }

        public NotifyCallAvailRequest build()
        {
            // Fails if uid or toUid is still null, so no message is created without them.
            checkRequiredFields();
            return new NotifyCallAvailRequest(this);
        }
    }
}
