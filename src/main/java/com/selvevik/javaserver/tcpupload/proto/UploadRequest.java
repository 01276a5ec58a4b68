/*
 * An immutable Wire protobuf message that describes one upload: five required fields (uid, fuuid,
 * flen, fmd5, ftype), two optional ones (isperm, offset) and a repeated string list, extHeader.
 * Builder gathers the values, and its extHeader setter rejects null elements; build then checks
 * the five required fields before it calls the private constructor. The constructor stores an
 * unmodifiable copy of the list, so changes to the caller's list afterwards do not reach the
 * message. Equality compares all eight fields, and the hash combines them in declaration order and
 * is cached.
 */
package com.selvevik.javaserver.tcpupload.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class UploadRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These are the proto defaults, and none of them is substituted here; an unset scalar field
     * stays null in the instance.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_FUUID = "";
    public static final Long DEFAULT_FLEN = 0L;
    public static final ByteString DEFAULT_FMD5 = ByteString.EMPTY;
    public static final String DEFAULT_FTYPE = "";
    public static final Boolean DEFAULT_ISPERM = false;
    public static final Long DEFAULT_OFFSET = 0L;
    public static final List<String> DEFAULT_EXTHEADER = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Datatype.INT64)
    public final Long uid;

    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Datatype.STRING)
    public final String fuuid;

    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Datatype.INT64)
    public final Long flen;

    @ProtoField(tag = 4, label = Message.Label.REQUIRED, type = Datatype.BYTES)
    public final ByteString fmd5;

    @ProtoField(tag = 5, label = Message.Label.REQUIRED, type = Datatype.STRING)
    public final String ftype;

    /**
     * Optional, so build does not require isperm or offset, and each may stay null.
     */
    @ProtoField(tag = 6, type = Datatype.BOOL)
    public final Boolean isperm;

    @ProtoField(tag = 7, type = Datatype.INT64)
    public final Long offset;

    /**
     * A repeated field is not covered by the required-field check, so a request with no extHeader
     * still builds.
     */
    @ProtoField(tag = 8, label = Message.Label.REPEATED, type = Datatype.STRING)
    public final List<String> extHeader;

    private UploadRequest(Builder builder) {
        this(builder.uid, builder.fuuid, builder.flen, builder.fmd5, builder.ftype, builder.isperm, builder.offset, builder.extHeader);
        setBuilder(builder);
    }

    /**
     * No required-field check runs here, although the list is still copied into an unmodifiable
     * one, so it gets the same protection from outside changes as an instance made by build.
     */
    public UploadRequest(Long uid, String fuuid, Long flen, ByteString fmd5, String ftype, Boolean isperm, Long offset, List<String> extHeader) {
        this.uid = uid;
        this.fuuid = fuuid;
        this.flen = flen;
        this.fmd5 = fmd5;
        this.ftype = ftype;
        this.isperm = isperm;
        this.offset = offset;
        this.extHeader = immutableCopyOf(extHeader);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UploadRequest)) return false;
        UploadRequest o = (UploadRequest) other;
        return equals(uid, o.uid)
                && equals(fuuid, o.fuuid)
                && equals(flen, o.flen)
                && equals(fmd5, o.fmd5)
                && equals(ftype, o.ftype)
                && equals(isperm, o.isperm)
                && equals(offset, o.offset)
                && equals(extHeader, o.extHeader);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (fuuid != null ? fuuid.hashCode() : 0);
            result = result * 37 + (flen != null ? flen.hashCode() : 0);
            result = result * 37 + (fmd5 != null ? fmd5.hashCode() : 0);
            result = result * 37 + (ftype != null ? ftype.hashCode() : 0);
            result = result * 37 + (isperm != null ? isperm.hashCode() : 0);
            result = result * 37 + (offset != null ? offset.hashCode() : 0);
            // A null list contributes 1 rather than the 0 used for null scalars; every other field
            // is folded as result*37 plus its hash. For example, uid=2 with all other fields null
            // gives 2 after the first step, then 74, 2738 and so on, multiplied by 37 at each of
            // the seven later steps, with 1 added at the last step.
            result = result * 37 + (extHeader != null ? extHeader.hashCode() : 1);
            hashCode = result;
        }
        // A total of 0 is indistinguishable from an empty cache, so it is recomputed on the next
        // call.
        return result;
    }

    public static final class Builder extends Message.Builder<UploadRequest> {

        public Long uid;
        public String fuuid;
        public Long flen;
        public ByteString fmd5;
        public String ftype;
        public Boolean isperm;
        public Long offset;
        public List<String> extHeader;

        public Builder() {
        }

        public Builder(UploadRequest message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.fuuid = message.fuuid;
            this.flen = message.flen;
            this.fmd5 = message.fmd5;
            this.ftype = message.ftype;
            this.isperm = message.isperm;
            this.offset = message.offset;
            // copyOf gives the builder its own mutable list, so edits made through the builder do
            // not reach the message it was copied from.
            this.extHeader = UploadRequest.copyOf(message.extHeader);
        }

        @Override
        public UploadRequest build() {
            checkRequiredFields();
            return new UploadRequest(this);
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder fuuid(String fuuid) {
            this.fuuid = fuuid;
            return this;
        }

        public Builder flen(Long flen) {
            this.flen = flen;
            return this;
        }

        public Builder fmd5(ByteString fmd5) {
            this.fmd5 = fmd5;
            return this;
        }

        public Builder ftype(String ftype) {
            this.ftype = ftype;
            return this;
        }

        public Builder isperm(Boolean isperm) {
            this.isperm = isperm;
            return this;
        }

        public Builder offset(Long offset) {
            this.offset = offset;
            return this;
        }

        public Builder extHeader(List<String> extHeader) {
            // A list that contains a null element is rejected here, before build or encoding ever
            // sees it.
            this.extHeader = checkForNulls(extHeader);
            return this;
        }
    }
}
