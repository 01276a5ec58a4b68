/*
 * Immutable Wire protobuf message with two required fields, applyUid (uint64) and result (int32),
 * and three optional ones, reason, content and applyType. Callers assemble it through the Builder,
 * whose build validates the two required fields before the private constructor copies all five
 * values and the builder's unknown fields. Equality compares every field by value, and the hash
 * folds the five fields together with a multiplier of 37.
 */
package com.braranor.pixy.app.notify.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TalkerApplyResultPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Defaults are declared but not substituted by the constructors, so any field left unset is
     * null.
     */
    public static final Long DEFAULT_APPLYUID = 0L;
    public static final Integer DEFAULT_RESULT = 0;
    public static final String DEFAULT_REASON = "";
    public static final String DEFAULT_CONTENT = "";
    public static final Integer DEFAULT_APPLYTYPE = 0;

    /**
     * Stored in a signed Long although the wire type is unsigned; ids past Long.MAX_VALUE read as
     * negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long applyUid;

    @ProtoField(tag = 2, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer result;

    /**
     * reason, content and applyType are optional and may be null on a message built without them.
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String reason;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String content;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer applyType;

    private TalkerApplyResultPB(Builder builder) {
        this(builder.applyUid, builder.result, builder.reason, builder.content, builder.applyType);
        setBuilder(builder);
    }

    /**
     * Bypasses the Builder's required-field check, so applyUid and result may be null here if
     * callers pass null.
     */
    public TalkerApplyResultPB(Long applyUid, Integer result, String reason, String content, Integer applyType) {
        this.applyUid = applyUid;
        this.result = result;
        this.reason = reason;
        this.content = content;
        this.applyType = applyType;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof TalkerApplyResultPB)) return false;
        TalkerApplyResultPB other = (TalkerApplyResultPB) obj;
        return equals(applyUid, other.applyUid)
                && equals(result, other.result)
                && equals(reason, other.reason)
                && equals(content, other.content)
                && equals(applyType, other.applyType);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = applyUid != null ? applyUid.hashCode() : 0;
            // The local variable result shadows the result field, so the field must be read as
            // this.result; dropping the qualifier would hash the running total instead. Example:
            // applyUid=2, result=1 and the rest null give (2*37+1)*37*37*37 = 75*50653 =
            // 3,798,975.
            result = result * 37 + (this.result != null ? this.result.hashCode() : 0);
            result = result * 37 + (reason != null ? reason.hashCode() : 0);
            result = result * 37 + (content != null ? content.hashCode() : 0);
            result = result * 37 + (applyType != null ? applyType.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<com.braranor.pixy.app.notify.proto.TalkerApplyResultPB> {

        public Long applyUid;
        public Integer result;
        public String reason;
        public String content;
        public Integer applyType;

        public Builder() {
        }

        public Builder(com.braranor.pixy.app.notify.proto.TalkerApplyResultPB message) {
            super(message);
            if (message == null) return;
            this.applyUid = message.applyUid;
            this.result = message.result;
            this.reason = message.reason;
            this.content = message.content;
            this.applyType = message.applyType;
        }

        public Builder applyUid(Long applyUid) {
            this.applyUid = applyUid;
            return this;
        }

        public Builder result(Integer result) {
            this.result = result;
            return this;
        }

        public Builder reason(String reason) {
            this.reason = reason;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder applyType(Integer applyType) {
            this.applyType = applyType;
            return this;
        }

        public com.braranor.pixy.app.notify.proto.TalkerApplyResultPB build() {
            // Throws if applyUid or result is null; the three optional fields are not checked.
            checkRequiredFields();
            return new com.braranor.pixy.app.notify.proto.TalkerApplyResultPB(this);
        }
    }
}
