/*
 * Describes one recommended live channel: its channel info, its channel statistics and a country
 * string, all optional. It is an immutable Wire protobuf message built through the nested Builder.
 * equals compares the three fields, and hashCode caches a value combined from them.
 */
package com.braranor.pixy.app.video.proto;

import com.braranor.pixy.app.channel.proto.ChannelInfoPB;
import com.braranor.pixy.app.channel.proto.ChannelStatPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LiveRecommendPB extends Message
{

    private static final long  serialVersionUID    = 0L;

    /**
     * This is the default for country. The constructor does not apply it, so an unset country
     * stays null.
     */
    public static final String DEFAULT_COUNTRY     = "";

    @ProtoField( tag = 1 )
    public final ChannelInfoPB channel_info;

    @ProtoField( tag = 2 )
    public final ChannelStatPB channel_stat;

    /**
     * Tags 1 to 3 fix the wire layout, so a field can be renamed but its tag must stay the same.
     */
    @ProtoField( tag = 3, type = Datatype.STRING )
    public final String        country;

    public LiveRecommendPB( ChannelInfoPB channel_info, ChannelStatPB channel_stat, String country )
    {
        this.channel_info = channel_info;
        this.channel_stat = channel_stat;
        this.country = country;
    }

    /**
     * Unlike the public constructor, this one also hands the builder to the Message base through
     * setBuilder.
     */
    private LiveRecommendPB( Builder builder )
    {
        this( builder.channel_info, builder.channel_stat, builder.country );
        setBuilder( builder );
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        if ( ! ( obj instanceof LiveRecommendPB ) )
        {
            return false;
        }
        LiveRecommendPB other = (LiveRecommendPB) obj;
        return equals( channel_info, other.channel_info ) & equals( channel_stat, other.channel_stat )
                & equals( country, other.country );
    }

    @Override
    public int hashCode()
    {
        int result = hashCode;
        if ( result == 0 )
        {
            result = channel_info != null ? channel_info.hashCode() : 0;
            result = result * 37 + ( channel_stat != null ? channel_stat.hashCode() : 0 );
            // With all three fields null the sum is 0, which counts as not cached, so such a
            // message redoes the hash on every call.
            result = result * 37 + ( country != null ? country.hashCode() : 0 );
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LiveRecommendPB>
    {

        public ChannelInfoPB channel_info;

        public ChannelStatPB channel_stat;

        public String        country;

        public Builder()
        {
        }

        public Builder( LiveRecommendPB message )
        {
            super( message );
            if ( message == null )
            {
                return;
            }
            this.channel_info = message.channel_info;
            this.channel_stat = message.channel_stat;
            this.country = message.country;
        }

        @Override
        public LiveRecommendPB build()
        {
            // No field is REQUIRED, so build() skips checkRequiredFields and accepts any mix of
            // null fields.
            return new LiveRecommendPB( this );
        }

        public Builder channel_info( ChannelInfoPB channel_info )
        {
            this.channel_info = channel_info;
            return this;
        }

        public Builder channel_stat( ChannelStatPB channel_stat )
        {
            this.channel_stat = channel_stat;
            return this;
        }

        public Builder country( String country )
        {
            this.country = country;
            return this;
        }
    }

}
