/*
 * Carries a result code, a list of CommentPB entries and a follow-on flag as an immutable Wire
 * message, with fields, tags and labels laid out exactly as in CommentListResponse. Because each
 * equals tests instanceof against its own class, a CommentResponse never equals a
 * CommentListResponse that holds the same values. The Builder path checks ret and is_next before
 * constructing. The list is stored through immutableCopyOf, and the hash is cached after it is
 * first computed.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CommentResponse extends Message {

    /**
     * Defaults are assigned in the static block: Integer 0 for ret and is_next and an empty list
     * for commentPB.
     */
    public static final Integer DEFAULT_IS_NEXT;

    public static final List<CommentPB> DEFAULT_COMMENTPB;

    public static final Integer DEFAULT_RET;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 2, messageType = CommentPB.class, label = Message.Label.REPEATED)
    public final List<CommentPB> commentPB;

    @ProtoField(tag = 3, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer is_next;

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    private CommentResponse(Builder builder) {
        this(builder.ret, builder.commentPB, builder.is_next);
        setBuilder(builder);
    }

    /**
     * ret and is_next share the Integer type, so the argument order ret, list, is_next must be
     * kept by hand.
     */
    public CommentResponse(Integer ret, List<CommentPB> commentPB, Integer is_next) {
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
        if (!(obj instanceof CommentResponse)) {
            return false;
        }
        CommentResponse o = (CommentResponse) obj;
        if (!(equals(this.ret, o.ret) && equals(this.commentPB, o.commentPB) && equals(this.is_next, o.is_next))) {
            isEqual = false;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int last = 0;
        // An absent list contributes 1, the same as an empty list's hash. Example: ret 1, empty
        // list and is_next 0 give (1*37 + 1)*37 + 0 = 1406.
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

    public static final class Builder extends com.squareup.wire.Message.Builder<CommentResponse> {
        public List<CommentPB> commentPB;
        public Integer is_next;
        public Integer ret;

        public Builder() {
        }

        public Builder(CommentResponse message) {
            super(message);
            if (message != null) {
                this.ret = message.ret;
                // The list passes through copyOf instead of being assigned directly from the
                // message field.
                this.commentPB = CommentResponse.copyOf(message.commentPB);
                this.is_next = message.is_next;
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder commentPB(List<CommentPB> commentPB) {
            // Unlike the Integer setters, this runs the list through checkForNulls before storing
            // it.
            this.commentPB = Builder.checkForNulls(commentPB);
            return this;
        }

        public Builder is_next(Integer is_next) {
            this.is_next = is_next;
            return this;
        }

        @Override
        public CommentResponse build() {
            // Rejects a Builder whose ret or is_next is still null. An unset commentPB is not
            // checked here.
            checkRequiredFields();
            return new CommentResponse(this);
        }
    }
}
