/*
 * Wraps a trending request for one user as an immutable Wire protobuf message with optional base
 * info and a required uid. The Builder collects both values, and build() verifies that uid is set
 * before passing itself to the private constructor. equals compares both fields, and hashCode
 * caches its result.
 */
package com.braranor.pixy.app.video.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetTrendingRequest extends Message
{

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    @ProtoField( tag = 1 )
    public final MobRequestBase baseinfo;

    /**
     * uid is required and sent as UINT64 in a Java Long, so values past Long.MAX_VALUE show up as
     * negative numbers.
     */
    @ProtoField( label = Label.REQUIRED, tag = 2, type = Datatype.UINT64 )
    public final Long           uid;

    private GetTrendingRequest( Builder builder )
    {
        this( builder.baseinfo, builder.uid );
        setBuilder( builder );
    }

    public GetTrendingRequest( MobRequestBase baseinfo, Long uid )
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
        if ( ! ( obj instanceof GetTrendingRequest ) )
        {
            return false;
        }
        GetTrendingRequest other = (GetTrendingRequest) obj;
        return equals( baseinfo, other.baseinfo ) & equals( uid, other.uid );
    }

    @Override
    public int hashCode()
    {
        int result = hashCode;
        if ( result == 0 )
        {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            // Example: null baseinfo and uid 42 give 0 * 37 + 42 = 42. A hash of 0 is never
            // cached, so it is redone on each call.
            result = result * 37 + ( uid != null ? uid.hashCode() : 0 );
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTrendingRequest>
    {

        public MobRequestBase baseinfo;

        public Long           uid;

        public Builder()
        {
        }

        /**
         * A null message gives an empty builder. Otherwise both fields are taken over, so a copy
         * can be adjusted and rebuilt.
         */
        public Builder( GetTrendingRequest message )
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
        public GetTrendingRequest build()
        {
            checkRequiredFields();
            return new GetTrendingRequest( this );
        }

        public Builder uid( Long uid )
        {
            this.uid = uid;
            return this;
        }
    }

}
