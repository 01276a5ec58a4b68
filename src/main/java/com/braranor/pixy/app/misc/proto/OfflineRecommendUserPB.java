/*
 * Immutable Wire message pairing a RecommendUserPB with a ChannelLogInfoPB; both fields are
 * required nested messages rather than scalars. The Builder collects the two parts, and build()
 * fails until both are set. equals and hashCode defer to the nested messages' own equals and
 * hashCode.
 */
package com.braranor.pixy.app.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class OfflineRecommendUserPB extends Message {

    private static final long serialVersionUID = 0;

    /**
     * No datatype is given because the field is a message; Wire takes its type from the declared
     * Java type.
     */
    @ProtoField(label=Message.Label.REQUIRED, tag=1)
    public final RecommendUserPB user_info;

    @ProtoField(label=Message.Label.REQUIRED, tag=2)
    public final ChannelLogInfoPB last_channel_info;

    private OfflineRecommendUserPB(Builder builder) {
        // setBuilder passes the builder to the Message base, which keeps any state the builder
        // held beyond these two fields, such as unknown fields read from the wire.
        this(builder.user_info, builder.last_channel_info);
        setBuilder(builder);
    }

    public OfflineRecommendUserPB(RecommendUserPB user_info, ChannelLogInfoPB last_channel_info) {
        this.user_info = user_info;
        this.last_channel_info = last_channel_info;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof OfflineRecommendUserPB)) {
            return false;
        }
        OfflineRecommendUserPB other = (OfflineRecommendUserPB) obj;
        return equals(user_info, other.user_info)
                && equals(last_channel_info, other.last_channel_info);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = user_info != null ? user_info.hashCode() : 0;
            // Both parts fold in with factor 37: with nested hashes 5 and 2 the result is 5*37 + 2
            // = 187.
            result = result * 37 + (last_channel_info != null ? last_channel_info.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<OfflineRecommendUserPB> {

        public RecommendUserPB user_info;

        public ChannelLogInfoPB last_channel_info;

        public Builder() {
        }

        public Builder(OfflineRecommendUserPB message) {
            super(message);
            if (message == null) {
                return;
            }
            // Copies references, not deep copies, so the builder shares the same nested message
            // objects as the source.
            this.user_info = message.user_info;
            this.last_channel_info = message.last_channel_info;
        }

        @Override
        public OfflineRecommendUserPB build() {
            // Throws unless both user_info and last_channel_info are non-null.
            checkRequiredFields();
            return new OfflineRecommendUserPB(this);
        }

        public Builder last_channel_info(ChannelLogInfoPB last_channel_info) {
            this.last_channel_info = last_channel_info;
            return this;
        }

        public Builder user_info(RecommendUserPB user_info) {
            this.user_info = user_info;
            return this;
        }
    }

}
