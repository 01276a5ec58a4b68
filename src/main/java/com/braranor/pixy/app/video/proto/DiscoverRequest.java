/*
 * Holds one discover request as an immutable Wire protobuf message. Callers fill a Builder,
 * build() checks the required uid, and the builder is passed to the private constructor, which
 * copies both fields. equals and hashCode work on the same two fields, and the hash is cached
 * after its first computation.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class DiscoverRequest extends Message
{

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    @ProtoField( tag = 1 )
    public final MobRequestBase baseinfo;

    /**
     * Tag 2 and the UINT64 type fix the wire encoding; a Java Long holds it, so ids above
     * Long.MAX_VALUE read as negative.
     */
    @ProtoField( label = Label.REQUIRED, tag = 2, type = Datatype.UINT64 )
    public final Long           uid;

    private DiscoverRequest( Builder builder )
    {
        this( builder.baseinfo, builder.uid );
        setBuilder( builder );
    }

    public DiscoverRequest( MobRequestBase baseinfo, Long uid )
    {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    @Override
    public boolean equals( Object obj )
    {
        if ( obj == this )
        {
            return true;
        }
        if ( ! ( obj instanceof DiscoverRequest ) )
        {
            return false;
        }
        DiscoverRequest other = (DiscoverRequest) obj;
        // The non-short-circuit & evaluates both comparisons but yields the same result as &&.
        return equals( baseinfo, other.baseinfo ) & equals( uid, other.uid );
    }

    @Override
    public int hashCode()
    {
        int result = hashCode;
        // Zero marks the inherited cache as empty, so a hash that really is 0 is recomputed on
        // each call. Example: null baseinfo and uid 5 give 0 * 37 + 5 = 5.
        if ( result == 0 )
        {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + ( uid != null ? uid.hashCode() : 0 );
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DiscoverRequest>
    {

        public MobRequestBase baseinfo;

        public Long           uid;

        public Builder()
        {
        }

        public Builder( DiscoverRequest message )
        {
            super( message );
            if ( message == null )
            {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo( MobRequestBase baseinfo )
        {
            this.baseinfo = baseinfo;
            return this;
        }

        @Override
        public DiscoverRequest build()
        {
            checkRequiredFields();
            return new DiscoverRequest( this );
        }

        public Builder uid( Long uid )
        {
            this.uid = uid;
            return this;
        }
    }

}
