/*
 * Wire protobuf reply carrying a required int32 ret, an optional channel_id string and an optional
 * nested LiveParamPB message. Builder.build() checks that ret is non-null, then the private
 * constructor assigns the three values and keeps the builder's unknown fields. channel_id and
 * live_param can be null on a built message, so readers must handle their absence.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetCurrentChannelResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    public static final String DEFAULT_CHANNEL_ID = "";

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String channel_id;

    /**
     * No type is given, so the annotation's default applies and the field is encoded as a nested
     * message of its declared class.
     */
    @ProtoField(tag = 3)
    public final LiveParamPB live_param;

    private GetCurrentChannelResponse(Builder builder) {
        this(builder.ret, builder.channel_id, builder.live_param);
        setBuilder(builder);
    }

    public GetCurrentChannelResponse(Integer ret, String channel_id, LiveParamPB live_param) {
        this.ret = ret;
        this.channel_id = channel_id;
        this.live_param = live_param;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetCurrentChannelResponse))
            return false;
        GetCurrentChannelResponse other = (GetCurrentChannelResponse) obj;
        return equals(ret, other.ret) && equals(channel_id, other.channel_id) && equals(live_param, other.live_param);
    }

    /**
     * Cached hash with null fields counting as 0. With ret 0 and both other fields null the result
     * is 0. That value is also the not-yet-computed marker, so such a message recomputes its hash
     * on every call.
     */
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (ret != null ? ret.hashCode() : 0);
            hashCode = hashCode * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            hashCode = hashCode * 37 + (live_param != null ? live_param.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetCurrentChannelResponse> {

        public Integer ret;

        public String channel_id;

        public LiveParamPB live_param;

        public Builder() {
        }

        /**
         * live_param is shared by reference with the source message, not copied.
         */
        public Builder(GetCurrentChannelResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            this.channel_id = message.channel_id;
            this.live_param = message.live_param;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        public Builder live_param(LiveParamPB live_param) {
            this.live_param = live_param;
            return this;
        }

        @Override
        public GetCurrentChannelResponse build() {
            // Only ret is checked; channel_id and live_param stay optional.
            checkRequiredFields();
            return new GetCurrentChannelResponse(this);
        }
    }

}
