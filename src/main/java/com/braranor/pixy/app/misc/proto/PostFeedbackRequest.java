/*
 * Immutable Wire message that sends a user's feedback text. It holds an optional MobRequestBase
 * header, a required uint64 uid and a required string feedback. Build one through the Builder,
 * whose build() checks both required fields, or through the public constructor, which stores
 * whatever it is given without checking.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class PostFeedbackRequest extends Message {

    public static final Long DEFAULT_UID = 0L;

    /**
     * Value reported for feedback when the field is absent; an empty string set on the builder
     * still counts as present, because the required check only looks for null.
     */
    public static final String DEFAULT_FEEDBACK = "";

    private static final long serialVersionUID = 0;

    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.UINT64, tag=2)
    public final Long uid;

    /**
     * Goes on the wire as a protobuf string, which is UTF-8 text.
     */
    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.STRING, tag=3)
    public final String feedback;

    private PostFeedbackRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.feedback);
        setBuilder(builder);
    }

    public PostFeedbackRequest(MobRequestBase baseinfo, Long uid, String feedback) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.feedback = feedback;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PostFeedbackRequest)) {
            return false;
        }
        PostFeedbackRequest other = (PostFeedbackRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(feedback, other.feedback);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Fields fold in the order baseinfo, uid, feedback: with baseinfo null, uid 7 and
            // feedback "" the result is (0*37 + 7)*37 + 0 = 259.
            result = result * 37 + (feedback != null ? feedback.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostFeedbackRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public String feedback;

        public Builder() {
        }

        public Builder(PostFeedbackRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.feedback = message.feedback;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public PostFeedbackRequest build() {
            // Throws if uid or feedback is null; a missing baseinfo is allowed.
            checkRequiredFields();
            return new PostFeedbackRequest(this);
        }

        /**
         * Stores the string as passed; neither length nor content is checked here.
         */
        public Builder feedback(String feedback) {
            this.feedback = feedback;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }
    }

}
