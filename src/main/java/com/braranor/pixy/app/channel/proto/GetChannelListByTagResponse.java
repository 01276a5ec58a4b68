/*
 * Wire protobuf reply holding a required int32 ret (tag 1), a repeated list of ChannelInfoPB
 * entries (tag 2) and a repeated list of ChannelStatPB entries (tag 3). Callers fill a Builder.
 * build() checks that ret is set, then the private constructor copies the values into immutable
 * fields and keeps the builder's unknown fields. equals and the cached hashCode compare all three
 * fields in declaration order.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetChannelListByTagResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    public static final List<ChannelInfoPB> DEFAULT_CHANNEL_LIST = Collections.emptyList();

    public static final List<ChannelStatPB> DEFAULT_STAT_LIST = Collections.emptyList();

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, messageType = ChannelInfoPB.class, label = Label.REPEATED)
    public final List<ChannelInfoPB> channel_list;

    @ProtoField(tag = 3, messageType = ChannelStatPB.class, label = Label.REPEATED)
    public final List<ChannelStatPB> stat_list;

    /**
     * Delegates the copying to the public constructor first. setBuilder then keeps any unknown
     * fields the builder carried, so they survive re-encoding.
     */
    private GetChannelListByTagResponse(Builder builder) {
        this(builder.ret, builder.channel_list, builder.stat_list);
        setBuilder(builder);
    }

    public GetChannelListByTagResponse(Integer ret, List<ChannelInfoPB> channel_list, List<ChannelStatPB> stat_list) {
        this.ret = ret;
        // immutableCopyOf detaches the list from the caller's, so later edits to that list or to
        // the builder's list leave this message unchanged.
        this.channel_list = immutableCopyOf(channel_list);
        this.stat_list = immutableCopyOf(stat_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetChannelListByTagResponse))
            return false;
        GetChannelListByTagResponse other = (GetChannelListByTagResponse) obj;
        return equals(ret, other.ret) && equals(channel_list, other.channel_list) && equals(stat_list, other.stat_list);
    }

    /**
     * The result is computed lazily and cached in the inherited hashCode field, where 0 means not
     * yet computed. A null list counts as 1 rather than 0, and an empty list also hashes to 1.
     * With ret 0 and both lists empty: 0, then 0*37+1=1, then 1*37+1=38.
     */
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (ret != null ? ret.hashCode() : 0);
            hashCode = hashCode * 37 + (channel_list != null ? channel_list.hashCode() : 1);
            hashCode = hashCode * 37 + (stat_list != null ? stat_list.hashCode() : 1);
            this.hashCode = hashCode;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<GetChannelListByTagResponse> {

        public Integer ret;

        public List<ChannelInfoPB> channel_list;

        public List<ChannelStatPB> stat_list;

        public Builder() {
        }

        public Builder(GetChannelListByTagResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            // copyOf gives the builder its own mutable list, so editing it does not touch the
            // source message's immutable list.
            this.channel_list = copyOf(message.channel_list);
            this.stat_list = copyOf(message.stat_list);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder channel_list(List<ChannelInfoPB> channel_list) {
            // checkForNulls rejects a list holding null elements, so bad entries are caught here
            // rather than at encoding.
            this.channel_list = checkForNulls(channel_list);
            return this;
        }

        public Builder stat_list(List<ChannelStatPB> stat_list) {
            this.stat_list = checkForNulls(stat_list);
            return this;
        }

        @Override
        public GetChannelListByTagResponse build() {
            // Fails when ret is null, since ret is the only REQUIRED field; both lists may stay
            // unset.
            checkRequiredFields();
            return new GetChannelListByTagResponse(this);
        }
    }

}
