/*
 * Wire protobuf reply holding a required int32 ret (tag 1) plus two repeated lists, ChannelInfoPB
 * entries (tag 2) and ChannelStatPB entries (tag 3). Builder.build() verifies ret, then the
 * private constructor freezes both lists into immutable copies and keeps the builder's unknown
 * fields. equals and the cached hashCode cover all three fields, so messages with equal contents
 * compare and hash alike.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetFollowingChannelListResponse extends Message {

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
     * Field copying happens in the public constructor. setBuilder afterwards preserves unknown
     * fields so they are written out again on re-encoding.
     */
    private GetFollowingChannelListResponse(Builder builder) {
        this(builder.ret, builder.channel_list, builder.stat_list);
        setBuilder(builder);
    }

    public GetFollowingChannelListResponse(Integer ret, List<ChannelInfoPB> channel_list, List<ChannelStatPB> stat_list) {
        this.ret = ret;
        // Immutable copies, so neither the caller's lists nor a builder's lists can change this
        // message after construction.
        this.channel_list = immutableCopyOf(channel_list);
        this.stat_list = immutableCopyOf(stat_list);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof GetFollowingChannelListResponse))
            return false;
        GetFollowingChannelListResponse other = (GetFollowingChannelListResponse) obj;
        return equals(ret, other.ret) && equals(channel_list, other.channel_list) && equals(stat_list, other.stat_list);
    }

    /**
     * A null list counts as 1 here, unlike the 0 used for ret. For ret 1 and both lists null: 1,
     * then 1*37+1=38, then 38*37+1=1407.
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

    public static final class Builder extends Message.Builder<GetFollowingChannelListResponse> {

        public Integer ret;

        public List<ChannelInfoPB> channel_list;

        public List<ChannelStatPB> stat_list;

        public Builder() {
        }

        public Builder(GetFollowingChannelListResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            // copyOf hands the builder separate mutable lists, so edits through the builder never
            // reach the source message.
            this.channel_list = copyOf(message.channel_list);
            this.stat_list = copyOf(message.stat_list);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder channel_list(List<ChannelInfoPB> channel_list) {
            // checkForNulls rejects a list containing null elements at set time.
            this.channel_list = checkForNulls(channel_list);
            return this;
        }

        public Builder stat_list(List<ChannelStatPB> stat_list) {
            this.stat_list = checkForNulls(stat_list);
            return this;
        }

        @Override
        public GetFollowingChannelListResponse build() {
            // Throws when ret is null, since ret is the only REQUIRED field; the lists may remain
            // unset.
            checkRequiredFields();
            return new GetFollowingChannelListResponse(this);
        }
    }

}
