/*
 * A Wire protobuf message carrying channel totals: three required unsigned 64-bit counts and an
 * optional string time. Values come in through the public constructor, or through Builder, whose
 * build() checks required fields and then calls the private constructor. That constructor
 * delegates to the public one and hands the builder to Message. equals and hashCode cover all four
 * fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.braranor.pixy.app.channel.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ChannelStatPB extends Message
{
    /**
     * The constructors do not apply these defaults; they store whatever they receive, so an unset
     * total_time stays null.
     */
    public static final String DEFAULT_TOTAL_TIME = "";
    private static final long serialVersionUID = 0L;
    public static final Long   DEFAULT_USER_TOTAL_COUNT = 0L;
    public static final Long   DEFAULT_LIKE_TOTAL_COUNT = 0L;
    public static final Long   DEFAULT_STAR_TOTAL_COUNT = 0L;
    
    
    /**
     * Tags 1 to 4 are the field numbers on the wire and must match the peer's schema. UINT64
     * values above Long.MAX_VALUE show up in this Long as negative numbers.
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 1)
    public final  Long   user_total_count;
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final  Long   like_total_count;
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 3)
    public final  Long   star_total_count;
    @ProtoField(type = Datatype.STRING, tag = 4)
    public final  String total_time;
    
    public ChannelStatPB(final Long user_total_count, final Long  like_total_count,
                         final Long  star_total_count, final String  total_time)
    {
        this.user_total_count = user_total_count;
        this.like_total_count = like_total_count;
        this.star_total_count = star_total_count;
        this.total_time       = total_time;
    }

    /**
     * Only build() calls this, so every instance made by a builder has already been through
     * checkRequiredFields.
     */
    private ChannelStatPB(final Builder builder)
    {
        this(builder.user_total_count, builder.like_total_count,
             builder.star_total_count, builder.total_time);
        this.setBuilder(builder);
    }

    public  boolean equals(Object obj)
    {
        if(obj == this)
        {
            return true;
        }
        if(!(obj instanceof ChannelStatPB))
        {
            return  false;
        }    
        final ChannelStatPB other = (ChannelStatPB)obj;
        // The two-argument equals inherited from Message compares each pair of fields, and the
        // first mismatch makes the result false.
        if(!this.equals(user_total_count, other.user_total_count) || 
           !this.equals(like_total_count, other.like_total_count) ||
           !this.equals(star_total_count, other.star_total_count) ||
           !this.equals(total_time, other.total_time))
        {
            return false;
        }
        
        return true;
    }
    
    public int hashCode()
    {
        // The cached field holds 0 until the first computation, so 0 means not yet computed. A
        // hash that really works out to 0 is recomputed on every call. The fields are final, so a
        // cached value never goes stale.
        int result = hashCode;
        if (result == 0) 
        {
            // This local hashCode shadows the inherited field, which is why the store below writes
            // this.hashCode. Example: counts 1, 2 and 3 with a null time give 1, then 1*37+2=39,
            // then 39*37+3=1446, then 1446*37+0=53502.
            int hashCode = user_total_count != null ? user_total_count.hashCode(): 0;
            
            hashCode = hashCode * 37 +  (like_total_count != null ? like_total_count.hashCode(): 0);
            hashCode = hashCode * 37 +  (star_total_count != null ? star_total_count.hashCode(): 0);
            hashCode = hashCode * 37 +  (total_time != null ? total_time.hashCode(): 0);
        
            this.hashCode = hashCode;
            result = hashCode;
        }
        return result;
    }
    
    public static final class Builder
            extends Message.Builder<ChannelStatPB>
    {
        public Long   user_total_count;
        public Long   like_total_count;
        public Long   star_total_count;
        public String total_time;
        
        public Builder()
        {
        }

        public Builder(final ChannelStatPB message)
        {
            super(message);
            if (message == null)
            {
                return;
            }
            this.user_total_count = message.user_total_count;
            this.like_total_count = message.like_total_count;
            this.star_total_count = message.star_total_count;
            this.total_time       = message.total_time;
        }

        public Builder like_total_count(Long like_total_count)
        {
            this.like_total_count = like_total_count;
            return this;
        }
        
        public Builder star_total_count(Long star_total_count)
        {
            this.star_total_count = star_total_count;
            return this;
        }
        
        public Builder total_time(String total_time)
        {
            this.total_time = total_time;
            return this;
        }
        
        public Builder user_total_count(Long user_total_count)
        {
            this.user_total_count = user_total_count;
            return this;
        }
        
        public ChannelStatPB build()
        {
           checkRequiredFields();
           return new ChannelStatPB(this);
        }
    }   
}
