package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetHotChannelListResponse extends Message {

    public static final Integer DEFAULT_RET             = Integer.valueOf(0);
    /**
     * Empty-list defaults for readers to use when a list field was not sent.
     */
    public static final List<ChannelInfoPB> DEFAULT_CHANNEL_LIST = Collections.emptyList();
    public static final List<ChannelStatPB> DEFAULT_STAT_LIST = Collections.emptyList();
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    @ProtoField(tag = 2, messageType = ChannelInfoPB.class, label = Label.REPEATED)
    public final List<ChannelInfoPB> channel_list;
    @ProtoField(tag = 3, messageType = ChannelStatPB.class, label = Label.REPEATED)
    public final List<ChannelStatPB> stat_list;

    public GetHotChannelListResponse(Integer ret, List<ChannelInfoPB> channel_list, List<ChannelStatPB> stat_list) {
        this.ret = ret;
        // Each list is copied into unmodifiable form, so later edits to the caller's or the
        // builder's list do not reach the message.
        this.channel_list = immutableCopyOf(channel_list);
        this.stat_list = immutableCopyOf(stat_list);
    }

    private GetHotChannelListResponse(Builder builder) {
        this(
             builder.ret,
             builder.channel_list,
             builder.stat_list
        );
        // Runs after the copies so the Message base receives builder-held state, such as unknown
        // fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GetHotChannelListResponse)) return false;
        GetHotChannelListResponse o = (GetHotChannelListResponse) obj;
        return equals(ret, o.ret)
               && equals(channel_list, o.channel_list)
               && equals(stat_list, o.stat_list)
               ;
    }

    @Override
    public int hashCode() {
        int ret = hashCode;
        if (ret == 0) {
            ret = this.ret != null ? this.ret.hashCode() : 0;
            // A null list contributes 1, the same value an empty list's hashCode gives, so null
            // and empty hash alike. Example: ret 0 with both lists empty gives 0, then 1, then 38.
            ret = ret * 37 + (channel_list != null ? channel_list.hashCode() : 1);
            ret = ret * 37 + (stat_list != null ? stat_list.hashCode() : 1);
            hashCode = ret;
        }
        return ret;
    }

    public static final class Builder extends Message.Builder<GetHotChannelListResponse> {

        public Integer ret;
        public List<ChannelInfoPB> channel_list;
        public List<ChannelStatPB> stat_list;

        public Builder() {
        }

        public Builder(GetHotChannelListResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // The builder gets its own copies of the lists rather than the message's unmodifiable
            // ones.
            this.channel_list = copyOf(message.channel_list);
            this.stat_list = copyOf(message.stat_list);
        }

        @Override
        public GetHotChannelListResponse build() {
            // Fails when ret is unset.
            checkRequiredFields();
            return new GetHotChannelListResponse(this);
        }

        public Builder channel_list(List<ChannelInfoPB> channel_list) {
            // checkForNulls rejects a list holding null elements, so the repeated field never
            // carries null entries.
            this.channel_list = checkForNulls(channel_list);
            return this;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder stat_list(List<ChannelStatPB> stat_list) {
            this.stat_list = checkForNulls(stat_list);
            return this;
        }
    }

}
