/*
 * A Wire protobuf event wrapping one required ChannelStatPB under tag 1, with no other fields.
 * Builder.build() checks that field before the private constructor stores it and hands the builder
 * to Message. Equality and the hash both defer entirely to the wrapped ChannelStatPB.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CloseChannelNotifyEventPB extends Message
{
    private static final long serialVersionUID = 0L;
    /**
     * No Datatype is given because the field is a nested message, encoded by ChannelStatPB's own
     * tags.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final  ChannelStatPB channel_stat;
    
    public CloseChannelNotifyEventPB(final ChannelStatPB obj)
    {
        this.channel_stat = obj;
    }
    
    private CloseChannelNotifyEventPB(final Builder builder)
    {
        this(builder.channel_stat);
        this.setBuilder(builder);
    }
    
    public  boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }
        if(!(obj instanceof CloseChannelNotifyEventPB))
        {
            return  false;
        }
        final CloseChannelNotifyEventPB other = (CloseChannelNotifyEventPB)obj;
        return this.equals(channel_stat, other.channel_stat);
    }

    public int hashCode()
    {
        int result = hashCode;
        if (result == 0) 
        {
            // The hash is exactly the nested stats' hash, or 0 when they are absent. An event
            // around counts 1, 2, 3 with a null time therefore hashes to 53502. A result of 0 is
            // recomputed on each call.
            result = channel_stat != null ? this.channel_stat.hashCode(): 0;
            
            hashCode = result;
        }
        return result;
    }
    
    public static final class Builder
    extends Message.Builder<CloseChannelNotifyEventPB>
    {
        public ChannelStatPB  channel_stat;
        
        public Builder() {}

        public Builder(final CloseChannelNotifyEventPB message)
        {
            super(message);
            if (message == null)
            {
                return;
            }
            this.channel_stat = message.channel_stat;
        }
        
        public Builder channel_stat(ChannelStatPB channel_stat)
        {
            this.channel_stat = channel_stat;
            return this;
        }
        
        public CloseChannelNotifyEventPB build()
        {
           checkRequiredFields();
           return new CloseChannelNotifyEventPB(this);
        }
    }
}
