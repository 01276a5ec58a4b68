/*
 * Holds a reply that carries a result code, a list of CommentPB entries and a follow-on flag, as
 * an immutable Wire protocol buffer message. Instances come either from the public constructor or
 * from a Builder that is filled field by field and finished with build. build first runs the
 * required-field check on ret and is_next. The constructor passes the list through
 * immutableCopyOf. equals and hashCode both walk the three fields in tag order, and hashCode keeps
 * its result in the inherited hashCode field.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CommentListResponse extends Message {

    /**
     * The three DEFAULT_ values are assigned in the static block near the end: 0 for the integers
     * and an empty list for commentPB.
     */
    public static final Integer DEFAULT_IS_NEXT;

    public static final List<CommentPB> DEFAULT_COMMENTPB;

    public static final Integer DEFAULT_RET;

    private static final long serialVersionUID = 0L;

    /**
     * Tag 2 is repeated, so each element is a nested CommentPB message, and no required check
     * applies to it.
     */
    @ProtoField(tag = 2, messageType = CommentPB.class, label = Message.Label.REPEATED)
    public final List<CommentPB> commentPB;

    @ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer is_next;

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    private CommentListResponse(Builder builder) {
        this(builder.ret, builder.commentPB, builder.is_next);
        setBuilder(builder);
    }

    /**
     * Parameters run in tag order (ret, commentPB, is_next). ret and is_next are both Integer, so
     * swapping them still compiles but stores the values in the wrong fields.
     */
    public CommentListResponse(Integer ret, List<CommentPB> commentPB, Integer is_next) {
        this.ret = ret;
        this.commentPB = immutableCopyOf(commentPB);
        this.is_next = is_next;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CommentListResponse)) {
            return false;
        }
        CommentListResponse o = (CommentListResponse) obj;
        if (!(equals(this.ret, o.ret) && equals(this.commentPB, o.commentPB) && equals(this.is_next, o.is_next))) {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        // A stored 0 is read as not yet computed, so a message whose hash really is 0 is worked
        // out again on every call.
        if (result != 0) {
            return result;
        }
        int last = 0;
        // A null list and an empty list both add 1, because an empty List hashes to 1. Example:
        // ret 0, empty list and is_next 1 give (0*37 + 1)*37 + 1 = 38.
        int hashCode = (((this.ret != null ? this.ret.hashCode() : 0) * 37) + (this.commentPB != null ? this.commentPB.hashCode() : 1)) * 37;
        if (this.is_next != null) {
            last = this.is_next.hashCode();
        }
        int computed = hashCode + last;
        this.hashCode = computed;
        return computed;
    }

    static {
        Integer zero = Integer.valueOf(0);
        DEFAULT_RET = zero;
        DEFAULT_COMMENTPB = Collections.emptyList();
        DEFAULT_IS_NEXT = zero;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<CommentListResponse> {
        public List<CommentPB> commentPB;
        public Integer is_next;
        public Integer ret;

        public Builder() {
        }

        public Builder(CommentListResponse message) {
            super(message);
            if (message != null) {
                this.ret = message.ret;
                // The list goes through copyOf rather than being assigned straight from the
                // message field.
                this.commentPB = CommentListResponse.copyOf(message.commentPB);
                this.is_next = message.is_next;
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder commentPB(List<CommentPB> commentPB) {
            this.commentPB = Builder.checkForNulls(commentPB);
            return this;
        }

        public Builder is_next(Integer is_next) {
            this.is_next = is_next;
            return this;
        }

        @Override
        public CommentListResponse build() {
            // Runs before construction so that a Builder with ret or is_next still null is
            // rejected instead of producing a message missing a required field.
            checkRequiredFields();
            return new CommentListResponse(this);
        }
    }
}
