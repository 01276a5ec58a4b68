/*
 * Describes a request naming a user id, a channel id and an integer index, with an optional
 * MobRequestBase as common request data. Of the four fields only baseinfo lacks the REQUIRED
 * label, so Builder.build() throws unless uid, channel_id and index are all set. Equality compares
 * all four fields. The hash folds them in declaration order with a multiplier of 37 and caches the
 * result.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UnSpeakRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_CHANNEL_ID = "";
    public static final Integer DEFAULT_INDEX = 0;

    private static final long serialVersionUID = 0L;

    /**
     * Optional message-typed field. Leaving it null does not block build().
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String channel_id;

    /**
     * Required. A value of 0 still counts as set, because the required check looks only for null
     * fields.
     */
    @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer index;

    private UnSpeakRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.channel_id, builder.index);
        setBuilder(builder);
    }

    public UnSpeakRequest(MobRequestBase baseinfo, Long uid, String channel_id, Integer index) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.channel_id = channel_id;
        this.index = index;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof UnSpeakRequest)) return false;
        UnSpeakRequest other = (UnSpeakRequest) obj;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(channel_id, other.channel_id)
                && equals(index, other.index)
                ;
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: baseinfo null, uid 7, channel_id null and index 2 give 0, then 0*37+7 = 7,
            // then 7*37+0 = 259, then 259*37+2 = 9585.
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (channel_id != null ? channel_id.hashCode() : 0);
            result = result * 37 + (index != null ? index.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UnSpeakRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public String channel_id;
        public Integer index;

        public Builder() {
            super();
        }

        /**
         * Starts the builder from an existing request so that one field, such as index, can be
         * changed. A null request leaves all four fields null.
         */
        public Builder(UnSpeakRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.channel_id = message.channel_id;
            this.index = message.index;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder channel_id(String channel_id) {
            this.channel_id = channel_id;
            return this;
        }

        public Builder index(Integer index) {
            this.index = index;
            return this;
        }

        @Override
        public UnSpeakRequest build() {
            // Throws if uid, channel_id or index is null.
            checkRequiredFields();
            return new UnSpeakRequest(this);
        }
    }
}
