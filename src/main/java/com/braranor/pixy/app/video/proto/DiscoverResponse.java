/*
 * Carries the result of a discover call: a required int return code, an optional new-channel block
 * and two repeated lists of users and videos. The Builder collects the values, and build() checks
 * the required ret before calling the constructor. The constructor stores each list through
 * immutableCopyOf rather than keeping the caller's list. equals compares all four fields, and
 * hashCode folds them with a multiplier of 37 and caches the result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class DiscoverResponse extends Message
{

    private static final long  serialVersionUID          = 0L;

    public static final Integer DEFAULT_RET              = 0;

    /**
     * These are empty defaults for the two repeated fields; this class does not fill its fields
     * from them.
     */
    public static final List<DiscoverNewUser> DEFAULT_DISCOVERNEWUSER = Collections.emptyList();

    public static final List<VideoSimplePB> DEFAULT_VIDEOSIMPLEPB    = Collections.emptyList();

    @ProtoField( label = Label.REQUIRED, tag = 1, type = Datatype.INT32 )
    public final Integer                    ret;

    @ProtoField( tag = 2 )
    public final DiscoverNewChannelListPb   new_channel;

    /**
     * REPEATED with messageType tells Wire the element class, which the erased generic type cannot
     * supply at runtime.
     */
    @ProtoField( label = Label.REPEATED, messageType = DiscoverNewUser.class, tag = 3 )
    public final List<DiscoverNewUser>      discoverNewUser;

    @ProtoField( label = Label.REPEATED, messageType = VideoSimplePB.class, tag = 4 )
    public final List<VideoSimplePB>        videoSimplePB;

    private DiscoverResponse( Builder builder )
    {
        this( builder.ret, builder.new_channel, builder.discoverNewUser, builder.videoSimplePB );
        setBuilder( builder );
    }

    public DiscoverResponse( Integer ret, DiscoverNewChannelListPb new_channel,
            List<DiscoverNewUser> discoverNewUser, List<VideoSimplePB> videoSimplePB )
    {
        this.ret = ret;
        this.new_channel = new_channel;
        this.discoverNewUser = immutableCopyOf( discoverNewUser );
        this.videoSimplePB = immutableCopyOf( videoSimplePB );
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        if ( ! ( obj instanceof DiscoverResponse ) )
        {
            return false;
        }
        DiscoverResponse other = (DiscoverResponse) obj;
        return equals( ret, other.ret ) & equals( new_channel, other.new_channel )
                & equals( discoverNewUser, other.discoverNewUser )
                & equals( videoSimplePB, other.videoSimplePB );
    }

    @Override
    public int hashCode()
    {
        int result = hashCode;
        if ( result == 0 )
        {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + ( new_channel != null ? new_channel.hashCode() : 0 );
            // A null list adds 1, unlike the 0 for scalar fields. An empty list also hashes to 1
            // under the List contract, so null and empty lists contribute the same value.
            result = result * 37 + ( discoverNewUser != null ? discoverNewUser.hashCode() : 1 );
            result = result * 37 + ( videoSimplePB != null ? videoSimplePB.hashCode() : 1 );
            // The result is cached in the inherited field. With ret 0, no channel and two empty
            // lists, the result is ((0*37+0)*37+1)*37+1 = 38.
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DiscoverResponse>
    {

        public Integer                  ret;

        public DiscoverNewChannelListPb new_channel;

        public List<DiscoverNewUser>    discoverNewUser;

        public List<VideoSimplePB>      videoSimplePB;

        public Builder()
        {
        }

        /**
         * A null message returns an empty builder. Otherwise the lists go through copyOf, so the
         * builder does not hold the message's own lists.
         */
        public Builder( DiscoverResponse message )
        {
            super( message );
            if ( message == null )
            {
                return;
            }
            this.ret = message.ret;
            this.new_channel = message.new_channel;
            this.discoverNewUser = copyOf( message.discoverNewUser );
            this.videoSimplePB = copyOf( message.videoSimplePB );
        }

        @Override
        public DiscoverResponse build()
        {
            checkRequiredFields();
            return new DiscoverResponse( this );
        }

        public Builder discoverNewUser( List<DiscoverNewUser> discoverNewUser )
        {
            // checkForNulls rejects a list that has null elements before it is stored.
            this.discoverNewUser = checkForNulls( discoverNewUser );
            return this;
        }

        public Builder new_channel( DiscoverNewChannelListPb new_channel )
        {
            this.new_channel = new_channel;
            return this;
        }

        public Builder ret( Integer ret )
        {
            this.ret = ret;
            return this;
        }

        public Builder videoSimplePB( List<VideoSimplePB> videoSimplePB )
        {
            this.videoSimplePB = checkForNulls( videoSimplePB );
            return this;
        }
    }

}
