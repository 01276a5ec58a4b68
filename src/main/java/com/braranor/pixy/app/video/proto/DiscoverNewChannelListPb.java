/*
 * Groups a list of ChannelInfoPB entries with a list of ChannelStatPB entries as an immutable Wire
 * message. Both lists are repeated fields, so there is nothing for a required check to enforce,
 * and the Builder's build constructs without one. The constructor stores each list through
 * immutableCopyOf. The Builder's copy constructor and setters route lists through copyOf and
 * checkForNulls. equals compares the two lists in turn, and the hash combines them with a factor
 * of 37.
 */
package com.braranor.pixy.app.video.proto;

import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class DiscoverNewChannelListPb extends Message {

    /**
     * Both defaults are empty lists, assigned in the static block.
     */
    public static final List<ChannelInfoPB> DEFAULT_CHANNEL_LIST;

    public static final List<ChannelStatPB> DEFAULT_STAT_LIST;

    private static final long serialVersionUID = 0L;

    /**
     * Tags 1 and 2 each hold any number of nested messages. Nothing in the code ties the length of
     * channel_list to the length of stat_list.
     */
    @ProtoField(tag = 1, messageType = ChannelInfoPB.class, label = Message.Label.REPEATED)
    public final List<ChannelInfoPB> channel_list;

    @ProtoField(tag = 2, messageType = ChannelStatPB.class, label = Message.Label.REPEATED)
    public final List<ChannelStatPB> stat_list;

    private DiscoverNewChannelListPb(Builder builder) {
        this(builder.channel_list, builder.stat_list);
        setBuilder(builder);
    }

    /**
     * The two parameter types differ, so swapped arguments fail to compile, unlike the Long-heavy
     * messages in this package.
     */
    public DiscoverNewChannelListPb(List<ChannelInfoPB> channel_list, List<ChannelStatPB> stat_list) {
        this.channel_list = immutableCopyOf(channel_list);
        this.stat_list = immutableCopyOf(stat_list);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DiscoverNewChannelListPb)) {
            return false;
        }
        DiscoverNewChannelListPb o = (DiscoverNewChannelListPb) obj;
        if (!(equals(this.channel_list, o.channel_list) && equals(this.stat_list, o.stat_list))) {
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
        // A null list and an empty list each contribute 1. Example: both lists empty give 1*37 + 1
        // = 38. The same inputs always yield the same value, so the cache is filled whenever the
        // result is non-zero.
        int computed = ((this.channel_list != null ? this.channel_list.hashCode() : 1) * 37) + (this.stat_list != null ? this.stat_list.hashCode() : 1);
        this.hashCode = computed;
        return computed;
    }

    static {
        DEFAULT_CHANNEL_LIST = Collections.emptyList();
        DEFAULT_STAT_LIST = Collections.emptyList();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<DiscoverNewChannelListPb> {
        public List<ChannelInfoPB> channel_list;
        public List<ChannelStatPB> stat_list;

        public Builder() {
        }

        public Builder(DiscoverNewChannelListPb message) {
            super(message);
            if (message != null) {
                // Each list is taken through copyOf rather than assigned directly from the
                // message.
                this.channel_list = DiscoverNewChannelListPb.copyOf(message.channel_list);
                this.stat_list = DiscoverNewChannelListPb.copyOf(message.stat_list);
            }
        }

        public Builder channel_list(List<ChannelInfoPB> channel_list) {
            this.channel_list = Builder.checkForNulls(channel_list);
            return this;
        }

        public Builder stat_list(List<ChannelStatPB> stat_list) {
            this.stat_list = Builder.checkForNulls(stat_list);
            return this;
        }

        @Override
        public DiscoverNewChannelListPb build() {
            // No required-field check is needed, since both fields are repeated and an untouched
            // Builder is valid input.
            return new DiscoverNewChannelListPb(this);
        }
    }
}
