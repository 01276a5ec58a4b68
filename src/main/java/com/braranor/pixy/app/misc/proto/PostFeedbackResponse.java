/*
 * Immutable Wire message whose only content is a required int32 result code, ret. Its Builder sets
 * ret, and build() refuses to run while ret is null.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PostFeedbackResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0;

    @ProtoField(label=Message.Label.REQUIRED, type=Message.Datatype.INT32, tag=1)
    public final Integer ret;

    private PostFeedbackResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public PostFeedbackResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PostFeedbackResponse)) {
            return false;
        }
        PostFeedbackResponse other = (PostFeedbackResponse) obj;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With a single field there is no 37 multiplier, so the hash is ret's own. ret 0 gives
            // 0, which never counts as cached and is recomputed on each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostFeedbackResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(PostFeedbackResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            // Copies ret from an existing response; a null message leaves ret null, so build()
            // fails until ret is set.
            this.ret = message.ret;
        }

        @Override
        public PostFeedbackResponse build() {
            checkRequiredFields();
            return new PostFeedbackResponse(this);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }
    }

}
